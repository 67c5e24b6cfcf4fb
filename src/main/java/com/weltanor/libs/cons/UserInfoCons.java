/*
 * Builds the signed request body for fetching a user's information; its only own parameter is the
 * user's guid, on top of the common parameters.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class UserInfoCons extends CommonCons{
    private static UserInfoCons cons=null;
    public static UserInfoCons getCons(){
        if(cons==null){
            cons=new UserInfoCons();
            synchronized (cons){
                cons=new UserInfoCons();
            }
        }
        return cons;
    }
    private UserInfoCons(){

    }

    /**
     * The guid is handed to getLogoutParames, which puts it under the key guid and signs the map,
     * e.g. guid "42" yields the common entries plus guid and sign.
     */
    public RequestBody getUserInfoBody(Context context,String guid){
        Map<String,String> parames=getLogoutParames(context,guid);
        RequestBody body= NetRequest.getRequest().getRequestBody(context,parames);
        return body;
    }

    private Map<String,String> getLogoutParames(Context context,String uid){
        Map<String,String> parames=getCommonCons(context);
        parames.put("guid",uid);
        parames.put("sign",getSign(parames));
        return parames;
    }
}
