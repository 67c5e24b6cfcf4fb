/*
 * Tests the real-name and phone-binding screens against the local test server, using accounts
 * registered and signed in through the program's own requests. init reloads the URLs, clears the
 * click debounce and records login callbacks, so each test starts with an empty loginResults.
 * Replies that fail the signature check leave the screens open. loginReply re-reads the server's
 * stored account to prove what was saved. The phone bind's success branch is reached by building
 * the fragment's private BindAsyncTask by reflection.
 */
package com.weltanor.libs.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.weltanor.balloon.AppTestBase;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.LoginCons;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ui.fragment.PhoneBindFragement;
import com.weltanor.libs.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameBindTest extends AppTestBase {
    /**
     * Login callback results in arrival order, e.g. "success:" plus the token.
     */
    private List<String> loginResults;
    private Context app;

    @Before
    public void init() throws Exception {
        URLCons.initURL();
        // lastClickTime is static, so it is zeroed to stop the first click of a test being taken
        // as a double tap after the previous test.
        setStatic(CommonUtils.class, "lastClickTime", 0L);
        app = RuntimeEnvironment.getApplication();
        loginResults = recordLogin();
    }

    @Test
    public void realNameFromTheLoginPromptCompletesTheLogin() throws Exception {
        User user = signedIn("player11");
        Config.BIND = Config.BIND_COMMON; // as LoginActivity's real-name prompt sets it
        RealNameActivity rn = realName(user);
        type(rn, "weltanor_realname", "张三");
        type(rn, "weltanor_id_number", "11010519491231002X");
        click(rn, "weltanor_confirm_auth");
        waitDialogGone();
        // the reply is signature-checked: the screen stays and the login waits
        assertFalse(rn.isFinishing());
        assertTrue(loginResults.isEmpty());
        // A fresh login reply shows that the server stored the id number even though the screen
        // stayed.
        assertEquals("11010519491231002X", new JSONObject(loginReply(user)).getJSONObject("data").getString("id_number"));

        // leaving the screen runs finish(), which completes the login
        click(rn, "weltanor_realname_btnBack");
        assertTrue(rn.isFinishing());
        assertTrue(Config.isLogin);
        assertEquals("success:" + user.getToken(), loginResults.get(0));
        assertEquals("player11", Config.currentLoginUser.getUserName());
    }

    @Test
    public void realNameChecksRefusalAndUserCentreEntry() throws Exception {
        User user = signedIn("player12");
        Config.BIND = Config.BIND_COMMON;
        RealNameActivity rn = realName(user);
        click(rn, "weltanor_confirm_auth");
        assertEquals("请输入您的真实姓名", text(rn, "weltanor_error_name"));
        type(rn, "weltanor_realname", "张三");
        click(rn, "weltanor_confirm_auth");
        assertEquals("请输入您的身份证号", text(rn, "weltanor_error_id_number"));
        type(rn, "weltanor_id_number", "110105194912310021"); // wrong check digit
        click(rn, "weltanor_confirm_auth");
        assertEquals("你输入的身份证号错误", text(rn, "weltanor_error_id_number"));
        // Invalid input stops before any request, so no progress dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());

        // An account the server doesn't know passes the local checks and is refused by the server
        // with "账号不存在".
        User unknown = new User();
        unknown.setUserName("nobody99");
        rn = realName(unknown);
        type(rn, "weltanor_realname", "张三");
        type(rn, "weltanor_id_number", "11010519491231002x"); // a check character typed as lower-case x passes
        click(rn, "weltanor_confirm_auth");
        waitDialogGone();
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());

        // from the user centre (Config.BIND 1) leaving does not call the login callback
        loggedIn(user);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(centre, "weltanor_auth");
        assertEquals(1, Config.BIND);
        rn = launch(shadowOf(centre).getNextStartedActivity());
        click(rn, "weltanor_realname_btnBack");
        assertTrue(rn.isFinishing());
        assertTrue(loginResults.isEmpty());
    }

    @Test
    public void bindPhoneFromUserCentreSavesThePhone() throws Exception {
        User user = signedIn("player13");
        loggedIn(user);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(centre, "bind_phone");
        final BindActivity bind = launch(shadowOf(centre).getNextStartedActivity());
        final String phone = "13700000001";
        type(bind, "etBindPhoneNum", phone);
        click(bind, "btnSendVerifyCode");
        // the countdown starts on the server's answer, before the signature check
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return !view(bind, "btnSendVerifyCode").isEnabled(); }
        });
        // The "code sent" toast comes after the reply's check, so it never shows here.
        assertFalse(ShadowToast.showedToast("验证码已发送，请注意查收"));
        // The code the server issued for this phone is read back from the test server.
        type(bind, "etVerifyCode", server.smsCode(phone));
        click(bind, "btnRegisterImmediately");
        waitDialogGone();
        // the code check's reply is signature-checked: against the stand-in no bind follows
        assertFalse(ShadowToast.showedToast("绑定成功"));
        assertNull(shadowOf(bind).getNextStartedActivity());

        // behind the check: new BindAsyncTask().execute(URLCons.BIND_PHONE_URL)
        Constructor<?> task = Class.forName(PhoneBindFragement.class.getName() + "$BindAsyncTask")
                .getDeclaredConstructor(PhoneBindFragement.class);
        task.setAccessible(true);
        @SuppressWarnings("unchecked")
        AsyncTask<String, Void, String> bindTask = (AsyncTask<String, Void, String>) task.newInstance(fragment(bind));
        bindTask.execute(URLCons.BIND_PHONE_URL);
        Intent next = waitForStarted(bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(bind.isFinishing());
        // Both the in-memory user and the server's stored account carry the new phone.
        assertEquals(phone, Config.currentLoginUser.getPhone());
        assertEquals(phone, new JSONObject(loginReply(user)).getJSONObject("data").getString("phone"));
    }

    @Test
    public void bindChecksWrongCodeAndBack() throws Exception {
        User user = signedIn("player14");
        loggedIn(user);
        BindActivity bind = bind(user);
        type(bind, "etBindPhoneNum", "13700000002");
        type(bind, "etVerifyCode", "123456");
        click(bind, "btnRegisterImmediately");
        waitDialogGone();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // leaving while the check runs: its answer finds no screen and is dropped
        Thread.sleep(1000); // past the double-tap guard
        // A second screen from the same intent is destroyed while its code check is still running.
        // finishTasks then runs the pending answer, which must find no screen and do nothing.
        ActivityController<BindActivity> left = Robolectric.buildActivity(BindActivity.class, bind.getIntent()).setup();
        type(left.get(), "etBindPhoneNum", "13700000002");
        type(left.get(), "etVerifyCode", "123456");
        click(left.get(), "btnRegisterImmediately");
        left.pause().stop().destroy();
        finishTasks();

        // Back from binding clears Config.isLogout.
        Config.isLogout = true;
        click(bind, "btnBack");
        assertTrue(bind.isFinishing());
        assertFalse(Config.isLogout);

        // opened for binding after a payment (BaseActivity.bindAccount): back closes every SDK screen
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Config.BIND = Config.BIND_PAY;
        bind = bind(user);
        click(bind, "btnBack");
        assertTrue(bind.isFinishing());
        assertTrue(centre.isFinishing());
        assertEquals(0, Config.BIND);
    }

    /** Registers the account and signs in with the program's own requests; the user as LoginActivity builds it. */
    private User signedIn(String name) {
        register(app, name, "abc123");
        User user = new User();
        user.setUserName(name);
        user.setPassword("abc123");
        return user.setUserContent(user, loginReply(user));
    }

    private String loginReply(User user) {
        // Posts the login body directly and returns the raw reply, used both to build a user and
        // to read the fields the server stored.
        return NetRequest.getRequest().post(app, URLCons.LOGIN_URL, LoginCons.getCons().getLoginRequestBody(app, user));
    }

    /** As LoginActivity.handleLoginSuccess leaves it. */
    private void loggedIn(User user) {
        Config.isLogin = true;
        // Saving the user through DBManager is what makes it current for the user centre and bind
        // screens.
        DBManager.getManager(app).saveUser(user, app);
    }

    private RealNameActivity realName(User user) {
        return Robolectric.buildActivity(RealNameActivity.class,
                new Intent(app, RealNameActivity.class).putExtra("bind_user", user)).setup().get();
    }

    private BindActivity bind(User user) {
        return Robolectric.buildActivity(BindActivity.class,
                new Intent(app, BindActivity.class).putExtra("bind_user", user)).setup().get();
    }
}
