package com.evvonor.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

	/**
	 * 公钥加密
	 *
	 * @param data 明文
	 * @param publicKey Base64 编码的 X.509 公钥
	 * @return Base64 编码的密文，失败为 null
	 */
	public static String encrypt(String data, String publicKey) {
		try {
			byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
			return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
