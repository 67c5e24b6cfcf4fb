package com.evvonor.utils;

import com.weltanor.libs.encrypt_decrypt.RSA;

public class Rsa {

	/**
	 * 公钥加密
	 *
	 * @param data 明文
	 * @param publicKey Base64 编码的 X.509 公钥
	 * @return Base64 编码的密文，失败为 null
	 */
	public static String encrypt(String data, String publicKey) {
		return RSA.encryptByPublic(data, publicKey);
	}
}
