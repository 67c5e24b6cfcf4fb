/*
 * Builds the signed request body for binding a phone number to an account. It takes the common
 * parameters and adds account, phone, SMS code, token and guid, then signs the map. NetRequest
 * turns the map into the body, and the single instance comes from getCons.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class BindCons extends CommonCons{
    private static BindCons bindCons = null;

    private BindCons() {
    }

    public static BindCons getCons() {
        if (bindCons == null) {
            synchronized (BindCons.class) {
                if (bindCons == null)
                    bindCons = new BindCons();
            }
        }
        return bindCons;
    }
    /**
     * The uid argument is sent under the key guid and code under smscode; the argument order
     * differs from the order the keys are put.
     */
    public RequestBody getBindPhoneRequestBody(Context context, String phoneNum, String account, String uid, String code,String token) {
        Map<String, String> parames = getBindPhoneParames(context, phoneNum, account,uid, code,token);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }

    private Map<String, String> getBindPhoneParames(Context context, String phoneNum,String account, String uid, String code,String token) {
        Map<String, String> parames = getCommonCons(context);
        parames.put("account", account);
        parames.put("phone", phoneNum);
        parames.put("smscode", code);
        parames.put("token", token);
        parames.put("guid", uid);
        // The signature is computed after every other key is present and before sign itself is
        // added.
        parames.put("sign", getSign(parames));
        return parames;
    }
}
