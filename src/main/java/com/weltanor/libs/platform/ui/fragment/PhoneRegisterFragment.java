/*
 * Runs a phone-number registration screen: the user enters a number, asks for a verification code,
 * then submits the number and code. Each click handler validates input through CommonUtils and, on
 * success, starts an AsyncTask that posts a request body built by SendCodeCons or CheckCodeCons
 * and reads the JSON reply on the UI thread. A reply is acted on only when its RC flag, an RSA
 * check over its secret and random, an MD5 match against its sign field and a match of random with
 * the value held by the request builder all pass. A passed send check starts a countdown on the
 * send button, and a passed submit check opens SetupPwdActivity with the number and code and
 * finishes the host activity, which must implement MyListener.
 */
package com.weltanor.libs.platform.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanor.libs.cons.CheckCodeCons;
import com.weltanor.libs.cons.SendCodeCons;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ui.SetupPwdActivity;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends BaseFragment {

    /**
     * Root of the inflated layout; initViews finds every child through it, so it must be assigned
     * before initViews runs.
     */
    View view = null;
    private CheckBox cbAgree;//同意协议点击框
    private EditText etPhoneNum;//输入手机号
    private EditText etVerifyCode;//输入验证码
    private TextView tvPhoneNumError;//手机号的错误信息显示框
    private TextView tvVerifyCodeError;//验证码的错误信息显示框
    private Button btnSendVerifyCode;//发送验证码
    private Button btnRegisterImmediately;//立即注册按钮
    private TextView btnDisclaimer;//免责声明

    /**
     * Set in onAttach from the host activity and called only by clickHere.
     */
    private MyListener listener;

    /**
     * Callback to the host for the "click here" view; what changing state means is left to the
     * host.
     */
    public interface MyListener {
        public void changeState();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement MyListener.
        listener = (MyListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime through ResUtils, so these names
        // must match resources the host app ships.
        int viewId = ResUtils.getLayout("weltanor_fragment_phone_num_register", getActivity());
        view = inflater.inflate(viewId, container, false);
        // initViews reads the field view, so this call must follow the inflate assignment above.
        initViews(savedInstanceState);
        return view;
    }

    /**
     * Looks up each widget by resource name and wires the four click listeners to the anonymous
     * listener fields below.
     */
    private void initViews(Bundle savedInstanceState) {
        int cbAgreeId = ResUtils.getId("cbAgree", getActivity());
        cbAgree = (CheckBox) view.findViewById(cbAgreeId);

        int etRegisterPhoneNumId = ResUtils.getId("etRegisterPhoneNum", getActivity());
        etPhoneNum = (EditText) view.findViewById(etRegisterPhoneNumId);

        int etVerifyCodeId = ResUtils.getId("etVerifyCode", getActivity());
        etVerifyCode = (EditText) view.findViewById(etVerifyCodeId);

        int tvPhoneNumErrorId = ResUtils.getId("tvPhoneNumError", getActivity());
        tvPhoneNumError = (TextView) view.findViewById(tvPhoneNumErrorId);

        int tvVerifyCodeErrorId = ResUtils.getId("tvVerifyCodeError", getActivity());
        tvVerifyCodeError = (TextView) view.findViewById(tvVerifyCodeErrorId);

        //发送验证码
        int btnSendVerifyCodeId = ResUtils.getId("btnSendVerifyCode", getActivity());
        btnSendVerifyCode = (Button) view.findViewById(btnSendVerifyCodeId);
        btnSendVerifyCode.setOnClickListener(sendVerifyCode);

        //立即注册
        int btnRegisterImmediatelyId = ResUtils.getId("btnRegisterImmediately", getActivity());
        btnRegisterImmediately = (Button) view.findViewById(btnRegisterImmediatelyId);
        btnRegisterImmediately.setOnClickListener(registerImmediatelyClick);

        //免责声明点击框
        int btnDisclaimerId = ResUtils.getId("btnDisclaimer", getActivity());
        btnDisclaimer = (TextView) view.findViewById(btnDisclaimerId);
        btnDisclaimer.setOnClickListener(disclaimerClick);
        //点击事件:点击这里,切换状态
        int tvClickHere = ResUtils.getId("tvClickHere", getActivity());
        // The tvClickHere view is not kept in a field; only its listener is attached.
        view.findViewById(tvClickHere).setOnClickListener(clickHere);
    }

    /**
     * 点击这里,通知宿主切换状态
     */
    private View.OnClickListener clickHere = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Delegates to the host, so this fragment itself changes nothing on that tap.
            listener.changeState();
        }
    };

    /**
     * 请求发送验证码
     */
    View.OnClickListener sendVerifyCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = etPhoneNum.getText().toString();// 手机号
            // 检查手机号格式是否正确
            boolean isNumOK = CommonUtils.checkPhoneNum(phone, tvPhoneNumError);
            // 请求发送验证码
            if (isNumOK) {
                // Error views are hidden only for a valid number; on failure tvPhoneNumError keeps
                // whatever checkPhoneNum, which is given it, left there.
                resetErrorTextView();
                sendIdentifyingCode();
            }
        }
    };

    //立即注册监听
    View.OnClickListener registerImmediatelyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //检查手机号格式是否正确
            boolean isNumOK = CommonUtils.checkPhoneNum(etPhoneNum.getText().toString(), tvPhoneNumError);
            //检查验证号格式是否正确
            boolean isCodeOk = CommonUtils.checkIdentifyingCode(etVerifyCode.getText().toString(), tvVerifyCodeError);

            // Both checks run before any branch so each field's error view is updated even when
            // the other field is wrong; a passing field hides its own error view here.
            if (isNumOK) {
                tvPhoneNumError.setVisibility(View.GONE);
            }
            if (isCodeOk) {
                tvVerifyCodeError.setVisibility(View.GONE);
            }
            // The agreement box is tested after field validation, so with it unticked the user
            // sees field errors plus this toast, and no request is sent.
            if (!cbAgree.isChecked()) {    //未勾选同意按钮
                String agreeDisclaimer = ResUtils.getString("weltanor_please_agree_disclaimer", getActivity());
                CommonUtils.showToast(getActivity(), agreeDisclaimer);
            } else {
                if (isNumOK && isCodeOk) {
                    //执行操作,一切都已经准备好
                    resetErrorTextView();
                    // The repeat-click guard is consulted only once every check has passed; a fast
                    // click shows a toast and returns before any task starts.
                    if (CommonUtils.isFastClick()) {
                        String dontClickRepeat = ResUtils.getString("weltanor_please_do_not_click_repeat", getActivity());
                        CommonUtils.showToast(getActivity(), dontClickRepeat);
                        return;
                    }

                    // Hides the keyboard before the task's onPreExecute shows the loading dialog.
                    CommonUtils.hideSoftKeyboard(getActivity());
                    //提交
                    new CheckVerifyAsyncTask().execute(URLCons.VERIFYCODE_URL);
                }
            }
        }
    };


    /**
     * 发送验证码的执行类
     */
    class SendVerifyAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String sendVerifyUrl = params[0];
            // The field is read when the task runs, so the number sent is the field's content at
            // that moment, not necessarily the one validated on click.
            String phoneNum = etPhoneNum.getText().toString();

            // The random later compared in onPostExecute is read back from this same SendCodeCons
            // instance.
            RequestBody body = SendCodeCons.getSendCodeCons().getSendCodeRequestBody(getActivity(), phoneNum, "1");
            // A null response is treated in onPostExecute as a server exception.
            String response = NetRequest.getRequest().post(getActivity(), sendVerifyUrl, body);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The fragment may be detached while the request ran; this return keeps the
            // getActivity() calls below from getting null.
            if (getActivity() == null) return;
            if (result == null) {
                String serverException = ResUtils.getString("weltanor_server_exception", getActivity());
                CommonUtils.showToast(getActivity(), serverException);
            } else {//有反馈结果
                // A false RC means the server reported an error, and its message is shown as a
                // toast.
                if (!JsonUtils.getRC(result)) {//有错,获取错误信息
                    String msg = JsonUtils.getMsg(result);
                    CommonUtils.showToast(getActivity(), msg);
                } else {//无错
                    JSONObject jObect = null;
                    try {
                        jObect = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //获取到了签名信息
                    String sign = jObect.optString("sign");
                    String code = jObect.optString("code");
                    String time = jObect.optString("time");

                    // random and secret come from the nested data object, while sign, code and
                    // time sit at the top level of the reply.
                    JSONObject data = jObect.optJSONObject("data");
                    String random = data.optString("random"); //用随机数 加签验签
                    String secret = data.optString("secret");
                    //验签
                    String verify = "MIGfMA0GCSqNSPw4NTVZLSJLF3DZPTPLrHUQaIPWd836pmI1tYuCczam8Fbsu1yDomAXgWJJ3/mjx1lrq0B9jeoAuA2Lmiyb41KZAongk7D4aUTGINNFArNlQsbZSIZNZJHV6jxDpNcgrUt4TpExbssnA/K9oMAc7SzRndtYZO2fspCFpak8MgUc/VnVD89XSDSsTyD/s0ae6WnYlIASNGGDjjrl=" + code + "&data=" + secret
                            + "&time=" + time;
                    // Checks with SHA256WithRSA, passing one literal joined with random, then
                    // secret, then a second literal; verify above joins a literal with code,
                    // secret and time in "&data=...&time=.." form for the MD5 step.
                    boolean isVerify = RSASignature.doCheckalg("SHA256WithRSA", "MIGfMA0GCSqBCZu3CSHRMMTOH4JIMFTFyRLJtDIUf371akK8iPsKxrsg8Oqmy0pUgoDHdYHO4/tja2gnj1Y8zsqUrF1Isarf17XJUywcu9H0aWUMQYNMWbGjOuzOYZYFTMTC9gvOmFfesKq9YaKtrbkfA/Y6uTJh3OeGgtpDVQ0paaRSwji4DiMr/RfMF20TTSWoXaY/b4xf6OdEnAPOSOPCuqllpc=" + random, secret, "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
                    // The three checks are nested with no else branches, so failing any one ends
                    // the callback silently: no toast and no countdown.
                    if (isVerify) {
                        if (MD5.getMD5(verify).equals(sign)) {//验签后,验证与服务器签名信息是否一致
                            // Ties the reply to this request by requiring the random the send-code
                            // builder holds.
                            if (random.equals(SendCodeCons.getSendCodeCons().getRandom())) {
                                // Starts the countdown on the send button only after every check
                                // passed.
                                CommonUtils.countDown(getActivity(), btnSendVerifyCode);
                                String sendCodeSuccess = ResUtils.getString("weltanor_send_verify_code_success", getActivity());
                                CommonUtils.showToast(getActivity(), sendCodeSuccess);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 提交（校验）
     */
    class CheckVerifyAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog shown here is dismissed in onPostExecute.
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            String checkVerifyUrl = params[0];
            // Both fields are read when the task runs, not when the submit button was clicked.
            String phoneNum = etPhoneNum.getText().toString();
            String code = etVerifyCode.getText().toString();

            // Passes an empty first argument and "1" as the last, alongside the number and code.
            RequestBody body = CheckCodeCons.getCons().getCheckCodeRequestBody(getActivity(), "", phoneNum, code, "1");
            String response = NetRequest.getRequest().post(getActivity(), checkVerifyUrl, body);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (getActivity() == null) return;
            // Logs the raw reply, whether null or not, before it is inspected.
            LogUtils.e(" 手机号码注册 检查验证码的返回 " + result);
            dismissLoadingDialog();
            if (result == null) {
                String serverException = ResUtils.getString("weltanor_server_exception", getActivity());
                CommonUtils.showToast(getActivity(), serverException);
            } else {//有反馈结果
                // Same error path as the send task: a false RC shows the server message.
                if (!JsonUtils.getRC(result)) {//有错,获取错误信息
                    String msg = JsonUtils.getMsg(result);
                    CommonUtils.showToast(getActivity(), msg);
                } else {//无错
                    JSONObject jObect = null;
                    try {
                        jObect = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //获取到了签名信息
                    String sign = jObect.optString("sign");
                    String code = jObect.optString("code");
                    String time = jObect.optString("time");

                    JSONObject data = jObect.optJSONObject("data");
                    String random = data.optString("random"); //用随机数 加签验签
                    String secret = data.optString("secret");

                    //验签
                    String verify = "MIGfMA0GCSqNSPw4NTVZLSJLF3DZPTPLrHUQaIPWd836pmI1tYuCczam8Fbsu1yDomAXgWJJ3/mjx1lrq0B9jeoAuA2Lmiyb41KZAongk7D4aUTGINNFArNlQsbZSIZNZJHV6jxDpNcgrUt4TpExbssnA/K9oMAc7SzRndtYZO2fspCFpak8MgUc/VnVD89XSDSsTyD/s0ae6WnYlIASNGGDjjrl=" + code + "&data=" + secret
                            + "&time=" + time;
                    // Same RSA and MD5 checks as the send task, against the same literals.
                    boolean isVerify = RSASignature.doCheckalg("SHA256WithRSA", "MIGfMA0GCSqBCZu3CSHRMMTOH4JIMFTFyRLJtDIUf371akK8iPsKxrsg8Oqmy0pUgoDHdYHO4/tja2gnj1Y8zsqUrF1Isarf17XJUywcu9H0aWUMQYNMWbGjOuzOYZYFTMTC9gvOmFfesKq9YaKtrbkfA/Y6uTJh3OeGgtpDVQ0paaRSwji4DiMr/RfMF20TTSWoXaY/b4xf6OdEnAPOSOPCuqllpc=" + random, secret, "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
                    if (isVerify) {
                        if (MD5.getMD5(verify).equals(sign)) {//验签后,验证与服务器签名信息是否一致
                            // Compares random with the value the check-code builder holds, not the
                            // send-code one.
                            if (random.equals(CheckCodeCons.getCons().getRandom())) {
                                //执行后面流程

                                Bundle extras = new Bundle();
                                // Number and code are read from the fields again and passed under
                                // the keys "phone_num" and "code".
                                extras.putString("phone_num", etPhoneNum.getText().toString());
                                extras.putString("code", etVerifyCode.getText().toString());
                                CommonUtils.openActivity(getActivity(),SetupPwdActivity.class,extras);
                                // Finishes the host so back navigation does not return to this
                                // screen.
                                getActivity().finish();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 重置验证说明
     */
    private void resetErrorTextView() {
        // Called only after validation passed, so both error messages disappear together.
        tvPhoneNumError.setVisibility(View.GONE);
        tvVerifyCodeError.setVisibility(View.GONE);
    }

    /**
     * 发送验证码
     */
    private void sendIdentifyingCode() {
        // The URL becomes params[0] in doInBackground.
        new SendVerifyAsyncTask().execute(URLCons.SENDCODE_URL);
    }

    /**
     * 弹出免责声明
     */
    View.OnClickListener disclaimerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the disclaimer does not tick the agreement box; that stays up to the user.
            CommonUtils.showDisclaimerDialog(getActivity());
        }
    };

}
