package com.weltanor.libs.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.weltanor.balloon.AppTestBase;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ui.fragment.PhoneRegisterFragment;
import com.weltanor.libs.platform.ui.fragment.UserNameRegisterFragment;
import com.weltanor.libs.utils.CommonUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {
    private List<String> loginResults;

    @Before
    public void init() throws Exception {
        URLCons.initURL();
        setStatic(CommonUtils.class, "lastClickTime", 0L);
        loginResults = recordLogin();
    }

    @Test
    public void phoneRegisterFromLoginMakesTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "btnQuickRegister");
        RegisterActivity reg = launch(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());

        final String phone = "13800000001";
        type(reg, "etRegisterPhoneNum", phone);
        click(reg, "btnSendVerifyCode");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return server.smsCode(phone) != null; }
        });
        String code = server.smsCode(phone);
        type(reg, "etVerifyCode", code);
        click(reg, "btnRegisterImmediately");
        waitDialogGone();
        // both replies are signature-checked: against the stand-in neither the countdown nor SetupPwdActivity follows
        assertFalse(ShadowToast.showedToast("验证码已发送，请注意查收"));
        assertTrue(view(reg, "btnSendVerifyCode").isEnabled());
        assertNull(shadowOf(reg).getNextStartedActivity());

        // behind the check: the fragment opens SetupPwdActivity with the phone and the code
        SetupPwdActivity setup = launch(new Intent(reg, SetupPwdActivity.class)
                .putExtra("phone_num", phone).putExtra("code", code));
        assertEquals(phone, text(setup, "tvAccount"));
        type(setup, "etPwd1", "abc123");
        type(setup, "etPwd2", "abc123");
        click(setup, "btnRegister");
        waitDialogGone();
        // registerphone's reply is signature-checked as well: the screen stays
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertFalse(setup.isFinishing());

        // the server made the account: logging in with it gets past the server to the login check
        LoginActivity again = launch(new Intent(setup, LoginActivity.class)
                .putExtra("userName", phone).putExtra("password", "abc123"));
        assertEquals(phone, text(again, "etLoginUserName"));
        click(again, "btnLogin");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return !loginResults.isEmpty(); }
        });
        assertEquals("登录验证失败", loginResults.get(0));
    }

    @Test
    public void userNameTabChecksThenRegistersAndTheServerRefusesATakenName() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, "btnUsernameRegister");
        assertTrue(fragment(reg) instanceof UserNameRegisterFragment);
        type(reg, "etUserName", "ab-12");
        type(reg, "etPassword", "abc 12");
        type(reg, "etPassword2", "abc 13");
        click(reg, "btnRegisterImmediately");
        assertEquals("账号须为6-20位字母、数字或下划线", text(reg, "tvUsernameError"));
        assertEquals("密码须为6-20位字母、数字或符号，不含空格", text(reg, "tvPasswordError"));
        assertEquals("前后输入的密码不一致", text(reg, "tvPasswordError2"));
        assertNull(ShadowDialog.getLatestDialog());

        type(reg, "etUserName", "player_01");
        type(reg, "etPassword", "abc123");
        type(reg, "etPassword2", "abc123");
        click(reg, "btnRegisterImmediately");
        waitDialogGone();
        // the reply is signature-checked: the user stays on the screen
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
        setStatic(CommonUtils.class, "lastClickTime", 0L);
        click(reg, "btnRegisterImmediately");
        waitDialogGone();
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneTabAndPasswordChecks() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, "etRegisterPhoneNum", "2380000000");
        click(reg, "btnSendVerifyCode");
        assertEquals(View.VISIBLE, view(reg, "tvPhoneNumError").getVisibility());
        assertEquals("请输入正确的11位手机号", text(reg, "tvPhoneNumError"));
        assertNull(ShadowDialog.getLatestDialog());

        type(reg, "etRegisterPhoneNum", "13800000002");
        type(reg, "etVerifyCode", "12a456");
        ((CheckBox) view(reg, "cbAgree")).setChecked(false);
        click(reg, "btnRegisterImmediately");
        assertEquals("请先阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(reg, "cbAgree")).setChecked(true);
        click(reg, "btnRegisterImmediately");
        assertEquals(View.GONE, view(reg, "tvPhoneNumError").getVisibility());
        assertEquals("请输入6位数字验证码", text(reg, "tvVerifyCodeError"));
        assertNull(ShadowDialog.getLatestDialog());

        // no code was sent to this phone: the server refuses, and a second tap in the same second is held back
        type(reg, "etVerifyCode", "123456");
        click(reg, "btnRegisterImmediately");
        assertTrue(view(reg, "btnRegisterImmediately").performClick()); // asserted before the reply can arrive
        assertEquals("请勿重复点击", ShadowToast.getTextOfLatestToast());
        waitDialogGone();
        assertTrue(ShadowToast.showedToast("验证码错误"));

        // leaving while the check runs: its answer finds no screen and is dropped
        Thread.sleep(1000); // past the double-tap guard
        ActivityController<RegisterActivity> left = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(left.get(), "etRegisterPhoneNum", "13800000002");
        type(left.get(), "etVerifyCode", "123456");
        click(left.get(), "btnRegisterImmediately");
        left.pause().stop().destroy();
        finishTasks();

        click(reg, "btnDisclaimer");
        assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        click(reg, "tvClickHere");
        assertTrue(fragment(reg) instanceof UserNameRegisterFragment);
        click(reg, "btnPhoneNumRegister");
        assertTrue(fragment(reg) instanceof PhoneRegisterFragment);

        click(reg, "btnBack");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());

        SetupPwdActivity setup = launch(new Intent(reg, SetupPwdActivity.class)
                .putExtra("phone_num", "13800000003").putExtra("code", "123456"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(setup, "etPwd1", "abc12");
        type(setup, "etPwd2", "abc123");
        click(setup, "btnRegister");
        assertEquals("密码须为6-20位字母、数字或符号，不含空格", text(setup, "tvPwd1Error"));
        assertEquals("前后输入的密码不一致", text(setup, "tvPwd2Error"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
