/*
 * Sends an event log to AppConfig.LOG_URL. logUtils takes a map the caller has filled, lets
 * getParames add SDK, device and optional role fields and a signature, then passes the resulting
 * pair list to a TaskUtils. getParames converts every map entry to a NameValuePair and appends a
 * sign computed by MD5Utils over sortParameter(data, true). sortParameter produces that signing
 * string from the sorted keys. The public constants give key names and action or status values for
 * the map.
 */
package com.evvonor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.evvonor.bean.FRolerInfo;
import com.evvonor.config.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkLogUtils {
	
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String UNION_ID = "union_id";
	public static final String COMPANY_ID = "company_id";
	public static final String ACTION = "action";
	public static final String STATUS = "status";
	public static final String CP_ORDER_ID = "cp_order_id";
		
	// 初始化
	public static final String ACTION_INIT = "init";
	// 登录
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_LOGOUT = "logout";
	public static final String ACTION_PAY = "pay";
	public static final String ACTION_ROLE_CREATE = "role_create";
	public static final String ACTION_ROLE_LOGIN = "role_login";
	public static final String ACTION_ROLE_LOGOUT = "role_logout";
	public static final String ACTION_ROLE_PAY = "role_pay";
	public static final String ACTION_ROLE_UPDATA = "role_update";

	/**
	 * run() is called directly on the new TaskUtils rather than through a new Thread, so any move
	 * off the calling thread depends on TaskUtils.
	 */
	@SuppressWarnings("all")
	public final static void logUtils(final Activity context, final Map<String, String> data, final FRolerInfo info, final String msg) {
		new TaskUtils(context, AppConfig.LOG_URL, getParames(context,data, info, msg), false, null).run();
	}

	/**
	 * data must be non-null and mutable, because every field is put into the caller's own map.
	 * After the call that map also holds the device and role entries, and any existing key with
	 * the same name has been overwritten.
	 */
	private static List<NameValuePair> getParames(Context ctx, Map<String, String> data, FRolerInfo info, String msg) {
		String isRoot = SystemUtil.isRoot() ? "Y" : "N";
		data.put("guid", AppConfig.GUID);
		data.put("game_id", AppConfig.GAMEID);
		data.put("package_id", SystemUtil.getAppPackageName(ctx));
		data.put("game_version", AppConfig.GAME_VERSION);
		data.put("sdk_version", AppConfig.SDK_VERSION);
		
		data.put("device_ip", SystemUtil.getAndroidIP(ctx));
		data.put("device_imei", SystemUtil.getAndroidIMEI(ctx));
		data.put("device_nettype", SystemUtil.GetNetworkType(ctx));
		data.put("device_language", Locale.getDefault().getLanguage());
		data.put("device_country", Locale.getDefault().getCountry());
		data.put("device_model", SystemUtil.getAndroidModel(ctx));
		data.put("device_screen", SystemUtil.getScreenWidth(ctx) + "*" + SystemUtil.getScreenHeight(ctx));
		data.put("device_sys_version", SystemUtil.getAndroidVersion());
		data.put("device_isroot", isRoot);
		data.put("device_cpu", SystemUtil.getCpuName());
		data.put("device_mac", SystemUtil.getAndroidMacID(ctx));
		data.put("device_board", SystemUtil.getAndroidBoardName(ctx));
		data.put("device_brand", Build.BRAND);
		data.put("device_operator", SystemUtil.getSimOperator(ctx));
		data.put("device_manufacturer", Build.MANUFACTURER);

		// Role fields are added only when info is non-null; otherwise the log carries just the SDK
		// and device fields.
		if (info != null) {
			data.put("role_id", info.getRole_Id());
			data.put("role_name", info.getRole_Name());
			data.put("role_grade", info.getRole_Grade());
			data.put("role_balance", info.getRole_Balance());
			data.put("role_vip", info.getRole_Vip());
			data.put("role_server_name", info.getServer_Name());
			data.put("role_server_id", info.getServer_Id());
			data.put("role_sex", info.getSex());
			data.put("role_userparty", info.getRole_UserParty());
			data.put("role_userpartyid", info.getRole_UserPartyId());
			data.put("role_userparty_roleid", info.getRole_UserParty_RoleId());
			data.put("role_userparty_rolename", info.getRole_UserParty_RoleName());
			data.put("role_profession_id", info.getProfession_Id());
			data.put("role_profession_name", info.getProfession_RoleName());
			data.put("role_profession_roleid", info.getProfession_RoleId());
			data.put("role_profession_rolename", info.getProfession_RoleName());
			data.put("role_power", info.getRole_Power());
			data.put("role_info", info.getRole_Info() + "");
			data.put("role_frient_list", info.getFrient_List());
			data.put("role_ranking", info.getRole_Ranking());
		}
		// extends is never null in the map, because a null msg becomes the empty JSON object "{}".
		data.put("extends", msg == null ? "{}" : msg);
		// Every map entry becomes a pair, including those with null or empty values. The signature
		// below leaves those out, so the sent set and the signed set can differ.
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			parames.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// If signing throws, the exception is printed and the list is returned without a sign
		// pair.
		try {
			parames.add(new BasicNameValuePair("sign", MD5Utils.MD5(sortParameter(data, true))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parames;
	}

	/**
	 * Builds "key=value&key=value" from the map in ascending key order, skipping sign, sign_type
	 * and null or empty values. For example, {b="2", a="1", c="", sign="z"} with encode false
	 * gives "a=1&b=2".
	 */
	public final static String sortParameter(Map<String, String> map, boolean encode) {
		Collection<String> keyset = map.keySet();
		List<String> list = new ArrayList<String>(keyset);
		Collections.sort(list); // 将map按key排序
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			String value = map.get(key);
			if ("sign".equals(key) || "sign_type".equals(key) || value == null || "".equals(value)) {
				continue;
			}
			// The separator goes before each pair after the first, so a skipped key never leaves a
			// stray '&'.
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key + "=");
			// If encoding throws, the "key=" part has already been appended and stays in the
			// string with no value.
			if (encode) {
				try {
					sb.append(StringUtil.encode(value, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
