/*
 * Handles the server reply to a registration request and checks a code-0 reply like a login reply,
 * with the RSA signature, the MD5 "sign" and the "random" match. Unlike login it stores no session
 * and calls no result method: every outcome is shown only as a long Toast on
 * EvvoNor.getContext(sdk). The cases are an empty reply, success, a failed check, the server's
 * "msg" for a nonzero code, and a JSON parse error.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvonor.utils.TaskUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask extends TaskUtils {

    RegisterTask(EvvoNor sdk, Activity ctx, String innerUrl, List paramsList, boolean needShowPrgDlg, String tag) {
        super(ctx, innerUrl, paramsList, needShowPrgDlg, tag);
        this.sdk = sdk;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            // An empty or null reply is shown as a toast only; no callback is made.
            Toast.makeText(EvvoNor.getContext(sdk), "注册失败,result==null", Toast.LENGTH_LONG).show();
        } else {
            try {
                Log.e("FSDK", "注册：" + result);
                JSONObject jsonObject = new JSONObject(result);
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
                    // As in LoginTask, the removed "secret" is the signature and also the data=
                    // part of the MD5 content.
                    msg = paramsMap.remove("secret");
                    String content = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + "code=" + code + "&data=" + msg + "&time=" + time;
                    boolean verified = EvvoNor.verifySignature(sdk, "SHA256WithRSA", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + EvvoNor.buildSignParams(sdk, paramsMap), msg, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");
                    Log.e("FSDK", "注册验证UUID：" + paramsMap.get("random"));
                    //数据验签正确
                    if (verified && sign.equals(EvvoNor.computeDigest(sdk, content)) && EvvoNor.getRandomId(sdk).equals(paramsMap.get("random"))) {
                        // Success is only announced; no account data from the reply is kept.
                        Toast.makeText(EvvoNor.getContext(sdk), "注册成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(EvvoNor.getContext(sdk), "注册验证失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // optString gives an empty string when "msg" is absent, so the toast may show
                    // no text.
                    Toast.makeText(EvvoNor.getContext(sdk), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing "code" ends here.
                Toast.makeText(EvvoNor.getContext(sdk), "注册异常", Toast.LENGTH_LONG).show();
            }
        }
    }

    final EvvoNor sdk;
}
