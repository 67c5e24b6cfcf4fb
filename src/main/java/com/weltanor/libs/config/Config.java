/*
 * Holds SDK-wide state in static fields: the registered login, pay and logout callbacks, the login
 * and init flags, the bind mode and the current user. It also reads the app id, app key and
 * channel id from manifest meta-data through CommonUtils. The singleton from getConfig has no
 * instance fields of its own; its methods read and write the static fields. The request builders
 * in the cons package call getAppId and getChannel for every request they build.
 */
package com.weltanor.libs.config;

import android.content.Context;
import android.text.TextUtils;

import com.weltanor.libs.callback.QLoginCallback;
import com.weltanor.libs.callback.QLogoutCallback;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.utils.CommonUtils;

public class Config {
    private static Config config = null;
    public static final String SDK_VERSION = "1.5.0.6";
    public static QLoginCallback loginCallback = null;
    public static QPayCallback qPayCallback = null;
    public static QLogoutCallback logoutCallback = null;
    public static boolean isLogout = false;
    public static boolean isInit = false;
    public static boolean isLogin = false;
    public static boolean isgother=false;
    public static boolean isComeMainLoginActivity=false;
    public static final boolean CLICK_LOGOUT = true;
    public static final int BIND_PAY = 1;
    public static final int BIND_COMMON = 2;
    /**
     * BIND starts at 0, which matches neither BIND_PAY nor BIND_COMMON.
     */
    public static int BIND = 0;
    public static User currentLoginUser = null;

    private Config() {
    }

    /**
     * Creates the instance lazily and checks again inside the lock, so that concurrent first calls
     * create only one instance.
     */
    public static Config getConfig() {
        if (config == null) {
            synchronized (Config.class) {
                if (config == null)
                    config = new Config();
            }
        }
        return config;
    }

    public String getAppId(Context context) {
        String gameId = "" + CommonUtils.getIntMetaData(context, "APP_ID");
        if (TextUtils.isEmpty(gameId))
            throw new NullPointerException("gameId is null , you don't set gameId in AndroidManifest.xml,see your AndroidManifest.xml");
        return gameId;
    }

    public String getAppKey(Context context) {
        String gamekey = "" + CommonUtils.getStrMetaData(context, "APP_KEY");
        if (TextUtils.isEmpty(gamekey))
            throw new NullPointerException("gameId is null , you don't set gameId in AndroidManifest.xml,see your AndroidManifest.xml");
        return gamekey;
    }

    /**
     * A null argument is ignored and the previous user stays set; only clearAppInfo resets the
     * user to null.
     */
    public void setCurrentLoginUser(User loginUser) {
        if (loginUser != null)
            currentLoginUser = loginUser;
    }

    /**
     * Throws instead of returning null, so callers reached before login or after clearAppInfo must
     * expect a NullPointerException.
     */
    public User getCurrentLoginUser() {
        if (currentLoginUser == null)
            throw new NullPointerException("current login user is null ,you did not call setCurrentLoginUser method");
        return currentLoginUser;
    }

    public String getChannel(Context context) {
        String channelId = "" + CommonUtils.getIntMetaData(context, "CHANNEL_ID");
        if (TextUtils.isEmpty(channelId))
            throw new NullPointerException("CHANNEL_ID is null , you don't set CHANNEL_ID in AndroidManifest.xml,see your AndroidManifest.xml");
        return channelId;
    }

    /**
     * Resets only the login flag and the user; the callbacks, isInit, isLogout and BIND keep their
     * values.
     */
    public static void clearAppInfo() {
        isLogin = false;
        currentLoginUser=null;
    }
}
