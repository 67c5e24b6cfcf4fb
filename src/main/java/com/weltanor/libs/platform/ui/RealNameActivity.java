/*
 * Collects a real name and ID number, checks them locally, and sends them for real-name
 * verification on an AsyncTask. The user comes from the bind_user parcelable extra. A reply is
 * accepted only when three checks pass: an RSA check, an MD5 match against the sign field, and a
 * random-value match with AuthCons. After that, the verified name and number are copied onto the
 * user. Every exit runs the overridden finish, whether by back button, back key or success.
 * Outside bind mode, finish saves the user and reports it as a logged-in QUser.
 */
package com.weltanor.libs.platform.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.callback.QLoginCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.AuthCons;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.QUser;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.weltanor.libs.utils.SortParams;
import com.weltanor.libs.utils.StringUtils;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mAuth;
    private EditText mRealName;
    private EditText mIdNumber;
    private TextView mErrorName;
    private TextView mErrorIdNumber;
    private User user;
    private QLoginCallback loginCallback = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("weltanor_activity_realname", this));
        initView();
        initListener();
    }

    private void initView() {
        // Requires the launching intent to carry extras with a bind_user parcelable. The same user
        // object is updated and saved later.
        user = getIntent().getExtras().getParcelable("bind_user");
        mBack = (ImageView) findViewById(ResUtils.getId("weltanor_realname_btnBack", this));
        mRealName = (EditText)findViewById(ResUtils.getId("weltanor_realname", this));
        mIdNumber = (EditText) findViewById(ResUtils.getId("weltanor_id_number", this));
        mErrorName = (TextView) findViewById(ResUtils.getId("weltanor_error_name", this));
        mErrorIdNumber = (TextView) findViewById(ResUtils.getId("weltanor_error_id_number", this));
        mAuth = (TextView) findViewById(ResUtils.getId("weltanor_confirm_auth", this));
    }

    private void initListener() {
        loginCallback = Config.loginCallback;
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mRealName.getText().toString();
                // The checks run in order: name, empty ID, then ID format. Each stops at the first
                // failure, so with both fields empty only the name error shows.
                if (TextUtils.isEmpty(name)){
                    mErrorName.setText("请输入您的真实姓名");
                    mErrorName.setVisibility(View.VISIBLE);
                    return;
                }
                String idNumber = mIdNumber.getText().toString();
                if (TextUtils.isEmpty(idNumber)){
                    mErrorIdNumber.setText("请输入您的身份证号");
                    mErrorIdNumber.setVisibility(View.VISIBLE);
                    return;
                }
                if (!StringUtils.isIdNumber(idNumber)){
                    mErrorIdNumber.setText("你输入的身份证号错误");
                    mErrorIdNumber.setVisibility(View.VISIBLE);
                    return;
                }
                // The name goes in as params[0] and the ID number as params[1] of doInBackground.
                new AuthTask().execute(name, idNumber);
            }
        });
    }

    @Override
    public void finish() {
        // When Config.BIND is anything but 1, leaving this screen counts as a completed login
        // whether or not verification succeeded. The user is saved and passed to the login
        // callback before the activity closes.
        if (Config.BIND != 1){
            Config.isLogin = true;
            DBManager.getManager(this).saveUser(user, this);
            QUser qUser = new QUser();
            qUser.setIdName(user.getRealName());
            qUser.setIdNumber(user.getIdNumber());
            qUser.setPhoneNum(user.getPhone());
            qUser.setToken(user.getToken());
            qUser.setUid(user.getUid());
            qUser.setUserName(user.getUserName());
            loginCallback.onSuccess(qUser);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finish, so it also triggers the login report instead of just
        // closing.
        finish();
    }

    class AuthTask extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A null response is treated as no reply from the server.
            RequestBody authRequestBody = AuthCons.getCons().getAuthRequestBody(RealNameActivity.this, params[0], params[1], user);
            String response = NetRequest.getRequest().post(RealNameActivity.this, URLCons.REALNAME_URL, authRequestBody);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog shown in onPreExecute is dismissed here before any branch runs.
            LogUtils.e("普通登录的返回 =" + result);
            dismissLoadingDialog();
            if(result==null){
                String serverException = ResUtils.getString("weltanor_server_exception", RealNameActivity.this);
                CommonUtils.showToast(RealNameActivity.this, serverException);
            }else{
                boolean isSuccess = JsonUtils.getRC(result);
                if(isSuccess==false){
                    String showMsg = JsonUtils.getMsg(result);
                    CommonUtils.showToast(RealNameActivity.this, showMsg);
                }else {
                    JSONObject jObect = null;
                    try {
                        jObect = new JSONObject(result);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Only reached when the RC check passed. sign, code and time sit at the top
                    // level, and every field of data is copied into a string map.
                    String sign = jObect.optString("sign");
                    String code = jObect.optString("code");
                    String time = jObect.optString("time");
                    JSONObject data = jObect.optJSONObject("data");
                    Map<String, String> map = new HashMap<>();
                    Iterator<String> it = data.keys();
                    while(it.hasNext()) {
                        String key = it.next();
                        String value = data.optString(key);
                        map.put(key, value);
                    }
                    // secret is removed so it is left out of the sorted parameters. It is still
                    // used as the data part of str and as an argument to the RSA check.
                    String secret = map.remove("secret");
                    String str = "MIGfMA0GCSqNSPw4NTVZLSJLF3DZPTPLrHUQaIPWd836pmI1tYuCczam8Fbsu1yDomAXgWJJ3/mjx1lrq0B9jeoAuA2Lmiyb41KZAongk7D4aUTGINNFArNlQsbZSIZNZJHV6jxDpNcgrUt4TpExbssnA/K9oMAc7SzRndtYZO2fspCFpak8MgUc/VnVD89XSDSsTyD/s0ae6WnYlIASNGGDjjrl="+code+"&data="+secret+"&time="+time;
                    boolean result2=RSASignature.doCheckalg("SHA256WithRSA","MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG" +SortParams.sortParams(map),secret,"MIGfMA0GCSwGZJk0NVJFWKWTM6QCBUOMqBWKmYOEt577gaE5vUhWnfii5Txjr4oMvtFWeJJW9/lub7kii8G5zelSrA4Tnlfe73UHIrsmd6L8yJBZWHMTUeTaDdwSIBDGKSBB9qwVgHridFa0MqAgcuumG/D7kMXp0OjTjqaMAZ6hhrDDpua5OiRg/NfAV64NQSFeEnF/a9vb3OfEkGHISZAG");
                    boolean result3=false;
                    // The MD5 digest of str must equal the top-level sign field exactly for
                    // result3 to be true.
                    String strMD5= MD5.getMD5(str);
                    if(strMD5.equals(sign)){
                        result3=true;
                    }
                    // All three checks must pass, including the data random field equalling the
                    // value AuthCons holds. If any fails, nothing is shown and the screen stays
                    // open.
                    if (result2&&result3&&map.get("random").equals(AuthCons.getCons().getRandom())) {
                        user.setIdNumber(map.get("id_number"));
                        user.setRealName(map.get("id_name"));
                        CommonUtils.showToast(RealNameActivity.this, ResUtils.getString("weltanor_auth_success", RealNameActivity.this));
                        finish();
                    }
                }
            }
        }
    }
}
