/*
 * Static helpers that read fields from server JSON replies. Each parsing helper catches
 * JSONException and returns a default value rather than throwing.
 */
package com.weltanor.libs.utils;

import com.weltanor.libs.entity.QUser;
import com.weltanor.libs.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * JSON工具类
 */
public class JsonUtils {

    //请求返回值: code, 0：成功 ;其他：失败
    public static boolean getRC(String json)
    {
        // Starts at -1, so a reply that is not JSON or has no integer code yields false.
        int code =-1;
        try {
            JSONObject object = new JSONObject(json);
            code =object.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code == 0;
    }

    public static String getMsg(String json)
    {
        String msg ="";
        try {
            JSONObject object = new JSONObject(json);
            msg =object.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static User getUser(String json)
    {
        // Ignores json and returns a newly constructed User.
        User user =new User();
        return user;
    }
    
    public static QUser getUserInfo(String json){
        QUser quser =null;
        try {
            // Created before parsing, so a parse failure returns a QUser holding whatever fields
            // were set before the exception, not null.
            quser =new QUser();
            JSONObject content =new JSONObject(json).getJSONObject("content");
            // A phone value of "0" marks no bound phone; any other value counts as bound.
            quser.setBindPhoneNum(!content.getString("phone").equals("0"));
            quser.setPhoneNum(content.getString("phone"));
            quser.setUserName(content.getString("account"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return quser;
    }
    
}
