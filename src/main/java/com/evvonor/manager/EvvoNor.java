/*
 * Adapts the SDKInterface lifecycle (init, login, pay, logout, exit, role-data submission, user
 * center) to QPlatformManager, turning each platform callback into the matching base-class result
 * method such as loginResult, payFailed or logoutSuccess. One instance exists, built by the nested
 * holder class on the first getInstance call. The static package-level helpers at the bottom let
 * LoginTask, LogoutTask, RegisterTask, PayVerifyTask and the two dialog listeners read and change
 * this object's private session and floating-view fields and call its result methods. The session
 * guid is kept in the shared static AppConfig.GUID, not on the instance, so clearing it affects
 * every reader of AppConfig.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.config.AppConfig;
import com.evvonor.listener.FInitListener;
import com.evvonor.listener.SDKInterface;
import com.weltanor.libs.callback.QExitListener;
import com.weltanor.libs.callback.QLibInitCallback;
import com.weltanor.libs.callback.QLoginCallback;
import com.weltanor.libs.callback.QLogoutCallback;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.cons.LoginCons;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.QRoleInfo;
import com.weltanor.libs.entity.QUser;
import com.weltanor.libs.pay.QPayInfo;
import com.weltanor.libs.pay.RoleInfo;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.utils.SortParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方SDK
 *
 */
public class EvvoNor extends SDKInterface {

    // 平台登录返回的会话信息（LoginTask 写入，guid 存于 AppConfig.GUID）
    private String token;
    /**
     * Written by setAccount after a verified login and reset to null by clearSession before an
     * account switch re-login.
     */
    private String account;

    // 悬浮窗
    private WindowManager windowManager;
    /**
     * The floating view, its WindowManager and its layout params are attached by LoginTask and
     * detached by LogoutTask, each time guarded by floatViewAdded.
     */
    private View floatView;
    private WindowManager.LayoutParams floatLayoutParams;
    /**
     * True only between LoginTask's addView and LogoutTask's removeView, so the view is attached
     * at most once and only an attached view is removed.
     */
    private boolean floatViewAdded = false;

    // 对话框是否点了确定
    private boolean dialogConfirmed = false;

    /**
     * Private so the holder class is the only creator of the instance.
     */
    private EvvoNor() {
    }

    public static EvvoNor getInstance() {
        return Singleton.instance;
    }

    /**
     * The JVM initializes this holder class once, on its first use from getInstance, so every
     * caller shares one instance.
     */
    private static class Singleton {
        private static EvvoNor instance = new EvvoNor();
    }

    /**
     * 获取平台ID
     *
     * @param context
     * @return
     */
    protected String getPlatId(Context context) {
        // Returns the fixed id "1"; the context argument does not affect the result.
        return "1";
    }

    /**
     * 获取游戏公司ID
     *
     * @return
     */
    protected String getCompanyId() {
        return "1";
    }

    /**
     * 中间参数
     *
     * @param jsonMsg
     */
    protected void getLoginParams(JSONObject jsonMsg) {

    }


    /**
     * Left empty: this adapter builds no pay signature of its own.
     */
    @Override
    protected void getPaySign() {

    }

    /******************************
     * SDK初始化
     ***********************************/
    protected void fsdkInit() {
        // Uses initActivity from the base class; success goes on to updateVersion and failure
        // passes the platform message to initFail.
        QPlatformManager.getManager().qInit(initActivity, new QLibInitCallback() {
            @Override
            public void onInitSuccess() {
                updateVersion();
            }

            @Override
            public void onInitFailed(String msg) {
                initFail(msg);
            }
        });
    }

    /************************ SDK登录 ****************************/
    protected void fsdkLogin() {
        QPlatformManager.getManager().qLogin(loginActivity, new QLoginCallback() {
            @Override
            public void onSuccess(QUser user) {
                // Only the token from QUser is forwarded to loginResult; no other user field
                // reaches the base class.
                Map<String,String> map = new HashMap<String, String>();
                map.put("token", user.getToken());
                loginResult(map);
            }

            @Override
            public void onFail(String error) {
                loginFailed(error);
            }

            @Override
            public void onCancel() {
                loginCancel();
            }

            // A switch-account event from the platform UI is routed to the base switchAccount
            // handling.
            @Override
            public void onSwitchAccount() {
                switchAccount();
            }
        });
    }

    /**************************
     * SDK支付
     *******************************/
    protected void fsdkPay(Map<String, String> mapMsg) {
        // Builds the platform order from three sources: base-class payInfo, base-class orderId and
        // mapMsg, which should hold "money" and "callback_url"; a missing key sets null. payInfo
        // and its getGameRolerInfo() must be non-null, or a NullPointerException is thrown before
        // qPay runs.
        QPayInfo mPayParams = new QPayInfo();
        mPayParams.setAmount(payInfo.getProAmount());
        mPayParams.setCpOrderId(orderId);
        mPayParams.setPrice(mapMsg.get("money"));
        mPayParams.setNotify_url(mapMsg.get("callback_url"));
        mPayParams.setProId(payInfo.getProId());
        mPayParams.setProName(payInfo.getProName());
        mPayParams.setProDes(payInfo.getProDes());
        mPayParams.setCpExt(payInfo.getExtend());
        mPayParams.setCurrency(payInfo.getGameMoneyName());
        // Concatenation turns the exchange rate into text, e.g. 10 becomes "10".
        mPayParams.setRate(payInfo.getExchangeRate()+"");
        RoleInfo roleInfo = new RoleInfo();
        FRolerInfo fRoleInfo = payInfo.getGameRolerInfo();
        roleInfo.setRole_id(fRoleInfo.getRole_Id());
        roleInfo.setRole_name(fRoleInfo.getRole_Name());
        roleInfo.setRole_grade(fRoleInfo.getRole_Grade());
        roleInfo.setServer_id(fRoleInfo.getServer_Id());
        roleInfo.setServer_name(fRoleInfo.getServer_Name());
        mPayParams.setRoleInfo(roleInfo);
        QPlatformManager.getManager().qPay(payActivity, mPayParams, new QPayCallback() {
            @Override
            public void onSuccess(String msg) {
                paySuccess();
            }

            @Override
            public void onFail(String errorMsg) {
                payFailed(errorMsg);
            }

            @Override
            public void onCancel() {
                payCancel();
            }
        });
    }

    /**************************
     * SDK注销
     ******************************/
    protected void fsdkLogout() {
        QPlatformManager.getManager().qLogout(logoutActivity, new QLogoutCallback() {
            @Override
            public void onSuccess(String msg) {
                logoutSuccess();
            }

            @Override
            public void onFail(String msg) {
                // Logout failure notifies the listener only when one is set, then records a
                // "logout"/"failed" entry carrying the platform message.
                if (mInitListener != null) {
                    mInitListener.onLogoutFail();
                }
                logPort(logoutActivity, "logout", "failed", null, null, msg);
            }
        });
    }

    /*****************************
     * SDK退出
     **************************************/
    protected void fsdkExit() {
        QPlatformManager.getManager().qExit(exitActivity, new QExitListener() {
            @Override
            public void onExitSuccess() {
                // Only a successful exit reaches the listener; a failed exit does nothing here.
                if (mInitListener != null) {
                    mInitListener.onExit();
                }
            }

            @Override
            public void onExitFailed() {

            }
        });
    }


    /*****************************
     * SDK提交数据
     **************************************/
    protected void fsdkSubmitExtraData(Activity activity, int dataType, FRolerInfo reportData) {

        // Any other dataType leaves the action unset but still submits the role data.
        QRoleInfo qor = new QRoleInfo();
        // Maps the game's data type to the platform action name; for example QH_LEVEL_UP is sent
        // as "role_update".
        switch (dataType) {
            case FRolerInfo.QH_LOGIN_GAME:
                qor.setAction("role_login");
                break;
            case FRolerInfo.QH_LEVEL_UP:
                qor.setAction("role_update");
                break;
            case FRolerInfo.QH_CREATE_ROLE:
                qor.setAction("role_create");
                break;
            case FRolerInfo.QH_EXIT_GAME:
                qor.setAction("role_logout");
                break;
            case FRolerInfo.QH_ROLE_PAY:
                qor.setAction("role_pay");
                // The pay action carries the cp order id only when payInfo exists and its order id
                // is non-empty; otherwise the role data is sent without it.
                if(payInfo != null){
                    if(!TextUtils.isEmpty(payInfo.getOrderId())){
                        qor.setCpOrderId(payInfo.getOrderId());
                    }
                }
                break;
            default:
                break;
        }
        // Copies the role fields one by one from reportData, which must be non-null; Role_Info is
        // always sent as 0, whatever reportData holds.
        qor.setFrient_List(reportData.getFrient_List());
        qor.setProfession_Id(reportData.getProfession_Id());
        qor.setProfession_Name(reportData.getProfession_Name());
        qor.setProfession_RoleId(reportData.getProfession_RoleId());
        qor.setProfession_RoleName(reportData.getProfession_RoleName());
        qor.setRole_Balance(reportData.getRole_Balance());
        qor.setRole_Create_Time(reportData.getRole_Create_Time());
        qor.setRole_Grade(reportData.getRole_Grade());
        qor.setRole_Id(reportData.getRole_Id());
        qor.setRole_Info(0);
        qor.setRole_Name(reportData.getRole_Name());
        qor.setRole_Power(reportData.getRole_Power());
        qor.setRole_Ranking(reportData.getRole_Ranking());
        qor.setRole_UserParty(reportData.getRole_UserParty());
        qor.setRole_UserParty_RoleId(reportData.getRole_UserParty_RoleId());
        qor.setRole_UserParty_RoleName(reportData.getRole_UserParty_RoleName());
        qor.setRole_UserPartyId(reportData.getRole_UserPartyId());
        qor.setRole_Vip(reportData.getRole_Vip());
        qor.setServer_Id(reportData.getServer_Id());
        qor.setServer_Name(reportData.getServer_Name());
        qor.setSex(reportData.getSex());
        QPlatformManager.getManager().submitRoleInfo(activity, qor);
    }

    /**************************** SDK生命周期 *************************************************************/

    /**
     * 账号中心
     * 参数说明 activity，当前activity
     */
    @Override
    public void showAccountCenter(Activity activity) {
        // Opens the platform's user center for the given activity.
        QPlatformManager.getManager().qUserCenter(activity);
    }

    /**
     * 是否支持平台中心
     * 返回值说明 返回true表示支持使用平台中心功能，false不支持
     */
    @Override
    public boolean IsSupportUserCenter() {
        return true;
    }

    /**
     * 用途 该接口用是悬浮视图
     * 参数说明 activity，当前activity
     * 参数说明 paramsFloat
     * paramsFloat传true显示悬浮
     * false隐藏悬浮
     */
    @Override
    public void floatApi(Activity activity, boolean paramsFloat) {
        // true shows the platform floating user center and false hides it.
        if (paramsFloat) {
            QPlatformManager.getManager().qShowUserCenter();
        } else {
            QPlatformManager.getManager().qHideUserCenter();
        }
    }

    /**
     * 在Activity 的onStart() 中调用
     */
    @Override
    public void OnStart(Activity activity) {
    }


    /**
     * 在Activity 的onReStart() 中调用
     */
    @Override
    public void OnReStart(Activity activity) {

    }


    /**
     * 在Activity 的onResume() 中调用
     */
    @Override
    public void OnResume(Activity activity) {
    }

    /**
     * 在Activity 的onPause() 中调用
     */
    @Override
    public void OnPause(Activity activity) {
    }

    /**
     * 在Activity 的onStop() 中调用
     */
    @Override
    public void OnStop(Activity activity) {
    }

    /**
     * 在Activity 的onDestroy() 中调用
     */
    @Override
    public void OnDestory(Activity activity) {
        // The only lifecycle hook that reaches the platform; the other On* hooks here do nothing.
        QPlatformManager.getManager().qOnDestroy();
    }

    /**
     * 在Activity 的onActivityResult() 中调用
     */
    public void OnActivityResult(Activity activity,
                                 int requestCode, int resultCode, Intent data) {

    }

    /**
     * 在Activity 的onNewIntent() 中调用
     */
    public void OnNewIntent(Intent intent) {
    }

    /**
     * 在Activity 的onConfigurationChanged() 中调用
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**************************** manager 包内各 Task / Listener 使用的访问方法 ****************************/

    static String buildSignParams(EvvoNor sdk, Map<String, String> map) {
        // Joins the map into the ordered parameter string that the tasks append to the constant
        // before RSA verification; the sdk argument is not read.
        return SortParams.sortParams(map);
    }

    static String computeDigest(EvvoNor sdk, String content) {
        // MD5 of the given text; the tasks compare it with the reply's "sign" field.
        return MD5.getMD5(content);
    }

    static boolean verifySignature(EvvoNor sdk, String algorithms, String content, String sign, String publicKey) {
        // RSA check through RSASignature.doCheckalg; every task passes "SHA256WithRSA", the built
        // content, the reply's "secret" as sign and the constant string as publicKey.
        return RSASignature.doCheckalg(algorithms, content, sign, publicKey);
    }

    // 最近一次平台登录请求的 random
    static String getRandomId(EvvoNor sdk) {
        // The tasks compare a reply's "random" field with this value, so a reply is only accepted
        // when it matches the latest login request.
        return LoginCons.getCons().getRandom();
    }

    static void showLoginFailure(EvvoNor sdk, String msg) {
        sdk.loginFailed(msg);
    }

    static void callLoginResult(EvvoNor sdk, Map<String, String> map) {
        sdk.loginResult(map);
    }

    /**
     * Resets the shared guid to the empty string and drops token and account; LogoutTask calls it
     * before re-logging in on an account switch.
     */
    static void clearSession(EvvoNor sdk) {
        AppConfig.GUID = "";
        sdk.token = null;
        sdk.account = null;
    }

    static void onLogoutVerified(EvvoNor sdk) {
        sdk.logoutSuccess();
    }

    /**
     * Forwards to the instance logPort so the tasks can record events through their EvvoNor
     * reference.
     */
    static void logPort(EvvoNor sdk, Activity context, String action, String status, FRolerInfo rolerInfo, String orderId, String msg) {
        sdk.logPort(context, action, status, rolerInfo, orderId, msg);
    }

    static FInitListener getInitListener(EvvoNor sdk) {
        return sdk.mInitListener;
    }

    static Activity getLogoutActivity(EvvoNor sdk) {
        return sdk.logoutActivity;
    }

    /**
     * Returns initActivity, which the tasks use as the context for their toasts.
     */
    static Context getContext(EvvoNor sdk) {
        return sdk.initActivity;
    }

    /**
     * Writes the shared static AppConfig.GUID, so the guid is global rather than per instance.
     */
    static void setGuid(EvvoNor sdk, String guid) {
        AppConfig.GUID = guid;
    }

    static void setToken(EvvoNor sdk, String token) {
        sdk.token = token;
    }

    static void setAccount(EvvoNor sdk, String account) {
        sdk.account = account;
    }

    static WindowManager getWindowManager(EvvoNor sdk) {
        return sdk.windowManager;
    }

    static View getFloatView(EvvoNor sdk) {
        return sdk.floatView;
    }

    static WindowManager.LayoutParams getFloatLayoutParams(EvvoNor sdk) {
        return sdk.floatLayoutParams;
    }

    static boolean isFloatViewAdded(EvvoNor sdk) {
        return sdk.floatViewAdded;
    }

    static void setFloatViewAdded(EvvoNor sdk, boolean added) {
        sdk.floatViewAdded = added;
    }

    /**
     * Set true by PositiveClickListener and false by NegativeClickListener.
     */
    static void setDialogConfirmed(EvvoNor sdk, boolean confirmed) {
        sdk.dialogConfirmed = confirmed;
    }

    /**
     * 支付宝支付：参数为服务器返回的 order_info，结果为 PayTask.payV2 的返回
     */
    static class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {
        /**
         * Runs on the AsyncTask background thread with the singleton's payActivity; params[0] is
         * the order_info string from PayVerifyTask, and the map returned by payV2 is the task
         * result.
         */
        @Override
        protected Map<String, String> doInBackground(String... params) {
            return new PayTask(getInstance().payActivity).payV2(params[0], true);
        }
    }
}
