package com.evvonor.utils;

import java.util.Map;

public class SignUtils {

	// 按 key 排序拼接成 k=v&k=v（不编码，跳过空值和 sign）
	public static String getParamsSign(Map<String, String> map) {
		return NetworkLogUtils.sortParameter(map, false);
	}
}
