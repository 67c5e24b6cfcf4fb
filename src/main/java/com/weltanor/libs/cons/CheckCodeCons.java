/*
 * Builds the signed request body that checks an SMS verification code. It takes the common
 * parameters and adds the code type, account, phone and code, then signs the map. NetRequest
 * encodes the map, and the single instance comes from getCons.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class CheckCodeCons extends CommonCons {
    private static CheckCodeCons codeCons = null;

    private CheckCodeCons() {
    }

    public static CheckCodeCons getCons() {
        if (codeCons == null) {
            synchronized (CheckCodeCons.class) {
                if (codeCons == null)
                    codeCons = new CheckCodeCons();
            }
        }
        return codeCons;
    }


    public RequestBody getCheckCodeRequestBody(Context context,String account,String phoneNum,String code,String codeType) {
        Map<String, String> parames = getCheckCodeParames(context,account,phoneNum, code, codeType);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }
    /**
     * 获取验证码校验参数
     */
    private Map<String, String> getCheckCodeParames(Context context,String account,String phoneNum,String code,String codeType) {
        Map<String, String> parames = getCommonCons(context);
        // The codeType argument travels under the key type; its allowed values are decided by the
        // caller.
        parames.put("type", codeType);
        parames.put("account", account);
        parames.put("phone", phoneNum);
        parames.put("smscode", code);
        parames.put("sign", getSign(parames));
        return parames;
    }

}
