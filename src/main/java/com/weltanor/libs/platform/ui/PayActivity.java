/*
 * Shows a checkout screen for one purchase and carries it through one of four payment channels.
 * onCreate reads the QPayInfo and RoleInfo from the launching intent, fills the labels and shows
 * only the channels listed in PayType.payType. It then starts ScaleTask to fetch a gold-coin
 * discount. A channel click stores payType and runs WeltanorPayTask, which posts the order to the
 * server, verifies the signed reply and hands the returned fields to Alipay, WeChat, IAppPay or
 * the gold-balance path. Outcomes go to the shared QPayCallback, and a "closePayAct" broadcast
 * makes the registered receiver either finish the screen or open account binding.
 */
package com.weltanor.libs.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.PayCons;
import com.weltanor.libs.cons.ScaleCons;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.NetUtils;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.pay.QPayInfo;
import com.weltanor.libs.pay.RoleInfo;
import com.weltanor.libs.utils.CommonUtils;
import com.weltanor.libs.utils.JsonUtils;
import com.weltanor.libs.utils.LogUtils;
import com.weltanor.libs.utils.ResUtils;
import com.weltanor.libs.utils.SortParams;
import com.squareup.okhttp.RequestBody;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 *
 */
public class PayActivity extends BaseActivity {

	/**
	 * Same object as this, set in onCreate; inner classes and SDK callbacks use it as their
	 * context and to finish the screen.
	 */
	private Activity act = null;
	/**
	 * 支付基础数据
	 */
	private QPayInfo payInfo;

	/**
	 * 角色信息
	 */
	private RoleInfo roleInfo;

	/**
	 * 回调接口
	 */
	private QPayCallback payCallback;

	/**
	 * Channel codes, sent as strings to the server and matched against PayType.payType for button
	 * visibility. The IAppPay channel sends and checks the literal "1004", while ACTION_IPAY is
	 * the value stored in payType for it.
	 */
	private static final int ACTION_ALIPAY = 1001;
	private static final int ACTION_WXPAY = 1002;

	private static final int ACTION_IPAY = 1003;

	private static final int ACTION_GOLD = 1005;

	/**
	 * Value passed to payCallback.onSuccess by each success path in this class.
	 */
	private static final String PAY_SUCCESS = "0";

	/** 验证服务器响应签名所用的公钥 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB";

	/**
	 * Logged-in user from Config; supplies the name and gold balance shown, and is updated in
	 * place when a gold payment succeeds.
	 */
	private User user;

	/**
	 * Environment tag passed to PayCons with each pay request.
	 */
	private String payEnvType = "real";

	/** 微信支付平台申请的appId */
	public static String weChatAppid = "";

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		int layoutId = ResUtils.getLayout("weltanor_activity_pay", this);
		setContentView(layoutId);
		// initDatas must run first, because initViews reads user and payInfo without checks.
		initDatas();
		initViews();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("closePayAct");
		// Registered here and unregistered in onDestroy; the Alipay, IAppPay and gold paths send
		// this action when they finish.
		registerReceiver(closePayActReceiver, intentFilter);
		// Discount lookup runs on each open; until it returns, goldId stays null and goldNumber
		// stays 0.
		new ScaleTask().execute();
	}

	/**
	 * 返回监听
	 */
	private OnClickListener backClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelClick();
		}
	};

	/**
	 * Discount id from ScaleTask, sent with each pay request; stays null if the discount reply was
	 * empty or failed verification.
	 */
	private String goldId;

	/**
	 * Gold coins to charge; 0 means no discount was applied, so the gold dialog falls back to the
	 * full price.
	 */
	private int goldNumber;

	/**
	 * Channel of the latest click; WeltanorPayTask.onPostExecute switches on it, so it must be set
	 * before the task starts.
	 */
	private int payType = 0;

	/**
	 * 支付宝支付
	 */
	private OnClickListener alipayClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			payType = ACTION_ALIPAY;
			new WeltanorPayTask().execute(ACTION_ALIPAY + "");
		}
	};

	/**
	 * 微信支付
	 */
	private OnClickListener weixinpayClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			payType = ACTION_WXPAY;
			new WeltanorPayTask().execute(ACTION_WXPAY + "");
		}
	};

	/**
	 * 金龙币支付
	 */
	private OnClickListener goldClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks for confirmation first; the server request is only sent from the dialog's
			// confirm button.
			int MyDisclaimerDialogStyle = ResUtils.getStyle("WeltanorDisclaimerDialogStyle", PayActivity.this);
			final Dialog dialog = new Dialog(PayActivity.this, MyDisclaimerDialogStyle);
			dialog.setCancelable(false);
			int dialogLayoutId = ResUtils.getLayout("weltanor_dialog_jlb_pay", PayActivity.this);
			View view = LayoutInflater.from(PayActivity.this).inflate(dialogLayoutId, null);

			int tvNameId = ResUtils.getId("tvProductName", PayActivity.this);
			TextView proName = (TextView) view.findViewById(tvNameId);
			proName.setText(payInfo.getProName());

			int tvGoldId = ResUtils.getId("tvPayGold", PayActivity.this);
			TextView gold = (TextView) view.findViewById(tvGoldId);
			// Without a discount the charge is the integer part of the price, e.g. price "600"
			// gives 600 coins.
			if(goldNumber <= 0) {
				goldNumber =  Double.valueOf(payInfo.getPrice()).intValue();
			}
			gold.setText("需花费" + goldNumber + "金龙币");

			int tvCancelId = ResUtils.getId("tvDoItLater", PayActivity.this);
			View cancel = view.findViewById(tvCancelId);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			int tvConfirmId = ResUtils.getId("tvBindImmediately", PayActivity.this);
			View confirm = view.findViewById(tvConfirmId);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					payType = ACTION_GOLD;
					new WeltanorPayTask().execute(ACTION_GOLD + "");
				}
			});

			dialog.setContentView(view);
			dialog.show();
		}
	};

	/**
	 * 爱贝支付
	 */
	private OnClickListener ipayClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			payType = ACTION_IPAY;
			// Below API 16 this channel is refused with a toast and no request is made.
			if (Build.VERSION.SDK_INT < 16) {
				String ipayToast = ResUtils.getString("weltanor_ipay_toast", PayActivity.this);
				CommonUtils.showToast(PayActivity.this, ipayToast);
				return;
			}
			new WeltanorPayTask().execute("1004");
		}
	};

	/**
	 * 初始化ui
	 */
	private void initViews() {
		int backId = ResUtils.getId("btnBack", this);
		findViewById(backId).setOnClickListener(backClick);
		int alipayId = ResUtils.getId("btnAliPay", this);
		View alipayBtn = findViewById(alipayId);
		alipayBtn.setOnClickListener(alipayClick);
		//是否隐藏支付方式
		if (PayType.payType.contains(ACTION_ALIPAY + "")) {
			alipayBtn.setVisibility(View.VISIBLE);
		} else {
			alipayBtn.setVisibility(View.GONE);
		}
		int weixinpayId = ResUtils.getId("btnWeixinPay", this);
		View weChatBtn = findViewById(weixinpayId);
		weChatBtn.setOnClickListener(weixinpayClick);
		if (PayType.payType.contains(ACTION_WXPAY + "")) {
			weChatBtn.setVisibility(View.VISIBLE);
		} else {
			weChatBtn.setVisibility(View.GONE);
		}
		int ipayId = ResUtils.getId("btnIPay", this);
		View iBtn = findViewById(ipayId);
		iBtn.setOnClickListener(ipayClick);
		// Keyed on "1004", the same code this button's click sends.
		if (PayType.payType.contains("1004")) {
			iBtn.setVisibility(View.VISIBLE);
		} else {
			iBtn.setVisibility(View.GONE);
		}

		int goldBntId = ResUtils.getId("btnGold", this);
		goldBtn = (TextView) findViewById(goldBntId);
		goldBtn.setOnClickListener(goldClick);
		if (PayType.payType.contains(ACTION_GOLD + "")) {
			goldBtn.setVisibility(View.VISIBLE);
		} else {
			goldBtn.setVisibility(View.GONE);
		}

		String username = String.format(ResUtils.getString("weltanor_pay_user_con", this), user.getUserName());
		int tvAccount = ResUtils.getId("tvAccount", this);
		((TextView) findViewById(tvAccount)).setText(username);
		int tvProductName = ResUtils.getId("tvProductName", this);

		((TextView) findViewById(tvProductName)).setText(String.format(ResUtils.getString("weltanor_pay_product_name", this), payInfo.getProName()));

		TextView tvPrice = (TextView) findViewById(ResUtils.getId("tvPrice", this));
		// The price is in fen, so dividing by 100 gives yuan: "1250" becomes 12.5 before
		// formatting.
		String strPrice = String.format(ResUtils.getString("weltanor_pay_price", this), Double.valueOf(payInfo.getPrice()) / 100.0);
		SpannableStringBuilder style = new SpannableStringBuilder(strPrice);
		// Colors everything from character 5 to the end red; the formatted string must be at least
		// five characters long, or setSpan throws.
		style.setSpan(new ForegroundColorSpan(Color.RED), 5, strPrice.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrice.setText(style);


		int tvProductNameId = ResUtils.getId("tvProductNumber", this);

		((TextView) findViewById(tvProductNameId)).setText(String.format(ResUtils.getString("weltanor_pay_product_num", this), payInfo.getAmount()));

		int tvAccountBlance = ResUtils.getId("tvAccountBalance", this);
		((TextView) findViewById(tvAccountBlance)).setText(String.format(ResUtils.getString("weltanor_pay_account_balance", this), user.getGold()));
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		boolean isPayType = false;
		if (isPayType) {
			payEnvType = "sandbox";//支付环境
		}
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				payInfo = bundle.getParcelable("PAY_INFO");
				roleInfo = bundle.getParcelable("ROLE_INFO");
				// Attaches the role so the pay request built from payInfo carries it.
				payInfo.setRoleInfo(roleInfo);
			}
		}
		// user and payCallback come from the global Config rather than from the intent.
		user = Config.getConfig().getCurrentLoginUser();
		payCallback = Config.qPayCallback;
	}

	/**
	 * 重写返回键
	 */
	@Override
	public void onBackPressed() {
		// The back key goes through the same confirmation dialog as the back button instead of
		// closing directly.
		cancelClick();
	}

	/**
	 * 点击取消
	 */
	private void cancelClick() {
		int viewId = ResUtils.getLayout("weltanor_dialog_pay", this);
		View view = LayoutInflater.from(this).inflate(viewId, null);
		int MyDisclaimerDialogStyle = ResUtils.getStyle("WeltanorDisclaimerDialogStyle", this);
		final Dialog screenShotDialog = new Dialog(this, MyDisclaimerDialogStyle);
		screenShotDialog.setCancelable(false);
		screenShotDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		int tvDoItLaterId = ResUtils.getId("tvDoItLater", this);
		view.findViewById(tvDoItLaterId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				screenShotDialog.dismiss();
			}
		});
		int tvBindImmediatelyId = ResUtils.getId("tvBindImmediately", this);
		view.findViewById(tvBindImmediatelyId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming reports a cancel to the caller, then opens account binding when the
				// current user has no id number, otherwise closes the screen.
				screenShotDialog.dismiss();
				payCallback.onCancel();
				if (TextUtils.isEmpty(Config.getConfig().getCurrentLoginUser().getIdNumber())) {
					bindAccount(act);
				} else {
					act.finish();
				}

			}
		});
		screenShotDialog.show();
	}

	private TextView goldBtn;

	@Override
	protected void onDestroy() {
		// Must pair with the registration in onCreate.
		unregisterReceiver(closePayActReceiver);
		super.onDestroy();
	}

	/**
	 * 支付宝
	 */
	class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(String... orderInfo) {
			// payV2 blocks until the Alipay flow returns, so it runs in doInBackground; true asks
			// the SDK to show its loading view.
			PayTask alipay = new PayTask(PayActivity.this);
			Map<String, String> result = alipay.payV2(orderInfo[0], true);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			String status = result.get("resultStatus");
			// Status 9000 means success and 6001 means the user cancelled; any other status is
			// reported as a failure.
			if (TextUtils.equals("9000", status)) {
				payCallback.onSuccess(PAY_SUCCESS);
			} else {
				if (TextUtils.equals("6001", status)) {
					payCallback.onCancel();
				} else {
					payCallback.onFail("支付宝支付失败");
				}
			}
			sendBroadcast(new Intent("closePayAct"));
		}

	}

	/**
	 * 充值任务
	 */
	private class WeltanorPayTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(String... params) {

			// Builds the body from user, order, channel code, discount id and environment; PayCons
			// also supplies the random value that the reply must echo.
			RequestBody body = PayCons.getCons().getPayCons(PayActivity.this, user, payInfo,
					params[0],goldId,payEnvType);
			String response = NetRequest.getRequest().post(PayActivity.this, URLCons.PAY_URL, body);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			LogUtils.e("支付结果：" + result);
			dismissLoadingDialog();
			if (TextUtils.isEmpty(result)) {
				payCallback.onFail("订单生成异常");
			}else{
				JSONObject jObect = null;
				try {
					jObect = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// JsonUtils.getRC decides whether the server accepted the order; otherwise the
				// server's msg field is reported.
				if (JsonUtils.getRC(result)) {

					String code =jObect.optString("code");
					String sign =jObect.optString("sign");
					String time =jObect.optString("time");

					// Flattens data into string pairs so they can be sorted and checked against
					// the signature.
					JSONObject data = jObect.optJSONObject("data");
					Map<String, String> map = new HashMap<String, String>();
					Iterator<String> keys = data.keys();
					while(keys.hasNext()){
						String key =keys.next();
						map.put(key,data.optString(key));
					}

					// secret holds the RSA signature over the other data fields, so it is taken
					// out before they are sorted.
					String secret = map.remove("secret");

					// MD5 input; e.g. code 200, secret S and time T give PUBLIC_KEY +
					// "code=200&data=S&time=T".
					String strRrkeys = PUBLIC_KEY + "code=" + code + "&data=" + secret + "&time=" + time;

					boolean isSucss = RSASignature.doCheckalg("SHA256WithRSA", PUBLIC_KEY + SortParams.sortParams(map), secret, PUBLIC_KEY);


					// All three checks must hold: the RSA signature, the MD5 of the envelope
					// against sign, and random echoing the value sent with the request.
					if(isSucss && MD5.getMD5(strRrkeys).equals(sign)&&map.get("random").equals(PayCons.getCons().getRandom())) {
						switch (payType) {
							case ACTION_ALIPAY://支付宝支付
								Log.e("TAG", map.get("order_info"));
								// order_info is the signed order string, passed unchanged to the
								// Alipay SDK.
								new AliPayTask().execute(map.get("order_info"));
								break;
							case ACTION_WXPAY://微信支付
								if (NetUtils.checkConnected(act)) {
									// Kept in a public static field, so it stays readable outside
									// this activity after the request.
									weChatAppid = map.get("request_appid");
									final IWXAPI weChatApi = WXAPIFactory.createWXAPI(act, weChatAppid);
									weChatApi.registerApp(weChatAppid);
									PayReq req = new PayReq();
									req.appId = weChatAppid;
									req.nonceStr = map.get("request_noncestr");
									req.partnerId = map.get("request_partnerid");
									req.prepayId = map.get("request_prepayid");
									req.packageValue = map.get("request_package");
									req.timeStamp = map.get("request_timestamp");
									req.sign = map.get("request_sign");
									// This branch only sends the request; it neither reports a
									// result nor broadcasts closePayAct.
									weChatApi.sendReq(req);

								} else {
									String noNetwork = ResUtils.getString("weltanor_no_network", act);
									CommonUtils.showToast(act, noNetwork);
									payCallback.onFail("微信支付异常");
								}
								break;
							case ACTION_IPAY://爱贝支付
								// 将配置的屏幕方向转换为爱贝的屏幕类型
								int screenType = CommonUtils.getIntMetaData(act, "FSCREENTYPE");
								// Meta-data value 0 maps to 1, 1 maps to 0, and anything else maps
								// to 6.
								if (screenType == 0) {
									screenType = 1;
								} else if (screenType == 1) {
									screenType = 0;
								} else {
									screenType = 6;
								}
								// Captured for the callback, which verifies the IAppPay result
								// signature with it.
								final String publicKey = map.get("ipay_rsa_public_key");
								IAppPay.init(act, screenType, map.get("ipay_app_id"));
								IAppPay.startPay(act, map.get("ipay_order_info"), new IPayResultCallback() {

									@Override
									public void onPayResult(int resultCode, String signvalue, String resultInfo) {
										// Code 0 succeeds only if the signature checks out, 2 is a
										// cancel and other codes fail; each case then broadcasts
										// closePayAct.
										switch (resultCode) {
											case 0:
												boolean payState = IAppPayOrderUtils
														.checkPayResult(signvalue,publicKey);
												if (payState) {
													payCallback.onSuccess(PAY_SUCCESS);
												} else {
													payCallback.onFail(resultInfo);
												}
												break;
											case 2:
												payCallback.onCancel();
												break;
											default:
												payCallback.onFail(resultInfo);
										}
										sendBroadcast(new Intent("closePayAct"));
									}
								});
								break;
							case ACTION_GOLD:
								// Status "1" means the coins were deducted; the returned balance
								// is stored on the user and saved back to Config.
								if (TextUtils.equals("1", map.get("weltanor_gold_status"))) {
									int gold = Integer.valueOf(map.get("weltanor_gold"));
									user.setGold(gold);
									Config.getConfig().setCurrentLoginUser(user);
									payCallback.onSuccess(PAY_SUCCESS);
									sendBroadcast(new Intent("closePayAct"));
								}else{
									payCallback.onFail("金龙币余额不足");
								}
								break;
							default:
								payCallback.onFail("无此支付方式");
								break;
						}
					}else{
						payCallback.onFail("订单生成错误");
					}
				}else{
					payCallback.onFail(jObect == null ? "订单生成异常" : jObect.optString("msg"));
				}
			}
		}
	}

	/**
	 * Fetches the gold-coin discount and verifies the reply the same way as WeltanorPayTask, using
	 * ScaleCons's random value. It then updates goldBtn, goldNumber and goldId.
	 */
	private class ScaleTask extends AsyncTask<Void,Void,String>{

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected String doInBackground(Void... strings) {
			RequestBody body = ScaleCons.getCons().getScaleCons(PayActivity.this);
			String response = NetRequest.getRequest().post(PayActivity.this,URLCons.PAY_GOLD_SCALE_URL,body);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissLoadingDialog();
			LogUtils.e("折扣信息：" + result);
			if(!TextUtils.isEmpty(result)) {
				JSONObject jObect = null;
				try {
					jObect = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (JsonUtils.getRC(result)) {
					String code = jObect.optString("code");
					String sign = jObect.optString("sign");
					String time = jObect.optString("time");

					JSONObject data = jObect.optJSONObject("data");
					Map<String, String> map = new HashMap<String, String>();
					Iterator<String> keys = data.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						map.put(key, data.optString(key));
					}

					String secret = map.remove("secret");

					String strRrkeys = PUBLIC_KEY + "code=" + code + "&data=" + secret + "&time=" + time;

					boolean isSucss = RSASignature.doCheckalg("SHA256WithRSA", PUBLIC_KEY + SortParams.sortParams(map), secret, PUBLIC_KEY);

					if (isSucss && MD5.getMD5(strRrkeys).equals(sign)&&map.get("random").equals(ScaleCons.getCons().getRandom())) {
						if (!TextUtils.isEmpty(map.get("discount_scale"))) {
							int scale = Integer.valueOf(map.get("discount_scale"));
							// Only scales 1 to 99 apply; e.g. 80 shows "8.0折" and, with price
							// 1000, sets goldNumber to 1000*80/100 = 800.
							if (scale > 0 && scale < 100) {
								double d = scale/10.0;
								goldBtn.setText("金龙币支付(" + d + "折)");
								goldNumber = Double.valueOf(payInfo.getPrice()).intValue()*scale/100;
							}
						}
						// Set whenever the reply verifies, even when no scale applies.
						goldId = map.get("discount_id");
					}
				}
			}
		}
	}

	/**
	 * 关闭支付界面的广播接收器
	 */
	private BroadcastReceiver closePayActReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Users without an id number are sent to account binding instead of the screen simply
			// finishing.
			if (action.equals("closePayAct")) {
				if (TextUtils.isEmpty(Config.getConfig().getCurrentLoginUser().getIdNumber())) {
					bindAccount(act);
				} else {
					finish();
				}

			}
		}
	};
}
