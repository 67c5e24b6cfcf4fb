package com.evvonor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evvonor.bean.FRolerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	// 读取 application 的 meta-data（整数），读不到时为 0
	public static int getIntMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData.getInt(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 读取 application 的 meta-data（字符串），读不到时为 null
	public static String getStrMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 角色信息转成 JSON 字符串（键名与日志上报的角色字段一致）
	public static String getRoleInfo(FRolerInfo info) {
		JSONObject json = new JSONObject();
		try {
			json.put("role_id", info.getRole_Id());
			json.put("role_name", info.getRole_Name());
			json.put("role_grade", info.getRole_Grade());
			json.put("role_balance", info.getRole_Balance());
			json.put("role_vip", info.getRole_Vip());
			json.put("role_server_name", info.getServer_Name());
			json.put("role_server_id", info.getServer_Id());
			json.put("role_sex", info.getSex());
			json.put("role_userparty", info.getRole_UserParty());
			json.put("role_userpartyid", info.getRole_UserPartyId());
			json.put("role_userparty_roleid", info.getRole_UserParty_RoleId());
			json.put("role_userparty_rolename", info.getRole_UserParty_RoleName());
			json.put("role_profession_id", info.getProfession_Id());
			json.put("role_profession_name", info.getProfession_Name());
			json.put("role_profession_roleid", info.getProfession_RoleId());
			json.put("role_profession_rolename", info.getProfession_RoleName());
			json.put("role_power", info.getRole_Power());
			json.put("role_info", info.getRole_Info() + "");
			json.put("role_frient_list", info.getFrient_List());
			json.put("role_ranking", info.getRole_Ranking());
			json.put("role_create_time", info.getRole_Create_Time());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
