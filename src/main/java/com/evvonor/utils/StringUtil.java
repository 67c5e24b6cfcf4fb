package com.evvonor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

	// URL 编码
	public static String encode(String value, String charset) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, charset);
	}
}
