/*
 * Runs a phone-binding screen: the user enters a phone number, asks for a verification code, then
 * confirms the code to attach the number to an account. The account is read from the host
 * activity's launching intent when the fragment attaches, so it is already set when any click
 * handler runs. The send button starts SendVerifyAsyncTask. The bind button checks the input and
 * the agreement box, then starts CheckVerifyAsyncTask, whose verified success in turn starts
 * BindAsyncTask. Each task posts a request body built from the field values and checks the JSON
 * reply before it updates the UI.
 */
package com.weltanor.libs.platform.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.BindCons;
import com.weltanor.libs.cons.CheckCodeCons;
import com.weltanor.libs.cons.SendCodeCons;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ui.LoginActivity;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：手机绑定页面对应的fragment类
 * 
 */
public class PhoneBindFragement extends BaseFragment {

	private EditText etPhoneNum;
	private EditText etVerifyCode;
	private TextView tvPhoneNumError;
	private TextView tvVerifyCodeError;
	private Button btnSendVerifyCode;
	private CheckBox cbAgree;
	private TextView btnDisclaimer;
	private Button btnBindImmediately;
	/**
	 * The inflated root is set in onCreateView before initViews runs, and initViews finds every
	 * child view through it.
	 */
	View view = null;
	/**
	 * The account being bound is filled only when the intent carries a "bind_user" parcelable;
	 * otherwise it stays null. CheckVerifyAsyncTask and BindAsyncTask read its name, uid and
	 * token.
	 */
	User user = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity); 
		// Uses the activity's own intent rather than fragment arguments, so the extras must be on
		// the intent that started the host activity.
		initData(getActivity().getIntent());
	}

	private void initData(Intent intent){
		if (intent != null && intent.getExtras() != null) {
			user = intent.getExtras().getParcelable("bind_user");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Layouts and view ids are looked up by name through ResUtils at runtime, so these names
		// must match the packaged resources.
		int viewId=ResUtils.getLayout("weltanor_fragment_phone_bind", getActivity());
		view=inflater.inflate(viewId, container, false);
		initViews(savedInstanceState);
		return view;
	}

	private void initViews(Bundle savedInstanceState) {
		int cbAgreeId=ResUtils.getId("cbAgree", getActivity());
		cbAgree=(CheckBox) view.findViewById(cbAgreeId);
		int etBindPhoneNumId=ResUtils.getId("etBindPhoneNum", getActivity());
		etPhoneNum = (EditText) view.findViewById(etBindPhoneNumId);
		
		int etVerifyCodeId=ResUtils.getId("etVerifyCode", getActivity());
		etVerifyCode = (EditText) view.findViewById(etVerifyCodeId);
		int tvPhoneNumErrorId=ResUtils.getId("tvPhoneNumError", getActivity());
		tvPhoneNumError = (TextView) view.findViewById(tvPhoneNumErrorId);
		
		int tvVerifyCodeErrorId=ResUtils.getId("tvVerifyCodeError", getActivity());
		tvVerifyCodeError = (TextView) view.findViewById(tvVerifyCodeErrorId);
		int btnSendVerifyCodeId=ResUtils.getId("btnSendVerifyCode", getActivity());
		btnSendVerifyCode = (Button) view.findViewById(btnSendVerifyCodeId);
		btnSendVerifyCode.setOnClickListener(sendVerifyCode);
		int btnRegisterImmediatelyId=ResUtils.getId("btnRegisterImmediately", getActivity());
		// The bind button is found under the id name "btnRegisterImmediately", so the layout must
		// define that name.
		btnBindImmediately=(Button) view.findViewById(btnRegisterImmediatelyId);
		btnBindImmediately.setOnClickListener(bindImmediatelyClick);
		int btnDisclaimerId=ResUtils.getId("btnDisclaimer", getActivity());
		btnDisclaimer=(TextView) view.findViewById(btnDisclaimerId);
		btnDisclaimer.setOnClickListener(disclaimerClick);
	}

	/**
	 * 
	 * 描述：手机绑定里面发送验证码按钮的监听 关键字：发送验证码的点击事件
	 * 
	 */
	View.OnClickListener sendVerifyCode = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String phone = etPhoneNum.getText().toString();
			// The check receives the error view along with the number. Only when it returns true
			// are both error views hidden and the send request started.
			boolean isNumOK = CommonUtils.checkPhoneNum(phone,
					tvPhoneNumError);
			if (isNumOK) {
				resetErrorTextView();
				sendIdentifyingCode();
			}
		}
	};
	/**
	 * 
	 * 描述：手机绑定里面服务协议的监听 关键字：服务协议的点击事件
	 * 
	 */
	View.OnClickListener disclaimerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommonUtils.showDisclaimerDialog(getActivity());
		}
	};

	/**
	 * 
	 * 描述：手机绑定里面立即绑定的监听 关键字：立即绑定的点击事件
	 * 
	 */
	View.OnClickListener bindImmediatelyClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both checks run before any branching, whatever the checkbox state. Each error view
			// is hidden only when its own input passes.
			String num = etPhoneNum.getText().toString();
			boolean isNumOK = CommonUtils.checkPhoneNum(num, tvPhoneNumError);
			String verifyCode = etVerifyCode.getText().toString();
			boolean isCodeOk = CommonUtils.checkIdentifyingCode(verifyCode,
					tvVerifyCodeError);
			if (isNumOK) {
				tvPhoneNumError.setVisibility(View.GONE);
			}
			if (isCodeOk) {
				tvVerifyCodeError.setVisibility(View.GONE);
			}
			// The agreement box takes precedence: when it is unchecked, only a toast is shown and
			// no request is made, even if the input is valid.
			if (!cbAgree.isChecked()) {
				String agreeDisclaimer=ResUtils.getString("weltanor_please_agree_disclaimer", getActivity());
				CommonUtils.showToast(getActivity(),
						agreeDisclaimer);
			} else if (isNumOK && isCodeOk) {
				resetErrorTextView();
				// isFastClick keeps repeated taps from starting a second verification chain.
				if (CommonUtils.isFastClick()) {
					String dontClickRepeat=ResUtils.getString("weltanor_please_do_not_click_repeat", getActivity());
					CommonUtils.showToast(getActivity(),
							dontClickRepeat);
				} else {
					CommonUtils.hideSoftKeyboard(getActivity());
					// This does not bind yet. The code is verified first, and BindAsyncTask starts
					// only from that task's checked result.
					new CheckVerifyAsyncTask().execute(URLCons.VERIFYCODE_URL);
				}
			}
		}
	};

	/**
	 * 
	 * 类描述：绑定手机号的异步类 
	 * 关键字：绑定手机号的异步类
	 *
	 */
	private class BindAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Field initializers run when the task is constructed on the UI thread, inside
		 * CheckVerifyAsyncTask's onPostExecute. The number and code are captured then, and later
		 * edits do not change the request.
		 */
		String phoneNum = etPhoneNum.getText().toString();
		String verifyCode = etVerifyCode.getText().toString();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL passed to execute. The body combines the captured phone and
			// code with the user's name, uid and token.
			String bindUrl = params[0];
			RequestBody body = BindCons.getCons().getBindPhoneRequestBody(
					getActivity(), phoneNum, user.getUserName(),
					user.getUid(), verifyCode, user.getToken());
			String info = NetRequest.getRequest().post(getActivity(),
					bindUrl, body);
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The fragment may already be detached when the response arrives. Returning early
			// avoids calling into a null activity.
			if (getActivity() == null) return;
			LogUtils.e("绑定手机号完毕后返回的信息 =" + result);
			dismissLoadingDialog();
			// There are three outcomes. A null result shows a generic server-error toast, a false
			// return code shows the server's message, and anything else counts as a successful
			// bind.
			if (result == null) {
				String serverException=ResUtils.getString("weltanor_server_exception", getActivity());
				CommonUtils.showToast(getActivity(), serverException);
			} else if (!JsonUtils.getRC(result)) {
				String msg = JsonUtils.getMsg(result);
				CommonUtils.showToast(getActivity(), msg);
			} else {
				// 如果绑定成功,将绑定的手机号存放在缓存中
				user.setPhone(phoneNum);
				DBManager.getManager(getActivity()).saveUser(user, getActivity());
				
				String registerSuccess=ResUtils.getString("weltanor_bind_success", getActivity());
				CommonUtils.showToast(getActivity(), registerSuccess);
					// When Config.BIND is 1, the activity just closes. Any other value opens
					// LoginActivity first and then closes this one.
					if (Config.BIND == 1) {
						getActivity().finish();

					} else {
						CommonUtils.openActivity(getActivity(),LoginActivity.class);
						getActivity().finish();
					}
			}
		}
	}

	/**
	 * 类描述：对绑定手机号的验证码进行验证
	 * 关键字：对手机号的验证码进行验证
	 *
	 */
	class CheckVerifyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String checkVerifyUrl = params[0];
			// Unlike BindAsyncTask, this task reads the fields in doInBackground, at the time the
			// worker runs. The "2" argument is passed through unchanged, as it is in the send-code
			// request.
			String number = etPhoneNum.getText().toString();
			String code = etVerifyCode.getText().toString();

			RequestBody body = null;
			body = CheckCodeCons.getCons().getCheckCodeRequestBody(
					getActivity(), user.getUserName(), number, code,
					"2");
			String info = NetRequest.getRequest().post(getActivity(),
					checkVerifyUrl, body);
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			LogUtils.e("手机号绑定的检查验证的返回信息 =" + result);
			dismissLoadingDialog();
			if (result == null) {
				String serverException=ResUtils.getString("weltanor_server_exception", getActivity());
				CommonUtils.showToast(getActivity(), serverException);
			} else if (!JsonUtils.getRC(result)) {
				String msg = JsonUtils.getMsg(result);
				CommonUtils.showToast(getActivity(), msg);
			} else {
				// A successful reply is parsed for the top-level sign, code and time, and for a
				// data object that holds random and secret.
				JSONObject jObect = null;
				try {
					jObect = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String sign = jObect.optString("sign");
				
				String code = jObect.optString("code");
				String time = jObect.optString("time");
				JSONObject data = jObect.optJSONObject("data");
				String random = data.optString("random");
				String secret = data.optString("secret");
				
				// verify is the fixed string prefix followed by
				// "code=<code>&data=<secret>&time=<time>", and its MD5 is compared with sign. For
				// example, code "0", secret "s" and time "t" give the prefix plus
				// "code=0&data=s&time=t".
				String verify = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"code="+code+"&"+"data="+secret+"&"+"time="+time;
				// doCheckalg receives the SHA256WithRSA algorithm name, the prefix plus
				// "random=<random>", the secret, and the prefix alone. Its boolean result is the
				// first of three conditions.
				boolean isVerify=RSASignature.doCheckalg("SHA256WithRSA",
						"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"random="+random,
						secret,
						"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
				// Binding starts only when all three conditions hold: the RSA check passes, the
				// MD5 of verify equals sign, and the returned random equals
				// CheckCodeCons.getRandom(). If any fails, nothing more is shown, and the loading
				// dialog has already been dismissed.
				if(isVerify && ((MD5.getMD5(verify)).equals(sign) && random.equals(CheckCodeCons.getCons().getRandom()))){
					new BindAsyncTask().execute(URLCons.BIND_PHONE_URL);
				}
			}
		}
	}

	/**
	 * 类描述：绑定手机号时候，点击异步发送验证码
	 * 关键字：发送已绑定的手机号的验证码
	 *
	 */
	class SendVerifyAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * There is no onPreExecute here, so sending a code shows no loading dialog.
		 */
		@Override
		protected String doInBackground(String... params) {
			String sendVerifyUrl = params[0];
			String number = etPhoneNum.getText().toString();
			
			RequestBody body = null;
			body = SendCodeCons.getSendCodeCons().getSendCodeRequestBody(
					getActivity(), number, "2");
			String info = NetRequest.getRequest().post(getActivity(),
					sendVerifyUrl, body);
			return info;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			LogUtils.e("发送验证码："+result);
			if (result == null) {
				String serverException=ResUtils.getString("weltanor_server_exception", getActivity());
				CommonUtils.showToast(getActivity(), serverException);
			} else if (!JsonUtils.getRC(result)) {
				String msg = JsonUtils.getMsg(result);
				CommonUtils.showToast(getActivity(), msg);
			} else {
				// The countdown on the send button starts as soon as the return code is OK. It
				// starts before the signature checks below, so it runs even if they fail.
				CommonUtils.countDown(getActivity(), btnSendVerifyCode);
				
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
				// Uses the same verify layout as CheckVerifyAsyncTask, built from this reply's
				// code, secret and time.
				String verify = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"code="+code+"&"+"data="+secret+"&"+"time="+time;
				boolean isVerify=RSASignature.doCheckalg("SHA256WithRSA",
						"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"random="+random,
						secret,
						"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
				// The success toast appears only when all three checks pass. Here the random is
				// compared with SendCodeCons, not CheckCodeCons. If any check fails, the countdown
				// still runs but no toast is shown.
				if(isVerify && (MD5.getMD5(verify)).equals(sign) && random.equals(SendCodeCons.getSendCodeCons().getRandom())){
					String sendCodeSuccess=ResUtils.getString("weltanor_send_verify_code_success", getActivity());
					CommonUtils.showToast(getActivity(), sendCodeSuccess);
				}
			}
		}
	}

	/**
	 * Hides both error views. It runs before the send request and again before verification, so
	 * stale errors from an earlier attempt are cleared.
	 */
	private void resetErrorTextView() {
		tvPhoneNumError.setVisibility(View.GONE);
		tvVerifyCodeError.setVisibility(View.GONE);
	}

	/**
	 * Called only after the number passes checkPhoneNum. The task re-reads the number field when
	 * it runs.
	 */
	private void sendIdentifyingCode() {
		new SendVerifyAsyncTask().execute(URLCons.SENDCODE_URL);
	}

}
