/*
 * Shows a login screen that is prefilled from saved accounts, then signs in after a short
 * countdown and checks the server reply. Saved users come from DBManager, and picking one from the
 * dropdown or typing fills the two inputs. The login button, name and password passed in an
 * Intent, or (unless a Config flag says otherwise) the first saved user on start all open the
 * loading dialog. Its Timer counts down on a background thread, then posts to loginHandler, which
 * calls login on the main thread to start LoginAsyncTask. The task posts the credentials and
 * checks the reply three ways before saving the user and reporting to the callback taken from
 * Config. Static Config flags carry state between this screen and the register, password and
 * real-name screens.
 */
package com.weltanor.libs.platform.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.adapter.UserListAdapter;
import com.weltanor.libs.adapter.UserListAdapter.ManageUsersInterface;
import com.weltanor.libs.callback.QLoginCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.LoginCons;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.QUser;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.NetUtils;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ActivityStackManager;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.weltanor.libs.utils.SortParams;
import com.squareup.okhttp.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used for resources, dialogs and database calls.
     */
    Context context;
    private EditText etUserName, etPwd;
    private TextView tvUserNameError, tvPwdError;
    private ImageView btnSpinner;
    LinearLayout llUserList;
    /**
     * True from onPreExecute until onPostExecute of the login task; while set, back and the back
     * icon show a toast instead of reporting a cancel.
     */
    private boolean isLogining = false;
    /**
     * Set by the change-account button; the next timer tick sees it, stops the countdown and
     * clears it, so no login request is sent.
     */
    private boolean ischangeaccount = false;
    private QLoginCallback loginCallback = null;
    /**
     * Saved accounts read in initUsers; the dropdown adapter is built from it and the delete
     * handler removes from it after a database delete.
     */
    List<User> users = null;
    private TextView sdkVersion;
    /**
     * Built from a verified server reply and handed to the callback's onSuccess.
     */
    QUser qUser = null;

    private String weltanor_userName;
    private String weltanor_password;
    /**
     * showUserLoadingDialog sets this to 2 before every countdown, so the starting value of 3 is
     * not read.
     */
    private int wait_time = 3;
    /**
     * Non-null while a countdown runs; the timer task nulls it when it stops itself.
     */
    private Timer timer_prog;
    /**
     * The login task replaces this with a User built from the sent name and password, fills it
     * from the reply, and handleLoginSuccess saves it.
     */
    private User user;
    private UserListAdapter adapter = null;
    private PopupWindow userListWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int viewId = ResUtils.getLayout("weltanor_activity_login", this);
        setContentView(viewId);
        // initViews must run before initUsers and initLogin, because they write into the inputs
        // and may hide the spinner.
        setLoginCallback();
        initViews();
        initUsers();
        initLogin(getIntent());
    }

    /**
     * @desc 注册登录的回调
     */
    private void setLoginCallback() {
        // Read once at creation, so a later change to Config.loginCallback is not seen by this
        // screen.
        loginCallback = Config.loginCallback;
    }

    private void initViews() {
        // Views are found by resource name through ResUtils rather than by generated ids.
        int etLoginUserNameId = ResUtils.getId("etLoginUserName", context);
        etUserName = (EditText) findViewById(etLoginUserNameId);
        int etLoginPwdId = ResUtils.getId("etLoginPwd", context);
        etPwd = (EditText) findViewById(etLoginPwdId);
        int btnSpinnerId = ResUtils.getId("btnSpinner", context);
        btnSpinner = (ImageView) findViewById(btnSpinnerId);
        btnSpinner.setOnClickListener(spinnerClick);
        int llUserListId = ResUtils.getId("llUserList", context);
        llUserList = (LinearLayout) findViewById(llUserListId);
        int tvUsernameErrorId = ResUtils.getId("tvUsernameError", context);
        tvUserNameError = (TextView) findViewById(tvUsernameErrorId);
        int tvPwdErrorId = ResUtils.getId("tvPwdError", context);
        tvPwdError = (TextView) findViewById(tvPwdErrorId);

        int btnLoginId = ResUtils.getId("btnLogin", context);
        findViewById(btnLoginId).setOnClickListener(loginClick);
        int btnQuickRegisterId = ResUtils.getId("btnQuickRegister", context);
        findViewById(btnQuickRegisterId).setOnClickListener(
                quickRegisterClick);
        int btnForgotPwdId = ResUtils.getId("btnForgotPwd", context);
        findViewById(btnForgotPwdId).setOnClickListener(forgetPwdClick);

        int backId = ResUtils.getId("ivLoginBack", context);
        findViewById(backId).setOnClickListener(backClick);
        sdkVersion = (TextView) findViewById(ResUtils.getId("weltanor_sdk_v", this));
    }

    private void initUsers() {
        sdkVersion.setText("v1.5.0.6");
        users = DBManager.getManager(context).getAllUsers(context);
        // Only the first saved account prefills the inputs; the rest are reachable through the
        // dropdown.
        if (users.size() > 0) {
            User user = users.get(0);
            etUserName.setText(user.getUserName());
            etPwd.setText(user.getPassword());
            weltanor_userName = user.getUserName();
            weltanor_password = user.getPassword();
            // Each flag skips the automatic login. isgother and isComeMainLoginActivity are
            // cleared after one use, and isLogout is left as it is.
            if (Config.isgother) {
                Config.isgother = false;
            } else if (Config.isLogout) {
            } else if (Config.isComeMainLoginActivity) {
                Config.isComeMainLoginActivity = false;
            } else {
                showUserLoadingDialog();
            }
        } else {
            // With no saved accounts the dropdown button is hidden, so spinnerClick never opens an
            // empty list from here.
            btnSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent to the running screen prefills and may auto-login as at creation, but saved
        // users are not read again.
        initLogin(intent);
    }

    private void initLogin(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            weltanor_userName = intent.getExtras().getString("userName");
            weltanor_password = intent.getExtras().getString("password");
            etUserName.setText(weltanor_userName);
            etPwd.setText(weltanor_password);
            // In onCreate, initUsers runs first and may already have cleared isgother, so this
            // check skips the login only when no saved user was found.
            if (Config.isgother) {
                Config.isgother = false;
            } else {
                showUserLoadingDialog();
            }

        }
    }

    private void initPoupwindow() {
        // The popup takes the width of the user row, so this must run after layout; it is only
        // called from the spinner tap.
        int width = llUserList.getWidth();
        ListView userListView = new ListView(this);
        userListView.setCacheColorHint(Color.TRANSPARENT);
        userListWindow = new PopupWindow(userListView,
                width, LayoutParams.WRAP_CONTENT, true);
        userListWindow.setOutsideTouchable(true);
        int grayBgId = ResUtils.getDrawable("weltanor_btn_gray_bg", context);
        userListWindow.setBackgroundDrawable(getResources().getDrawable(
                grayBgId));
        userListView.setAdapter(adapter);
        userListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only fills the inputs and the user field; nothing is sent until login is
                // pressed.
                user = users.get(position);
                etUserName.setText(user.getUserName());
                etPwd.setText(user.getPassword());
                userListWindow.dismiss();
            }
        });
        // Deleting asks for confirmation in a dialog that back cannot close, so the user must pick
        // confirm or cancel.
        adapter.setOnDeleteListener(new ManageUsersInterface() {

            @Override
            public void delete(final User user) {
                int styleId = ResUtils.getStyle("WeltanorDisclaimerDialogStyle",
                        context);
                final Dialog dialog = new Dialog(context, styleId);
                dialog.setCancelable(false);
                int layoutId = ResUtils.getLayout("weltanor_delete_user_item",
                        context);
                View view = LayoutInflater.from(context).inflate(layoutId, null);
                dialog.setContentView(view);
                int btnDeleteConfirmId = ResUtils.getId("btnDeleteConfirm",
                        context);
                view.findViewById(btnDeleteConfirmId).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int delete = DBManager.getManager(context)
                                        .deleteUser(user);
                                // deleteUser returns a count, and only a positive count changes
                                // the list; the dialog closes either way.
                                if (delete > 0) {
                                    users.remove(user);
                                    adapter.notifyDataSetChanged();
                                    String name = etUserName.getText()
                                            .toString();
                                    // If the deleted account is the one shown in the inputs, both
                                    // inputs are cleared so its password is not left behind.
                                    if (user.getUserName().equals(name)) {
                                        etUserName.setText("");
                                        etPwd.setText("");
                                    }
                                    // After the last account is removed, the popup closes and the
                                    // dropdown button is hidden, as in initUsers.
                                    if (users.size() == 0) {
                                        userListWindow.dismiss();
                                        btnSpinner.setVisibility(View.GONE);
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                int btnCancelId = ResUtils.getId("btnCancel", context);
                view.findViewById(btnCancelId).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }

    public View.OnClickListener spinnerClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new adapter and popup are built on each tap. The adapter must exist before
            // initPoupwindow, which attaches it and its delete listener.
            adapter = new UserListAdapter(context, users);
            initPoupwindow();
            userListWindow.showAsDropDown(llUserList, 0, 0);
        }
    };

    OnClickListener loginClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both values are trimmed before the checks and kept in the fields that loginHandler
            // later reads.
            weltanor_userName = etUserName.getText().toString().trim();
            weltanor_password = etPwd.getText().toString().trim();
            boolean isNameOk = CommonUtils.checkUserName(weltanor_userName,
                    tvUserNameError);
            boolean isPwdOk = CommonUtils.checkPassword(weltanor_password,
                    tvPwdError);
            // Each error is hidden on its own, so a fixed field loses its message even if the
            // other field still fails.
            if (isNameOk)
                tvUserNameError.setVisibility(View.GONE);
            if (isPwdOk)
                tvPwdError.setVisibility(View.GONE);
            if (isNameOk && isPwdOk) {
                resetErrorTextView();
                CommonUtils.hideSoftKeyboard(context);
                // Even a manual login goes through the countdown, so the user can still switch
                // accounts before the request is sent.
                showUserLoadingDialog();
            }
        }
    };

    /**
     * Built during construction on the main thread, so it handles messages there; the timer thread
     * sends it message 0.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Reads the fields when the message arrives, so it sends whatever loginClick,
                // initUsers or initLogin stored last.
                login(weltanor_userName, weltanor_password);
            }
        }

        ;
    };

    OnClickListener forgetPwdClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtils.openActivity(context, FindPwdMethodActivity.class);
            finish();
            // Set so the next login screen skips its automatic login.
            Config.isgother = true;
        }
    };

    OnClickListener quickRegisterClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtils.openActivity(context, RegisterActivity.class);
            finish();
            Config.isgother = true;
        }
    };
    private View.OnClickListener backClick = new View.OnClickListener() {
        // 返回键的回调函数
        @Override
        public void onClick(View v) {
            // The activity finishes even when a login is running; then only the in-progress toast
            // is shown.
            cancleLogin();
            finish();
        }
    };

    private void resetErrorTextView() {
        tvUserNameError.setVisibility(View.GONE);
        tvPwdError.setVisibility(View.GONE);
    }

    /**
     * 有网络时发起登录请求，否则提示无网络
     */
    private void login(String weltanor_userName, String weltanor_password) {
        LogUtils.e("登录的账号 =" + weltanor_userName);
        // Without a connection only a toast is shown and no task starts.
        if (NetUtils.checkConnected(context)) {
            new LoginAsyncTask().execute(weltanor_userName, weltanor_password);
        } else {
            String noNetwork = ResUtils.getString("weltanor_no_network", context);
            CommonUtils.showToast(context, noNetwork);
        }
    }


    /**
     * @param user 登录或者注册成功后的user对象
     * @desc 显示提醒游客绑定的dialog
     */
    private void showSelectDialog(final User user) {
        int viewId = ResUtils.getLayout("weltanor_guest_select_dialog", context);
        View view = LayoutInflater.from(context).inflate(viewId, null);
        int MyDisclaimerDialogStyleId = ResUtils.getStyle(
                "WeltanorDisclaimerDialogStyle", context);
        final Dialog screenShotDialog = new Dialog(this,
                MyDisclaimerDialogStyleId);
        // Back cannot close this dialog, so the user must choose one of its two buttons.
        screenShotDialog.setCancelable(false);// 控制是否可以点击系统Back键来取消dialog
        screenShotDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        int tvReminderId = ResUtils.getId("tvReminderContent", context);
        TextView tvReminderContent = (TextView) view.findViewById(tvReminderId);
        String content = ResUtils.getString("weltanor_guest_select_hint", context);
        // The hint resource is used as a format string and filled with the account name.
        content = String.format(content, user.getUserName());
        tvReminderContent.setText(content);

        int tvDoItLaterId = ResUtils.getId("tvDoItLater", context);
        view.findViewById(tvDoItLaterId).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        screenShotDialog.dismiss();
                        // Choosing later finishes the login with the user as it is.
                        handleLoginSuccess();
                    }
                });

        int tvBindImmediatelyId = ResUtils.getId("tvBindImmediately", context);
        view.findViewById(tvBindImmediatelyId).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        screenShotDialog.dismiss();
                        Bundle extras = new Bundle();
                        extras.putParcelable("bind_user", user);
                        // The bind path sets BIND to 2 and both return flags, hands the user to
                        // RealNameActivity, and does not call handleLoginSuccess here.
                        Config.BIND = 2;
                        CommonUtils.openActivity(context, RealNameActivity.class,
                                extras);
                        Config.isgother = true;
                        Config.isComeMainLoginActivity = true;
                        ActivityStackManager.getAppManager().finishAllActivity();
                    }
                });
        screenShotDialog.show();
    }

    private void handleLoginSuccess() {
        // Marks the session logged in and shows the floating view. It saves the user before
        // calling onSuccess, then finishes the activities held by the stack manager.
        Config.isLogin = true;
        QPlatformManager.floatManager.createView();
        DBManager.getManager(context).saveUser(user, context);
        loginCallback.onSuccess(qUser);
        ActivityStackManager.getAppManager().finishAllActivity();
    }

    class LoginAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While this is true, cancleLogin shows a toast instead of calling onCancel.
            isLogining = true;
        }

        @Override
        protected String doInBackground(String... params) {
            String weltanor_userName = params[0];
            String weltanor_password = params[1];
            // The user field is replaced on the background thread, before the reply arrives.
            user = setUserParames(weltanor_userName, weltanor_password);
            // The reply's random value is later compared with LoginCons.getCons().getRandom(), so
            // both rely on the same LoginCons instance.
            RequestBody body = LoginCons.getCons().getLoginRequestBody(context,
                    user);
            // A null reply is treated below as a server error.
            String str = NetRequest.getRequest().post(context,
                    URLCons.LOGIN_URL, body);
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.e("普通登录的返回 =" + result);
            // The dialog and both flags are reset before any check, so every outcome ends the
            // in-flight state.
            dismissLoadingDialog();
            isLogining = false;
            ischangeaccount = false;
            if (result == null) {
                String serverException = ResUtils.getString(
                        "weltanor_server_exception", context);
                CommonUtils.showToast(context, serverException);
            } else if (!JsonUtils.getRC(result)) {
                String str = JsonUtils.getMsg(result);
                CommonUtils.showToast(context, str);
            } else {
                // 登录验证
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
                // Every entry of data is copied as a string, so nested values become their JSON
                // text.
                Map<String, String> map = new HashMap<String, String>();
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, data.optString(key));
                }
                // The secret is taken out of the map, so it is not part of the sorted string, and
                // it is then passed as the signature.
                String secret = map.remove("secret");
                // Built for the MD5 check. For code "0", secret "s" and time "9" it is the literal
                // followed directly by "code=0&data=s&time=9", with no separator in between.
                String verify = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
                        + "code=" + code + "&data="
                        + secret + "&time=" + time;
                // 1.相关参数进行RSA验签
                boolean isVerify = RSASignature.doCheckalg("SHA256WithRSA",
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
                                + SortParams.sortParams(map), secret,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");
                // The RSA check passes SHA256WithRSA, the literal followed by the sorted map, the
                // secret, and the literal again to RSASignature.doCheckalg.
                if (isVerify) {
                    // 2.相关参数的数据进行MD5验签
                    String md5 = MD5.getMD5(verify);
                    // The MD5 of the verify string must equal the reply's top-level sign field.
                    if (md5.equals(sign)) {
                        // 校验返回的随机数
                        String random = map.get("random");
                        // The random value from the reply's data must equal the value held by
                        // LoginCons.
                        if (random.equals(LoginCons.getCons().getRandom())) {
                            // The user and qUser are filled from the reply only after all three
                            // checks pass.
                            user = user.setUserContent(user, result);
                            qUser = user.setQUser(result);
                            LogUtils.e("登录完毕回调的用户信息 =" + user);
                            LogUtils.e("登录完毕返回的用户信息 =" + qUser);
                            // An account with an empty ID number is asked to bind before the login
                            // finishes.
                            if (TextUtils.isEmpty(user.getIdNumber())) {
                                showSelectDialog(user);
                            } else {
                                handleLoginSuccess();
                            }
                        } else {
                            // Each failed check reports its own message through onFail; no toast
                            // is shown and the screen stays open.
                            loginCallback.onFail("登录uuid验证失败");
                        }
                    } else {
                        loginCallback.onFail("登录签名验证失败");
                    }
                } else {
                    loginCallback.onFail("登录验证失败");
                }
            }
        }
    }

    private User setUserParames(String weltanor_userName, String weltanor_password) {
        // Only the name and password are set; the other fields are filled from the reply after
        // verification.
        User user = new User();
        user.setUserName(weltanor_userName);
        user.setPassword(weltanor_password);
        return user;
    }

    @Override
    public void onBackPressed() {
        // cancleLogin runs before the default back handling, which then closes the activity.
        cancleLogin();
        super.onBackPressed();
    }

    private void cancleLogin() {
        if (isLogining) {
            String loginning = ResUtils.getString("weltanor_loginning", context);
            CommonUtils.showToast(context, loginning);
        } else {
            // onCancel is called only when the login is not in flight and a callback is
            // registered.
            if (loginCallback != null) {
                loginCallback.onCancel();
            }
        }
    }

    protected void showUserLoadingDialog() {
        // A running countdown is stopped and its dialog closed, so two calls in a row (initUsers
        // then initLogin) leave one dialog and one timer.
        if (timer_prog != null) {
            timer_prog.cancel();
            loadingDialog.dismiss();
        }
        int layoutId = ResUtils.getLayout("weltanor_user_loading_dialog", this);
        View view = LayoutInflater.from(LoginActivity.this).inflate(
                layoutId, null);
        int MyDisclaimerDialogStyleId = ResUtils.getStyle("WeltanorDisclaimerDialogStyle", this);
        loadingDialog = new Dialog(LoginActivity.this, MyDisclaimerDialogStyleId);
        // Back cannot close the loading dialog; the change-account button can.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        loadingDialog.show();

        final int btnChangeAccountId = ResUtils.getId("change_account_btn", context);
        Button change_account_btn = (Button) view.findViewById(btnChangeAccountId);
        change_account_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                // The timer stops on its next tick, within one second, instead of stopping here.
                ischangeaccount = true;
            }
        });

        // Ticks at 0, 1000 and 2000 ms take the count from 2 to 1, 0 and -1. The third tick stops
        // the timer and sends the login message, about two seconds after the dialog opens.
        wait_time = 2;
        timer_prog = new Timer();

        // The first run is immediate and each later run comes one second apart on the Timer's own
        // thread.
        timer_prog.schedule(new TimerTask() {

            @Override
            public void run() {
                wait_time--;
                if (ischangeaccount) {
                    timer_prog.cancel();
                    timer_prog = null;
                    ischangeaccount = false;
                } else {
                    if (wait_time < 0) {
                        timer_prog.cancel();
                        timer_prog = null;
                        // login is not called from the timer thread; the handler moves it to the
                        // main thread before the task starts.
                        loginHandler.sendEmptyMessage(0);
                    }
                }

            }
        }, 0, 1000);

    }
}
