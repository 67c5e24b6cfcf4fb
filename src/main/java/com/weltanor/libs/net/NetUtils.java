/*
 * Reads the active network from the system ConnectivityManager and sorts it into wifi, mobile or
 * neither. The three checks are independent and share no state. Each needs a Context and the
 * network state permission, and none caches its answer, so every call asks the system again.
 */
package com.weltanor.libs.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * 检查网络
	 * 
	 * <uses-permission
	 * android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
	 * 
	 * @param context
	 * @return 返回手机连接的网络：0 没有网络，1 wifi网络，2 手机网络
	 */
	public int checkNetworkType(Context context) {
		// Stays 0 when there is no active network, when it is not connected, or when its type is
		// neither wifi nor mobile.
		int result = 0;
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
			boolean isMoblie = info.getType() == ConnectivityManager.TYPE_MOBILE;
			result = isWifi ? 1 : isMoblie ? 2 : 0;
		}
		return result;
	}

	public static boolean checkConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			int typeWifi = ConnectivityManager.TYPE_WIFI;
			int networkType = info.getType();
			// Matches checkNetworkType returning 1 or 2: wifi and mobile count as connected, and
			// any other connected type yields false.
			if (networkType == typeWifi) {
				isConnected = true;
			} else {
				int typeMoblie = ConnectivityManager.TYPE_MOBILE;
				isConnected = networkType == typeMoblie;
			}
		}
		return isConnected;
	}
	
	// 判断WIFI是否为活动状态
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the type is compared here, not isConnected, so an active wifi network that reports
		// itself as not connected still yields true.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}


}
