// Stand-in for the iPay (爱贝) SDK's result check (com.iapppay.sdk.main.IAppPayOrderUtils). There is
// no iPay here, so no pay result is genuine: checkPayResult answers false.
package com.iapppay.sdk.main;

public class IAppPayOrderUtils {

    /** Test-only: the answer checkPayResult gives. Only a test sets it (and puts false back). */
    public static boolean checkResult = false;

    public static boolean checkPayResult(String signvalue, String publicKey) {
        return checkResult;
    }
}
