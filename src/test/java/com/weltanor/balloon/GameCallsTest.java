package com.weltanor.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvonor.bean.FRolerInfo;
import com.evvonor.config.AppConfig;
import com.evvonor.manager.EvvoNor;
import com.qq.e.ads.banner.BannerView;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.entity.QUser;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.floatview.FloatView;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.platform.ui.LoginActivity;
import com.weltanor.libs.platform.ui.PayActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the game calls on AppActivity besides start and login: logout, exit, role reports, logs, ads. */
public class GameCallsTest extends AppTestBase {
    // the data of a platform login reply, as LoginActivity reads it once the reply is verified
    private static final String REPLY = "{\"code\":0,\"data\":{\"account\":\"player1\",\"guid\":\"10001\","
            + "\"token\":\"tok1\",\"phone\":\"\",\"id_name\":\"张三\",\"id_number\":\"110101199001011234\",\"gold\":0}}";

    /**
     * Callbacks arrive on SDK worker threads while the test thread reads the list, so it must be
     * safe to read while being appended.
     */
    private final List<String> callbacks = new CopyOnWriteArrayList<String>();
    private AppActivity app;

    @Test
    public void logoutEndsBothSessionsAndSwitchAccountReachesTheGame() throws Exception {
        // Login is reached before any logout, because logout with no user fails without asking the
        // platform (see the next test).
        startGame();
        login();
        assertTrue(floatShown());
        call(app, "logout");
        // The logout reply is handled off the test thread, so nothing below holds until the game
        // has been told.
        waitFor(unity("Logout.logoutSuccess(false)"));
        assertTrue(callbacks.contains("onLogoutSuccess"));
        // The platform is asked with the account and guid from REPLY, which login() stored.
        assertTrue(saw("/qingltsdk/android/logout account=player1 guid=10001 -> code 0"));
        assertFalse(EvvoNor.getInstance().isLogin());
        assertEquals("", AppConfig.GUID);
        assertFalse(Config.isLogin);
        assertNull(Config.currentLoginUser);
        assertFalse(floatShown());
        // each step was logged to the FSDK, and the log server accepted its sign
        waitForLogged("init", "success");
        waitForLogged("login", "success");
        waitForLogged("logout", "success");

        // the game's next login shows the same account but waits for a tap: once the auto-login's
        // time is over and the requests queued before an empty task have gone out, none was a login
        call(app, "login");
        // The saved account from login() fills the name field of the reopened screen.
        LoginActivity again = launch(waitForStarted(app));
        assertEquals("player1", text(again, "etLoginUserName"));
        // The auto-login's waiting time runs in real time. The looper is then idled to run what it
        // queued, and finishTasks flushes queued requests, so an absent login request really means
        // none was made.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        finishTasks();
        assertFalse(saw("/qingltsdk/android/login "));

        // switch account from the user centre, as it goes on after its verified logout reply
        login();
        // The callback is called directly, as the user centre does after its logout reply.
        Config.loginCallback.onSwitchAccount();
        assertTrue(callbacks.contains("onSwitchAccount"));
        assertFalse(EvvoNor.getInstance().isLogin());
        assertEquals("", AppConfig.GUID);
    }

    @Test
    public void logoutBeforeLoginFailsWithoutAskingThePlatform() throws Exception {
        startGame();
        call(app, "logout");
        assertTrue(callbacks.contains("onLogoutFail"));
        // The callback is never kept, because no request went out.
        assertNull(Config.logoutCallback);
        waitForLogged("logout", "failed");
        assertFalse(saw("/qingltsdk/android/logout"));
    }

    @Test
    public void exitAsksFirstEndsTheGameReleasesTheSdkAndTheBackKeyHasItsOwnDialog() throws Exception {
        startGame();
        // The float view is shown here so the test can later check that OnDestory removes it.
        EvvoNor.getInstance().floatApi(app, true);
        assertTrue(floatShown());
        call(app, "exit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(callbacks.contains("onExit"));
        assertFalse(app.isFinishing());

        // the back key: its "确定" ends the process (System.exit) as exit's does, so only "取消" is pressed
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key has its own dialog, with a different message from exit's.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确认退出游戏", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(app.isFinishing());

        // OnDestory runs before the last exit, because pressing exit's positive button ends the
        // process.
        EvvoNor.getInstance().OnDestory(app);
        assertFalse(floatShown());

        call(app, "exit");
        // This step is last: after it the activity is finishing and onExit has been sent.
        assertExits(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(callbacks.contains("onExit"));
        assertTrue(app.isFinishing());
    }

    @Test
    public void roleReportsReachThePlatformOnlyForALoggedInUserAndEveryStepIsLogged() throws Exception {
        startGame();
        // Before login the role report is still logged to the FSDK, but nothing goes to the
        // platform.
        call(app, "submit");
        waitForLogged("role_login", "success");
        login();
        call(app, "submit");
        waitForServer("/qingltsdk/android/log account=player1 guid=10001 action=role_login -> code 0");
        // Exactly one log request: the report sent before login never reached the platform.
        assertEquals(1, count("/qingltsdk/android/log "));

        String[] actions = {"role_update", "role_create", "role_logout", "role_pay"};
        for (int i = 0; i < actions.length; i++) {
            // 17 + i gives the types 17 to 20, taken in the order of the actions array.
            EvvoNor.getInstance().submitExtraData(app, 17 + i, new FRolerInfo());
            waitForLogged(actions[i], "success");
            // Some actions carry an order id, so that part of the line is optional.
            waitForServer("/qingltsdk/android/log account=player1 guid=10001 action=" + actions[i] + "( cp_order_id=\\d+)? -> code 0");
        }

        // pay: the FSDK order opens the pay screen; the Alipay stand-in's unpaid answer ends it as
        // PayActivity's AliPayTask does
        call(app, "pay");
        assertEquals(PayActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
        // The failure is delivered straight to the pay callback, the way the pay screen reports an
        // unpaid answer.
        Config.qPayCallback.onFail("支付宝支付失败");
        assertTrue(callbacks.contains("onPayFail:支付宝支付失败"));
        waitForLogged("pay", "failed");
        // A failed pay is logged twice, once as pay and once as role_pay.
        waitForLogged("role_pay", "failed");
    }

    @Test
    public void adsShowInTheGameViewAndCloseSafely() throws Exception {
        startGame();
        // Ads are added to the first child of the content view, which is the game's own view.
        ViewGroup unityView = (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // Closing ads before any was shown must not throw.
        app.closeBanner();
        app.closeInterstitial();

        app.showBanner();
        assertEquals(1, unityView.getChildCount());
        BannerView banner = (BannerView) unityView.getChildAt(0);
        assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
        app.closeBanner();
        assertEquals(0, unityView.getChildCount());
        // Closing a banner both empties it and removes it from the game view.
        assertEquals(0, banner.getChildCount());
        app.showBanner();
        // Showing the banner again after a close builds a new banner.
        assertNotSame(banner, unityView.getChildAt(0));
        app.showBanner(); // shown already: reloaded where it is
        assertEquals(1, unityView.getChildCount());

        app.showVideo();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Tapping the video ad's content tells the game the video is complete.
        assertTrue(unity("Logout.videoComplete()").call());
        // A new interstitial dismisses the one already showing.
        app.createAD();
        Dialog next = ShadowDialog.getLatestDialog();
        assertFalse(ad.isShowing());
        assertTrue(next.isShowing());
        // closed from the game's own thread, the ad is closed on the UI thread
        Thread game = new Thread(new Runnable() {
            public void run() { app.closeInterstitial(); }
        });
        game.start();
        game.join();
        assertNotNull(getField(app, AppActivity.class, "iad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(next.isShowing());
        assertNull(getField(app, AppActivity.class, "iad"));
        // A second close, with no ad left, must not throw.
        app.closeInterstitial();
    }

    /** Starts the game as the system does, up to its login screen, and records the SDK's callbacks to it. */
    private void startGame() throws Exception {
        // setup runs create, start and resume. The LoginActivity start below is the sign that init
        // finished.
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
        recordGameCallbacks(callbacks);
    }

    /** What LoginActivity does once a login reply passed its checks (handleLoginSuccess), then the FSDK login. */
    private void login() throws Exception {
        User user = new User();
        user.setUserName("player1");
        user = user.setUserContent(user, REPLY);
        QUser qUser = user.setQUser(REPLY);
        Config.isLogin = true;
        // The view is created here so floatShown can find it once the login succeeds.
        QPlatformManager.floatManager.createView();
        DBManager.getManager(app).saveUser(user, app);
        // Drops the log lines of the steps above, so later checks see only what follows the login.
        ShadowLog.clear();
        Config.loginCallback.onSuccess(qUser);
        waitFor(unity("Logout.loginState(true)"));
        assertTrue(EvvoNor.getInstance().isLogin());
    }

    private boolean floatShown() {
        // The float view is added straight to the window manager, not to the activity's layout, so
        // it is looked for among the window's views.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getWindowManager())).getViews()) {
            if (v instanceof FloatView) return true;
        }
        return false;
    }

    /** An FSDK log line for the action, answered code 0 (its sign matched). */
    private void waitForLogged(String action, String status) throws Exception {
        // The order id appears only on some actions, so it is optional in the pattern.
        waitForServer("/fsdk/android/log .*action=" + action + " status=" + status + "( cp_order_id=\\d+)? -> code 0");
    }
}
