/*
 * Receives the payment result handed back through the WXAPI intent. onCreate registers the app id
 * from PayActivity and lets the SDK dispatch the intent to onResp, then finishes at once. onResp
 * maps the result code to the shared Config.qPayCallback and then broadcasts a closePayAct intent.
 */
package com.weltanor.libs.platform.ui;

import android.content.Intent;
import android.os.Bundle;

import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.config.Config;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayBasicActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Read from Config when the activity is created. If it is null, results are dropped, but
	 * closePayAct is still broadcast.
	 */
	private QPayCallback payCallback = Config.qPayCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI weChatApi = WXAPIFactory.createWXAPI(this, PayActivity.weChatAppid);
		weChatApi.registerApp(PayActivity.weChatAppid);
		weChatApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (payCallback != null) switch (baseResp.errCode) {
		case 0:
			payCallback.onSuccess(baseResp.transaction);
			break;
		case -2:
			payCallback.onCancel();
			break;
		default:
			payCallback.onFail(baseResp.errStr);
			break;
		}
		sendBroadcast(new Intent("closePayAct"));
	}
}
