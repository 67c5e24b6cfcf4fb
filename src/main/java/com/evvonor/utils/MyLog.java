package com.evvonor.utils;

import android.util.Log;

/** 带行号的日志 */
public class MyLog {

	public static void e(String tag, String msg, int line) {
		Log.e(tag, msg + "  [line]=" + line);
	}

	public static void i(String tag, String msg, int line) {
		Log.i(tag, msg + "  [line]=" + line);
	}

	public static void d(String tag, String msg, int line) {
		Log.d(tag, msg + "  [line]=" + line);
	}

	public static void w(String tag, String msg, int line) {
		Log.w(tag, msg + "  [line]=" + line);
	}

	// 调用处的行号
	public static int getLine() {
		return new Throwable().getStackTrace()[1].getLineNumber();
	}
}
