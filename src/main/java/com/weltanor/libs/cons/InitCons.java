/*
 * Builds the signed request body for SDK initialization. It uses only the common parameters from
 * CommonCons plus their sign, and NetRequest encodes the map. The single instance comes from
 * getCons.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class InitCons extends CommonCons{
    private static InitCons initCons = null;

    private InitCons() {
    }

    public static InitCons getCons() {
        if (initCons == null) {
            synchronized (InitCons.class) {
                if (initCons == null)
                    initCons = new InitCons();
            }
        }
        return initCons;
    }


    public RequestBody getInitRequestBody(Context context) {
        Map<String, String> parames = getInitParames(context);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }
    /**
     * 获取初始化参数
     */
    private Map<String, String> getInitParames(Context context) {
        Map<String, String> parames = getCommonCons(context);
        // With no extra keys, the signature covers exactly the common parameters, including this
        // call's new time and random values.
        parames.put("sign", getSign(parames));
        return parames;
    }

}
