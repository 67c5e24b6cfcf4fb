/*
 * Walks the password-recovery screens against the server in AppTestBase. The phone path runs from
 * the login screen through code sending and the confirm screen back to login with the new
 * credentials. Other tests cover the checks that reject a wrong code or a bad password, the
 * service screen's back button, and the RetrievePwdActivity tabs, including a server that stops
 * answering. Accounts and SMS codes come from the app's own requests, and server.smsCode reads the
 * code issued for a phone, so the tests type codes the server accepts.
 */
package com.weltanor.libs.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.weltanor.balloon.AppTestBase;
import com.weltanor.libs.cons.RegisterCons;
import com.weltanor.libs.cons.SendCodeCons;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.platform.ui.fragment.UserNamePwdRetrieveFragment;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

public class FindPwdTest extends AppTestBase {

    @Before
    public void init() {
        // phoneAccount posts straight to SENDCODE_URL and PHONE_REGISTER_URL without opening any
        // screen, so the URLs must be set before each test.
        URLCons.initURL();
    }

    @Test
    public void findPwdByPhoneFromLoginResetsThePassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final String phone = "13900000001";
        // The account must exist before the flow starts so the reset has something to change; its
        // password old123 is later replaced by new456.
        phoneAccount(login, phone);
        click(login, "btnForgotPwd");
        FindPwdMethodActivity method = launch(shadowOf(login).getNextStartedActivity());
        click(method, "btnFindByPhone");
        FindPwdByPhoneActivity byPhone = launch(shadowOf(method).getNextStartedActivity());
        assertTrue(method.isFinishing());

        type(byPhone, "etPhoneNum", phone);
        click(byPhone, "btnSendVerifyCode");
        waitDialogGone();
        // the countdown starts on the server's answer; the success toast waits behind the signature check
        assertFalse(view(byPhone, "btnSendVerifyCode").isEnabled());
        assertTrue(text(byPhone, "btnSendVerifyCode").endsWith("秒后重新获取"));
        assertFalse(ShadowToast.showedToast("验证码已发送，请注意查收"));
        // Reading the code the server issued for this phone lets the test pass the code check
        // without any SMS.
        String code = server.smsCode(phone);
        type(byPhone, "etVerifyCode", code);
        click(byPhone, "btnNextStep");
        waitDialogGone();
        // the code check's reply is signature-checked: against the stand-in the screen stays
        assertNull(shadowOf(byPhone).getNextStartedActivity());

        // behind the check: skipToNext()
        Method next = FindPwdByPhoneActivity.class.getDeclaredMethod("skipToNext");
        // skipToNext is private, so reflection calls it to carry on as if the signed reply had
        // been accepted.
        next.setAccessible(true);
        next.invoke(byPhone);
        assertTrue(byPhone.isFinishing());
        RetrieveConfirmActivity confirm = launch(shadowOf(byPhone).getNextStartedActivity());
        // The confirm screen shows the phone it was handed as the account name.
        assertEquals(phone, text(confirm, "tvAccountName"));
        type(confirm, "etNewPwd", "new456");
        type(confirm, "etNewPwd2", "new456");
        click(confirm, "btnCofirm");
        // Confirming sends the reset and then starts login with the new credentials filled in, as
        // the checks on the relaunched screen show.
        Intent toLogin = waitForStarted(confirm);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());

        LoginActivity again = launch(toLogin);
        assertEquals(phone, text(again, "etLoginUserName"));
        assertEquals("new456", text(again, "etLoginPwd"));
    }

    @Test
    public void wrongCodeAndPasswordChecks() throws Exception {
        FindPwdByPhoneActivity byPhone = Robolectric.buildActivity(FindPwdByPhoneActivity.class).setup().get();
        // The server never issued 123456 for this phone, so the check answers with the wrong-code
        // toast.
        type(byPhone, "etPhoneNum", "13900000002");
        type(byPhone, "etVerifyCode", "123456");
        click(byPhone, "btnNextStep");
        waitDialogGone();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        RetrieveConfirmActivity confirm = launch(new Intent(byPhone, RetrieveConfirmActivity.class)
                .putExtra("phone_num", "13900000002").putExtra("code", "123456"));
        // new45 is one character short of the 6-20 range and differs from the repeat, so both
        // error lines show at once and nothing is sent; the one shown dialog is the loading dialog
        // from the earlier code check.
        type(confirm, "etNewPwd", "new45");
        type(confirm, "etNewPwd2", "new456");
        click(confirm, "btnCofirm");
        assertEquals("密码须为6-20位字母、数字或符号，不含空格", text(confirm, "tvNewPwdError"));
        assertEquals("前后输入的密码不一致", text(confirm, "tvNewPwdError2"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Once both fields match and are valid, the request goes out, the server refuses the code
        // it never sent, and the screen stays open.
        type(confirm, "etNewPwd", "new456");
        click(confirm, "btnCofirm");
        waitDialogGone();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void methodScreenLeadsToServiceAndBack() throws Exception {
        FindPwdMethodActivity method = Robolectric.buildActivity(FindPwdMethodActivity.class).setup().get();
        // The service path also finishes the method screen, so its back button has to start that
        // screen again itself.
        click(method, "btnFindByService");
        assertTrue(method.isFinishing());
        FindPwdByServiceActivity service = launch(shadowOf(method).getNextStartedActivity());
        click(service, "ivBack");
        assertEquals(FindPwdMethodActivity.class.getName(),
                shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertTrue(service.isFinishing());
    }

    @Test
    public void retrievePwdTabs() throws Exception {
        RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class).setup().get();
        final String phone = "13900000003";
        type(retrieve, "etPhoneNum", phone);
        click(retrieve, "btnSendVerifyCode");
        // this tab starts the countdown on the tap and checks no signature
        assertFalse(view(retrieve, "btnSendVerifyCode").isEnabled());
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()); }
        });
        String code = server.smsCode(phone);
        type(retrieve, "etVerifyCode", code);
        click(retrieve, "btnNextStep");
        Intent next = waitForStarted(retrieve);
        assertEquals(RetrieveConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone_num"));
        assertEquals(code, next.getStringExtra("code"));
        assertEquals(2, next.getIntExtra("RETREVE", 0));

        // with no server answering, the check says so and closes its waiting dialog
        server.stop();
        try {
            click(retrieve, "btnNextStep");
            waitForToast("服务器异常，请稍后重试");
            // The waiting dialog must be dismissed on a failed request as well as on a reply.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server = StandInServer.start(false, 0);
        }

        click(retrieve, "btnUsernameRetrieve");
        assertTrue(fragment(retrieve) instanceof UserNamePwdRetrieveFragment);
        click(retrieve, "btnBack");
        assertTrue(retrieve.isFinishing());
    }

    /** An account registered with this phone, made through the program's own requests. */
    private static void phoneAccount(Context c, String phone) {
        // Registering needs a code the server has issued, so the send-code post goes first and
        // smsCode then supplies that code to the register body.
        NetRequest.getRequest().post(c, URLCons.SENDCODE_URL,
                SendCodeCons.getSendCodeCons().getSendCodeRequestBody(c, phone, "1"));
        NetRequest.getRequest().post(c, URLCons.PHONE_REGISTER_URL,
                RegisterCons.getCons().getPhoneRegisterRequestBody(c, phone, server.smsCode(phone), "old123"));
    }
}
