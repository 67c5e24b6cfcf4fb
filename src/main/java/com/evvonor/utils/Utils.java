package com.evvonor.utils;

import android.content.Context;

import com.evvonor.bean.FRolerInfo;
import com.weltanor.libs.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	// 读取 application 的 meta-data（整数），与平台SDK读法相同
	public static int getIntMetaData(Context context, String name) {
		return CommonUtils.getIntMetaData(context, name);
	}

	// 读取 application 的 meta-data（字符串）
	public static String getStrMetaData(Context context, String name) {
		return CommonUtils.getStrMetaData(context, name);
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
