/*
 * Handles the server reply to a pay-order request: a code-0 reply is checked like a login reply,
 * with the RSA signature, the MD5 "sign" and the "random" match. A verified reply passes its
 * "order_info" field to EvvoNor.AliPayTask, which runs the Alipay payment off the main thread. An
 * empty reply, failed checks or a JSON error report a fixed failure text, and a nonzero code
 * reports the server's "msg".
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

class PayVerifyTask extends TaskUtils {
    PayVerifyTask(EvvoNor sdk,
                  Activity ctx, String innerUrl, List paramsList,
                  boolean needShowPrgDlg, String tag) {
        super(ctx, innerUrl, paramsList, needShowPrgDlg, tag);
        this.sdk = sdk;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (TextUtils.isEmpty(result)) {
            sdk.loginFailed("支付失败");
        } else {
            Log.e("FSDK", "支付：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing "code" throws and ends as a failed pay.
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    String sign = jsonObject.optString("sign");
                    String time = jsonObject.optString("time");
                    JSONObject data = jsonObject.optJSONObject("data");
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    String msg;
                    Iterator<String> keyIterator = data.keys();
                    while (keyIterator.hasNext()) {
                        msg = keyIterator.next();
                        paramsMap.put(msg, data.optString(msg));
                    }
                    // The removed "secret" is excluded from the sorted parameters and serves as
                    // the signature and the data= part of the digest.
                    msg = paramsMap.remove("secret");
                    String content = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + "code=" + code + "&data=" + msg + "&time=" + time;
                    boolean verified = EvvoNor.verifySignature(sdk, "SHA256WithRSA", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + EvvoNor.buildSignParams(sdk, paramsMap), msg, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");
                    Log.e("FSDK", "支付验证UUID：" + paramsMap.get("random"));
                    //数据验签正确
                    if (verified && sign.equals(EvvoNor.computeDigest(sdk, content)) && EvvoNor.getRandomId(sdk).equals(paramsMap.get("random"))) {
                        //支付宝支付
                        EvvoNor.AliPayTask aliPayTask = new EvvoNor.AliPayTask();
                        // Started from onPostExecute on the main thread, as AsyncTask requires; a
                        // reply without "order_info" passes null to the pay call.
                        aliPayTask.execute(paramsMap.get("order_info"));
                    } else {
                        sdk.loginFailed("支付失败");
                    }
                } else {
                    // getString throws if "msg" is absent, and the catch below then reports the
                    // fixed failure text instead.
                    sdk.loginFailed(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sdk.loginFailed("支付失败");
            }
        }
    }

    final EvvoNor sdk;
}
