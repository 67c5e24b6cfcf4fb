/*
 * Holds the server endpoints and request parameter names for the platform SDK. Every endpoint
 * field starts null and is filled by initURL from BASE. initURL must therefore run before any URL
 * is read, and only after DEBUG and BASE hold the wanted values. The parameter constants are the
 * keys callers send with their requests. The helper methods supply the device model, app id and
 * channel values for those requests; app id and channel are read from the Config singleton.
 */
package com.weltanor.libs.net;

import android.content.Context;
import android.os.Build;

import com.weltanor.libs.config.Config;

/**
 * 游戏平台URL常量
 *
 */
public class URLCons {

    /**
     * Read only inside initURL, so changing it afterwards does not touch URLs that are already
     * built.
     */
    public static boolean DEBUG = false; //开启和关闭测试模式

    // Default domain
    public static String BASE = "https://sdk.example:8888/qingltsdk/android/";

    // URL
    public static String INIT_URL = null;
    /**
     * Like the other endpoint fields here, this is null until initURL runs, and then holds BASE
     * plus a fixed path.
     */
    public static String LOGIN_URL = null;
    public static String PAY_URL = null;
    public static String LOGOUT_URL = null;
    public static String REGISTER_URL = null;
    public static String REALNAME_URL = null;
    public static String SENDCODE_URL = null;
    public static String VERIFYCODE_URL = null;
    public static String BIND_PHONE_URL = null;
    public static String RESET_PWD_URL = null;
    public static String PHONE_REGISTER_URL = null;
    public static String REPORT_LOG = null;
    public static String USERINFO = null;

    //异常上报地址
    public static final String BASE_EXCEPTION = "http://log.example";
    /**
     * Built from a fixed host when the class loads, so it depends on neither BASE nor initURL.
     */
    public static final String URL_EXCEPTION = BASE_EXCEPTION + "/error/content";
    public static final String FROM_DEVICE_TYPE_ANDROID = "android";


    // Request Param
    public static final String USER_NAME = "account";
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "password";
    public static final String ID_NAME = "id_name";
    public static final String ID_NUMBER = "id_number";
    public static final String IDENTIFYING_CODE = "smscode";
    public static final String ROLE_ID = "role_id";
    public static final String SERVER_ID = "server_id";
    public static final String NOTIFY_URL = "notify_url";
    public static final String MONEY = "money";
    public static final String EXTEND = "extend";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_PRICE = "product_price";
    public static final String PRODUCT_NUMBER = "product_number";
    public static final String PRODUCT_DESC = "product_desc";
    public static final String CHANNEL = "channel_id";
    public static final String GID = "guid";
    public static final String APP_ID = "app_id";
    public static final String SIGN = "sign";
    public static final String TOKEN = "token";
    public static final String UID = "quid";
    public static final String ORDER_ID = "order_id";
    public static final String VERSION = "sdk_version";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";
    public static final String DEVICE = "device";
    public static final String FROM = "sdk_type";
    public static final String TYPE = "type";
    public static final String PAY_ID = "pay_id";
    public static final String RANDOM = "random";
    public static final String TIME = "time";
    public static final String PACKAGE_ID = "package_id";
    public static final String PAY_ENV = "pay_env";
    public static final String PHONE = "phone";


    //修改换算比例地址
    public static String PAY_GOLD_SCALE_URL = null;

    /**
     * 初始化URL
     */
    public static void initURL() {
        // Overwrites BASE itself, so after one debug run the debug base stays in place for later
        // calls even if DEBUG is cleared.
        if (DEBUG) {
            BASE = "http://192.168.1.188:8080/qingltsdk/android/";
        }
        // Plain string concatenation: BASE must end with a slash, as the default does, or the base
        // and path run together.
        INIT_URL = BASE + "init";
        LOGIN_URL = BASE + "login";
        PAY_URL = BASE + "getorder";

        LOGOUT_URL = BASE + "logout";

        REGISTER_URL = BASE + "registeraccount";

        REALNAME_URL = BASE + "bindid";
        SENDCODE_URL = BASE + "getsmscode";
        VERIFYCODE_URL = BASE + "verifysmscode";

        BIND_PHONE_URL = BASE + "bindphone";

        RESET_PWD_URL = BASE + "resetpassword";

        PHONE_REGISTER_URL = BASE + "registerphone";

        REPORT_LOG = BASE + "log";

        USERINFO = BASE + "userinfo";

        // Unlike the other endpoints, this path adds an extra directory segment under BASE.
        PAY_GOLD_SCALE_URL = BASE + "weltanor/paygoldscaleservlet";
    }


    /**
     * 获取移动设备型号名称
     *
     * @return 设备型号名称
     */
    public static String getDeviceModel() {
        // Falls back to the word unknown when the platform reports no model.
        String handsetInfo = Build.MODEL == null ? "unknown" : Build.MODEL;
        // Strips brackets, plus, minus, star, ampersand and spaces so none of them reach a
        // request; for example Foo (X+) - 5 becomes FooX5.
        handsetInfo = handsetInfo.replace("(", "").replace(")", "");
        handsetInfo = handsetInfo.replace("+", "");
        handsetInfo = handsetInfo.replace("-", "");
        handsetInfo = handsetInfo.replace("*", "");
        handsetInfo = handsetInfo.replace("&", "");
        handsetInfo = handsetInfo.replace(" ", "");
        return handsetInfo;
    }

    /**
     * 获取游戏ID
     *
     * @return 游戏ID
     */
    public static String getAppId(Context mContext) {
        // Delegates to the Config singleton with the given Context and keeps no local copy.
        return Config.getConfig().getAppId(mContext);
    }

    /**
     * 获取channel
     *
     * @return channel
     */
    public static String getChannel(Context mContext) {
        return Config.getConfig().getChannel(mContext);
    }
}
