/*
 * Produces a signed request body that carries only the shared common parameters, with no
 * caller-specific fields, through one lazily created instance.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class ScaleCons extends CommonCons{
    private static ScaleCons scaleCons=null;
    public static ScaleCons getCons(){
        if(scaleCons==null){
            scaleCons=new ScaleCons();
            synchronized (ScaleCons.class){
                if(scaleCons==null){
                    scaleCons=new ScaleCons();
                }
            }
        }
        return scaleCons;
    }
    private ScaleCons(){

    }
    /**
     * The context is used both to gather the common parameters and to build the body; sign is
     * added last so getSign sees the full map.
     */
    public RequestBody getScaleCons(Context mContext){
        Map<String,String> parames=getCommonCons(mContext);
        parames.put("sign",getSign(parames));
        RequestBody body=NetRequest.getRequest().getRequestBody(mContext,parames);
        return body;
    }
}
