/*
 * Reads basic device and app facts from Android system services and Build fields and returns each
 * as a String. The methods are stateless and independent of each other, and those taking a Context
 * query it afresh on every call.
 */
package com.evvonor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class PhoneInfo {

	public static String getModel() {
		// Spaces are removed from the model name, so "A B 1" becomes "AB1".
		String Model = android.os.Build.MODEL.replace(" ", "");// 获取手机的型号
		return Model;
	}

	/**
	 * Returns null when getDeviceId throws SecurityException, which Android does when the
	 * phone-state permission has not been granted.
	 */
	public static String getImei(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = mTelephonyMgr.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return imei;

	}

	/**
	 * The new DisplayMetrics is replaced at once by the application resources' metrics, and the
	 * pixel count comes back as a decimal string such as "1080"; the height and density getters
	 * below work the same way.
	 */
	public static String getScreenWidth(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		String screenWidth = dm.widthPixels + "";
		return screenWidth;

	}

	public static String getScreenHeight(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		String screenheight = dm.heightPixels + "";
		return screenheight;

	}

	public static String getDensityDpi(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		String densityDpi = dm.densityDpi + "";
		return densityDpi;

	}

	public static String getSysversion() {
		String systemversion = android.os.Build.VERSION.RELEASE;// 获取系统版本
		return systemversion;
	}

	/**
	 * Looks up the PackageInfo for the context's own package and returns its packageName;
	 * NameNotFoundException passes to the caller.
	 */
	public static String getPackageName(Context context) throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		String packagename = packInfo.packageName;
		return packagename;
	}

	// 获取MAC地址
	public static String getMacAddress(Context context) {
		// 获取mac地址：
		String macAddress = "";
		// Returns an empty string when WifiManager or its connection info is missing, the address
		// is empty, or any exception occurs. Otherwise the address comes back with its colons
		// removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		StringBuffer buf = new StringBuffer();
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());

			if (null != info) {
				if (!TextUtils.isEmpty(info.getMacAddress()))
					macAddress = info.getMacAddress().replace(":", "");
				else
					return buf.toString();
				buf.append(macAddress);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();

	}

}
