/*
 * Drives the floating view through EvvoNor.floatApi on a game screen. Showing it twice attaches it
 * once, a tap opens the user centre only after Config.isLogin is set, and hiding detaches it.
 * OnDestory removes it along with the finished screen, so a newly built game screen can show a
 * view of its own. The view is read by reflection from the shared QPlatformManager.floatManager.
 * Each attach check runs after idling the main looper, so posted window work has run.
 */
package com.weltanor.libs.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvonor.manager.EvvoNor;
import com.weltanor.balloon.AppActivity;
import com.weltanor.balloon.AppTestBase;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.platform.ui.UserCenterActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatViewTest extends AppTestBase {

    @Test
    public void floatApiShowsAndHidesTheViewWhoseTapOpensTheUserCentreOnlyWhenLoggedIn() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitForStarted(app); // init done, login screen asked for
        View floatView = (View) getField(QPlatformManager.floatManager, FloatManager.class, "floatView");
        assertFalse(floatView.isAttachedToWindow());

        EvvoNor.getInstance().floatApi(app, true);
        EvvoNor.getInstance().floatApi(app, true); // already shown: not added twice
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatView.isAttachedToWindow());

        floatView.performClick(); // not logged in yet
        assertNull(shadowOf(app).getNextStartedActivity());

        Config.isLogin = true; // as LoginActivity.handleLoginSuccess sets it
        // Without moving the clock, this second tap would fall inside the guard and start nothing,
        // so the assertion below would fail for the wrong reason.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        floatView.performClick();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        EvvoNor.getInstance().floatApi(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatView.isAttachedToWindow());

        // the game screen closes and takes its view along; the next game screen shows its own
        EvvoNor.getInstance().floatApi(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatView.isAttachedToWindow());
        app.finish();
        EvvoNor.getInstance().OnDestory(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatView.isAttachedToWindow());
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitForStarted(next);
        EvvoNor.getInstance().floatApi(next, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The field is read again instead of reusing floatView, so the check holds whichever view
        // the manager now keeps for the new screen.
        assertTrue(((View) getField(QPlatformManager.floatManager, FloatManager.class, "floatView")).isAttachedToWindow());
    }
}
