package com.evvonor.utils;

public class Base64 {

	// Base64 编码，不换行
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
