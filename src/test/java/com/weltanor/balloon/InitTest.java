/*
 * Drives the FSDK init of the game screen against a server started per test. It covers an optional
 * update the player declines, and a forced update whose buttons either open the download or end
 * the app. It also covers init failing when the version asset or any server is missing, and a
 * device that refuses phone-state access. serve swaps the class-wide server field, and
 * restoreServer puts back a server with no update after every test, so each test starts from the
 * same state.
 */
package com.weltanor.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import com.evvonor.manager.EvvoNor;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.platform.ui.LoginActivity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StandInServer;

public class InitTest extends AppTestBase {

    /** Replaces the class's stand-in server: update null = no server answers. */
    private static void serve(Boolean update, int must) throws Exception {
        // Stops the running server before starting another; a null update leaves the field null,
        // which the no-server case in initFailsWithoutVersionFileOrWithoutServer depends on.
        if (server != null) server.stop();
        server = update == null ? null : StandInServer.start(update, must);
    }

    /**
     * Runs even when a test fails, so an update or no-server setup never leaks into the next test;
     * false and 0 mean no update offered and none forced, as the update tests pass true with 0 for
     * optional and 1 for forced.
     */
    @After
    public void restoreServer() throws Exception {
        serve(false, 0);
    }

    private static AlertDialog updateDialog() throws Exception {
        // The prompt appears only after init has talked to the server, so the helper waits until
        // Robolectric has recorded an alert dialog before reading the latest one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title and both button labels makes sure the dialog found is the update
        // prompt and not some earlier alert.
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
        // While the prompt is open, init has not finished and no login screen has been started;
        // only the cancel press lets init go on.
        assertFalse(EvvoNor.getInstance().isInit());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
        assertTrue(EvvoNor.getInstance().isInit());
    }

    @Test
    public void forcedUpdateOpensTheDownloadOrEndsTheApp() throws Exception {
        // A second argument of 1 makes the update compulsory, so in this test cancel ends the app
        // instead of continuing to login.
        serve(true, 1);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlertDialog dialog = updateDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button hands the download address to a view intent instead of starting a
        // screen of the app.
        Intent view = waitForStarted(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://fsdk.example:8888/fsdk/android/download", view.getDataString());

        // "取消" finishes the app and calls System.exit(0)
        assertExits(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(app.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // This path never completes init, so isInit stays false after the exit.
        assertFalse(EvvoNor.getInstance().isInit());
    }

    @Test
    public void initFailsWithoutVersionFileOrWithoutServer() throws Exception {
        // no assets/fsdk_version.txt: fails before any request, and the failure goes to the FSDK log
        List<String> r = new CopyOnWriteArrayList<String>();
        // NoAssetsActivity gives init an empty AssetManager, so reading the version file fails
        // before any request; recorder appends each callback name to r.
        EvvoNor.getInstance().init(Robolectric.buildActivity(NoAssetsActivity.class).setup().get(), recorder(r, null));
        assertEquals("[onInitFail]", r.toString());
        // The failure is still reported to the FSDK log endpoint, while neither init endpoint is
        // ever asked.
        waitForServer("/fsdk/android/log");
        assertTrue(saw("action=init status=failed"));
        assertFalse(saw("/fsdk/android/user/init"));
        assertFalse(saw("/qingltsdk/android/init"));

        // no server answers: the platform init fails, so neither init succeeds nor login opens
        serve(null, 0);
        final List<String> r2 = new CopyOnWriteArrayList<String>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EvvoNor.getInstance().init(activity, recorder(r2, null));
        // With no server, the failure comes only after init's request fails, so the test waits
        // until r2 holds an entry before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !r2.isEmpty();
            }
        });
        assertEquals("[onInitFail]", r2.toString());
        assertFalse(EvvoNor.getInstance().isInit());
        assertFalse(Config.isInit);
        // A plain Activity is used here, so an empty started-activity queue shows that login was
        // never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void initGoesOnToLoginWhenTheDeviceIdMayNotBeRead() throws Exception {
        // Denying READ_PHONE_STATE makes the device id unreadable; init must still succeed and
        // open login.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(app).getComponent().getClassName());
        assertTrue(Config.isInit);
    }

    /** An activity whose package has no assets (so no fsdk_version.txt). */
    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return new AssetManager();
        }
    }
}
