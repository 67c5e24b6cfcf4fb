/*
 * Handles the server reply to a login request: TaskUtils runs the request, then onPostExecute
 * parses the JSON and decides between a stored session and a failure. A code-0 reply is accepted
 * only if all three checks pass: the RSA signature ("secret") over the constant plus the sorted
 * data fields, the MD5 "sign" over the constant plus "code=…&data=…&time=…", and the data "random"
 * equal to the latest login random. On success it stores guid, token and account, attaches the
 * floating view once and passes the token to loginResult.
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

class LoginTask extends TaskUtils {
	/**
	 * username is used only for the log line and the toast on success.
	 */
	LoginTask(EvvoNor sdk,
			Activity ctx, String innerUrl, List paramsList,
			boolean needShowPrgDlg, String tag, String username) {
		super(ctx, innerUrl, paramsList, needShowPrgDlg, tag);
		this.sdk = sdk;
		this.username = username;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (TextUtils.isEmpty(result)) {
			EvvoNor.showLoginFailure(sdk,"登录失败");
		} else {
			// the response carries the session token, so only its length is logged
			Log.e("FSDK", "登录：" + result.length());
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code == 0) {
					String sign = jsonObject.optString("sign");
					String time = jsonObject.optString("time");
					JSONObject data = jsonObject.optJSONObject("data");
					Map<String, String> paramsMap = new HashMap<String, String>();
					String msg;
					// A code-0 reply without a "data" object makes data null, and the resulting
					// NullPointerException is not caught by the JSONException handler.
					Iterator<String> keyIterator = data.keys();
					while (keyIterator.hasNext()) {
						msg = keyIterator.next();
						paramsMap.put(msg, data.optString(msg));
					}
					// msg now holds the removed "secret" value, which is left out of the sorted
					// parameters and serves as the signature and as the data= part of the digest.
					// Example: code 0, time "100", data {random:"r", secret:"s"} gives content =
					// constant + "code=0&data=s&time=100".
					msg = paramsMap.remove("secret");
					String content = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + "code="+code+"&data="+msg+"&time="+time;
					boolean verified = EvvoNor.verifySignature(sdk, "SHA256WithRSA", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"+ EvvoNor.buildSignParams(sdk, paramsMap), msg, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");
					Log.e("FSDK", "登录验证UUID：" + paramsMap.get("random"));
					//数据验签正确
					if (verified&&sign.equals(EvvoNor.computeDigest(sdk, content))&&EvvoNor.getRandomId(sdk).equals(paramsMap.get("random"))) {
						// getString throws if guid, token or account is missing, which ends in the
						// catch below as a login failure carrying the exception message.
						EvvoNor.setGuid(sdk, data.getString("guid"));
						EvvoNor.setToken(sdk, data.getString("token"));
						EvvoNor.setAccount(sdk, data.getString("account"));
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", paramsMap.get("token"));
						Log.e("FSDK", "账号登录:" + username);
						Toast.makeText(EvvoNor.getContext(sdk), "账号登录:" + username, Toast.LENGTH_LONG).show();
						// Attaches the floating view only if it is not already shown, then records
						// that it is.
						if (!EvvoNor.isFloatViewAdded(sdk)) {
							EvvoNor.getWindowManager(sdk).addView(EvvoNor.getFloatView(sdk), EvvoNor.getFloatLayoutParams(sdk));
							EvvoNor.setFloatViewAdded(sdk, true);
						}
						EvvoNor.callLoginResult(sdk, map);
					} else {
						EvvoNor.showLoginFailure(sdk, "登录失败:用户验证未通过");
					}
				} else {
					EvvoNor.showLoginFailure(sdk, jsonObject.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				EvvoNor.showLoginFailure(sdk, "登录失败:" + e.getMessage());
			}
		}
	}

	final EvvoNor sdk;
	private final String username;
}
