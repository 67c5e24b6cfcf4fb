package com.evvonor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/** 设备与应用信息（日志上报、初始化参数用） */
public class SystemUtil {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getAppPackageName(Context context) {
		try {
			return PhoneInfo.getPackageName(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 是否存在 su
	public static boolean isRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	// WIFI 分配的 IPv4 地址
	public static String getAndroidIP(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	// 读取 IMEI 需要 READ_PHONE_STATE 权限，没有权限时为 ""
	public static String getAndroidIMEI(Context context) {
		try {
			return PhoneInfo.getImei(context);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 当前网络类型名（WIFI / MOBILE），无网络时为 ""
	public static String GetNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getAndroidModel(Context context) {
		return PhoneInfo.getModel();
	}

	public static String getScreenWidth(Context context) {
		return PhoneInfo.getScreenWidth(context);
	}

	public static String getScreenHeight(Context context) {
		return PhoneInfo.getScreenHeight(context);
	}

	public static String getAndroidVersion() {
		return PhoneInfo.getSysversion();
	}

	public static String getCpuName() {
		return Build.CPU_ABI;
	}

	public static String getAndroidMacID(Context context) {
		return PhoneInfo.getMacAddress(context);
	}

	public static String getAndroidBoardName(Context context) {
		return Build.BOARD;
	}

	public static String getSimOperator(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimOperator();
	}
}
