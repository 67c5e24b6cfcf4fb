/*
 * Builds the signed form body for a payment order request. The logged-in user's details and the
 * product, order and role fields from QPayInfo are merged into the shared common parameter map,
 * then signed. The map is then handed to NetRequest to become an OkHttp RequestBody. One lazily
 * created instance is shared through getCons; getPayCons is the entry point and getPayConsParames
 * does all the mapping.
 */
package com.weltanor.libs.cons;

import android.content.Context;
import android.text.TextUtils;

import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.pay.QPayInfo;
import com.weltanor.libs.pay.RoleInfo;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 *
 * -------------------param-------------------
 * token
 * guid
 * account
 * money
 * product_id
 * product_name
 * product_price
 * product_number
 * product_desc
 * order_id
 * pay_id
 * sign
 * notify_url
 *
 * ------------------roleinfo------------------
 * role_id 玩家角色id
 * server_id 玩家角色所在服务器id
 * ------------------------------------------
 * extend
 * pay_env
 * discount_id //是全民积分商品id
 */
public class PayCons extends CommonCons{
    public static PayCons payCons=null;
    /**
     * Creates the shared instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static PayCons getCons(){
        if(payCons==null){
            synchronized (PayCons.class){
                if(payCons==null){
                    payCons=new PayCons();
                }
            }
        }
        return payCons;
    }
    private PayCons(){

    }
    public RequestBody getPayCons(Context context, User user, QPayInfo payInfo, String payType, String goldId,String payEnvType){
        Map<String,String> parames=getPayConsParames(context,user,payInfo,payType,goldId,payEnvType);
        RequestBody body=NetRequest.getRequest().getRequestBody(context,parames);
        return body;
    }
    /**
     * Required fields are always put. product_desc, notify_url, role_id, server_id and extend are
     * added only when non-empty, because TextUtils.isEmpty treats both null and "" as empty, so
     * blank values are left out of the body.
     */
    private Map<String,String> getPayConsParames(Context context, User user, QPayInfo payInfo, String payType, String goldId,String payEnvType){
        Map<String,String> parames=getCommonCons(context);
        parames.put("token",user.getToken());
        parames.put("guid",user.getUid());
        parames.put("account",user.getUserName());
        // money and product_price both carry the same getPrice value.
        parames.put("money",payInfo.getPrice());
        parames.put("product_id",payInfo.getProId());
        parames.put("product_name",payInfo.getProName());
        parames.put("product_price",payInfo.getPrice());
        // Concatenation with "" turns the amount into text, e.g. an amount of 3 becomes "3".
        parames.put("product_number",""+payInfo.getAmount());
        if(!TextUtils.isEmpty(payInfo.getProDes())){
            parames.put("product_desc",payInfo.getProDes());
        }
        parames.put("order_id",payInfo.getCpOrderId());
        parames.put("pay_id",payType);
        // goldId is sent only when the pay type is exactly "1005"; for any other type it is
        // ignored.
        if(TextUtils.equals("1005",payType)){//是全民积分渠道
            parames.put("discount_id",goldId);
        }
        String url=payInfo.getNotify_url();
        if(!TextUtils.isEmpty(url)){
            parames.put("notify_url",url);
        }
        RoleInfo roleInfo=payInfo.getRoleInfo();
        // A missing RoleInfo simply leaves role_id and server_id out of the map.
        if(roleInfo!=null){
            if(!TextUtils.isEmpty(roleInfo.getRole_id())){
                parames.put("role_id",roleInfo.getRole_id());
            }
            if(!TextUtils.isEmpty(roleInfo.getServer_id())){
                parames.put("server_id",roleInfo.getServer_id());
            }
        }
        if(!TextUtils.isEmpty(payInfo.getCpExt())){
            parames.put("extend",payInfo.getCpExt());
        }
        parames.put("pay_env",payEnvType);
        // sign is put after every other entry so getSign receives the complete parameter set; a
        // field added below this line would not be part of what getSign saw.
        parames.put("sign",getSign(parames));
        return parames;
    }
}
