/*
 * Reads the SDK version text from the asset fsdk_version.txt, decodes it as GB2312 and logs it.
 */
package com.evvonor.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ReadAssetsUtils {
	public static String getVersion(Context ctx) {
		String result = null;
		try {
			// The buffer is sized from available() and filled by a single read. A missing file or
			// a read error is logged, and null is returned.
			InputStream is = ctx.getAssets().open("fsdk_version.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			result = new String(buffer, "GB2312");
			MyLog.w("FSDK", "fsdk->version : " + result, MyLog.getLine());
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.e("FSDK", "fsdk-> assets/fsdk_version.txt 版本文件未配置！", MyLog.getLine());
		}
		return result;
	}
}
