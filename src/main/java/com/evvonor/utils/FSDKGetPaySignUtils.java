/*
 * Builds the query-style string for a payment request from an FPayInfos, the given union_id and
 * fixed AppConfig values. getPaySign gathers key=value pairs and URL-encodes the free-text and
 * identifier values through StringUtil with UTF-8. It then sorts the pairs and joins them with
 * '&'. The notify_url and user_extend pairs are included only when their values are non-empty.
 */
package com.evvonor.utils;

import android.text.TextUtils;

import com.evvonor.bean.FPayInfos;
import com.evvonor.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FSDKGetPaySignUtils {

	// 编码
	private static final String CHARSET = "UTF-8";


	/**
	 * If any step throws, the pairs added so far are still sorted and joined, so a partial string
	 * comes back instead of an exception.
	 */
	public static String getPaySign(FPayInfos payInfo, String union_id) {
		List<String> olds = new ArrayList<String>();
		try {
			olds.add("user_id" + "=" + AppConfig.GUID);
			olds.add("game_id" + "=" + AppConfig.GAMEID);
			olds.add("money" + "=" + payInfo.getProPrice());
			olds.add("order_id" + "=" + StringUtil.encode(payInfo.getOrderId(), CHARSET));
			olds.add("union_id" + "=" + union_id);
			if (!TextUtils.isEmpty(payInfo.getNotifyUrl())) {
				olds.add("notify_url" + "=" + StringUtil.encode(payInfo.getNotifyUrl(), CHARSET));
			}
			olds.add("product_number" + "=" + payInfo.getProAmount());
			olds.add("product_desc" + "=" + StringUtil.encode(payInfo.getProDes(), CHARSET));
			olds.add("product_id" + "=" + StringUtil.encode(payInfo.getProId() + "", CHARSET));
			olds.add("product_name" + "=" + StringUtil.encode(payInfo.getProName(), CHARSET));
			olds.add("product_price" + "=" + payInfo.getProPrice());
			olds.add("sdk_version" + "=" + AppConfig.SDK_VERSION);
			olds.add("game_version" + "=" + AppConfig.GAME_VERSION);

			olds.add("role_info" + "=" + StringUtil.encode(Utils.getRoleInfo(payInfo.getGameRolerInfo()), CHARSET));
			olds.add("package_id" + "=" + StringUtil.encode(AppConfig.PACKAGE_NAME, CHARSET));
			olds.add("server_id" + "=" + StringUtil.encode(payInfo.getServerId(), CHARSET));
			olds.add("server_name" + "=" + StringUtil.encode(payInfo.getServerName(), CHARSET));
			if (!TextUtils.isEmpty(payInfo.getExtend())) {
				olds.add("user_extend" + "=" + StringUtil.encode(payInfo.getExtend(), CHARSET));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting whole "key=value" strings orders the pairs by key name, e.g. game_id, then
		// money, then order_id, whatever the order they were added in.
		Collections.sort(olds);
		StringBuffer sb = new StringBuffer();
		// The list always holds at least the user_id and game_id pairs, so get(size - 1) has an
		// element; every pair but the last gets a trailing '&'.
		for (int i = 0; i < olds.size() - 1; i++) {
			sb.append(olds.get(i) + "&");
		}
		sb.append(olds.get(olds.size() - 1));
		return sb.toString();
	}

}
