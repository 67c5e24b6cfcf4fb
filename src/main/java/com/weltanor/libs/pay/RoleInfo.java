/*
 * Describes the player's game character and lets it move between Android components as a
 * Parcelable. That covers its server, guild, profession, power and rankings, all held as strings.
 * writeToParcel and CREATOR form one pair: twenty strings are written and read back in the same
 * fixed order. A new field must take the same position in both. The rest are plain getters and
 * setters with no checks, so any value, null included, is stored and returned as given.
 */
package com.weltanor.libs.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleInfo implements Parcelable {


    /**
     * Values that look numeric, such as grade, balance, power and ranking, are kept as text.
     * Callers must convert them, and no range is enforced.
     */
    private String role_id;  //角色ID
    private String role_name;  //角色名
    private String role_grade; //角色等级
    private String server_id; //服务器ID
    private String server_name; //服务器名
    private String role_balance; //角色游戏币数量
    private String role_vip; //游戏VIP
    private String role_userparty;   //所属帮派
    private String role_userpartyid;   //所属帮派Id
    private String role_userparty_roleid;  //帮派中角色ID
    private String role_userparty_rolename; //帮派中角色名
    private String role_info; //帮派中角色职务
    private String role_profession_id; //角色ID
    private String role_profession_name; //角色名
    private String role_sex;  //角色性别
    /**
     * A separate pair of strings from role_profession_id and role_profession_name, and each of the
     * four travels in its own parcel slot.
     */
    private String role_profession_roleid;  //职业ID
    private String role_profession_rolename;  //职业名
    private String role_power;  //角色战力
    /**
     * A single string, not a collection; how entries are joined inside it is left to the caller.
     */
    private String role_frient_list; //好友列表
    private String role_ranking; //角色等级排行

    /**
     * Builds an empty instance and fills it through the setters, with one readString per field.
     */
    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        public RoleInfo createFromParcel(Parcel source) {
            RoleInfo payInfo = new RoleInfo();
            // Must stay in step with writeToParcel. Reading role_name before role_id would swap
            // the two values without any error, since a Parcel carries no field names.
            payInfo.setRole_id(source.readString());
            payInfo.setRole_name(source.readString());
            payInfo.setRole_grade(source.readString());
            payInfo.setServer_id(source.readString());
            payInfo.setServer_name(source.readString());
            payInfo.setRole_balance(source.readString());
            payInfo.setRole_vip(source.readString());
            payInfo.setRole_userparty(source.readString());
            payInfo.setRole_userpartyid(source.readString());
            payInfo.setRole_userparty_roleid(source.readString());
            payInfo.setRole_userparty_rolename(source.readString());
            payInfo.setRole_info(source.readString());
            payInfo.setRole_profession_id(source.readString());
            payInfo.setRole_profession_name(source.readString());
            payInfo.setRole_sex(source.readString());
            payInfo.setRole_profession_roleid(source.readString());
            payInfo.setRole_profession_rolename(source.readString());
            payInfo.setRole_power(source.readString());
            payInfo.setRole_frient_list(source.readString());
            // The twentieth and last read, matching role_ranking as the last write.
            payInfo.setRole_ranking(source.readString());
            return payInfo;
        }

        // Used by the platform when it unparcels arrays of this type; every slot starts as null.
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it as null, so unset fields
        // survive the trip unchanged.
        dest.writeString(role_id);
        dest.writeString(role_name);
        dest.writeString(role_grade);
        dest.writeString(server_id);
        dest.writeString(server_name);
        dest.writeString(role_balance);
        dest.writeString(role_vip);
        dest.writeString(role_userparty);
        dest.writeString(role_userpartyid);
        dest.writeString(role_userparty_roleid);
        dest.writeString(role_userparty_rolename);
        dest.writeString(role_info);
        dest.writeString(role_profession_id);
        dest.writeString(role_profession_name);
        dest.writeString(role_sex);
        dest.writeString(role_profession_roleid);
        dest.writeString(role_profession_rolename);
        dest.writeString(role_power);
        dest.writeString(role_frient_list);
        // Any field added to the class must be written here and read at the same position in
        // createFromParcel.
        dest.writeString(role_ranking);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * None of the accessors below validates or transforms its value; each reads or assigns the
     * field directly.
     */
    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_grade() {
        return role_grade;
    }

    public void setRole_grade(String role_grade) {
        this.role_grade = role_grade;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_balance() {
        return role_balance;
    }

    public void setRole_balance(String role_balance) {
        this.role_balance = role_balance;
    }

    public String getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public String getRole_userparty() {
        return role_userparty;
    }

    public void setRole_userparty(String role_userparty) {
        this.role_userparty = role_userparty;
    }

    public String getRole_userpartyid() {
        return role_userpartyid;
    }

    public void setRole_userpartyid(String role_userpartyid) {
        this.role_userpartyid = role_userpartyid;
    }

    public String getRole_userparty_roleid() {
        return role_userparty_roleid;
    }

    public void setRole_userparty_roleid(String role_userparty_roleid) {
        this.role_userparty_roleid = role_userparty_roleid;
    }

    public String getRole_userparty_rolename() {
        return role_userparty_rolename;
    }

    public void setRole_userparty_rolename(String role_userparty_rolename) {
        this.role_userparty_rolename = role_userparty_rolename;
    }

    public String getRole_info() {
        return role_info;
    }

    public void setRole_info(String role_info) {
        this.role_info = role_info;
    }

    public String getRole_profession_id() {
        return role_profession_id;
    }

    public void setRole_profession_id(String role_profession_id) {
        this.role_profession_id = role_profession_id;
    }

    public String getRole_profession_name() {
        return role_profession_name;
    }

    public void setRole_profession_name(String role_profession_name) {
        this.role_profession_name = role_profession_name;
    }

    public String getRole_sex() {
        return role_sex;
    }

    /**
     * Sex is free text as well; no fixed set of values is checked.
     */
    public void setRole_sex(String role_sex) {
        this.role_sex = role_sex;
    }

    public String getRole_profession_roleid() {
        return role_profession_roleid;
    }

    public void setRole_profession_roleid(String role_profession_roleid) {
        this.role_profession_roleid = role_profession_roleid;
    }

    public String getRole_profession_rolename() {
        return role_profession_rolename;
    }

    public void setRole_profession_rolename(String role_profession_rolename) {
        this.role_profession_rolename = role_profession_rolename;
    }

    public String getRole_power() {
        return role_power;
    }

    public void setRole_power(String role_power) {
        this.role_power = role_power;
    }

    public String getRole_frient_list() {
        return role_frient_list;
    }

    public void setRole_frient_list(String role_frient_list) {
        this.role_frient_list = role_frient_list;
    }

    public String getRole_ranking() {
        return role_ranking;
    }

    public void setRole_ranking(String role_ranking) {
        this.role_ranking = role_ranking;
    }

    /**
     * Static accessor for the same CREATOR instance, for callers that prefer a method to the
     * field.
     */
    public static Creator<RoleInfo> getCREATOR() {
        return CREATOR;
    }
}
