/*
 * Shows a user-name registration form, checks its fields and the agreement box, and posts the name
 * and password on a background thread. On a successful reply it verifies the response before
 * saving the user locally and opening the login screen. onCreateView inflates the layout and
 * initViews binds the widgets, which must happen before any click handler runs because every
 * handler reads those fields. registerImmediatelyClick checks the fields, the agreement box and a
 * repeat-click test, and then register shows a loading dialog and starts registerRunnable. The
 * runnable turns the server reply into a Message for myHandler, which closes the dialog on each
 * message and then acts on its code.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.RegisterCons;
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
import com.weltanor.libs.utils.SortParams;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 用户名注册Fragment 
 */
public class UserNameRegisterFragment extends BaseFragment {
    
    /**
     * 是否注册时就需要绑定密码控件
     */
    public static final boolean NEED_BIND_PWD = false;
    
    /**
     * Root of the inflated layout; initViews finds every widget through it, so it is assigned
     * before initViews is called.
     */
    View view = null;
    
    private Button btnRegisterImmediately;
    
    private TextView btnDisclaimer;
    
    private EditText etUserName, etPassword, etPassword2;
    
    private TextView tvUserNameError, tvPasswordError, tvPasswordError2;
    
    private CheckBox cbAgree;//是否同意用户协议
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layouts and ids are looked up by name through ResUtils, so the strings passed here must
        // match the resource names exactly.
        int idRegister = ResUtils.getLayout("weltanor_fragment_user_name_register", getActivity());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(idRegister, container, false);
        initViews();
        return view;
    }
    
    private void initViews() {
        int btnDisclaimerID =ResUtils.getId("btnDisclaimer", getActivity());
        btnDisclaimer =(TextView) view.findViewById(btnDisclaimerID);
        btnDisclaimer.setOnClickListener(disclaimerClick);
        
        int btnRegisterID = ResUtils.getId("btnRegisterImmediately", getActivity());
        btnRegisterImmediately =(Button) view.findViewById(btnRegisterID);
        btnRegisterImmediately.setOnClickListener(registerImmediatelyClick);
        
        int userNameID = ResUtils.getId("etUserName", getActivity());
        etUserName =(EditText) view.findViewById(userNameID);
        
        int etPasswordID = ResUtils.getId("etPassword", getActivity());
        etPassword =(EditText) view.findViewById(etPasswordID);
        
        int etPassword2ID =ResUtils.getId("etPassword2", getActivity());
        etPassword2 =(EditText) view.findViewById(etPassword2ID);
        
        int tvErrorID = ResUtils.getId("tvUsernameError", getActivity());
        tvUserNameError =(TextView) view.findViewById(tvErrorID);
        
        int tvPwdError =ResUtils.getId("tvPasswordError", getActivity());
        tvPasswordError =(TextView) view.findViewById(tvPwdError);
        
        int tvPwdError2 =ResUtils.getId("tvPasswordError2", getActivity());
        tvPasswordError2 =(TextView) view.findViewById(tvPwdError2);
        
        int cbAgreeID =ResUtils.getId("cbAgree", getActivity());
        cbAgree =(CheckBox) view.findViewById(cbAgreeID);
    }
    
    /**
     * Runs three checks, and each check may update its own error label. A label is then hidden
     * when its check returns true. The mismatch label is set here directly, since checkTwoPwd is
     * given no label.
     */
    View.OnClickListener registerImmediatelyClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isUserError =CommonUtils.checkUserName(etUserName.getText()
                    .toString().trim(), tvUserNameError);
            boolean isPasswordError =CommonUtils.checkPassword(etPassword.getText()
                    .toString().trim(), tvPasswordError);
            // Compares the trimmed first and second password entries.
            boolean isTwoPwdError =CommonUtils.checkTwoPwd(etPassword.getText().
                    toString().trim(), etPassword2.getText().toString().trim());
            if(isUserError)
                tvUserNameError.setVisibility(View.GONE);
            
            if(isPasswordError)
                tvPasswordError.setVisibility(View.GONE);
            
            if(isTwoPwdError)
                tvPasswordError2.setVisibility(View.GONE);
            else {
                tvPasswordError2.setVisibility(View.VISIBLE);
                tvPasswordError2.setText("前后输入的密码不一致");
            }
            
            // The agreement box is tested only after the labels are updated, so an unchecked box
            // still shows any field errors before the toast stops the flow.
            if(!cbAgree.isChecked()){
                String strAgree = ResUtils.getString("weltanor_please_agree_disclaimer", getActivity());
                CommonUtils.showToast(getActivity(), strAgree);
                return;
            }
            
            // Registration starts only when all three checks return true; otherwise the labels set
            // above stay visible for the user to correct.
            if(isUserError&&isPasswordError&&isTwoPwdError){
                resetErrorTextView();
                // When isFastClick reports true, a toast is shown and no request thread is
                // started.
                if (CommonUtils.isFastClick()) {
                    String strClick = ResUtils.getString("weltanor_please_do_not_click_repeat", getActivity());
                    CommonUtils.showToast(getActivity(), strClick);
                    return;
                }
                // The keyboard is hidden just before the request starts, so the loading dialog is
                // not covered by it.
                CommonUtils.hideSoftKeyboard(getActivity());
                register();
            }
        }
    };
    
    /**
     * 打开免责声明对话框
     */
    View.OnClickListener disclaimerClick =new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            CommonUtils.showDisclaimerDialog(getActivity());
        }
    };
    
    /**
     * Hides only the user-name and first-password labels; the mismatch label is managed by the
     * click handler.
     */
    private void resetErrorTextView(){
        tvUserNameError.setVisibility(View.GONE);
        tvPasswordError.setVisibility(View.GONE);
    }
    
    /**
     * Codes that registerRunnable sends to myHandler. Success carries the raw reply, failure
     * carries the server's message text, and the null case carries no object.
     */
    private final int MSG_REGISTER_SUCCESS = 1, MSG_REGISTER_FAIL = 2, MSG_RESPONSE_NULL = 9;
    
    @SuppressLint("HandlerLeak")
    Handler myHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog opened by register is closed before the switch, so every outcome clears
            // it, including failures.
            dismissLoadingDialog();
            switch (msg.what) {
                case MSG_REGISTER_SUCCESS:
                    // 立即返回用户信息
                    String result =msg.obj.toString();
                    JSONObject jObject;
                    try {
                        // A reply that fails to parse falls back to an empty object, so the
                        // optString reads below return empty strings.
                        jObject =new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jObject =new JSONObject();
                    }
                    // 签名
                    String sign =jObject.optString("sign");
                    // 校验结果
                    String code =jObject.optString("code");
                    // 时间戳
                    String time =jObject.optString("time");
                    // 数据
                    JSONObject data = jObject.optJSONObject("data");
                    // 字典排序并拼接
                    Map<String , String> map =new HashMap<String, String>();
                    // Copies every field of data into a string map so that SortParams can order
                    // and join them; optString turns non-string values into text.
                    Iterator<String> it = data.keys();
                    while (it.hasNext()) {
                        String str = it.next();
                        String value= data.optString(str);
                        map.put(str, value);
                    }
                    // 秘钥
                    String secret =map.remove("secret");
                    // MD5签名校验串
                    String verifyStr ="MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"code="+code+"&data="+secret+"&time="+time;
                    // 拼接
                    String sortParamsStr ="MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+SortParams.sortParams(map);
                    // 校验
                    boolean verifyRSA = RSASignature.doCheckalg("SHA256WithRSA",sortParamsStr,secret,"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADC"
                            + "BiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloA"
                            + "k2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");
                    // The user is saved only when all three nested checks pass: the RSA check,
                    // then the MD5 of verifyStr equal to sign, then a matching random. If any of
                    // them fails, the case ends with no toast and the dialog already closed.
                    if(verifyRSA){
                        if(MD5.getMD5(verifyStr).equals(sign)){
                            // The random value returned in data must equal the value currently
                            // held by RegisterCons.
                            if(map.get("random").equals(RegisterCons.getCons().getRandom())){
                                //1.把用户信息解析成User
                                User user =new User();
                                // setUserContent fills the user from the full reply text. The name
                                // and password are then taken from the form fields, not from the
                                // reply.
                                user =user.setUserContent(user, result);
                                user.setUserName(etUserName.getText().toString().trim());
                                user.setPassword(etPassword.getText().toString().trim());
                                // 注册方式: 用户名注册
                                user.setRegisgerMode(2);
                                //2.保存信息到本地
                                DBManager.getManager(getActivity()).saveUser(user, getActivity());
                                String strRegisterSuccess = ResUtils.getString("weltanor_register_success", getActivity());
                                CommonUtils.showToast(getActivity(), strRegisterSuccess);
                                //3.跳转到登录界面
                                CommonUtils.openActivity(getActivity(), LoginActivity.class);
                                //4.关闭注册界面
                                getActivity().finish();
                                Config.isgother = false;
                            }
                        }
                    }
                    break;
                // msg.obj is the text returned by JsonUtils.getMsg, which is empty when the reply
                // has no msg field.
                case MSG_REGISTER_FAIL:
                    CommonUtils.showToast(getActivity(), msg.obj.toString());
                    break;
                case MSG_RESPONSE_NULL :
                    String strServerException = ResUtils.getString("weltanor_server_exception", getActivity());
                    CommonUtils.showToast(getActivity(), strServerException);
                    break;
            }
        }
    };
    
    /**
     * Runs off the main thread because NetRequest.post returns the reply as a String, which means
     * it waits for the response. It reads the trimmed name and password from the fields again.
     */
    Runnable registerRunnable =new Runnable() {
        
        @Override
        public void run() {
            String userName = etUserName.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            RequestBody requestBody = RegisterCons.getCons().getUserNameRegisterRequestBody(getActivity(), userName, password);
            String response =NetRequest.getRequest().post(getActivity(), URLCons.REGISTER_URL, requestBody);
            LogUtils.e("用户名注册:"+response);
            Message msg =new Message();
            // A null reply maps to MSG_RESPONSE_NULL. Otherwise getRC decides the result: success
            // needs a code of 0, and a reply that is not JSON counts as failure.
            if(response!=null){
                if(JsonUtils.getRC(response)){
                    msg.what =MSG_REGISTER_SUCCESS;
                    msg.obj =response;
                }else{
                    msg.what =MSG_REGISTER_FAIL;
                    msg.obj =JsonUtils.getMsg(response);
                }
                myHandler.sendMessage(msg);
            }else{
                myHandler.sendEmptyMessage(MSG_RESPONSE_NULL);
            }
        }
    };
    
    /**
     * The loading dialog is shown before the thread starts; myHandler dismisses it when any result
     * message arrives.
     */
    private void register(){
        showLoadingDialog();
        new Thread(registerRunnable).start();
    }
    
}
