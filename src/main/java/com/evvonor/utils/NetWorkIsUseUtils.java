package com.evvonor.utils;

import android.content.Context;

import com.weltanor.libs.net.NetUtils;

public class NetWorkIsUseUtils {

	// 是否连上 WIFI 或移动网络
	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.checkConnected(context);
	}
}
