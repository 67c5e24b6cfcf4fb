package com.weltanor.libs.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台账号（登录、注册、绑定时在界面间传递，extra 名 "bind_user"）
 */
public class User implements Parcelable {

    private String userName;  //账号
    private String password;  //密码（明文，本地保存用）
    private String uid;       //平台用户id，返回数据中的 guid
    private String token;     //登录令牌
    private String phone;     //绑定的手机号，未绑定为空
    private String idNumber;  //身份证号，未实名为空
    private String realName;  //真实姓名
    private int gold;         //金龙币余额
    private int regisgerMode; //注册方式

    public User() {
    }

    /**
     * 从登录/注册返回的 data 里取出 guid、token、phone、id_number、id_name、gold 填入 user
     */
    public User setUserContent(User user, String reply) {
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            user.uid = data.optString("guid");
            user.token = data.optString("token");
            user.phone = data.optString("phone");
            user.idNumber = data.optString("id_number");
            user.realName = data.optString("id_name");
            user.gold = data.optInt("gold");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 用同一份返回数据生成回调给游戏的 QUser
     */
    public QUser setQUser(String reply) {
        QUser qUser = new QUser();
        try {
            JSONObject data = new JSONObject(reply).getJSONObject("data");
            String phoneNum = data.optString("phone");
            qUser.setUid(data.optString("guid"));
            qUser.setToken(data.optString("token"));
            qUser.setUserName(data.optString("account"));
            qUser.setPhoneNum(phoneNum);
            qUser.setBindPhoneNum(phoneNum.length() > 0);
            qUser.setIdName(data.optString("id_name"));
            qUser.setIdNumber(data.optString("id_number"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return qUser;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setRegisgerMode(int regisgerMode) {
        this.regisgerMode = regisgerMode;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel source) {
            User user = new User();
            user.userName = source.readString();
            user.password = source.readString();
            user.uid = source.readString();
            user.token = source.readString();
            user.phone = source.readString();
            user.idNumber = source.readString();
            user.realName = source.readString();
            user.gold = source.readInt();
            user.regisgerMode = source.readInt();
            return user;
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(phone);
        dest.writeString(idNumber);
        dest.writeString(realName);
        dest.writeInt(gold);
        dest.writeInt(regisgerMode);
    }
}
