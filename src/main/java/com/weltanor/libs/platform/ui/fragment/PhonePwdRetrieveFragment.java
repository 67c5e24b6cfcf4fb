/*
 * Runs the phone-number branch of password retrieval: it checks the typed phone number and SMS
 * code, requests a code, and verifies the code before opening RetrieveConfirmActivity. Both
 * network calls run on new threads and report back by posting a what-code to myHandler, which
 * shows toasts, closes the loading dialog or moves on in handleMessage. Verification is only
 * started after both local checks pass, and on success the phone number, the code and the int 2
 * are handed to the next screen.
 */
package com.weltanor.libs.platform.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanor.libs.cons.CheckCodeCons;
import com.weltanor.libs.cons.SendCodeCons;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ui.RetrieveConfirmActivity;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

/**
 * Module name:	手机找回密码界面
 * Describle:	获取手机号、验证码、发送验证码
 */
public class PhonePwdRetrieveFragment extends BaseFragment{
	
	/*response数据为空*/
	private final int MSG_RESPONSE_NULL = 9;
	
	/**
	 * These views are found in initViews and stay null until onCreateView has run; the listeners
	 * and runnables below read them directly.
	 */
	private EditText etPhoneNum;
	private EditText etVerifyCode;
	private TextView tvPhoneNumError;
	private TextView tvVerifyCodeError;
	private Button btnNextStep;
	private Button btnSendVerifyCode;
	
	
	/**下一步事件监听*/
	View.OnClickListener nextStepClick = new View.OnClickListener() {
		// Both checks are evaluated before any branch, so each field is checked and handed its own
		// error TextView even when the other one fails.
		@Override
		public void onClick(View v) {		
			//判断手机号是否合法
			boolean isNumOk = CommonUtils.checkPhoneNum(etPhoneNum.getText().toString().trim(), tvPhoneNumError);
			//判断验证码是否合法
			boolean isCodeOk = CommonUtils.checkIdentifyingCode(etVerifyCode.getText().toString().trim(), tvVerifyCodeError);
			if (isNumOk) {
				tvPhoneNumError.setVisibility(View.GONE);
			}
			if (isCodeOk) {
				tvVerifyCodeError.setVisibility(View.GONE);
			}
			// Network verification starts only when both inputs pass; the keyboard is hidden first
			// so it does not cover the loading dialog.
			if (isNumOk && isCodeOk) {
				resetErrorTextView();
				CommonUtils.hideSoftKeyboard(getActivity());
				checkIdentifyingCode();
			} 
		}
	};
	
	/**发送验证码监听*/
	View.OnClickListener sendVerifyCode = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			//判断手机号是否合法，合法才倒计时
			boolean isNumOk = CommonUtils.checkPhoneNum(etPhoneNum.getText().toString(), tvPhoneNumError);
			// The countdown on the send button starts as soon as the number passes, before the
			// request thread runs, so it runs whatever the server answers.
			if(isNumOk) {
				resetErrorTextView();//隐藏错误提示
				//隐藏软键盘
				CommonUtils.hideSoftKeyboard(getActivity());
                //开始倒计时
				CommonUtils.countDown(getActivity(),btnSendVerifyCode);
				//发送验证码到指定手机
				sendIdentifyingCode();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and view ids are resolved by name at runtime through ResUtils, so the names
		// here must match the resource names exactly.
		int layoutId = ResUtils.getLayout("weltanor_fragment_phone_num_retrieve", getActivity());
		View view = inflater.inflate(layoutId,container,false);
		
		initViews(view);
		return view;
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		int etPhoneNumId = ResUtils.getId("etPhoneNum", getActivity());
		etPhoneNum = (EditText) view.findViewById(etPhoneNumId);
		int etVerifyCodeId = ResUtils.getId("etVerifyCode", getActivity());
		etVerifyCode = (EditText) view.findViewById(etVerifyCodeId);
		int tvPhoneNumErrorId = ResUtils.getId("tvPhoneNumError", getActivity());
		tvPhoneNumError = (TextView) view.findViewById(tvPhoneNumErrorId);
		int tvVerifyCodeErrorId = ResUtils.getId("tvVerifyCodeError", getActivity());
		tvVerifyCodeError = (TextView) view.findViewById(tvVerifyCodeErrorId);
		int btnNextStepId = ResUtils.getId("btnNextStep", getActivity());
		btnNextStep = (Button) view.findViewById(btnNextStepId);
		// Listeners are attached only after every field is assigned, so a click can never reach a
		// null view.
		btnNextStep.setOnClickListener(nextStepClick);
		int btnSendVerifyCodeId = ResUtils.getId("btnSendVerifyCode", getActivity());
		btnSendVerifyCode = (Button) view.findViewById(btnSendVerifyCodeId);
		btnSendVerifyCode.setOnClickListener(sendVerifyCode);
		
	}
	
	/**
	 * 重置几个提示TextView为GONE
	 */
	private void resetErrorTextView() {
		tvPhoneNumError.setVisibility(View.GONE);
		tvVerifyCodeError.setVisibility(View.GONE);
	}
	
	/*验证码发送成功*/
	private final int MSG_SEND_CODE_SUCCESS = 1;
	/*验证码发送失败*/
	private final int MSG_SEND_CODE_FAIL = 2;
	/*短信校验成功*/
	private final int MSG_CODE_RIGHT = 3;
	/*短信校验失败*/
	private final int MSG_CODE_WRONG = 4;
	/**
	 * This Handler uses the looper of the thread that constructs the fragment; the worker threads
	 * post here so that toasts, the dialog and navigation run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND_CODE_SUCCESS:
				String sendCodeSuccess = ResUtils.getString("weltanor_send_verify_code_success", getActivity());
				CommonUtils.showToast(getActivity(), sendCodeSuccess);
				break;
			case MSG_SEND_CODE_FAIL:
				// obj holds the server message that the send thread read with JsonUtils.getMsg.
				CommonUtils.showToast(getActivity(), msg.obj.toString());
				break;
			case MSG_CODE_RIGHT:
				dismissLoadingDialog();
				skipToNext();
				break;
			case MSG_CODE_WRONG:
				dismissLoadingDialog();
				CommonUtils.showToast(getActivity(), msg.obj.toString());
				break;
			// Sent by either thread when the post returns null.
			case MSG_RESPONSE_NULL:
				dismissLoadingDialog();
				String serverException = ResUtils.getString("weltanor_server_exception", getActivity());
				CommonUtils.showToast(getActivity(), serverException);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 发送验证码到手机
	 */
	Runnable sendIdentifyingCode = new Runnable() {		
		@Override
		public void run() {
			String phoneNum = etPhoneNum.getText().toString().trim();
			RequestBody body = SendCodeCons.getSendCodeCons().getSendCodeRequestBody(getActivity(), phoneNum, "3");
			// This post blocks, which is why it runs on a worker thread; a null result is sent to
			// the handler as MSG_RESPONSE_NULL.
			String response = NetRequest.getRequest().post(getActivity(), URLCons.SENDCODE_URL, body);
			Message msg = new Message();
			if(response!=null) {
				// If getRC is true the request counts as a success, otherwise the server message
				// goes with the failure code.
				if(JsonUtils.getRC(response)) {
					msg.what = MSG_SEND_CODE_SUCCESS;
				} else {
					msg.what = MSG_SEND_CODE_FAIL;
					msg.obj = JsonUtils.getMsg(response);
				}
				
				myHandler.sendMessage(msg);
			}	else {
				myHandler.sendEmptyMessage(MSG_RESPONSE_NULL);
			}	
		}
	};
	
	/**
	 * 发送短信验证码
	 */
	private void sendIdentifyingCode() {
		// Each valid click starts a new thread; nothing cancels a request that is still running.
		new Thread(sendIdentifyingCode).start();
	}
	
	
	
	/*检验验证码*/
	Runnable checkCodeRunnable = new Runnable() {	
		@Override		
		public void run() {		
			String phoneNum = etPhoneNum.getText().toString().trim();
			String code = etVerifyCode.getText().toString().trim();
			RequestBody body = CheckCodeCons.getCons().getCheckCodeRequestBody(getActivity(), "", phoneNum, code, "");
			String response = NetRequest.getRequest().post(getActivity(), URLCons.VERIFYCODE_URL, body);
			Message msg = new Message();
			if(response!=null) {
				if(JsonUtils.getRC(response)) {
					msg.what = MSG_CODE_RIGHT;
				} else {
					msg.what = MSG_CODE_WRONG;
					msg.obj = JsonUtils.getMsg(response);
				}
				myHandler.sendMessage(msg);
			}	else {
				myHandler.sendEmptyMessage(MSG_RESPONSE_NULL);
			}	
		}
	};
	
	/**
	 * 检查验证码是否正确
	 */
	private void checkIdentifyingCode() {
		// The dialog opens before the thread starts, and each of the three outcomes of this
		// request dismisses it in handleMessage.
		showLoadingDialog();
		new Thread(checkCodeRunnable).start();
	}
	
	/**
	 * 验证成功，跳转到下一个界面
	 */
	private void skipToNext() {
		Bundle extras = new Bundle();
		// Phone and code are read again from the EditTexts when the success message is handled, so
		// text edited during the request is what gets passed on.
		extras.putString("phone_num", etPhoneNum.getText().toString().trim());
		extras.putString("code", etVerifyCode.getText().toString().trim());
		extras.putInt("RETREVE", 2);
		CommonUtils.openActivity(getActivity(), RetrieveConfirmActivity.class, extras);
	}
}
