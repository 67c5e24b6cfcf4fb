package com.evvonor.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESCipher {

	private static DESCipher instance;

	private DESCipher() {
	}

	public static synchronized DESCipher Instance() {
		if (instance == null) {
			instance = new DESCipher();
		}
		return instance;
	}

	/**
	 * DES 加密（ECB / PKCS5Padding）
	 *
	 * @param key 8 位密钥
	 * @param data 明文（UTF-8）
	 * @return 密文，失败为 null
	 */
	public byte[] encryptToDES(String key, String data) {
		try {
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(data.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
