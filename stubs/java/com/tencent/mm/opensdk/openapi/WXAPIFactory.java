// Stand-in for the WeChat open SDK's API factory (com.tencent.mm.opensdk.openapi.WXAPIFactory).
// There is no WeChat here: sendReq pays nothing, and handleIntent delivers a BaseResp with
// errCode -1 (not paid) to onResp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** Test-only: the errCode handleIntent delivers. Only a test sets it (and puts -1 back). */
    public static int respErrCode = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public void registerApp(String appId) {
            }

            @Override
            public void sendReq(BaseReq req) {
                // 没有微信，不支付
            }

            @Override
            public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = respErrCode;
                if (resp.errCode != 0) {
                    resp.errStr = "not paid";
                }
                handler.onResp(resp);
            }
        };
    }
}
