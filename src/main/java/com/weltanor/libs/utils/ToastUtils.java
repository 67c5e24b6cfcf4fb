/*
 * Shows toasts: one with the caller's duration, and one short toast centred on screen with no
 * offset.
 */
package com.weltanor.libs.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg, Context context, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * 在屏幕中间显示
     */
    public static void showToastCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
