/*
 * Builds the signed request body for real-name verification. It starts from the common device and
 * app parameters of CommonCons, then adds the user's guid and token and the given name and ID
 * number. It signs the map and hands it to NetRequest for encoding. The single instance comes from
 * getCons, and user must be non-null.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class AuthCons extends CommonCons {
    private static AuthCons authCons = null;

    private AuthCons() {
    }

    public static AuthCons getCons() {
        if (authCons == null) {
            synchronized (AuthCons.class) {
                if (authCons == null)
                    authCons = new AuthCons();
            }
        }
        return authCons;
    }


    public RequestBody getAuthRequestBody(Context context,String name,String idNumber,User user) {
        Map<String, String> parames = getAuthParams(context,name,idNumber,user);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }
    /**
     * 获取实名认证参数
     */
    private Map<String, String> getAuthParams(Context context,String name,String idNumber,User user) {
        Map<String, String> parames = getCommonCons(context);
        parames.put("guid", user.getUid());
        parames.put("token", user.getToken());
        parames.put("id_name", name);
        parames.put("id_number", idNumber);
        // The sign key is added last, so the signature covers every other parameter but not
        // itself.
        parames.put("sign", getSign(parames));
        return parames;
    }

}
