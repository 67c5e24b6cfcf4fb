/*
 * Builds signed registration request bodies, either for a phone number confirmed by an SMS code or
 * for a plain account name. In both cases the password is passed through RSA.encryptByPublic
 * before it joins the common parameters, and getSign runs last. Callers reach the methods through
 * the shared instance from getCons.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.encrypt_decrypt.RSA;
import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class RegisterCons extends CommonCons {

    private static RegisterCons registerCons=null;

    private RegisterCons(){};

    /**
     * Lazily creates the single instance, with a second null check under the class lock so
     * concurrent first calls share one object.
     */
    public static RegisterCons getCons(){
        if(registerCons==null){
            synchronized (RegisterCons.class){
                if(registerCons==null){
                    registerCons=new RegisterCons();
                }
            }
        }
        return registerCons;
    }

    public RequestBody getPhoneRegisterRequestBody(Context context,String phoneNum,String code,String pwd){
        Map<String,String> parames=getRegisterParames(context,phoneNum,code,pwd);
        RequestBody body=NetRequest.getRequest().getRequestBody(context,parames);
        return body;
    }

    /**
     * The phone number is sent twice, as account and as phone, next to the SMS code. Unlike the
     * user-name variant this builder is public, so callers can get the parameters without building
     * a body.
     */
    public Map<String,String> getRegisterParames(Context context,String phoneNum,String code,String pwd){
        Map<String,String> parames=getCommonCons(context);
        String nPwd=RSA.encryptByPublic(pwd);
        parames.put("account",phoneNum);
        parames.put("phone",phoneNum);
        parames.put("smscode",code);
        parames.put("password",nPwd);
        parames.put("sign",getSign(parames));
        return parames;
    }

    public RequestBody getUserNameRegisterRequestBody(Context context,String name,String pwd){
        Map<String,String> parames=getUserNameRegisterParames(context,name,pwd);
        RequestBody body=NetRequest.getRequest().getRequestBody(context,parames);
        return body;
    }

    /**
     * Same flow as phone registration but without phone or smscode: only account and the encrypted
     * password are added before signing.
     */
    private Map<String,String> getUserNameRegisterParames(Context context,String name,String pwd){
        String nPwd=RSA.encryptByPublic(pwd);
        Map<String,String> parames=getCommonCons(context);
        parames.put("account",name);
        parames.put("password",nPwd);
        parames.put("sign",getSign(parames));
        return parames;
    }
}
