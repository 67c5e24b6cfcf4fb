/*
 * Recovers a password by phone: the user enters a number, asks for a code, then submits number and
 * code for checking. sendVerifyClick and nextStepClick check the input locally, hide the keyboard
 * and start SendVerfiyAsyncTask or CheckVerifyAsyncTask. Each task shows the loading dialog, posts
 * a body built by the SendCodeCons or CheckCodeCons singleton, and checks the reply on the main
 * thread. A reply counts only if getRC is true, the RSA check passes, the MD5 of the rebuilt
 * string equals sign, and the returned random equals the singleton's. A checked code opens
 * RetrieveConfirmActivity with both values.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.cons.CheckCodeCons;
import com.weltanor.libs.cons.SendCodeCons;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码，确定用户输入的手机号的合法性和输入的验证码的合法性
 *
 */
public class FindPwdByPhoneActivity extends BaseActivity {
	private Context context;
	private EditText etPhoneNum;
	private EditText etVerifyCode;
	private TextView tvPhoneNumError;
	private TextView tvVerifyCodeError;
	private Button btnSendVerifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resourceId = ResUtils.getLayout("weltanor_activity_find_pwd_by_phone", this);
		setContentView(resourceId);
		context = this;
		initViews();
	}

	private void initViews() {
		int btnBackId = ResUtils.getId("ivBack", context);
		// 返回按钮
		findViewById(btnBackId).setOnClickListener(backClick);

		// 发送验证码按钮
		int btnSendVerifyCodeId = ResUtils.getId("btnSendVerifyCode", context);
		btnSendVerifyCode = (Button) findViewById(btnSendVerifyCodeId);
		btnSendVerifyCode.setOnClickListener(sendVerifyClick);
		// 电话号码的编辑框
		int etPhoneNumId = ResUtils.getId("etPhoneNum", context);
		etPhoneNum = (EditText) findViewById(etPhoneNumId);
		// 验证码的编辑框
		int etVerifyCodeId = ResUtils.getId("etVerifyCode", context);
		etVerifyCode = (EditText) findViewById(etVerifyCodeId);
		// 电话号码错误提示的控件
		int tvPhoneNumErrorId = ResUtils.getId("tvPhoneNumError", context);
		tvPhoneNumError = (TextView) findViewById(tvPhoneNumErrorId);
		// 验证码错误提示的控件
		int tvVerifyCodeErrorId = ResUtils.getId("tvVerifyCodeError", context);
		tvVerifyCodeError = (TextView) findViewById(tvVerifyCodeErrorId);

		// 确定按钮
		int btnNextStepId = ResUtils.getId("btnNextStep", context);
		findViewById(btnNextStepId).setOnClickListener(nextStepClick);
	}

	private View.OnClickListener sendVerifyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only a number that passes checkPhoneNum starts the send task; the error view is
			// handed to the check, and it is hidden again here on success.
			boolean isNumOk = CommonUtils.checkPhoneNum(etPhoneNum.getText().toString().trim(), tvPhoneNumError);
			if (isNumOk) {
				tvPhoneNumError.setVisibility(View.GONE);
				//先关闭键盘
				CommonUtils.hideSoftKeyboard(context);
				new SendVerfiyAsyncTask().execute();
			}
		}
	};

	private View.OnClickListener nextStepClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Both checks run on every tap before either result is tested, so a bad number does
			// not stop the code from being checked too.
			boolean isNumOk = CommonUtils.checkPhoneNum(
					etPhoneNum.getText().toString().trim(), tvPhoneNumError);
			boolean isCodeOk = CommonUtils.checkIdentifyingCode(etVerifyCode.getText().toString().trim(), tvVerifyCodeError);
			if(isNumOk) {
				tvPhoneNumError.setVisibility(View.GONE);
			}
			if(isCodeOk) {
				tvVerifyCodeError.setVisibility(View.GONE);
			}
			if (isNumOk && isCodeOk) {
				resetErrorTextView();
				//先关闭键盘
				CommonUtils.hideSoftKeyboard(context);
				// 发送请求校验输入的验证码，校验通过后跳转到下一个页面
				checkVerify();
			}
		}
	};

	private void checkVerify() {
		new CheckVerifyAsyncTask().execute();
	}

	/**
	 * 跳转到下一个页面
	 */
	private void skipToNext() {
		// Passes the trimmed number and code under the keys phone_num and code, then finishes so
		// that back from the next screen does not land here.
		Bundle args = new Bundle();
		// 把输入的电话号码和验证码传递到下一个activity中
		args.putString("phone_num", etPhoneNum.getText().toString().trim());
		args.putString("code", etVerifyCode.getText().toString().trim());
		CommonUtils.openActivity(context, RetrieveConfirmActivity.class, args);
		finish();
	}

	// 返回按钮点击
	private View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reopens the method chooser, since FindPwdMethodActivity finishes itself when it
			// opens this screen; the system back key below does the same.
			CommonUtils.openActivity(context, FindPwdMethodActivity.class);
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		CommonUtils.openActivity(context, FindPwdMethodActivity.class);
		super.onBackPressed();
	}

	/**
	 * 输入校验通过后，重置对应的错误提示文本为不可见
	 */
	private void resetErrorTextView() {
		tvPhoneNumError.setVisibility(View.GONE);
		tvVerifyCodeError.setVisibility(View.GONE);
	}

	/**
	 * 校验验证码的异步任务
	 *
	 */
	class CheckVerifyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute () {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground (String... params){
			// Both fields are read again when the task runs, so the values sent are whatever is in
			// the boxes at that moment, not at click time.
			String phoneNum = etPhoneNum.getText().toString().trim();
			String code = etVerifyCode.getText().toString().trim();
			// The "3" argument is passed the same way in the send request below, so both calls use
			// one value.
			RequestBody body = CheckCodeCons.getCons().getCheckCodeRequestBody(context, "", phoneNum, code, "3");
			String response = NetRequest.getRequest().post(context, URLCons.VERIFYCODE_URL, body);
			return response;
		}

		@Override
		protected void onPostExecute (String result){
			super.onPostExecute(result);
			LogUtils.e("检查找回密码的验证码是否正确：" + result);
			dismissLoadingDialog();
			// A null response is shown as the server-exception toast; the dialog is already
			// dismissed, so the user can retry.
			if (result == null) {
				String server_exception = ResUtils.getString("weltanor_server_exception", context);
				CommonUtils.showToast(context, server_exception);
			} else {
				if (JsonUtils.getRC(result)) {
					JSONObject jObect = null;
					try {
						jObect = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// sign, code and time come from the top level of the reply, random and secret
					// from its data object.
					String sign = jObect.optString("sign");
					String code = jObect.optString("code");
					String time = jObect.optString("time");

					JSONObject data = jObect.optJSONObject("data");
					String random = data.optString("random");
					String secret = data.optString("secret");
					// 验签名
					String beforeSignStr = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" + "code=" + code + "&data=" + secret + "&time=" + time;
					// beforeSignStr is the fixed string followed by code, data and time in that
					// order; with code 0, secret s1 and time 100 it ends in
					// code=0&data=s1&time=100, and its MD5 must equal sign.
					boolean isVerify = RSASignature.doCheckalg("SHA256WithRSA", "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" + "random=" + random, secret, "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
					// The three checks are nested, so skipToNext runs only when all of them pass;
					// if any fails, the task ends with no toast and the user stays on this screen.
					if (isVerify) {// 验签成功
						if (MD5.getMD5(beforeSignStr).equals(sign)) {// 验签成功，再比较MD5是否一样
							// The returned random must equal the value CheckCodeCons.getRandom
							// returns at this point.
							if (random.equals(CheckCodeCons.getCons().getRandom())) {// 最后比较返回信息中的random是否一样
								skipToNext();
							}
						}
					}
				} else {
					// When getRC is false, the message text taken from the reply is shown instead.
					String msg = JsonUtils.getMsg(result);
					CommonUtils.showToast(context, msg);
				}
			}
		}
	}

	/**
	 * 发送请求，根据用户的输入，发送验证码到手机上的异步任务
	 * 
	 *
	 */
	class SendVerfiyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			//手机号码
			String phoneNum = etPhoneNum.getText().toString().trim();
			//获取请求体
			RequestBody body = SendCodeCons.getSendCodeCons().getSendCodeRequestBody(context, phoneNum, "3");
			//开始请求
			String response = NetRequest.getRequest().post(context, URLCons.SENDCODE_URL, body);
			LogUtils.e("找回密码：" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			if (result == null) {
				String serverException = ResUtils.getString("weltanor_server_exception", context);
				CommonUtils.showToast(context, serverException);
			}else {
				if (JsonUtils.getRC(result)) {
					// The resend countdown starts as soon as getRC is true, before the signature
					// checks, so the button is held even if the success toast is not shown
					// afterwards.
					CommonUtils.countDown(context, btnSendVerifyCode);
					//获取sign验签
					JSONObject jObect = null;
					try {
						jObect = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String sign = jObect.optString("sign");
					String code = jObect.optString("code");
					JSONObject data = jObect.optJSONObject("data");
					String random = data.optString("random");
					String secret = data.optString("secret");
					String time = jObect.optString("time");
					// These are the same rebuilt string and nested checks as in
					// CheckVerifyAsyncTask; here, passing them only shows the success toast.
					String beforeSignStr = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" + "code=" + code + "&data=" + secret + "&time=" + time;
					boolean isVerify = RSASignature.doCheckalg("SHA256WithRSA", "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" + "random=" + random, secret,
							"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
					if (isVerify) {//签名验证成功
						if (MD5.getMD5(beforeSignStr).equals(sign)) {
							if (random.equals(SendCodeCons.getSendCodeCons().getRandom())) {
								String successString = ResUtils.getString("weltanor_send_verify_code_success", context);
								CommonUtils.showToast(context, successString);
							}
						}
					}
				}else{
					String msg = JsonUtils.getMsg(result);
					CommonUtils.showToast(context, msg);
				}
			}
		}		
	}
}
