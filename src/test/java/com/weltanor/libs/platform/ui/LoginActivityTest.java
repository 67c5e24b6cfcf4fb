/*
 * Exercises LoginActivity on its own and behind the game, recording the names of the SDK callbacks
 * in events. It covers a real request that fails its signature check, input checks, a server
 * refusal, a lost network and back as cancel. It also covers the success path, reached by running
 * LoginAsyncTask's request directly and then invoking showSelectDialog. Further tests cover
 * saved-account auto-login with picking and deletion, and a just-made account taking precedence
 * over a saved one. openLogin inits the FSDK on a plain activity and asks it to log in, and most
 * tests start from the login screen it launches.
 */
package com.weltanor.libs.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvonor.manager.EvvoNor;
import com.weltanor.balloon.AppActivity;
import com.weltanor.balloon.AppTestBase;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.database.DBManager;
import com.weltanor.libs.entity.User;
import com.weltanor.libs.floatview.FloatManager;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.utils.ResUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /** What the game hears from the FSDK. */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * Set by openLogin; later steps use it to ask the FSDK for another login screen or as the
     * context for saving accounts.
     */
    private Activity game;

    @Test
    public void loginRequestOfAKnownAccountEndsInTheRefusedSignatureCheck() throws Exception {
        LoginActivity login = openLogin();
        register(login, "player01", "secret01");
        logIn(login, "player01", "secret01");
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        // The server knows the account and answers, but the reply fails its signature check; the
        // test sees this as a login failure, and the loading dialog closes.
        waitForEvent("onLoginFail:登录验证失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Config.isLogin);
        assertFalse(EvvoNor.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void badNameOrPasswordShowsItsErrorAndSendsNothing() throws Exception {
        LoginActivity login = openLogin();
        // Errors show inline: a two-letter name breaks the username rule while the password error
        // stays hidden, then a password with a space breaks only its own rule.
        TextView nameError = (TextView) view(login, "tvUsernameError");
        TextView pwdError = (TextView) view(login, "tvPwdError");
        logIn(login, "ab", "secret01");
        assertEquals(View.VISIBLE, nameError.getVisibility());
        assertEquals(ResUtils.getString("weltanor_username_error", login), nameError.getText().toString());
        assertEquals(View.GONE, pwdError.getVisibility());
        logIn(login, "player01", "12 34");
        assertEquals(View.GONE, nameError.getVisibility());
        assertEquals(View.VISIBLE, pwdError.getVisibility());
        assertEquals(ResUtils.getString("weltanor_password_error", login), pwdError.getText().toString());
        // Neither attempt showed a loading dialog, so the checks stop before any request is made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverRefusalShowsItsMsgAndNoNetworkShowsItsText() throws Exception {
        LoginActivity login = openLogin();
        // The server refuses an unknown account, and its msg is shown as a toast.
        logIn(login, "nobody01", "secret01");
        waitForToast("账号不存在");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the screen reports no network instead of sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn(login, "nobody01", "secret01");
        waitForToast(ResUtils.getString("weltanor_no_network", login));
        assertTrue(events.toString(), events.size() == 1); // only onInitSuccess: the callback heard nothing
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        LoginActivity login = openLogin();
        login.onBackPressed();
        assertTrue(events.contains("onLoginCancel"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void verifiedReplyLaterLogsIntoTheGame() throws Exception {
        // Opened behind AppActivity so the finished login reaches the Unity side, which the
        // loginState check at the end confirms.
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        LoginActivity login = launch(waitForStarted(app));
        verifiedReply(login, "player02", "secret02");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reminder dialog names the account, because the reply carries no id number.
        assertTrue(((TextView) view(dialog, "tvReminderContent")).getText().toString().contains("player02"));
        // Choosing later skips binding and completes the login: Config.isLogin is set, the float
        // view gets a parent, and the account is saved with its password.
        view(dialog, "tvDoItLater").performClick();

        assertTrue(Config.isLogin);
        assertNotNull(((View) getField(QPlatformManager.floatManager, FloatManager.class, "floatView")).getParent());
        User saved = DBManager.getManager(login).getAllUsers(login).get(0);
        assertEquals("player02", saved.getUserName());
        assertEquals("secret02", saved.getPassword());
        assertTrue(login.isFinishing());
        // The FSDK login completes after the platform callback, so the test waits for isLogin
        // before checking the Unity message.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return EvvoNor.getInstance().isLogin(); }
        });
        assertTrue(unity("Logout.loginState(true)").call());
    }

    @Test
    public void verifiedReplyBindNowOpensRealName() throws Exception {
        LoginActivity login = openLogin();
        verifiedReply(login, "player03", "secret03");
        // Binding now hands the user to RealNameActivity in the common bind mode and closes login
        // without setting Config.isLogin or telling the game of a success.
        view(ShadowDialog.getLatestDialog(), "tvBindImmediately").performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("player03", ((User) next.getParcelableExtra("bind_user")).getUserName());
        assertEquals(Config.BIND_COMMON, Config.BIND);
        assertTrue(login.isFinishing());
        assertFalse(Config.isLogin);
        assertFalse(events.contains("onLoginSuccess"));
    }

    @Test
    public void savedAccountsAutoLoginChangeAccountPickAndDelete() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Two accounts are saved before the screen opens, the newer one last, and the screen fills
        // in that one.
        save(c, "older001", "pass0001");
        save(c, "newer002", "pass0002");
        // the last saved account fills the fields and logs in once the waiting dialog runs out
        LoginActivity login = openLogin();
        assertEquals("newer002", text(login, "etLoginUserName"));
        assertEquals("pass0002", text(login, "etLoginPwd"));
        // Neither account exists on the server, so the refusal toast shows that the auto-login
        // request went out.
        waitForToast("账号不存在");

        // "change account" stops it
        ShadowToast.reset();
        EvvoNor.getInstance().login(game);
        login = launch(waitForStarted(game));
        view(ShadowDialog.getLatestDialog(), "change_account_btn").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(3000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // the drop-down picks an account
        view(login, "btnSpinner").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // performItemClick needs a row view, its position and its id; choosing row 1 selects
        // older001, whose credentials then fill the fields.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("older001", text(login, "etLoginUserName"));
        assertEquals("pass0001", text(login, "etLoginPwd"));
        assertFalse(popup.isShowing());

        // its delete button asks, then removes the account from the list and the database
        view(login, "btnSpinner").performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) popup.getContentView();
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        // The row's second child is its delete button; cancelling the confirm dialog leaves both
        // accounts in the database.
        row.getChildAt(1).performClick();
        view(ShadowDialog.getLatestDialog(), "btnCancel").performClick();
        assertEquals(2, DBManager.getManager(c).getAllUsers(c).size());
        row.getChildAt(1).performClick();
        view(ShadowDialog.getLatestDialog(), "btnDeleteConfirm").performClick();
        List<User> left = DBManager.getManager(c).getAllUsers(c);
        assertEquals(1, left.size());
        assertEquals("newer002", left.get(0).getUserName());
        assertEquals(1, list.getAdapter().getCount());
        // The deleted account was the one in the fields, so they are cleared.
        assertEquals("", text(login, "etLoginUserName"));
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        view(ShadowDialog.getLatestDialog(), "btnDeleteConfirm").performClick();
        assertEquals(0, DBManager.getManager(c).getAllUsers(c).size());
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, view(login, "btnSpinner").getVisibility());
    }

    @Test
    public void newAccountOverASavedOneWaitsInOneDialogAndLogsInOnce() throws Exception {
        openLogin();
        // The account is saved after openLogin, so the first screen ran with none; the relaunch
        // then sees one saved account plus the new account in the intent.
        save(game, "older001", "pass0001");
        // the screen opened with a just-made account, as SetupPwdActivity opens it
        launch(new Intent(game, LoginActivity.class).putExtra("userName", "newer002").putExtra("password", "pass0002"));
        waitForToast("账号不存在");
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one login request, for the new account, shows that the intent's account wins and
        // that the two waiting paths did not each send a login.
        assertEquals(1, count("/qingltsdk/android/login "));
        assertTrue(saw("/qingltsdk/android/login account=newer002 "));
        // Every dialog shown during the test is closed by now, so no waiting dialog is left open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    /** Starts both SDKs with our listener, as the game does, and opens the login screen. */
    private LoginActivity openLogin() throws Exception {
        // A plain Activity plays the game, so only the FSDK's own behaviour is under test and the
        // next started intent is the login screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        EvvoNor.getInstance().init(game, recorder(events, null));
        waitForEvent("onInitSuccess");
        EvvoNor.getInstance().login(game);
        return launch(waitForStarted(game));
    }

    /** The login request as LoginAsyncTask sends it, then what runs once its reply is verified. */
    private static void verifiedReply(LoginActivity login, String name, String pwd) throws Exception {
        register(login, name, pwd);
        // Calling doInBackground directly only sends the request and returns the raw reply; the
        // steps after it are done by hand below, as they would run once a reply has been verified.
        String reply = login.new LoginAsyncTask().doInBackground(name, pwd);
        // The activity's user field is read by reflection, then filled from the reply; setQUser
        // builds the platform user that is stored in qUser.
        User user = (User) getField(login, LoginActivity.class, "user");
        user = user.setUserContent(user, reply);
        login.qUser = user.setQUser(reply);
        // The account has no id number, which is the case in which the select dialog offering to
        // bind now or later is shown.
        assertEquals("", user.getIdNumber());
        Method select = LoginActivity.class.getDeclaredMethod("showSelectDialog", User.class);
        select.setAccessible(true);
        select.invoke(login, user);
    }

    private static void save(Context c, String name, String pwd) {
        User user = new User();
        user.setUserName(name);
        user.setPassword(pwd);
        DBManager.getManager(c).saveUser(user, c);
    }

    private static void logIn(LoginActivity login, String name, String pwd) {
        type(login, "etLoginUserName", name);
        type(login, "etLoginPwd", pwd);
        view(login, "btnLogin").performClick();
    }

    private void waitForEvent(final String event) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return events.contains(event); }
        });
    }
}
