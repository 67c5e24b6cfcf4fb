/*
 * Handles the server reply to a logout request and checks it the same way as a login reply: RSA
 * over the sorted data, the MD5 "sign", and the "random" match. A verified reply detaches the
 * floating view and then either starts a fresh login (account switch) or reports logout success.
 * Each failure notifies onLogoutFail when a listener exists and records a "logout"/"failed" entry
 * whose message tells the cases apart: empty reply, failed checks, or a nonzero code.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvonor.utils.TaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutTask extends TaskUtils {
    /**
     * true when this logout is part of an account switch, so a verified reply leads to a new login
     * instead of logoutSuccess.
     */
    private final boolean isSwitch;

    LogoutTask(EvvoNor sdk, Activity ctx, String innerUrl, List paramsList, boolean needShowPrgDlg, String tag, boolean isSwitch) {
        super(ctx, innerUrl, paramsList, needShowPrgDlg, tag);
        this.sdk = sdk;
        this.isSwitch = isSwitch;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            if (EvvoNor.getInitListener(sdk) != null) {
                EvvoNor.getInitListener(sdk).onLogoutFail();
            }
            EvvoNor.logPort(sdk, EvvoNor.getLogoutActivity(sdk), "logout", "failed", null, null, "返回数据为空");
        } else {
            Log.e("FSDK", "注销：" + result);
            // A parse error is only printed; jsonObject stays null, code becomes -1, and the reply
            // ends in the "code不为0" failure branch.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int code = jsonObject == null ? -1 : jsonObject.optInt("code");
            if (code == 0) {
                String sign = jsonObject.optString("sign");
                String time = jsonObject.optString("time");
                // A code-0 reply without "data" makes data null, and nothing in this method
                // catches the resulting NullPointerException.
                JSONObject data = jsonObject.optJSONObject("data");
                Map<String, String> paramsMap = new HashMap<String, String>();
                String msg;
                Iterator<String> keyIterator = data.keys();
                while (keyIterator.hasNext()) {
                    msg = keyIterator.next();
                    paramsMap.put(msg, data.optString(msg));
                }
                // The removed "secret" is both the RSA signature and the data= part of the MD5
                // content, as in LoginTask.
                msg = paramsMap.remove("secret");
                String content = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + "code=" + code + "&data=" + msg + "&time=" + time;
                boolean verified = EvvoNor.verifySignature(sdk, "SHA256WithRSA", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + EvvoNor.buildSignParams(sdk, paramsMap), msg, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");
                Log.e("FSDK", "注销验证UUID：" + paramsMap.get("random"));
                //数据验签正确
                if (verified && sign.equals(EvvoNor.computeDigest(sdk, content)) && EvvoNor.getRandomId(sdk).equals(paramsMap.get("random"))) {
                    //消除
                    if (EvvoNor.isFloatViewAdded(sdk)) {
                        // Removed only while attached, which keeps removeView paired with
                        // LoginTask's addView.
                        EvvoNor.getWindowManager(sdk).removeView(EvvoNor.getFloatView(sdk));
                        EvvoNor.setFloatViewAdded(sdk, false);
                    }
                    //切换账号时重新登录
                    if (isSwitch) {
                        // The old guid, token and account are cleared before login starts, so the
                        // new session does not begin with the previous one's values.
                        EvvoNor.clearSession(sdk);//清空之前存储的session
                        sdk.login(EvvoNor.getLogoutActivity(sdk));
                    } else {
                        // A plain logout reports success only after the reply passes verification.
                        EvvoNor.onLogoutVerified(sdk);
                    }
                } else {
                    if (EvvoNor.getInitListener(sdk) != null) {
                        EvvoNor.getInitListener(sdk).onLogoutFail();
                    }
                    EvvoNor.logPort(sdk, EvvoNor.getLogoutActivity(sdk), "logout", "failed", null, null, "未通过验证");
                }
            } else {
                if (EvvoNor.getInitListener(sdk) != null) {
                    EvvoNor.getInitListener(sdk).onLogoutFail();
                }
                EvvoNor.logPort(sdk, EvvoNor.getLogoutActivity(sdk), "logout", "failed", null, null, "code不为0");
            }
        }
    }

    final EvvoNor sdk;
}
