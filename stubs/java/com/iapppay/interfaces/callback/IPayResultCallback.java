// Stand-in for the iPay (爱贝) SDK's pay result callback
// (com.iapppay.interfaces.callback.IPayResultCallback).
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {

    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
