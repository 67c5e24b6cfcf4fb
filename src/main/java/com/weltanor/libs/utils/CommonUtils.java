/*
 * Static helpers for the platform screens: they read manifest meta-data, check form input, limit
 * repeated clicks, show toasts, hide the keyboard, open screens, show the disclaimer and run the
 * resend countdown. Each input check writes its error into the given TextView and returns false,
 * so callers can stop at the first failed check. The only shared state is lastClickTime, which
 * every isFastClick caller uses.
 */
package com.weltanor.libs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 平台界面的公共方法：meta-data、输入校验、提示、跳转
 */
public class CommonUtils {

    /** 两次点击的最小间隔（毫秒） */
    private static final long CLICK_INTERVAL = 1000;
    /** 验证码重发倒计时（毫秒） */
    private static final long COUNT_DOWN_TIME = 60 * 1000;

    /**
     * Time of the last click that was let through; one value for every button on every screen.
     */
    private static long lastClickTime = 0;

    /**
     * AndroidManifest.xml 中 application 的整数 meta-data
     */
    public static int getIntMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so a missing key gives the same result as
            // an unknown package.
            return info.metaData.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * AndroidManifest.xml 中 application 的字符串 meta-data
     */
    public static String getStrMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the key is missing.
            return info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 账号：6-20位字母、数字或下划线（手机号注册的账号即11位手机号）
     */
    public static boolean checkUserName(String userName, TextView tvError) {
        // The pattern must match the whole string; userName must be non-null. For example,
        // "abc_12" passes, while "abc" (too short) and "abc-12" fail.
        if (!userName.matches("[A-Za-z0-9_]{6,20}")) {
            return showError(tvError, "weltanor_username_error");
        }
        return true;
    }

    /**
     * 密码：6-20位字母、数字或符号（不含空格）
     */
    public static boolean checkPassword(String password, TextView tvError) {
        // \x21-\x7E is printable ASCII without the space, so "pass 12" and any non-ASCII
        // characters fail.
        if (!password.matches("[\\x21-\\x7E]{6,20}")) {
            return showError(tvError, "weltanor_password_error");
        }
        return true;
    }

    /**
     * 两次输入的密码是否一致（提示由调用处显示）
     */
    public static boolean checkTwoPwd(String password, String password2) {
        // The comparison is case-sensitive, and password must be non-null.
        return password.equals(password2);
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean checkPhoneNum(String phoneNum, TextView tvError) {
        // For example, "12345678901" passes; a leading "+86" or 10 digits fail.
        if (!phoneNum.matches("1\\d{10}")) {
            return showError(tvError, "weltanor_phone_num_error");
        }
        return true;
    }

    /**
     * 短信验证码：6位数字
     */
    public static boolean checkIdentifyingCode(String code, TextView tvError) {
        // Exactly six digits: "012345" passes, "12345" fails.
        if (!code.matches("\\d{6}")) {
            return showError(tvError, "weltanor_verify_code_error");
        }
        return true;
    }

    /**
     * Always returns false, so check methods can return its result directly; the text is looked up
     * by resource name in tvError's context.
     */
    private static boolean showError(TextView tvError, String stringName) {
        tvError.setText(ResUtils.getString(stringName, tvError.getContext()));
        tvError.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * 防止重复点击：距上次点击不到 CLICK_INTERVAL 时返回 true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not update lastClickTime, so the window runs from the last
        // accepted click: clicks at t, t+400 and t+900 let only t through, and t+1000 passes
        // again.
        if (time - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Context context) {
        // context must be an Activity; when no view has focus, nothing happens.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openActivity(Context context, Class<?> cls) {
        openActivity(context, cls, null);
    }

    public static void openActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * 免责声明（用户协议）对话框
     */
    public static void showDisclaimerDialog(Context context) {
        // The button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(ResUtils.getString("weltanor_disclaimer_title", context))
                .setMessage(ResUtils.getString("weltanor_disclaimer_content", context))
                .setPositiveButton(ResUtils.getString("weltanor_disclaimer_ok", context), null)
                .show();
    }

    /**
     * 发送验证码后按钮倒计时60秒，期间不可点击，结束后恢复原文字
     */
    public static void countDown(final Context context, final Button button) {
        // The original label is saved here so onFinish can restore it.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        new CountDownTimer(COUNT_DOWN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String format = ResUtils.getString("weltanor_count_down", context);
                // Ticks every second for 60 s and shows the remaining whole seconds: 59500 ms
                // shows 59. The format string needs a placeholder that accepts a long.
                button.setText(String.format(format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
