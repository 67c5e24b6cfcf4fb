/*
 * Builds the signed request body that asks for an SMS code. The phone number and a caller-supplied
 * type are added to the common parameters, the map is signed, and NetRequest wraps it as a body.
 * The single instance comes from getSendCodeCons.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class SendCodeCons extends CommonCons {

    private static SendCodeCons sendCodeCons=null;

    private SendCodeCons(){};

    /**
     * Lazy creation with a second null check under the class lock, so concurrent first calls end
     * up sharing one instance.
     */
    public static SendCodeCons getSendCodeCons(){
        if(sendCodeCons==null){
            synchronized (SendCodeCons.class){
                if(sendCodeCons==null){
                    sendCodeCons=new SendCodeCons();
                }
            }
        }
        return sendCodeCons;
    }

    public RequestBody getSendCodeRequestBody(Context context,String phoneNum,String type){
        Map<String,String> parames=getSendCodeParames(context,phoneNum,type);
        RequestBody body=NetRequest.getRequest().getRequestBody(context,parames);
        return body;
    }


    /**
     * type is passed through untouched; which values it may take is left to callers.
     */
    private Map<String,String> getSendCodeParames(Context context,String phoneNum,String type){
        Map<String,String> parames=getCommonCons(context);
        parames.put("type",type);
        parames.put("phone",phoneNum);
        parames.put("sign",getSign(parames));
        return parames;
    }
}
