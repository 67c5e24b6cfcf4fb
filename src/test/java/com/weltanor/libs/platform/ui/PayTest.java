/*
 * Drives the SDK's pay screen, gold recharge screen, web pay page and user centre under
 * Robolectric, starting from the game activity and logging in against the local test server. Every
 * game-facing callback is appended to the shared `game` list. nextGameEvent consumes that list in
 * order through the `seen` cursor, so assertions must read events in the order the screens emit
 * them. Order replies from the server fail the signature check, so each flow asserts that failure
 * first. It then reaches the paid, cancelled and failed branches by running AliPayTask or the
 * WeChat request directly, with the billing answer set on the PayTask and WXAPIFactory statics;
 * restoreBilling resets those statics after each test.
 */
package com.weltanor.libs.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvonor.bean.FPayInfos;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.manager.EvvoNor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weltanor.balloon.AppActivity;
import com.weltanor.balloon.AppTestBase;
import com.weltanor.libs.callback.QPayCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.floatview.FloatManager;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.platform.QPlatformManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** Pay (job 7), gold recharge (job 8) and the user centre (job 9). */
public class PayTest extends AppTestBase {
    /**
     * The game-side failure text for an order reply that fails verification. The Alipay, WeChat,
     * btnIPay and gold buttons all end on this same event.
     */
    private static final String NOT_VERIFIED = "onPayFail:订单生成错误";

    /** What the game's FInitListener received (method, and its text argument if any). */
    private final List<String> game = new CopyOnWriteArrayList<String>();
    /**
     * Index in `game` of the next event nextGameEvent will return. Comparing it with game.size()
     * proves that no new event arrived.
     */
    private int seen;
    /**
     * Set by startGame and consumed by login(), so startGame must run first in every test that
     * logs in.
     */
    private Intent loginIntent;
    /**
     * A fresh name for each login; the pay, gold and user centre screens are checked to show it.
     */
    private String account;

    /**
     * PayTask.resultStatus and WXAPIFactory.respErrCode are static, and tests set them to paid or
     * cancelled answers. Without this reset, a later test's AliPayTask or WeChat request would see
     * the leftover value.
     */
    @After
    public void restoreBilling() {
        PayTask.resultStatus = "4000";
        WXAPIFactory.respErrCode = -1;
    }

    /**
     * The screen shows the product, count, price and zero balance from the game's pay call, and
     * all four pay buttons are visible. An Alipay order then fails twice, on verification and on a
     * non-JSON reply, before the unpaid branch is reached directly.
     */
    @Test
    public void payFromTheGameShowsTheOrderAndReportsTheUnpaidAnswer() throws Exception {
        AppActivity app = startGame();
        login();
        PayActivity pay = openPay(app);
        assertEquals("当前账号：" + account, text(pay, "tvAccount"));
        assertEquals("商品名称：3", text(pay, "tvProductName"));
        assertEquals("商品数量：1", text(pay, "tvProductNumber"));
        assertEquals("支付金额：0.01元", text(pay, "tvPrice"));
        assertEquals("账户余额：0金龙币", text(pay, "tvAccountBalance"));
        for (String b : new String[]{"btnAliPay", "btnWeixinPay", "btnIPay", "btnGold"}) {
            assertEquals(b, View.VISIBLE, view(pay, b).getVisibility());
        }

        // the order reply's signature can't be verified against the stand-in
        view(pay, "btnAliPay").performClick();
        assertEquals(NOT_VERIFIED, nextGameEvent());
        // The pay and role_pay failure reports are awaited in the server log rather than checked
        // once, and only after the game event has arrived.
        waitForServer("action=pay status=failed");
        waitForServer("action=role_pay status=failed");
        assertTrue(saw("paygoldscaleservlet"));
        assertEquals("金龙币支付", text(pay, "btnGold")); // the unverified scale gives no discount

        // an error page in place of the order reply fails the pay as well
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] html = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
                ex.sendResponseHeaders(200, html.length);
                ex.getResponseBody().write(html);
                ex.close();
            }
        });
        page.start();
        // PAY_URL is static. It is restored in the finally block together with stopping the page
        // server; otherwise later orders in every test would post to a closed port.
        String payUrl = URLCons.PAY_URL;
        URLCons.PAY_URL = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
        try {
            view(pay, "btnAliPay").performClick();
            assertEquals("onPayFail:订单生成异常", nextGameEvent());
        } finally {
            URLCons.PAY_URL = payUrl;
            page.stop(0);
        }

        // behind the check: Alipay answers unpaid, the screen closes into binding (no id number)
        pay.new AliPayTask().execute("out_trade_no=1");
        assertEquals("onPayFail:支付宝支付失败", nextGameEvent());
        Intent bind = waitForStarted(pay);
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(account, ((User) bind.getParcelableExtra("bind_user")).getUserName());
        assertEquals(Config.BIND_PAY, Config.BIND);
        assertTrue(pay.isFinishing());
    }

    /**
     * Without a login, pay only toasts "还未登录" and userCenter starts nothing. A notify URL
     * containing a query is refused by toast before any screen opens, while a null URL passes.
     */
    @Test
    public void payIsRefusedWhenNotLoggedInOrTheNotifyUrlHasParametersAndAFailedOrderReachesTheGame() throws Exception {
        AppActivity app = startGame();
        call(app, "pay");
        assertEquals("还未登录", ShadowToast.getTextOfLatestToast());
        call(app, "userCenter");
        assertNull(shadowOf(app).getNextStartedActivity());

        login();
        FPayInfos infos = new FPayInfos();
        setField(infos, FPayInfos.class, "NotifyUrl", "http://game.example/notify?uid=1");
        EvvoNor.getInstance().pay(app, infos);
        assertEquals("不能含有参数和特殊字符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // no notify URL at all is no parameter: the order goes on to the pay screen
        setField(infos, FPayInfos.class, "NotifyUrl", null);
        infos.setGameRolerInfo(new FRolerInfo());
        EvvoNor.getInstance().pay(app, infos);
        assertEquals(PayActivity.class.getName(), waitForStarted(app).getComponent().getClassName());

        // an order that gets no answer fails to the game
        server.stop();
        try {
            call(app, "pay");
            assertEquals("onPayFail:订单验证参数为空", nextGameEvent());
        } finally {
            server = StandInServer.start(false, 0);
        }
    }

    @Test
    public void payScreenShowsOnlyOfferedPayTypesAndCancelAsksFirst() throws Exception {
        AppActivity app = startGame();
        login();
        // Only the buttons of the listed pay ids are shown. With "1002,1004", the Alipay and gold
        // buttons are gone and the other two stay.
        PayType.payType = "1002,1004";
        PayActivity pay = openPay(app);
        assertEquals(View.GONE, view(pay, "btnAliPay").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "btnWeixinPay").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "btnIPay").getVisibility());
        assertEquals(View.GONE, view(pay, "btnGold").getVisibility());

        // Back asks first. "tvDoItLater" dismisses the dialog and keeps the screen, and
        // game.size() still equalling seen shows that no event was sent.
        pay.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        view(ask, "tvDoItLater").performClick();
        assertFalse(ask.isShowing());
        assertFalse(pay.isFinishing());
        assertEquals(seen, game.size());

        // btnBack opens the same question. Confirming reports onPayCancel and, with no id number
        // on the user, opens BindActivity.
        view(pay, "btnBack").performClick();
        view(ShadowDialog.getLatestDialog(), "tvBindImmediately").performClick();
        assertEquals("onPayCancel", nextGameEvent());
        assertEquals(BindActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());

        // with an id number the screen just closes
        Config.currentLoginUser.setIdNumber("110101199003071234");
        PayActivity again = launch(pay.getIntent());
        again.onBackPressed();
        view(ShadowDialog.getLatestDialog(), "tvBindImmediately").performClick();
        assertEquals("onPayCancel", nextGameEvent());
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void eachPayWayAndEachBillingAnswerReachesTheGame() throws Exception {
        AppActivity app = startGame();
        login();
        PayActivity pay = openPay(app);
        // each button orders with a pay id the server offers, and ends at the signature check
        view(pay, "btnIPay").performClick();
        assertEquals(NOT_VERIFIED, nextGameEvent());
        view(pay, "btnWeixinPay").performClick();
        assertEquals(NOT_VERIFIED, nextGameEvent());
        // Gold pay first shows a dialog with the product and its gold cost. A price of 0.01 at 100
        // gold per unit (12 buys 1200 in the gold test) gives "需花费1金龙币". Confirming then fails on
        // verification like the other buttons.
        view(pay, "btnGold").performClick();
        Dialog gold = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) view(gold, "tvProductName")).getText().toString());
        assertEquals("需花费1金龙币", ((TextView) view(gold, "tvPayGold")).getText().toString());
        view(gold, "tvBindImmediately").performClick();
        assertEquals(NOT_VERIFIED, nextGameEvent());

        // behind the check: Alipay paid / cancelled
        PayTask.resultStatus = "9000";
        pay.new AliPayTask().execute("out_trade_no=1");
        assertTrue(nextGameEvent().startsWith("onPaySuccess:F"));
        waitForServer("action=pay status=success");
        PayTask.resultStatus = "6001";
        pay.new AliPayTask().execute("out_trade_no=1");
        assertEquals("onPayCancel", nextGameEvent());

        // behind the check: WeChat gets the PayReq and answers through the app's WeChat entry
        int[] codes = {0, -2, -1};
        String[] events = {"onPaySuccess:F", "onPayCancel", "onPayFail:not paid"};
        for (int i = 0; i < codes.length; i++) {
            WXAPIFactory.respErrCode = codes[i];
            WXAPIFactory.createWXAPI(pay, PayActivity.weChatAppid).sendReq(new PayReq());
            PayBasicActivity wx = weChatEntry(pay);
            assertTrue(nextGameEvent().startsWith(events[i]));
            assertTrue(wx.isFinishing());
        }
        // its "closePayAct" closes the pay screen into binding (no id number)
        assertEquals(BindActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    /**
     * The web pay page reports through Config.qPayCallback, not the game listener. Each case
     * builds a fresh YibaoPayActivity and hands one URL to its WebViewClient.
     */
    @Test
    public void webPayPageCallBackUrlsAndKeys() throws Exception {
        final List<String> paid = new CopyOnWriteArrayList<String>();
        Config.qPayCallback = new QPayCallback() {
            public void onSuccess(String msg) { paid.add("success:" + msg); }
            public void onFail(String msg) { paid.add("fail:" + msg); }
            public void onCancel() { paid.add("cancel"); }
        };
        Config.currentLoginUser = new User();
        Config.currentLoginUser.setUserName("webuser");
        Config.isLogin = true;
        Intent intent = new Intent().putExtra("ACTION", "http://sdk.example:8888/wappay/pay");

        // keys other than back leave the page open
        YibaoPayActivity keys = Robolectric.buildActivity(YibaoPayActivity.class, intent).setup().get();
        WebView wv = (WebView) getField(keys, YibaoPayActivity.class, "wv");
        wv.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(keys.isFinishing());
        wv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(keys.isFinishing());

        YibaoPayActivity web = Robolectric.buildActivity(YibaoPayActivity.class, intent).setup().get();
        // A success callback URL reports "0", toasts, and opens BindActivity because the user has
        // no phone.
        pageLoads(web, "http://sdk.example:8888/wappay/call_back?result=success");
        assertEquals("success:0", paid.get(0));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BindActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // With a phone set, a failure reports "-1" and just finishes without opening binding.
        Config.currentLoginUser.setPhone("13800138000");
        web = Robolectric.buildActivity(YibaoPayActivity.class, intent).setup().get();
        pageLoads(web, "http://sdk.example:8888/wappay/call_back?result=fail");
        assertEquals("fail:-1", paid.get(1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());

        // the account signed in elsewhere: back to login, signed out
        web = Robolectric.buildActivity(YibaoPayActivity.class, intent).setup().get();
        // The "rc=1111" URL signs out and returns to login. paid staying at 2 shows that this case
        // fires no pay callback.
        pageLoads(web, "http://sdk.example:8888/wappay/pay?rc=1111");
        assertEquals("您的账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Config.isLogin);
        assertTrue(web.isFinishing());
        assertEquals(2, paid.size());
    }

    /**
     * For a fresh account the user centre shows the unbound phone, the missing real name and zero
     * gold, each with its action button visible.
     */
    @Test
    public void userCenterFromTheGameAndTheFloatView() throws Exception {
        AppActivity app = startGame();
        login();
        call(app, "userCenter");
        UserCenterActivity center = launch(waitForStarted(app));
        assertEquals(account, text(center, "username"));
        assertEquals("未绑定", text(center, "user_phone_number"));
        assertEquals(View.VISIBLE, view(center, "bind_phone").getVisibility());
        assertEquals("未认证", text(center, "weltanor_id_number"));
        assertEquals(View.VISIBLE, view(center, "weltanor_auth").getVisibility());
        assertEquals("0", text(center, "weltanor_gold"));
        assertEquals(View.VISIBLE, view(center, "weltanor_pay_gold").getVisibility());

        view(center, "bind_phone").performClick();
        Intent bind = shadowOf(center).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(account, ((User) bind.getParcelableExtra("bind_user")).getUserName());
        view(center, "weltanor_auth").performClick();
        assertEquals(RealNameActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        // Opening real-name from the user centre leaves Config.BIND at 1, the value
        // RealNameBindTest uses to keep the login callback out of that path.
        assertEquals(1, Config.BIND);

        ((View) getField(QPlatformManager.floatManager, FloatManager.class, "floatView")).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // switch account: the reply's signature can't be verified against the stand-in
        view(center, "logout").performClick();
        waitForServer("/qingltsdk/android/logout");
        waitForToast("注销失败，请稍后重试");
        assertTrue(Config.isLogin);
        assertTrue(Config.isLogout);
        assertFalse(center.isFinishing());
    }

    /**
     * The id number is masked to its first 6 and last 4 characters, so 18 characters become 6 + 8
     * stars + 4. With "1001,1002" offered, the gold recharge button is hidden.
     */
    @Test
    public void userCenterShowsBoundPhoneAndMaskedIdNumber() throws Exception {
        Config.isLogin = true;
        User user = new User();
        user.setUserName("bounduser");
        user.setPhone("13800138000");
        user.setIdNumber("110101199003071234");
        user.setRealName("张三");
        user.setGold(50);
        Config.currentLoginUser = user;
        PayType.payType = "1001,1002";
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("13800138000", text(center, "user_phone_number"));
        assertEquals(View.GONE, view(center, "bind_phone").getVisibility());
        assertEquals("张三", text(center, "weltanor_id_name"));
        assertEquals("110101********1234", text(center, "weltanor_id_number"));
        assertEquals(View.GONE, view(center, "weltanor_auth").getVisibility());
        assertEquals("50", text(center, "weltanor_gold"));
        assertEquals(View.GONE, view(center, "weltanor_pay_gold").getVisibility());
    }

    @Test
    public void goldRechargeFromTheUserCenter() throws Exception {
        AppActivity app = startGame();
        login();
        call(app, "userCenter");
        UserCenterActivity center = launch(waitForStarted(app));
        view(center, "weltanor_pay_gold").performClick();
        Intent goldIntent = shadowOf(center).getNextStartedActivityForResult().intent;
        GoldActivity gold = launch(goldIntent);
        assertEquals("当前账号：" + account, text(gold, "tvAccount"));

        EditText amount = (EditText) view(gold, "tvPrice");
        amount.setText("12");
        // Gold is the amount times 100: 12 gives 1200.
        assertEquals("可获得1200金龙币", text(gold, "tvBuyGold"));
        // Typing 10000 leaves "1000" in the field with a toast, and the label follows the kept
        // value, 1000 × 100 = 100000. An empty field reads as 0.
        amount.setText("10000");
        assertEquals("1000", amount.getText().toString());
        assertEquals("充值金额不能超过10000", ShadowToast.getTextOfLatestToast());
        assertEquals("可获得100000金龙币", text(gold, "tvBuyGold"));
        amount.setText("");
        assertEquals("可获得0金龙币", text(gold, "tvBuyGold"));
        amount.setText("0");
        // With an amount of 0 no order is placed; the check is that the latest dialog is still the
        // same object.
        Dialog before = ShadowDialog.getLatestDialog();
        view(gold, "btnAliPay").performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before); // nothing to pay: no order

        amount.setText("1");
        view(gold, "btnAliPay").performClick();
        // An amount of 1 reaches the server as money=100.
        waitForServer("money=100 -> code 0");
        // the order reply isn't verified: the screen stays
        waitDialogGone();
        assertFalse(gold.isFinishing());

        // WeChat: behind the unverified order, its answer comes with no game pay callback set
        view(gold, "btnWeixinPay").performClick();
        waitDialogGone();
        WXAPIFactory.createWXAPI(gold, GoldActivity.weChatAppid).sendReq(new PayReq());
        assertTrue(weChatEntry(gold).isFinishing());

        // behind the check: Alipay answers unpaid, the screen closes with result 2
        gold.new AliPayTask().execute("out_trade_no=1");
        waitForToast("充值失败");
        assertEquals(2, shadowOf(gold).getResultCode());
        assertTrue(gold.isFinishing());

        // result 2 refreshes the user info, whose reply can't be verified either
        shadowOf(center).receiveResult(goldIntent, 2, null);
        waitForServer("/qingltsdk/android/userinfo");
        waitForToast("注销失败，请稍后重试");
    }

    // ------------------------------------------------------------------ helpers

    /** The game starts; once both SDKs are initialised it opens the login screen. */
    private AppActivity startGame() throws Exception {
        // The login intent is taken before callbacks are recorded, so the started-activity queue
        // is drained before the tests read it.
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        loginIntent = waitForStarted(app);
        recordGameCallbacks(game);
        return app;
    }

    /**
     * Login begins behind the reply's signature check: a real account reply from the stand-in
     * server is taken as LoginAsyncTask takes a verified one, then handleLoginSuccess runs.
     */
    private void login() throws Exception {
        LoginActivity login = launch(loginIntent);
        // nanoTime modulo 100000000 gives each login a new account of up to 8 digits after
        // "payer".
        account = "payer" + System.nanoTime() % 100000000L;
        String reply = register(login, account, "secret1");
        User user = new User();
        user.setUserName(account);
        user.setPassword("secret1");
        user = user.setUserContent(user, reply);
        // The parsed user and its QUser are put into LoginActivity's fields, then
        // handleLoginSuccess is called directly, as after a verified reply.
        setField(login, LoginActivity.class, "user", user);
        setField(login, LoginActivity.class, "qUser", user.setQUser(reply));
        call(login, "handleLoginSuccess");
        assertEquals("onLoginSuccess", nextGameEvent());
        assertTrue(EvvoNor.getInstance().isLogin());
    }

    /** The game's pay call, through the FSDK order, opens the pay screen. */
    private PayActivity openPay(AppActivity app) throws Exception {
        // The intent is asserted to target PayActivity before launch, so a refused order fails
        // here and not later.
        call(app, "pay");
        Intent intent = waitForStarted(app);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** The activity WeChat started to answer: the manifest's WeChat entry. */
    private static PayBasicActivity weChatEntry(android.app.Activity from) throws Exception {
        Intent entry = shadowOf(from).getNextStartedActivity();
        assertEquals("com.weltanor.balloon.wxapi.WXPayEntryActivity", entry.getComponent().getClassName());
        return launch(entry);
    }

    private static void pageLoads(YibaoPayActivity web, String url) throws Exception {
        WebView wv = (WebView) getField(web, YibaoPayActivity.class, "wv");
        // shouldOverrideUrlLoading is called directly, as if the page had navigated; no real page
        // load takes place.
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.shouldOverrideUrlLoading(wv, url);
    }

    private String nextGameEvent() throws Exception {
        // seen is copied into a final local for the anonymous Callable. The wait ends once an
        // event past it exists, and the method returns that event and advances the cursor.
        final int n = seen;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.size() > n;
            }
        });
        return game.get(seen++);
    }
}
