// Stand-in for the WeChat open SDK's API factory (com.tencent.mm.opensdk.openapi.WXAPIFactory).
// There is no WeChat here: sendReq pays nothing and answers as WeChat does, by starting the calling
// app's entry activity <package>.wxapi.WXPayEntryActivity, whose handleIntent then delivers a
// BaseResp with errCode -1 (not paid) to onResp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** Test-only: the errCode handleIntent delivers. Only a test sets it (and puts -1 back). */
    public static int respErrCode = -1;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public void registerApp(String appId) {
            }

            @Override
            public void sendReq(BaseReq req) {
                // 没有微信，不支付，直接回到应用的 wxapi.WXPayEntryActivity
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
