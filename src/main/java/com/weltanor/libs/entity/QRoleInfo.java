/*
 * Holds one game role's details as a mutable bean with no checks, conversion or defaults beyond
 * Java's own. Each field is set and read only through its own getter and setter. The ACTION_
 * constants give string values for the action field, but setAction takes any string.
 */
package com.weltanor.libs.entity;

public class QRoleInfo {
    /**
     * Values for action. Nothing in this class compares action against them, so whatever string a
     * caller passes is kept unchanged.
     */
    public static final String ACTION_ROLE_LOGIN= "role_login";
    public static final String ACTION_ROLE_PAY= "role_pay";
    public static final String ACTION_ROLE_UPDATE= "role_update";
    public static final String ACTION_ROLE_CREATE= "role_create";
    public static final String ACTION_ROLE_LOGOUT= "role_logout";
    private String cpOrderId;
    private String action;
	/**
	 * The accessor names copy these field spellings exactly, so Role_Id pairs with getRole_Id and
	 * setRole_Id. Renaming a field does not rename its accessors.
	 */
	private String Role_Id;
	private String Role_Name;
	private String Sex;
	/**
	 * Power, grade and balance are kept as unparsed text. A value such as "12" stays a String, and
	 * blank or non-numeric input is stored as given.
	 */
	private String Role_Power;
	private String Role_Grade;
	private String Role_Balance;
	private String Role_Vip;
	private String Role_UserParty;
	private String Role_UserPartyId;
	private String Role_UserParty_RoleId;
	private String Role_UserParty_RoleName;
	private String Role_Ranking;
	/**
	 * No date or time format is enforced. The string is returned exactly as it was set.
	 */
	private String Role_Create_Time;
	/**
	 * The only primitive field. An instance that was never filled returns 0 from getRole_Info,
	 * while every other getter returns null.
	 */
	private int Role_Info;
	private String Server_Name;
	private String Server_Id;
	private String Profession_Id;
	private String Profession_Name;
	private String Profession_RoleId;
	private String Profession_RoleName;
	/**
	 * A single String rather than a collection. Any separators inside it are left to whoever
	 * builds or reads it.
	 */
	private String Frient_List;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRole_Id() {
		return Role_Id;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment writes the field without needing this.
	 */
	public void setRole_Id(String role_Id) {
		Role_Id = role_Id;
	}
	public String getRole_Name() {
		return Role_Name;
	}
	public void setRole_Name(String role_Name) {
		Role_Name = role_Name;
	}
	public String getRole_Grade() {
		return Role_Grade;
	}
	public void setRole_Grade(String role_Grade) {
		Role_Grade = role_Grade;
	}
	public String getRole_Balance() {
		return Role_Balance;
	}
	public void setRole_Balance(String role_Balance) {
		Role_Balance = role_Balance;
	}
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
	public String getServer_Id() {
		return Server_Id;
	}
	public void setServer_Id(String server_Id) {
		Server_Id = server_Id;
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

    public String getFrient_List() {
        return Frient_List;
    }
    public void setFrient_List(String frient_List) {
        Frient_List = frient_List;
    }
    public String getRole_Ranking() {
        return Role_Ranking;
    }
    public void setRole_Ranking(String role_Ranking) {
        Role_Ranking = role_Ranking;
    }
    public int getRole_Info() {
        return Role_Info;
    }

    /**
     * Any int is accepted. Setting 0 cannot be told apart from never setting the field.
     */
    public void setRole_Info(int role_Info) {
        Role_Info = role_Info;
    }

    public String getRole_Create_Time() {
		return Role_Create_Time;
	}
	public void setRole_Create_Time(String role_Create_Time) {
		Role_Create_Time = role_Create_Time;
	}
}
