/*
 * Last step of phone-number registration, where the user enters a password twice before the
 * account is created. The phone number and verification code come in as intent extras and are
 * shown as the account. After the local checks pass, RegisterAsyncTask posts phone, code and
 * password to the register URL on a background thread. The reply has to pass a result flag, a
 * SHA256WithRSA signature check, an MD5 comparison and a match on a random value held by
 * RegisterCons. Only then is the user saved to the database and LoginActivity opened with the
 * credentials. Either back path reopens RegisterActivity.
 */
package com.weltanor.libs.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.cons.RegisterCons;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.weltanor.libs.utils.SortParams;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupPwdActivity extends BaseActivity {

	private TextView tvAccount;
	private EditText etPwd1,etPwd2;
	private TextView tvPwd1Error,tvPwd2Error;
	/**
	 * Set from the "phone_num" and "code" extras in initDatas, and sent unchanged in the register
	 * request; they stay null when no extras are passed.
	 */
	private String phoneNum;
	private String verifyCode;
	private User user; // 绑定账号的参数

	private boolean isBind = false; // 判断是不是绑定帐号
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;

		int layoutId = ResUtils.getLayout("weltanor_activity_setup_pwd", this);
		setContentView(layoutId);
		
		initViews();
		
		// Has to run after initViews because it writes the phone number into tvAccount.
		initDatas(getIntent());
	
	}

	

	private void initViews(){
		int accountId = ResUtils.getId("tvAccount",context);
		tvAccount = (TextView)findViewById(accountId);
		
		int pwd1Id = ResUtils.getId("etPwd1",context);
		etPwd1 = (EditText)findViewById(pwd1Id);
		int pwd1ErrorId = ResUtils.getId("tvPwd1Error",context);
		tvPwd1Error = (TextView)findViewById(pwd1ErrorId);
		
		int pwd2Id = ResUtils.getId("etPwd2",context);
		etPwd2 = (EditText)findViewById(pwd2Id);
		int tvPwd2ErrorId = ResUtils.getId("tvPwd2Error",context);
		tvPwd2Error = (TextView)findViewById(tvPwd2ErrorId);
		
		int registerId = ResUtils.getId("btnRegister",context);
		findViewById(registerId).setOnClickListener(registerClick);
		
		int ivBackId = ResUtils.getId("ivBack",context);
		findViewById(ivBackId).setOnClickListener(backClick);
	}
	
	
	
	private void initDatas(Intent intent){
		// With no intent or no extras nothing is assigned, and tvAccount keeps its layout text.
		if(intent!=null&&intent.getExtras()!=null){
			if (intent.getExtras().getParcelable("bind_user")!=null) {
				user = (User) intent.getExtras().getParcelable("bind_user");
			}
			
			phoneNum = intent.getExtras().getString("phone_num");
			verifyCode = intent.getExtras().getString("code");
			tvAccount.setText(phoneNum);
		}
	
	}
	/**
	 * 点击注册之后的按钮点击事件
	 */
	
	private View.OnClickListener registerClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each field is checked on its own, with its own error TextView, so both errors can
			// show at once.
			boolean isPwd1Ok = CommonUtils.checkPassword(etPwd1.getText().toString(), tvPwd1Error);
			boolean isPwd2Ok = CommonUtils.checkPassword(etPwd2.getText().toString(), tvPwd2Error);
			
			boolean isTwoPwdEqulas = CommonUtils.checkTwoPwd(etPwd1.getText().toString(), etPwd2.getText().toString());
			if(isPwd1Ok){
				tvPwd1Error.setVisibility(View.GONE);
			}
			if(isPwd2Ok){
				tvPwd2Error.setVisibility(View.GONE);
			}
			// Runs after the per-field checks, so it decides in the end whether tvPwd2Error is
			// shown.
			if (isTwoPwdEqulas) {
				tvPwd2Error.setVisibility(View.GONE);
			}else{
				tvPwd2Error.setVisibility(View.VISIBLE);
				tvPwd2Error.setText("前后输入的密码不一致");
			}
			
			// The request starts only when both passwords are valid and equal; otherwise the user
			// stays on this screen with the errors visible.
			if(isPwd1Ok&&isPwd2Ok&&isTwoPwdEqulas){
				new RegisterAsyncTask().execute(URLCons.PHONE_REGISTER_URL);
			}
		}
	};
	
	private View.OnClickListener backClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Back does not simply return to the previous screen: it opens RegisterActivity, then
			// finishes this one.
			CommonUtils.openActivity(context, RegisterActivity.class);
			finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		CommonUtils.openActivity(context, RegisterActivity.class);
		super.onBackPressed();
	}
	
	class RegisterAsyncTask extends AsyncTask<String, Void, String>{

		/**
		 * Filled in doInBackground and read again in onPostExecute for the saved user and the
		 * login bundle.
		 */
		String password = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			String registerUrl = params[0];
			password = etPwd1.getText().toString();
			RequestBody requestBody = RegisterCons.getCons().getPhoneRegisterRequestBody(context, phoneNum, verifyCode, password);
			// A null reply is reported as a server exception in onPostExecute.
			String response = NetRequest.getRequest().post(context, registerUrl, requestBody);
			LogUtils.e("注册："+response);
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// Three outcomes: no reply gives a generic server-error toast, a failed result flag
			// shows the server's message, and anything else goes on to verification.
			if (result == null) {
				String serverException = ResUtils.getString("weltanor_server_exception",context);
				CommonUtils.showToast(context, serverException);
			}else if (!JsonUtils.getRC(result)) {
				String msg = JsonUtils.getMsg(result);
				CommonUtils.showToast(context, msg);
			}else{
				JSONObject jObect = null;
				try {
					jObect = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The reply carries top-level sign, code and time fields plus a data object.
				String sign = jObect.optString("sign");
				String code = jObect.optString("code");
				String time = jObect.optString("time");
				JSONObject data = jObect.optJSONObject("data");
				Map<String,String> map = new HashMap<String, String>();
				// Copies each data field into the map as a string, so sortParams can order them
				// for the signature check.
				Iterator<String> localIterator = data.keys();
				while(localIterator.hasNext()){
					String key = localIterator.next();
					String value = data.optString(key);
					map.put(key, value);
				}
				// secret is removed so it is not part of the sorted parameters. It serves as the
				// signature in the RSA check and as the data value in the MD5 input.
				String secret = map.remove("secret");
				// Builds the MD5 input as a fixed literal followed by "code=…&data=…&time=…". For
				// code "0", secret "S" and time "T" the tail is "code=0&data=S&time=T".
				StringBuilder sBuilder = new StringBuilder().append("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQABcode=")
						.append(code).append("&").append("data=").append(secret)
						.append("&").append("time=").append(time);
				String strVerify = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB";
				// The content checked is the same fixed literal joined with the sorted remaining
				// data fields, with secret as the signature and strVerify as the last argument.
				boolean isVerify = RSASignature.doCheckalg("SHA256WithRSA", 
								"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
								+SortParams.sortParams(map), secret,
								strVerify);
				// The checks are nested: if any one fails, nothing more happens, and the user gets
				// no toast beyond the dismissed loading dialog.
				if (isVerify) {
					if(MD5.getMD5(sBuilder.toString()).equals(sign)){
						// The reply's "random" field must equal the value RegisterCons holds for
						// this registration.
						if (map.get("random").equals(RegisterCons.getCons().getRandom())) {
							Bundle bundle = new Bundle();
							bundle.putString("userName", phoneNum);
							bundle.putString("password", password);
							
							//保存用户信息
							User user = new User();
							// User fields are filled from the full reply first, and then the user
							// name and password are overwritten with the local values.
							user = user.setUserContent(user, result);
							user.setUserName(phoneNum); 
							user.setPassword(password);
							
							user.setRegisgerMode(2);
							DBManager.getManager(context).saveUser(user, context);
							
							String registerSuccess = ResUtils.getString("weltanor_register_success",context);
							CommonUtils.showToast(context, registerSuccess);
							// Passes the new phone number and password to LoginActivity as
							// "userName" and "password", then closes this screen.
							CommonUtils.openActivity(context, LoginActivity.class, bundle);
							finish();
						}
					}
				}
			}
		}
	}

	
}
