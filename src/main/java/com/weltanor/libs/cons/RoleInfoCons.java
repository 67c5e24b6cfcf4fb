/*
 * Reports a game role's state for the logged-in user, who is read from Config. The role's action
 * and an optional order id go in as plain parameters, and the role's fields are packed into one
 * JSON string under "role". Everything is then signed and turned into a request body by
 * NetRequest. getRoleInfoRequestBody is the public entry; getRoleInfoParames does the mapping, and
 * notNull keeps every JSON field present.
 */
package com.weltanor.libs.cons;

import android.content.Context;
import android.text.TextUtils;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.entity.QRoleInfo;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoCons extends CommonCons{
    private static RoleInfoCons roleInfoCons=null;
    public static RoleInfoCons getCons(){
        if(roleInfoCons==null){
            synchronized (RoleInfoCons.class){
                if(roleInfoCons==null){
                    roleInfoCons=new RoleInfoCons();
                }
            }
        }
        return roleInfoCons;
    }
    private RoleInfoCons(){

    }
    public RequestBody getRoleInfoRequestBody(Context context, QRoleInfo roleInfo){
        Map<String,String> parames=getRoleInfoParames(context,roleInfo);
        RequestBody body= NetRequest.getRequest().getRequestBody(context,parames);
        return body;
    }

    private Map<String,String> getRoleInfoParames(Context context, QRoleInfo roleInfo){
        Map<String,String> parames=getCommonCons(context);
        // Requires a logged-in user; if getCurrentLoginUser returned null, the next line would
        // throw NullPointerException.
        User user= Config.getConfig().getCurrentLoginUser();
        parames.put("guid",user.getUid());
        parames.put("account",user.getUserName());

        JSONObject json=new JSONObject();
        // With a null roleInfo no action is sent and role becomes the empty object "{}".
        if(roleInfo!=null){
            String action=roleInfo.getAction();
            parames.put("action",action);
            // cp_order_id is added only when the action is exactly "role_pay" and the order id is
            // non-empty; other actions never carry it.
            if("role_pay".equals(action)&& !TextUtils.isEmpty(roleInfo.getCpOrderId())){//请求支付环节需要带上订单号
                parames.put("cp_order_id",roleInfo.getCpOrderId());
            }
            // Every getter goes through notNull so each key is written: org.json's put with a null
            // value removes the key instead of storing it, and an empty string keeps the JSON
            // shape fixed.
            try{
                json.put("role_id",notNull(roleInfo.getRole_Id()));
                json.put("role_name",notNull(roleInfo.getRole_Name()));
                json.put("role_grade",notNull(roleInfo.getRole_Grade()));
                json.put("role_balance",notNull(roleInfo.getRole_Balance()));
                json.put("role_vip",notNull(roleInfo.getRole_Vip()));
                json.put("role_server_name",notNull(roleInfo.getServer_Name()));
                json.put("role_server_id",notNull(roleInfo.getServer_Id()));
                json.put("role_sex",notNull(roleInfo.getSex()));
                json.put("role_userparty",notNull(roleInfo.getRole_UserParty()));
                json.put("role_userpartyid",notNull(roleInfo.getRole_UserPartyId()));
                json.put("role_userparty_roleid",notNull(roleInfo.getRole_UserParty_RoleId()));
                json.put("role_userparty_rolename",notNull(roleInfo.getRole_UserParty_RoleName()));
                json.put("role_profession_id",notNull(roleInfo.getProfession_Id()));
                json.put("role_profession_name",notNull(roleInfo.getProfession_Name()));
                json.put("role_profession_roleid",notNull(roleInfo.getProfession_RoleId()));
                json.put("role_profession_rolename",notNull(roleInfo.getProfession_RoleName()));
                json.put("role_power",notNull(roleInfo.getRole_Power()));
                // The concatenation turns getRole_Info into text before notNull sees it, so a null
                // reference arrives as the text "null" rather than as "".
                json.put("role_info",notNull(""+roleInfo.getRole_Info()));
                json.put("role_frient_list",notNull(roleInfo.getFrient_List()));
                json.put("role_ranking",notNull(roleInfo.getRole_Ranking()));
            }catch (JSONException ex){
                ex.printStackTrace();
            }

        }

        // role is added before sign so the JSON string is part of the map getSign receives.
        parames.put("role",json.toString());
        parames.put("sign",getSign(parames));
        return parames;
    }
    /**
     * Maps null and "" to "" and returns any other string unchanged.
     */
    private String notNull(String str){
        if(TextUtils.isEmpty(str)){
            return "";
        }
        return str;
    }
}
