/*
 * Shows the logged-in user's account page and runs the network calls behind its logout and
 * gold-refresh actions. onCreate inflates the layout, fills the views from the current login user,
 * wires the click handlers and registers a receiver for the "closePayAct" broadcast, which
 * onDestroy unregisters. Logout and the user-info refresh each run as an AsyncTask that posts in
 * the background. On the UI thread the reply must then pass a SHA256WithRSA check, an MD5
 * comparison against its "sign" field and a match of the echoed "random" value before any state
 * changes. The gold screen is started for a result, and a result code of 2 triggers the gold
 * refresh.
 */
package com.weltanor.libs.platform.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.LogoutCons;
import com.weltanor.libs.cons.UserInfoCons;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.weltanor.libs.utils.SortParams;
import com.weltanor.libs.utils.ToastUtils;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity{
    /**
     * These views are looked up in initView, so setData and setListener must run after it, as
     * onCreate orders them.
     */
    private TextView username,bindPhone,logout,phoneNum,sdkVersion,recommend,idNumber,auth, back,idName,goldPay;
    private TextView gold;
    /**
     * Set in setData only while Config.isLogin is true; otherwise it stays null and is put as null
     * into the bundles built by the bind and auth handlers.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by their resource name strings through
        // ResUtils.
        setContentView(ResUtils.getLayout("weltanor_activity_user_center",this));
        initView();
        setData();
        setListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("closePayAct");
        // The receiver registered here makes this screen finish with result code 2 when
        // "closePayAct" arrives; onDestroy unregisters it.
        registerReceiver(receiver,filter);
    }

    private void initView(){
        back = (TextView)findViewById(ResUtils.getId("center_back",this));
        username = (TextView)findViewById(ResUtils.getId("username",this));
        phoneNum = (TextView)findViewById(ResUtils.getId("user_phone_number",this));
        bindPhone = (TextView)findViewById(ResUtils.getId("bind_phone",this));
        logout = (TextView)findViewById(ResUtils.getId("logout",this));
        sdkVersion = (TextView)findViewById(ResUtils.getId("weltanor_sdk_v",this));
        recommend = (TextView)findViewById(ResUtils.getId("weltanor_hot_recommend",this));
        idNumber = (TextView)findViewById(ResUtils.getId("weltanor_id_number",this));
        idName = (TextView)findViewById(ResUtils.getId("weltanor_id_name",this));
        auth = (TextView)findViewById(ResUtils.getId("weltanor_auth",this));
        gold = (TextView) findViewById(ResUtils.getId("weltanor_gold",this));
        goldPay = (TextView) findViewById(ResUtils.getId("weltanor_pay_gold",this));
        // The gold-pay entry is shown only when PayType.payType contains "1005"; the recommend
        // entry is always hidden.
        goldPay.setVisibility((PayType.payType.contains("1005")?View.VISIBLE:View.GONE));
        recommend.setVisibility(View.GONE);
    }

    private void setData(){
        // The version label is a fixed string set here.
        sdkVersion.setText("v1.5.0.6");
        // When not logged in, every field keeps its layout default and user stays null.
        if(Config.isLogin){
            user = Config.getConfig().getCurrentLoginUser();
            username.setText(user.getUserName());
            // An empty or null phone shows the bind button; otherwise the number is shown and the
            // button hidden.
            if(TextUtils.isEmpty(user.getPhone())){
                bindPhone.setVisibility(View.VISIBLE);
            }else {
                bindPhone.setVisibility(View.GONE);
                phoneNum.setText(user.getPhone());
            }

            //身份信息
            String textIdNumber = user.getIdNumber();
            // The auth button appears if either the ID number or the real name is empty; only when
            // both are present are they shown.
            if(TextUtils.isEmpty(textIdNumber)||TextUtils.isEmpty(user.getRealName())){
                auth.setVisibility(View.VISIBLE);
            }else {
                idName.setText(user.getRealName());
                // Characters 6 to 13 are masked, e.g. "110101199003071234" has substring(6,14)
                // "19900307" and becomes "110101********1234"; replace swaps every occurrence of
                // that eight-character run.
                idNumber.setText(textIdNumber.replace(textIdNumber.substring(6,14),"********"));
                auth.setVisibility(View.GONE);
            }
            //游戏金币
            gold.setText(""+user.getGold());
        }
    }

    private void setListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.this.finish();
            }
        });

        bindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding a phone needs a login; otherwise a toast asks the user to log in first.
                if(Config.isLogin){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bind_user",user);
                    CommonUtils.openActivity(UserCenterActivity.this,BindActivity.class,bundle);
                }else {
                    String logoutFailedNotLogin = ResUtils.getString("weltanor_not_login_login_first",UserCenterActivity.this);
                    ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailedNotLogin);
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Config.isLogin){
                    // Config.isLogout is raised before the request is sent, and this class never
                    // resets it.
                    Config.isLogout = true;
                    new LogoutTask().execute();
                }else {
                    String logoutFailedNotLogin = ResUtils.getString("weltanor_logout_failed_not_login",UserCenterActivity.this);
                    ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailedNotLogin);
                }
            }
        });

        auth.setOnClickListener(new View.OnClickListener() {
            @Override
            //实名认证
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("bind_user",user);
                // Unlike the bind handler, this one opens the real-name screen without checking
                // isLogin, after setting Config.BIND to 1.
                Config.BIND = 1;
                CommonUtils.openActivity(UserCenterActivity.this,RealNameActivity.class,bundle);
            }
        });

        goldPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(UserCenterActivity.this,GoldActivity.class),1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 returning result code 2 refreshes the gold; in this file, 2 is the code
        // the receiver sets before finishing on "closePayAct".
        if(requestCode==1&&resultCode==2)
        {
            new UserInfoTask().execute();
        }
    }

    private class LogoutTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            // The body is built from the current login user held in Config, not from the user
            // field.
            RequestBody requestBody = LogoutCons.getLogoutCons().getLogoutRequestBody(UserCenterActivity.this,Config.getConfig().getCurrentLoginUser());
            String result = NetRequest.getRequest().post(UserCenterActivity.this,URLCons.LOGOUT_URL,requestBody);
            LogUtils.e("注销：" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty or null reply is treated as a server exception and nothing else changes.
            if(TextUtils.isEmpty(s)){
                String serverException = ResUtils.getString("weltanor_server_exception",UserCenterActivity.this);
                CommonUtils.showToast(UserCenterActivity.this,serverException);
            }else {
                // When JsonUtils.getRC is false, the server's own message from JsonUtils.getMsg is
                // shown instead.
                if(JsonUtils.getRC(s)){
                    String sign;
                    String code;
                    String time;
                    JSONObject jObect = null;
                    try {
                        jObect = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sign = jObect.optString("sign");
                    code = jObect.optString("code");
                    time = jObect.optString("time");
                    JSONObject jObject = jObect.optJSONObject("data");
                    // Every field of "data" is copied into a string map, with each value read
                    // through optString.
                    Map<String,String> map = new HashMap<>();
                    Iterator<String> it = jObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jObject.optString(key);
                        map.put(key,value);
                    }
                    // "secret" is taken out of the map so it is left out of the sorted params and
                    // is instead passed as the value to verify.
                    String secret = map.remove("secret");
                    // The string is the fixed prefix followed by code, data and time; e.g. code
                    // "1", secret "abc" and time "99" give the prefix plus
                    // "code=1&data=abc&time=99", whose MD5 must equal the reply's "sign".
                    String signDataStr = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"code"+"="+code+"&data"+"="+secret+"&time"+"="+time;
                    // SHA256WithRSA checks secret against the fixed prefix plus the sorted
                    // remaining data params, with the same fixed string as the third argument.
                    boolean result = RSASignature.doCheckalg("SHA256WithRSA","MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+ SortParams.sortParams(map),secret,"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
                    if(result) {
                        if(sign.equals(MD5.getMD5(signDataStr))){
                            // The echoed random must equal the value LogoutCons holds for this
                            // request, which ties the reply to the request that was sent.
                            if(map.get("random").equals(LogoutCons.getLogoutCons().getRandom())){
                                // On full success the login flag is cleared, the floating view
                                // removed, the switch-account callback fired and the login flow
                                // reopened before this screen closes.
                                Config.isLogin = false;
                                QPlatformManager.floatManager.removeView();
                                Config.loginCallback.onSwitchAccount();
                                QPlatformManager.getManager().qLogin(UserCenterActivity.this,Config.loginCallback);
                                UserCenterActivity.this.finish();
                            }else {
                                String logoutFailed = ResUtils.getString("weltanor_logout_failed",UserCenterActivity.this);
                                ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailed);
                            }
                        }else {
                            String logoutFailed = ResUtils.getString("weltanor_logout_failed",UserCenterActivity.this);
                            ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailed);
                        }
                    }else {
                        String logoutFailed = ResUtils.getString("weltanor_logout_failed",UserCenterActivity.this);
                        ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailed);
                    }
                }else {
                    String msg = JsonUtils.getMsg(s);
                    CommonUtils.showToast(UserCenterActivity.this,msg);
                }
            }
        }
    }

    /**
     * Uses the same three reply checks as LogoutTask, but on success only updates the gold label.
     */
    private class UserInfoTask extends AsyncTask<String,Void,String>{

        @Override
        protected String doInBackground(String... strings) {
            // Uses the user field set in setData; the task is started only from onActivityResult.
            RequestBody requestBody = UserInfoCons.getCons().getUserInfoBody(UserCenterActivity.this,user.getUid());
            String result = NetRequest.getRequest().post(UserCenterActivity.this, URLCons.USERINFO,requestBody);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            LogUtils.e("用户信息："+s);
            if(!TextUtils.isEmpty(s)){
                if(JsonUtils.getRC(s)){
                    String sign;
                    String code;
                    String time;
                    JSONObject jObect = null;
                    try {
                        jObect = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sign = jObect.optString("sign");
                    code = jObect.optString("code");
                    time = jObect.optString("time");
                    JSONObject jObject = jObect.optJSONObject("data");
                    Map<String,String> map = new HashMap<>();
                    Iterator<String> it = jObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jObject.optString(key);
                        map.put(key,value);
                    }
                    String secret = map.remove("secret");
                    String signDataStr = "MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+"code"+"="+code+"&data"+"="+secret+"&time"+"="+time;
                    boolean result = RSASignature.doCheckalg("SHA256WithRSA","MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG"+ SortParams.sortParams(map),secret,"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
                    if(result) {
                        if(sign.equals(MD5.getMD5(signDataStr))){
                            // The random here is compared with the value held by UserInfoCons, not
                            // by LogoutCons.
                            if(map.get("random").equals(UserInfoCons.getCons().getRandom())){
                                LogUtils.e("用户信息成功");
                                // The gold label takes the string from the verified data map.
                                gold.setText(map.get("gold"));
                            }else {
                                // The three failure branches show the logout-failed string here
                                // too.
                                String logoutFailed = ResUtils.getString("weltanor_logout_failed",UserCenterActivity.this);
                                ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailed);
                            }
                        }else {
                            String logoutFailed = ResUtils.getString("weltanor_logout_failed",UserCenterActivity.this);
                            ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailed);
                        }
                    }else {
                        String logoutFailed = ResUtils.getString("weltanor_logout_failed",UserCenterActivity.this);
                        ToastUtils.showToastCenter(UserCenterActivity.this,logoutFailed);
                    }
                }else {
                    String msg = JsonUtils.getMsg(s);
                    CommonUtils.showToast(UserCenterActivity.this,msg);
                }
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("closePayAct")) {
                // Result code 2 tells the activity that started this screen for a result to
                // refresh its gold.
                UserCenterActivity.this.setResult(2);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
