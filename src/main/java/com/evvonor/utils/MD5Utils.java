package com.evvonor.utils;

import com.weltanor.libs.encrypt_decrypt.MD5;

public class MD5Utils {

	// 32 位小写 MD5
	public static String MD5(String value) {
		return MD5.getMD5(value);
	}
}
