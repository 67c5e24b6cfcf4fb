/*
 * Lets the user set a new password for a phone account after a code step, using the phone_num and
 * code extras. The confirm button checks both password fields and that they are equal.
 * resetPassword then shows a loading dialog and runs the reset on a plain thread. The thread
 * reports back through myHandler with what 1, 2 or 9, and the handler dismisses the dialog. It
 * then opens LoginActivity with the new credentials, shows the server message, or shows a server
 * exception string. Going back opens FindPwdByPhoneActivity.
 */
package com.weltanor.libs.platform.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.cons.FindPasswordCons;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

/**
 * 手机找回密码
 *
 */
public class RetrieveConfirmActivity extends BaseActivity{
	private TextView tvAccountName;
	private EditText etNewPwd;
	private EditText etNewPwd2;
	private TextView tvPwdError1;
	private TextView tvPwdError2;
	private Button btnConfirm;
	
	//要重置密码的账号
	String phoneNum = null;
	String code = null;
	/**
	 * 密码输入框后面的"提交"图标的点击事件
	 */
	View.OnClickListener checkAndConfirm = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean isPwdOk  = CommonUtils.checkPassword(etNewPwd.getText().toString().trim(),
						tvPwdError1);
			boolean isPwd2Ok = CommonUtils.checkPassword(etNewPwd2.getText().toString().trim(), 
					 		tvPwdError2);
			// Both values are trimmed before comparing, so trailing spaces do not count as a
			// difference.
			boolean isTwoPwdEqulas = CommonUtils.checkTwoPwd(etNewPwd.getText().toString().trim(),
						etNewPwd2.getText().toString().trim());
			if(isPwdOk){
				tvPwdError1.setVisibility(View.GONE);
			}
			if(isPwd2Ok){
				tvPwdError2.setVisibility(View.GONE);
			}
			// The mismatch check runs after the per-field checks and writes its own text into
			// tvPwdError2. With two valid but different passwords, such as abc123 and abc124, the
			// second error label shows the mismatch message.
			if(isTwoPwdEqulas){
				tvPwdError2.setVisibility(View.GONE);
			}else{
				tvPwdError2.setVisibility(View.VISIBLE);
				tvPwdError2.setText("前后输入的密码不一致");
			}
			if(isPwdOk && isPwd2Ok && isTwoPwdEqulas){
				resetErrorTextView();
				CommonUtils.hideSoftKeyboard(context);
				resetPassword();//重置密码
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Runs on the main thread for every message, so the loading dialog is dismissed
			// whatever the outcome.
			dismissLoadingDialog();
			switch (msg.what) {
			case MSG_RESET_SUCCESS:
				String modifySuccess = ResUtils.getString("weltanor_modify_success",context);
				CommonUtils.showToast(context, modifySuccess);
				// The bundle carries userName (the phone number) and password for LoginActivity to
				// receive.
				Bundle toLogin = (Bundle) msg.obj;
				CommonUtils.openActivity(context, LoginActivity.class,toLogin);
				finish();
				break;
			case MSG_RESET_FAIL:
				String failString = msg.obj.toString();
				CommonUtils.showToast(context, failString);
				break;
			case 9://服务器无响应
				String serverException = ResUtils.getString("weltanor_server_exception",context);
		        CommonUtils.showToast(context, serverException);
				break;
			}
		}
	};
	
	Runnable resetRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Reads the second field, which equals the first once the confirm check has passed.
			String newPwd = etNewPwd2.getText().toString().trim();
			RequestBody requestBody = FindPasswordCons.getCons().getResetRequestBody(context,phoneNum, code, newPwd);
			String response = NetRequest.getRequest().post(context, URLCons.RESET_PWD_URL, requestBody);
			//对response进行解析
			LogUtils.e("修改密码："+response);
			Message msg = new Message();
			if(response!=null){
				if(JsonUtils.getRC(response) == true){//修改成功
					msg.what = MSG_RESET_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putString("userName", phoneNum);
					bundle.putString("password", newPwd);
					msg.obj = bundle;
				}else{
					msg.what = MSG_RESET_FAIL;
					msg.obj = JsonUtils.getMsg(response);
				}
				myHandler.sendMessage(msg);
			}else{
				// A null response means no reply and is reported as message 9 with no payload.
				myHandler.sendEmptyMessage(9);
			}
		}
	};
	
	protected static final int MSG_RESET_SUCCESS = 1;
	protected static final int MSG_RESET_FAIL = 2;

	View.OnClickListener backClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			backOrCancel();
			finish();
		}
	};
	
	/**
	 * Assigned in onCreate. The listeners, handler and runnable above read it only after that.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		int viewId = ResUtils.getLayout("weltanor_activity_retrieve_confirm", context);
		setContentView(viewId);
		initViews();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// Without extras, phoneNum and code stay null and the account label is left unchanged.
		if(intent.getExtras() != null){
			phoneNum = intent.getExtras().getString("phone_num");
			code = intent.getExtras().getString("code");
			tvAccountName.setText(phoneNum);
		}
	}



	private void initViews() {
		int tvAccountNameId = ResUtils.getId("tvAccountName",context);
		tvAccountName = (TextView) findViewById(tvAccountNameId);
		int etNewPwdId = ResUtils.getId("etNewPwd",context);
		etNewPwd = (EditText) findViewById(etNewPwdId);
		int etNewPwd2Id = ResUtils.getId("etNewPwd2",context);
		etNewPwd2 = (EditText) findViewById(etNewPwd2Id);
		int tvNewPwdErrorId = ResUtils.getId("tvNewPwdError",context);
		tvPwdError1 = (TextView) findViewById(tvNewPwdErrorId);
		int tvNewPwdError2Id = ResUtils.getId("tvNewPwdError2",context);
		tvPwdError2 = (TextView) findViewById(tvNewPwdError2Id);
		int btnCofirmId = ResUtils.getId("btnCofirm",context);
		btnConfirm = (Button) findViewById(btnCofirmId);
		btnConfirm.setOnClickListener(checkAndConfirm);
		int btnBackId = ResUtils.getId("btnBack",context);
		btnBack = (ImageView) findViewById(btnBackId);
		btnBack.setOnClickListener(backClick);
	}

	/**
	 * 重置密码：将新密码传输给服务器
	 */
	private void resetPassword(){
		showLoadingDialog();
		new Thread(resetRunnable).start();
	}

	/**
	 * 重置错误提示TextView
	 */
	private void resetErrorTextView(){
		tvPwdError1.setVisibility(View.GONE);
		tvPwdError2.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		backOrCancel();
		super.onBackPressed();
	}

	private void backOrCancel() {
		CommonUtils.hideSoftKeyboard(context);
		// Called before finishing on both back paths, so the phone retrieval screen is opened
		// again.
		CommonUtils.openActivity(context, FindPwdByPhoneActivity.class);
	}
}
