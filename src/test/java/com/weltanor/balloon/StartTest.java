/*
 * Checks the launch path: the splash screen waits about two seconds, starts the game activity and
 * finishes itself. The game then inits both SDKs and asks for the login screen. Pressing back
 * during the splash must start nothing.
 */
package com.weltanor.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvonor.activity.FSdkSplashActivity;
import com.evvonor.manager.EvvoNor;
import com.unity3d.player.UnityPlayer;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.platform.ui.LoginActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    @Test
    public void splashStartsTheGameWhichInitsBothSdksAndOpensLogin() throws Exception {
        FSdkSplashActivity splash = Robolectric.buildActivity(FSdkSplashActivity.class).setup().get();
        // Nothing is started before the splash delay runs out, so the next intent is read only
        // after the main looper's clock has moved two seconds.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final AppActivity app = launch(main);
        // The game makes itself UnityPlayer's current activity while being created.
        assertTrue(UnityPlayer.currentActivity == app);
        Intent login = waitForStarted(app);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(EvvoNor.getInstance().isInit());
        assertTrue(Config.isInit);
        assertEquals("1001,1002,1004,1005", PayType.payType);
    }

    @Test
    public void backDuringTheSplashStartsNoGame() throws Exception {
        ActivityController<FSdkSplashActivity> splash = Robolectric.buildActivity(FSdkSplashActivity.class).setup();
        splash.get().onBackPressed();
        // Destroying the splash after back must drop its pending start; otherwise the delayed work
        // would still open the game when the looper's clock moves two seconds.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
