/*
 * Builds the signed request body for logging a user out. It adds the user's account name, token
 * and uid (sent as guid) to the common parameters, then signs the map. NetRequest encodes the
 * result. The single instance comes from getLogoutCons rather than getCons, and the instance field
 * is public.
 */
package com.weltanor.libs.cons;

import android.content.Context;

import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

public class LogoutCons extends CommonCons{
    public static LogoutCons logoutCons = null;


    public static LogoutCons getLogoutCons() {
        if (logoutCons == null) {
            synchronized (LogoutCons.class) {
                if (logoutCons == null)
                    logoutCons = new LogoutCons();
            }
        }
        return logoutCons;
    }

    private LogoutCons() {
    }

    public RequestBody getLogoutRequestBody(Context context, User logoutCallInfo) {
        Map<String, String> parames = getLogoutParames(context,logoutCallInfo);
        RequestBody body = NetRequest.getRequest().getRequestBody(context, parames);
        return body;
    }

    /**
     * 获取退出登录参数
     */
    private Map<String, String> getLogoutParames(Context context, User logoutCallInfo) {
        // The logoutCallInfo argument must be non-null, since its name, token and uid are read
        // directly.
        Map<String, String> parames = getCommonCons(context);
        parames.put("account",logoutCallInfo.getUserName());
        parames.put("token", logoutCallInfo.getToken());
        parames.put("guid",logoutCallInfo.getUid());
        parames.put("sign", getSign(parames));
        return parames;
    }

}
