/*
 * Wraps android.util.Log at the debug, error, info, verbose, warn and wtf levels behind the static
 * debug switch, and writes nothing while debug is false. Every log call uses the fixed tag field.
 * The overloads that take content text append the caller's line number, which getLine reads from a
 * stack trace. The throwable-only overloads pass the throwable through with no line suffix.
 * generateTag and getCallerStackTraceElement build a class, method and line tag from a stack
 * frame.
 */
package com.weltanor.libs.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log工具类 默认关闭调试模式，提供常用级别的LOG封装加上wtf和stackTrace获取。
 */
public class LogUtils {
    /**
     * 默认是关闭调试模式
     */
    public static boolean debug = false;

    /**
     * Prefix that generateTag joins to its tag with a colon; an empty value adds no prefix.
     */
    public static String customTagPrefix = "";

    /**
     * Private constructor, because the class holds only static members.
     */
    private LogUtils() {
    }

    /**
     * 日志打印TAG标志
     */
    private static final String tag = "TAG";

    /**
     * 打印 [Level：debug]
     *
     * @param content 日志内容
     */
    public static void d(String content) {
        // The buffer is built only inside the debug check, so a disabled logger does no string
        // building and no stack walk.
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            // getLine has to be called directly from this method. It reads frame 2, which is the
            // caller of d only when exactly one frame lies between getLine and that caller.
            str.append("  [line]=" + getLine());
            Log.d(tag, str.toString());
        }
    }

    /**
     * 打印 [Level：debug]
     *
     * @param content 日志内容
     */
    public static void d(String content, Throwable tr) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.d(tag, str.toString(), tr);
        }
    }

    /**
     * 打印 [Level：error]
     *
     * @param content 日志内容
     */
    public static void e(String content) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.e(tag, str.toString());
        }
    }

    /**
     * 打印 [Level：error]
     *
     * @param content 日志内容
     */
    public static void e(String content, Throwable tr) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.e(tag, str.toString(), tr);
        }
    }

    /**
     * 打印 [Level：info]
     *
     * @param content 日志内容
     */
    public static void i(String content) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.i(tag, str.toString());
        }
    }

    /**
     * 打印 [Level：info]
     *
     * @param content 日志内容
     */
    public static void i(String content, Throwable tr) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.i(tag, str.toString(), tr);
        }
    }

    /**
     * 打印 [Level：verbose]
     *
     * @param content 日志内容
     */
    public static void v(String content) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.v(tag, str.toString());
        }
    }

    /**
     * 打印 [Level：verbose]
     *
     * @param content 日志内容
     */
    public static void v(String content, Throwable tr) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.v(tag, str.toString(), tr);
        }
    }

    /**
     * 打印 [Level：warn]
     *
     * @param content 日志内容
     */
    public static void w(String content) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.w(tag, str.toString());
        }
    }

    /**
     * 打印 [Level：warn]
     *
     * @param content 日志内容
     */
    public static void w(String content, Throwable tr) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.w(tag, str.toString(), tr);
        }
    }

    /**
     * 打印 [Level：warn]
     *
     * @param tr 异常
     */
    public static void w(Throwable tr) {
        if (debug) {
            // The throwable is handed to Log as it is, without content text or a line suffix.
            Log.w(tag, tr);
        }
    }

    /**
     * 打印 [Level：wtf]
     *
     * @param content 日志内容
     */
    public static void wtf(String content) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.wtf(tag, str.toString());
        }
    }

    /**
     * 打印 [Level：wtf]
     *
     * @param content 日志内容
     */
    public static void wtf(String content, Throwable tr) {
        if (debug) {
            StringBuffer str = new StringBuffer();
            str.append(content);
            str.append("  [line]=" + getLine());
            Log.wtf(tag, str.toString(), tr);
        }
    }

    /**
     * 打印 [Level：wtf]
     *
     * @param tr 异常
     */
    public static void wtf(Throwable tr) {
        if (debug) {
            Log.wtf(tag, tr);
        }
    }

    private static String generateTag(StackTraceElement caller) {
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // lastIndexOf returns -1 for a class with no package, so adding 1 keeps the whole name.
        callerClazzName = callerClazzName.substring(callerClazzName
                .lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(),
                caller.getLineNumber());
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":"
                + tag;
        return tag;
    }

    /**
     * 获取运行该方法时的堆栈
     */
    public static StackTraceElement getCallerStackTraceElement() {
        // Index 4 counts from the top of the current thread's stack, whose first entries are the
        // stack-fetching calls themselves, so which frame comes back depends on how deep this call
        // sits.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * 返回行号
     */
    private static int getLine() {
        // Frame 0 is getLine and frame 1 is the logging method that called it, so frame 2 is the
        // code that called the logging method. For LogUtils.e called from registerRunnable, it
        // reports the line of that call.
        return new Throwable().getStackTrace()[2].getLineNumber();
    }
}
