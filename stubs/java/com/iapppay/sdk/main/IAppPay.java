// Stand-in for the iPay (爱贝) SDK entry (com.iapppay.sdk.main.IAppPay). There is no iPay here:
// startPay pays nothing and reports a failure code (1) through the callback.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {

    /** Test-only: the resultCode startPay reports. Only a test sets it (and puts 1 back). */
    public static int resultCode = 1;

    public static void init(Activity activity, int screenType, String appId) {
    }

    public static void startPay(Activity activity, String orderInfo, IPayResultCallback callback) {
        callback.onPayResult(resultCode, null, resultCode == 0 ? null : "not paid");
    }
}
