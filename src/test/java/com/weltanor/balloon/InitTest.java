package com.weltanor.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;

import com.evvonor.bean.FUserInfo;
import com.evvonor.listener.FInitListener;
import com.evvonor.manager.EvvoNor;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.platform.ui.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StandInServer;

public class InitTest extends AppTestBase {

    /** Replaces the class's stand-in server: update null = no server answers. */
    private static void serve(Boolean update, int must) throws Exception {
        if (server != null) server.stop();
        server = update == null ? null : StandInServer.start(update, must);
    }

    @After
    public void restoreServer() throws Exception {
        serve(false, 0);
    }

    private static AlertDialog updateDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void optionalUpdateCancelledGoesOnToLogin() throws Exception {
        serve(true, 0);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        assertFalse(EvvoNor.getInstance().isInit());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
        assertTrue(EvvoNor.getInstance().isInit());
    }

    @Test
    public void forcedUpdateOpensTheDownloadOrEndsTheApp() throws Exception {
        serve(true, 1);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent view = waitForStarted(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://fsdk.example:8888/fsdk/android/download", view.getDataString());

        // "取消" finishes the app and calls System.exit(0): stopped here so the test JVM lives on
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(app.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(EvvoNor.getInstance().isInit());
    }

    @Test
    public void initFailsWithoutVersionFileOrWithoutServer() throws Exception {
        // no assets/fsdk_version.txt: fails before any request, and the failure goes to the FSDK log
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        Recorder r = new Recorder();
        try {
            EvvoNor.getInstance().init(Robolectric.buildActivity(NoAssetsActivity.class).setup().get(), r);
            assertEquals("fail ", r.calls.toString());
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return seen.toString("UTF-8").contains("/fsdk/android/log");
                }
            });
        } finally {
            System.setOut(out);
            out.print(seen.toString("UTF-8"));
        }
        assertTrue(seen.toString("UTF-8").contains("action=init status=failed"));
        assertFalse(seen.toString("UTF-8").contains("/fsdk/android/user/init"));
        assertFalse(seen.toString("UTF-8").contains("/qingltsdk/android/init"));

        // no server answers: the platform init fails, so neither init succeeds nor login opens
        serve(null, 0);
        final Recorder r2 = new Recorder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EvvoNor.getInstance().init(activity, r2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return r2.calls.length() > 0;
            }
        });
        assertEquals("fail ", r2.calls.toString());
        assertFalse(EvvoNor.getInstance().isInit());
        assertFalse(Config.isInit);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** An activity whose package has no assets (so no fsdk_version.txt). */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }

    /** Records the init callbacks. */
    private static class Recorder implements FInitListener {
        final StringBuilder calls = new StringBuilder();
        public void onInitSuccess() { calls.append("success "); }
        public void onInitFail() { calls.append("fail "); }
        public void onLoginSuccess(FUserInfo userInfo) { }
        public void onLoginFail(String code) { }
        public void onLoginCancel() { }
        public void onPaySuccess(Object objInfo) { }
        public void onPayFail(Object o) { }
        public void onPayCancel() { }
        public void onLogoutSuccess() { }
        public void onLogoutFail() { }
        public void onSwitchAccount() { }
        public void onExit() { }
    }
}
