/*
 * Holds SDK-wide settings as static fields: fixed values, strings that start empty, and endpoint
 * URLs that stay null until initUrl builds them from the test flag.
 */
package com.evvonor.config;

public class AppConfig {

	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKeilrp845MMpBsZMf/4xwKdfi24mvVfw35UmsE+rA3jP8iPNCjWxfU9rLmNOLpJXwAGYfNzbF1yQ+nJoAbTpam8aUT7FyEW7Vu/fswk2jyNKOAiYCzhcjCnEc7H41YWIRngvNbcFnlde2rp2HNm7E0v2UmmE2yFEYwvmjjHlZfwIDAQAB";
	public static boolean test = false;
	public static String GAME_VERSION = "";
	public static String SDK_VERSION = "";
	public static String PACKAGE_NAME = "";
	public static String GAMEID = "";
	public static String GAMEKEY = "";
	public static String GUID = "";

	public static String BASEURL;
	public static String INIT_URL = null;
	public static String LOGIN_URL = null;
	public static String PAY_URL = null;
	public static String LOG_URL = null;

	/**
	 * Set test before calling this. Each of the four URLs is BASEURL plus a path, so changing test
	 * later needs another call to refresh them.
	 */
	public static void initUrl() {
		BASEURL = test ? "http://192.168.1.188:8080/fsdk/android/"
				: "https://fsdk.example:8888/fsdk/android/";
		INIT_URL = BASEURL + "user/init";
		LOGIN_URL = BASEURL + "user/login";
		PAY_URL = BASEURL + "user/getorder";
		LOG_URL = BASEURL + "log";
	}
}
