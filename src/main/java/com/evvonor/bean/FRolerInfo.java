/*
 * Holds one game role's profile as mutable string fields plus one int field, which a caller fills
 * through setters and reads back through getters. Most string fields start empty, but grade, VIP
 * level and power start as "0" and ranking starts as "1". Role_Info is the only int field and
 * defaults to 0, which is none of the int constants 0x10 to 0x14 declared in the class. toString
 * prints every field on one bracketed line.
 */
package com.evvonor.bean;

/**角色信息*/
public class FRolerInfo {

	// 角色提交
	public static final int QH_LOGIN_GAME = 0x10;
	// 角色等级更改
	public static final int QH_LEVEL_UP = 0x11;
	// 创建角色
	public static final int QH_CREATE_ROLE = 0x12;
	// 角色退出游戏
	public static final int QH_EXIT_GAME = 0x13;
	// (角色充值币数更改)
	public static final int QH_ROLE_PAY = 0x14;

	/**
	 * This accessor pair comes before the field declarations, which Java allows; Server_Id still
	 * starts as an empty string.
	 */
	public String getServer_Id() {
		return Server_Id;
	}

	public void setServer_Id(String server_Id) {
		Server_Id = server_Id;
	}

	// 角色ID
	private String Role_Id = "";
	// 角色名称
	private String Role_Name = "";
	// 角色的等级
	private String Role_Grade = "0";
	// 角色所拥有的游戏币数量
	private String Role_Balance = "";
	// Vip等级
	private String Role_Vip = "0";
	// 所属公会
	private String Role_UserParty = "";
	// 游戏区服名称
	private String Server_Name = "";
	// 游戏区服ID
	private String Server_Id = "";
	// 角色职业
	private String Profession_Id = "";
	// 角色职业名称
	private String Profession_Name = "";
	// 角色的性别
	private String Sex = "";
	// 职业称号Id
	private String Profession_RoleId = "";
	// 职业称号名称
	private String Profession_RoleName = "";
	// 角色战力
	private String Role_Power = "0";
	// 角色所在帮派Id
	private String Role_UserPartyId = "";
	// 角色所在帮派的职称Id
	private String Role_UserParty_RoleId = "";
	// 角色所在帮派的职称名称（帮派头衔）
	private String Role_UserParty_RoleName = "";
	// 角色的好友列表
	private String Frient_List = "";
	// 角色段位
	private String Role_Ranking = "1";
	// 角色创建时间
	private String Role_Create_Time = "";

	/**
	 * Unlike the string fields, this has no initializer, so it stays 0 until setRole_Info is
	 * called.
	 */
	private int Role_Info;

	public String getRole_Id() {
		return Role_Id;
	}

	public void setRole_Id(String role_Id) {
		Role_Id = role_Id;
	}

	public String getRole_Name() {
		return Role_Name;
	}

	public void setRole_Name(String role_Name) {
		Role_Name = role_Name;
	}

	/**
	 * Grade is kept as a string, so no numeric check or range is applied here; "0" is returned
	 * until a caller sets another value.
	 */
	public String getRole_Grade() {
		return Role_Grade;
	}

	public void setRole_Grade(String role_Grade) {
		Role_Grade = role_Grade;
	}

	/**
	 * Balance defaults to an empty string, not "0" as grade and VIP level do, so code that reads
	 * it cannot assume it holds a number.
	 */
	public String getRole_Balance() {
		return Role_Balance;
	}

	public void setRole_Balance(String role_Balance) {
		Role_Balance = role_Balance;
	}

	/**
	 * VIP level is a string defaulting to "0"; whatever the setter receives is stored unchecked.
	 */
	public String getRole_Vip() {
		return Role_Vip;
	}

	public void setRole_Vip(String role_Vip) {
		Role_Vip = role_Vip;
	}

	public String getRole_UserParty() {
		return Role_UserParty;
	}

	public void setRole_UserParty(String role_UserParty) {
		Role_UserParty = role_UserParty;
	}

	public String getServer_Name() {
		return Server_Name;
	}

	public void setServer_Name(String server_Name) {
		Server_Name = server_Name;
	}

	public String getProfession_Id() {
		return Profession_Id;
	}

	public void setProfession_Id(String profession_Id) {
		Profession_Id = profession_Id;
	}

	public String getProfession_Name() {
		return Profession_Name;
	}

	public void setProfession_Name(String profession_Name) {
		Profession_Name = profession_Name;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getProfession_RoleId() {
		return Profession_RoleId;
	}

	public void setProfession_RoleId(String profession_RoleId) {
		Profession_RoleId = profession_RoleId;
	}

	public String getProfession_RoleName() {
		return Profession_RoleName;
	}

	public void setProfession_RoleName(String profession_RoleName) {
		Profession_RoleName = profession_RoleName;
	}

	/**
	 * Power is a string defaulting to "0" and is stored as given, with no numeric check.
	 */
	public String getRole_Power() {
		return Role_Power;
	}

	public void setRole_Power(String role_Power) {
		Role_Power = role_Power;
	}

	public String getRole_UserPartyId() {
		return Role_UserPartyId;
	}

	public void setRole_UserPartyId(String role_UserPartyId) {
		Role_UserPartyId = role_UserPartyId;
	}

	public String getRole_UserParty_RoleId() {
		return Role_UserParty_RoleId;
	}

	public void setRole_UserParty_RoleId(String role_UserParty_RoleId) {
		Role_UserParty_RoleId = role_UserParty_RoleId;
	}

	public String getRole_UserParty_RoleName() {
		return Role_UserParty_RoleName;
	}

	public void setRole_UserParty_RoleName(String role_UserParty_RoleName) {
		Role_UserParty_RoleName = role_UserParty_RoleName;
	}

	/**
	 * The whole friend list is held in a single string, and this class imposes no format or
	 * separator on it.
	 */
	public String getFrient_List() {
		return Frient_List;
	}

	public void setFrient_List(String frient_List) {
		Frient_List = frient_List;
	}

	/**
	 * Ranking defaults to "1", the only field whose starting value is neither empty nor "0".
	 */
	public String getRole_Ranking() {
		return Role_Ranking;
	}

	public void setRole_Ranking(String role_Ranking) {
		Role_Ranking = role_Ranking;
	}

	/**
	 * Returns 0 when setRole_Info has never been called.
	 */
	public int getRole_Info() {
		return Role_Info;
	}

	public void setRole_Info(int role_Info) {
		Role_Info = role_Info;
	}

	/**
	 * The creation time is stored as whatever string the caller passes, with no format check.
	 */
	public String getRole_Create_Time() {
		return Role_Create_Time;
	}

	public void setRole_Create_Time(String role_Create_Time) {
		Role_Create_Time = role_Create_Time;
	}

	@Override
	public String toString() {
		// Lists all 21 fields in declaration-like order. A field set to null through its setter
		// prints as "null" because of string concatenation, for example "Sex=null".
		return "FRolerInfo [Role_Id=" + Role_Id + ", Role_Name=" + Role_Name
				+ ", Role_Grade=" + Role_Grade + ", Role_Balance="
				+ Role_Balance + ", Role_Vip=" + Role_Vip + ", Role_UserParty="
				+ Role_UserParty + ", Server_Name=" + Server_Name
				+ ", Server_Id=" + Server_Id + ", Profession_Id="
				+ Profession_Id + ", Profession_Name=" + Profession_Name
				+ ", Sex=" + Sex + ", Profession_RoleId=" + Profession_RoleId
				+ ", Profession_RoleName=" + Profession_RoleName
				+ ", Role_Power=" + Role_Power + ", Role_UserPartyId="
				+ Role_UserPartyId + ", Role_UserParty_RoleId="
				+ Role_UserParty_RoleId + ", Role_UserParty_RoleName="
				+ Role_UserParty_RoleName + ", Frient_List=" + Frient_List
				+ ", Role_Ranking=" + Role_Ranking + ", Role_Info=" + Role_Info
				+ ", Role_Create_Time=" + Role_Create_Time + "]";
	}

}
