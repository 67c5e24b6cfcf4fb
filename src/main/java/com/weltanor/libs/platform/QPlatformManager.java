/*
 * Entry point for the platform features: setup, login, payment, logout, exit, role reporting, user
 * center and floating view. Network calls run in AsyncTask subclasses: the request is posted in
 * doInBackground, and the caller's callback runs in onPostExecute. Login, payment and logout store
 * their callback in static Config fields before starting a screen or a task, so a later call
 * replaces the earlier callback. qInit must succeed before the floating-view methods do anything,
 * because floatManager stays null until then; role reporting and the user center also need
 * Config.isLogin to be true.
 */
package com.weltanor.libs.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltanor.libs.callback.QExitListener;
import com.weltanor.libs.callback.QLibInitCallback;
import com.weltanor.libs.callback.QLoginCallback;
import com.weltanor.libs.callback.QLogoutCallback;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.InitCons;
import com.weltanor.libs.cons.LogoutCons;
import com.weltanor.libs.cons.RoleInfoCons;
import com.weltanor.libs.entity.QRoleInfo;
import com.weltanor.libs.floatview.FloatManager;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.pay.QPayInfo;
import com.weltanor.libs.platform.ui.LoginActivity;
import com.weltanor.libs.platform.ui.PayActivity;
import com.weltanor.libs.platform.ui.UserCenterActivity;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台SDK入口：初始化、登录、支付、注销、退出、角色上报、用户中心和悬浮窗。
 */
public class QPlatformManager {
    /**
     * Single instance, created on the first getManager call.
     */
    private static QPlatformManager manager = null;
    /**
     * Set only when InitTask succeeds; while it is null, qShowUserCenter, qHideUserCenter and
     * qOnDestroy do nothing.
     */
    public static FloatManager floatManager = null;

    private QPlatformManager() {
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static QPlatformManager getManager() {
        if (manager == null) {
            synchronized (QPlatformManager.class) {
                if (manager == null)
                    manager = new QPlatformManager();
            }
        }
        return manager;
    }

    /**
     * 初始化：请求平台服务器，成功后记下可用的支付方式并创建悬浮窗
     */
    public void qInit(Activity activity, QLibInitCallback callback) {
        // The URLs are set up before the task starts, so doInBackground reads an initialized
        // INIT_URL.
        URLCons.initURL();
        new InitTask(activity, callback).execute();
    }

    /**
     * 登录：打开登录界面
     */
    public void qLogin(Activity activity, QLoginCallback callback) {
        Config.loginCallback = callback;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 支付：打开支付界面（角色信息不在QPayInfo的Parcel里，单独传）
     */
    public void qPay(Activity activity, QPayInfo payInfo, QPayCallback callback) {
        Config.qPayCallback = callback;
        Bundle bundle = new Bundle();
        bundle.putParcelable("PAY_INFO", payInfo);
        bundle.putParcelable("ROLE_INFO", payInfo.getRoleInfo());
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 注销当前登录用户
     */
    public void qLogout(Activity activity, QLogoutCallback callback) {
        Config.logoutCallback = callback;
        // The flag is set before the request is sent, so it stays true even if the logout request
        // fails.
        Config.isLogout = true;
        new LogoutTask(activity).execute();
    }

    /**
     * 退出游戏确认框
     */
    public void qExit(Activity activity, final QExitListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Because the dialog is not cancelable, Back or an outside touch cannot close it; it
        // closes only through a button, which calls exactly one of the two listener methods.
        builder.setTitle("退出游戏").setMessage("确定要退出游戏吗?").setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onExitSuccess();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onExitFailed();
            }
        });
        builder.create().show();
    }

    /**
     * 上报角色信息（仅在已登录时）
     */
    public void submitRoleInfo(Activity activity, QRoleInfo roleInfo) {
        // When the user is not logged in, the report is dropped and the caller is not told.
        if (Config.isLogin) {
            new RoleInfoTask(activity, roleInfo).execute();
        }
    }

    /**
     * 打开用户中心（仅在已登录时）
     */
    public void qUserCenter(Activity activity) {
        if (Config.isLogin) {
            activity.startActivity(new Intent(activity, UserCenterActivity.class));
        }
    }

    /**
     * 显示悬浮窗
     */
    public void qShowUserCenter() {
        if (floatManager != null) {
            floatManager.createView();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void qHideUserCenter() {
        if (floatManager != null) {
            floatManager.removeView();
        }
    }

    public void qOnDestroy() {
        if (floatManager != null) {
            floatManager.removeView();
        }
    }

    /**
     * Posts the setup request off the main thread, then reports the outcome to the caller on the
     * main thread.
     */
    private class InitTask extends AsyncTask<String, Void, String> {
        private Activity activity;
        private QLibInitCallback callback;

        InitTask(Activity activity, QLibInitCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            RequestBody body = InitCons.getCons().getInitRequestBody(activity);
            String result = NetRequest.getRequest().post(activity, URLCons.INIT_URL, body);
            LogUtils.e("初始化：" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // There are three outcomes: an empty or null reply means a server error with a text
            // from resources; rc false passes on the server's msg; otherwise the data object is
            // read.
            if (TextUtils.isEmpty(result)) {
                callback.onInitFailed(ResUtils.getString("weltanor_server_exception", activity));
            } else if (!JsonUtils.getRC(result)) {
                callback.onInitFailed(JsonUtils.getMsg(result));
            } else {
                try {
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    // 可用的支付方式，如 "1001,1002,1004,1005"
                    PayType.payType = data.optString("pay_type");
                    // This step is reached only after "data" parses; if it is missing, a
                    // JSONException skips both isInit and floatManager and reports failure.
                    Config.isInit = true;
                    // The floating view is created here but not shown until qShowUserCenter is
                    // called.
                    floatManager = FloatManager.getManager(activity);
                    callback.onInitSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onInitFailed("初始化结果异常");
                }
            }
        }
    }

    private class LogoutTask extends AsyncTask<String, Void, String> {
        private Activity activity;

        LogoutTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... params) {
            // The body is built from Config.currentLoginUser as it stands when the background work
            // runs.
            RequestBody body = LogoutCons.getLogoutCons().getLogoutRequestBody(activity, Config.currentLoginUser);
            String result = NetRequest.getRequest().post(activity, URLCons.LOGOUT_URL, body);
            LogUtils.e("注销：" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // When the request fails, Config is not cleared, so the login state stays as it was.
            if (TextUtils.isEmpty(result)) {
                Config.logoutCallback.onFail(ResUtils.getString("weltanor_server_exception", activity));
            } else if (JsonUtils.getRC(result)) {
                // Config is cleared and the floating view removed before onSuccess, so the
                // callback already sees the logged-out state.
                Config.clearAppInfo();
                if (floatManager != null) {
                    floatManager.removeView();
                }
                Config.logoutCallback.onSuccess(JsonUtils.getMsg(result));
            } else {
                Config.logoutCallback.onFail(JsonUtils.getMsg(result));
            }
        }
    }

    /**
     * Only posts the report and logs the reply; the caller gets no callback.
     */
    private class RoleInfoTask extends AsyncTask<String, Void, String> {
        private Activity activity;
        private QRoleInfo roleInfo;

        RoleInfoTask(Activity activity, QRoleInfo roleInfo) {
            this.activity = activity;
            this.roleInfo = roleInfo;
        }

        @Override
        protected String doInBackground(String... params) {
            RequestBody body = RoleInfoCons.getCons().getRoleInfoRequestBody(activity, roleInfo);
            String result = NetRequest.getRequest().post(activity, URLCons.REPORT_LOG, body);
            LogUtils.e("角色信息上报：" + result);
            return result;
        }
    }
}
