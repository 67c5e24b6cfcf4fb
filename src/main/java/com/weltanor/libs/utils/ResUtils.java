/*
 * Finds resource ids by name and type in the app's own package at runtime with
 * Resources.getIdentifier. getIdentifier returns 0 for an unknown name.
 */
package com.weltanor.libs.utils;

import android.content.Context;

/**
 * 按名字查资源id（SDK 不依赖 R 类）
 */
public class ResUtils {

    public static int getLayout(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getId(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    /**
     * 返回字符串内容
     */
    public static String getString(String name, Context context) {
        // An unknown name gives id 0, so getString throws Resources.NotFoundException.
        return context.getResources().getString(getIdentifier(name, "string", context));
    }

    public static int getDrawable(String name, Context context) {
        return getIdentifier(name, "drawable", context);
    }

    public static int getStyle(String name, Context context) {
        return getIdentifier(name, "style", context);
    }

    public static int getColor(String name, Context context) {
        return getIdentifier(name, "color", context);
    }

    private static int getIdentifier(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
