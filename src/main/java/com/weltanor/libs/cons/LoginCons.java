/*
 * Builds the signed request body for an account login. It takes the user's name and password,
 * encrypts the password with RSA.encryptByPublic, and adds both to the common parameters before
 * signing. The single instance comes from getCons, and loginUser must be non-null.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.encrypt_decrypt.RSA;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class LoginCons extends CommonCons {

    private static LoginCons loginCons = null;

    private LoginCons() {
    }

    public static LoginCons getCons() {
        if (loginCons == null) {
            synchronized (LoginCons.class) {
                if (loginCons == null)
                    loginCons = new LoginCons();
            }
        }
        return loginCons;
    }


    public RequestBody getLoginRequestBody(Context context, User loginUser) {
        Map<String, String> parames = getLoginParames(context, loginUser);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }

    /**
     * 获取登录参数
     */
    private Map<String, String> getLoginParames(Context context, User loginUser) {
        // Encryption happens before the map is built, so the password key and the signature both
        // carry the ciphertext, never the plain password.
        String password = RSA.encryptByPublic(loginUser.getPassword());
        Map<String, String> parames = getCommonCons(context);
        parames.put("account", loginUser.getUserName());
        parames.put("password", password);
        parames.put("sign", getSign(parames));
        return parames;
    }

}
