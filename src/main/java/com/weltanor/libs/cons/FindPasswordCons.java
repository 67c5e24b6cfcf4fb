/*
 * Builds the signed request body for resetting a password with a phone number and SMS code. It
 * takes the common parameters and encrypts the new password with RSA.encryptByPublic. It then adds
 * an empty account, the phone, the ciphertext and the code, and signs the map. The single instance
 * comes from getCons.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.encrypt_decrypt.RSA;
import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class FindPasswordCons extends CommonCons {
    private static FindPasswordCons passwordResetCons = null;

    private FindPasswordCons() {
    }

    public static FindPasswordCons getCons() {
        if (passwordResetCons == null) {
            synchronized (FindPasswordCons.class) {
                if (passwordResetCons == null)
                    passwordResetCons = new FindPasswordCons();
            }
        }
        return passwordResetCons;
    }

    public RequestBody getResetRequestBody(Context context, String phoneNum, String code, String password) {
        Map<String, String> parames = getResetParames(context, phoneNum, code,password);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }

    private Map<String, String> getResetParames(Context context, String phoneNum, String code,String password) {
        Map<String, String> parames = getCommonCons(context);
        // The password is encrypted before it is put into the map, so both the sent value and the
        // signature use the ciphertext.
        password= RSA.encryptByPublic(password);
        // The account is sent empty; because getSig skips empty values, it does not enter the
        // signature string.
        parames.put("account", "");
        parames.put("phone", phoneNum);
        parames.put("password", password);
        parames.put("smscode", code);
        parames.put("sign", getSign(parames));
        return parames;
    }
}
