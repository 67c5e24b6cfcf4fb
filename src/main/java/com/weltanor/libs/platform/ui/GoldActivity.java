/*
 * A recharge screen where the user types an amount in yuan, sees it converted to gold at 100 per
 * unit, and pays through one of three payment buttons. Each button is shown only when
 * PayType.payType lists its code. startPay stores the chosen method and runs WeltanorPayTask,
 * which posts an order to the server off the UI thread. On return, the task checks an RSA
 * signature, an MD5 sign and a random value before passing the returned order fields to the
 * Alipay, WeChat or IAppPay SDK. goldNumber, set by the text watcher, and payType, set by
 * startPay, are shared state that the task reads after it has started.
 */
package com.weltanor.libs.platform.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.weltanor.libs.BaseActivity;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.PayCons;
import com.weltanor.libs.encrypt_decrypt.MD5;
import com.weltanor.libs.encrypt_decrypt.RSASignature;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.NetUtils;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.pay.QPayInfo;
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
 * 充值界面
 */
public class GoldActivity extends BaseActivity {

    /**
     * These codes only identify the method inside this activity; startPay maps them to the server
     * codes "1001", "1002" and "1004", so ACTION_IPAY travels as "1004".
     */
    private static final int ACTION_ALIPAY = 1001;//支付宝
    private static final int ACTION_WXPAY = 1002;//微信支付
    private static final int ACTION_IPAY = 1003;//爱贝支付

    /**
     * The typed amount times 100, for example 25 gives 2500; the pay task sends it as both the
     * amount and the price.
     */
    private int goldNumber = 0;//金龙币数量

    /**
     * Passed to PayCons.getPayCons with each order; the local flag in initData is false, so it
     * stays "real".
     */
    private String payEnvType = "real";//支付环境

    /**
     * The last ACTION_ constant passed to startPay; onPostExecute switches on it, and the initial
     * 0 falls to the default branch, which calls no SDK.
     */
    private int payType = 0;

    private User user;
    private EditText editText;
    private TextView buyGold;

    /**
     * Filled from the server's "request_appid" just before the WeChat request is built; being
     * static, it is kept beyond this activity instance.
     */
    public static String weChatAppid = "";//微信Appid


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = ResUtils.getLayout("weltanor_activity_gold", this);
        setContentView(layoutId);

        initData();

        initView();
    }


    private void initData() {//初始化数据
        boolean isPayType = false;
        if (isPayType) {
            payEnvType = "sandbox";//测试环境
        }

        // Read once; initView and the pay task both dereference this user, so a login must exist
        // before the screen opens.
        user = Config.getConfig().getCurrentLoginUser();//获取当前登录的账号
    }


    private void initView() {//绑定控件

        int backId = ResUtils.getId("btnBack", this);
        findViewById(backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelClick();

            }
        });

        String strConvertRate = ResUtils.getString("weltanor_pay_exchange_rate", this);
        // The rate text is a fixed literal, matching the factor of 100 used in afterTextChanged.
        String strConvertRatekey = String.format(strConvertRate, "1元=100金龙币");

        int exchangeRateId = ResUtils.getId("tvExChangeRate", this);
        TextView exchangeRate = (TextView) findViewById(exchangeRateId);
        exchangeRate.setText(strConvertRatekey);

        buyGold = (TextView) findViewById(ResUtils.getId("tvBuyGold", this));
        // Format string that receives goldNumber for the gold label, both on edits and when the
        // field is cleared.
        final String payGold = ResUtils.getString("weltanor_pay_gold", this);

        editText = (EditText) findViewById(ResUtils.getId("tvPrice", this));//输入充值金额
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {                //格式化数据
                // Accepted amounts are 0 to 9999, for example "123" gives 12300 gold. A larger
                // value drops its last character, and that setText runs this watcher again with
                // the shorter text, so "10000" becomes "1000" and 100000 gold.
                if (!TextUtils.isEmpty(s)) {
                    String price = s.toString();
                    int number = Integer.valueOf(price);
                    if (number < 10000 && number >= 0) {
                        goldNumber = number * 100;
                        buyGold.setText(String.format(payGold, goldNumber));
                    } else {
                        editText.setText(price.substring(0, price.length() - 1));
                        Toast.makeText(GoldActivity.this, "充值金额不能超过10000", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Clearing the field resets the gold to 0 so the label and the next order
                    // match the empty input.
                    goldNumber = 0;
                    buyGold.setText(String.format(payGold, goldNumber));
                }
            }
        });

        int alipayId = ResUtils.getId("btnAliPay", this);
        View alipayBtn = findViewById(alipayId);
        alipayBtn.setOnClickListener(alipayClick);//支付宝
        // Each button is bound first and then shown or hidden by whether its server code appears
        // in PayType.payType; the IAppPay button checks "1004", the same code startPay sends.
        if (PayType.payType.contains("1001")) {
            alipayBtn.setVisibility(View.VISIBLE);
        } else {
            alipayBtn.setVisibility(View.GONE);
        }

        int idWxPay = ResUtils.getId("btnWeixinPay", this);
        View wxPayBtn = findViewById(idWxPay);
        wxPayBtn.setOnClickListener(weixinpayClick);//微信支付
        if (PayType.payType.contains("1002")) {
            wxPayBtn.setVisibility(View.VISIBLE);
        } else {
            wxPayBtn.setVisibility(View.GONE);
        }

        int iPayId = ResUtils.getId("btnIPay", this);
        View ipayBtn = findViewById(iPayId);
        ipayBtn.setOnClickListener(ipayClick);//爱贝支付
        if (PayType.payType.contains("1004")) {
            ipayBtn.setVisibility(View.VISIBLE);
        } else {
            ipayBtn.setVisibility(View.GONE);
        }

        String strUsername = ResUtils.getString("weltanor_pay_user_con", this);
        // The account line shows the name of the user loaded in initData.
        String username = String.format(strUsername, user.getUserName());//充值界面中显示用户名
        int tvAccountId = ResUtils.getId("tvAccount", this);
        TextView tvAccount = (TextView) findViewById(tvAccountId);
        tvAccount.setText(username);
    }


    @Override
    public void onBackPressed() {
        // The back key is routed through the same dialog as the on-screen back button instead of
        // closing the screen directly.
        cancelClick();
    }


    /**
     * The dialog is not cancelable, so only its two buttons close it. "Later" only dismisses it
     * and the user stays on this screen. The other button re-reads the current user from Config:
     * an empty id number leads to bindAccount, otherwise the activity finishes.
     */
    private void cancelClick() {//返回按钮，当用户没有绑定账号则绑定账号

        int viewId = ResUtils.getLayout("weltanor_dialog_pay", this);
        View view = LayoutInflater.from(GoldActivity.this).inflate(viewId, null);

        int MyDisclaimerDialogStyleId = ResUtils.getStyle("WeltanorDisclaimerDialogStyle", this);
        final Dialog screenShotDialog = new Dialog(GoldActivity.this, MyDisclaimerDialogStyleId);
        screenShotDialog.setCancelable(false);//对话框不可取消

        screenShotDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        int tvDoItLaterId = ResUtils.getId("tvDoItLater", this);
        view.findViewById(tvDoItLaterId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                screenShotDialog.dismiss();
            }
        });

        int tvBindImmediatelyId = ResUtils.getId("tvBindImmediately", this);
        view.findViewById(tvBindImmediatelyId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotDialog.dismiss();
                if (TextUtils.isEmpty(Config.getConfig().getCurrentLoginUser().getIdNumber())) {
                    bindAccount(GoldActivity.this);
                } else {
                    finish();
                }
            }
        });

        screenShotDialog.show();
    }


    /**
     * Only starts a request when the field is non-empty and its value is above zero; "0" does
     * nothing. goldNumber has already been updated by the text watcher. way defaults to "1001" for
     * an unknown constant.
     */
    private void startPay(int payType) {//支付宝微信爱贝支付初始化
        this.payType = payType;
        String way = "1001";//支付宝
        if (payType == ACTION_ALIPAY) {
            way = "1001";

        } else if (payType == ACTION_WXPAY) {
            way = "1002";

        } else if (payType == ACTION_IPAY) {
            way = "1004";
        }

        String price = editText.getText().toString();
        if (!TextUtils.isEmpty(price) && Float.valueOf(price) > 0) {
            new WeltanorPayTask().execute(way);
        }
    }

    private View.OnClickListener alipayClick = new View.OnClickListener() {//支付宝的点击事件
        @Override
        public void onClick(View v) {
            startPay(ACTION_ALIPAY);
        }
    };

    private View.OnClickListener weixinpayClick = new View.OnClickListener() {//微信支付的点击事件
        @Override
        public void onClick(View v) {
            startPay(ACTION_WXPAY);
        }
    };

    private View.OnClickListener ipayClick = new View.OnClickListener() {//爱贝支付的点击事件
        @Override
        public void onClick(View v) {
            startPay(ACTION_IPAY);
        }
    };


    /**
     * payV2 blocks while the Alipay SDK runs, so it is called in the background with the server's
     * order string.
     */
    class AliPayTask extends AsyncTask<String, Void, Map<String, String>> {//支付宝充值
        @Override
        protected Map<String, String> doInBackground(String... params) {
            PayTask alipay = new PayTask(GoldActivity.this);
            Map<String, String> result = alipay.payV2(params[0], true);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // "9000" is reported as success and "6001" as cancel; any other status counts as
            // failure. In every case the activity sets result 2 and finishes.
            String resultStatus = result.get("resultStatus");
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(GoldActivity.this, "充值成功", Toast.LENGTH_LONG).show();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(GoldActivity.this, "充值取消", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(GoldActivity.this, "充值失败", Toast.LENGTH_LONG).show();
            }
            setResult(2);
            finish();
        }
    }

    /**
     * Requests an order from the server and then dispatches it to the SDK chosen in startPay. The
     * loading dialog is shown before the request and dismissed first thing once the reply arrives.
     */
    private class WeltanorPayTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();//加载数据中
        }

        @Override
        protected String doInBackground(String... params) {//向服务器请求支付订单
            QPayInfo payInfo = new QPayInfo();
            payInfo.setAmount(goldNumber);//道具的数量
            // Uid, the literal "weltanor" and the current millis, for example uid 42 at 1234 ms
            // gives "42weltanor1234".
            payInfo.setCpOrderId(user.getUid() + "weltanor" + System.currentTimeMillis());//用户ID+时间戳
            payInfo.setPrice(goldNumber + "");
            payInfo.setProId("com.weltanor.gold");
            payInfo.setProDes("金龙币");
            payInfo.setProName("金龙币");

            // params[0] is the way code from startPay; it is sent together with the fixed "0" and
            // payEnvType.
            RequestBody requestBody = PayCons.getCons().getPayCons(
                    GoldActivity.this, user, payInfo, params[0], "0", payEnvType);
            String payOrder = NetRequest.getRequest().post(GoldActivity.this, URLCons.PAY_URL,
                    requestBody);
            return payOrder;//返回服务器的支付信息
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.e("支付结果：" + result);
            dismissLoadingDialog();//取消加载

            // An empty reply shows a failure toast and leaves the activity open so the user can
            // retry.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(GoldActivity.this, "充值失败", Toast.LENGTH_LONG).show();
            } else {
                JSONObject jObect = null;
                try {
                    jObect = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Nothing below runs unless JsonUtils.getRC accepts the reply; a rejected reply
                // shows no message.
                if (JsonUtils.getRC(result)) {//检查返回结果
                    String code = jObect.optString("code");//错误码
                    String sign = jObect.optString("sign");//签名
                    String time = jObect.optString("time");//时间戳

                    JSONObject data = jObect.optJSONObject("data");//数据
                    // Every data entry is copied as a string, so the sorted parameters and the SDK
                    // fields come from the same map.
                    Map<String, String> map = new HashMap<String, String>();//请求后台服务器返回的map
                    for (Iterator<String> iterator = data.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        map.put(key, data.optString(key));
                    }

                    // Removing "secret" keeps it out of the sorted parameters; its value is reused
                    // both in signStr and as an argument to the RSA check.
                    String secret = map.remove("secret");//返回的数据
                    // Built as the constant followed by "code=…&data=…&time=…"; its MD5 must equal
                    // the reply's "sign".
                    String signStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB" + "code="
                            + code + "&data=" + secret + "&time=" + time;//生成验签字符串
                    // Takes the algorithm name, the constant followed by the sorted remaining
                    // fields, the secret, and the constant again. No SDK is called unless this
                    // check, the MD5 match and the random match all pass; a failed check is
                    // silent.
                    boolean isVerify = RSASignature.doCheckalg(//验证
                            "SHA256WithRSA",
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB"
                                    + SortParams.sortParams(map), secret,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFs883vsY1mBlAppwi6Fdvr8sCxmURpUKW1/iiv4cif5G6odjEcY0Jjwgp77GHEontw7E1gHRRKWCKWrUbQacTZCJTUICS0glHtLgloAk2NcTlaechR/D5jSRt0UjPhprFKR8gifRTdqy9ZnDi/UgCV88WRKEkDkA/s2bl1SfUhQIDAQAB");

                    if (isVerify) {
                        String md5sign = MD5.getMD5(signStr);
                        // The random in the reply must equal the value PayCons holds from building
                        // this order's request.
                        if (md5sign.equals(sign) && map.get("random").equals(PayCons.getCons().getRandom())) {
                            switch (payType) {
                                case ACTION_ALIPAY:
                                    // Alipay receives only "order_info"; its own task reports the
                                    // outcome and closes the screen.
                                    new AliPayTask().execute(map.get("order_info"));
                                    break;

                                case ACTION_WXPAY:

                                    // The network is checked before contacting WeChat, and the app
                                    // is registered under the returned appid before sendReq. This
                                    // branch neither shows a result nor finishes the activity.
                                    if (NetUtils.checkConnected(GoldActivity.this)) {
                                        weChatAppid = map.get("request_appid");
                                        IWXAPI api = WXAPIFactory.createWXAPI(
                                                GoldActivity.this, weChatAppid);
                                        api.registerApp(weChatAppid);

                                        PayReq req = new PayReq();
                                        req.appId = weChatAppid;
                                        req.nonceStr = map.get("request_noncestr");
                                        req.partnerId = map.get("request_partnerid");
                                        req.prepayId = map.get("request_prepayid");
                                        req.packageValue = map.get("request_package");
                                        req.timeStamp = map.get("request_timestamp");
                                        req.sign = map.get("request_sign");
                                        api.sendReq(req);
                                    } else {
                                        String no_network = ResUtils.getString("weltanor_no_network", GoldActivity.this);
                                        CommonUtils.showToast(GoldActivity.this, no_network);
                                    }

                                    break;

                                case ACTION_IPAY:
                                    // Converts the FSCREENTYPE meta-data into the IAppPay
                                    // orientation value: 0 becomes 1, 1 becomes 0, and anything
                                    // else stays 6.
                                    int screentype = CommonUtils.getIntMetaData(GoldActivity.this,
                                            "FSCREENTYPE");
                                    // 将应用的屏幕方向配置转换为爱贝支付的屏幕方向
                                    int type = 6;
                                    if (screentype == 0) {
                                        type = 1;
                                    } else if (screentype == 1) {
                                        type = 0;
                                    }
                                    // Final so the callback can use it to check the signed result
                                    // after the map is out of scope.
                                    final String publicKey = map.get("ipay_rsa_public_key");

                                    // init must run before startPay, with the orientation and the
                                    // server-supplied app id.
                                    IAppPay.init(GoldActivity.this, type, map.get("ipay_app_id"));
                                    IAppPay.startPay(GoldActivity.this, map.get("ipay_order_info"),
                                            new IPayResultCallback() {
                                                @Override
                                                public void onPayResult(int resultCode, String signvalue,
                                                                        String resultInfo) {//支付结果回调- 根据最终支付状态经行相应操作
                                                    // Code 0 counts as success only if checkPayResult
                                                    // accepts signvalue with the key from the server;
                                                    // otherwise it is shown as a failure. Code 2 is a
                                                    // cancel, and any other code is a failure.
                                                    switch (resultCode) {
                                                        case 0://支付成功

                                                            boolean payState = IAppPayOrderUtils.checkPayResult(signvalue, publicKey);
                                                            if (payState) {
                                                                Toast.makeText(GoldActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(GoldActivity.this, "充值失败", Toast.LENGTH_LONG).show();
                                                                //可能是伪造数据
                                                            }

                                                            break;

                                                        case 2://支付取消
                                                            Toast.makeText(GoldActivity.this, "充值取消", Toast.LENGTH_LONG).show();
                                                            break;
                                                        default:
                                                            Toast.makeText(GoldActivity.this, "充值失败", Toast.LENGTH_LONG).show();
                                                            break;
                                                    }
                                                    // As in the Alipay path, every outcome sets result 2
                                                    // and closes the screen.
                                                    setResult(2);
                                                    finish();
                                                }
                                            });
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
