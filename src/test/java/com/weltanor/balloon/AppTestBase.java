package com.weltanor.balloon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evvonor.manager.EvvoNor;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.platform.QPlatformManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StandInServer;

/** Starts the stand-in server for a test class and clears the SDKs' static state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(false, 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetStatics() throws Exception {
        Config.loginCallback = null;
        Config.qPayCallback = null;
        Config.logoutCallback = null;
        Config.isLogout = Config.isInit = Config.isLogin = Config.isgother = Config.isComeMainLoginActivity = false;
        Config.BIND = 0;
        Config.currentLoginUser = null;
        PayType.payType = "";
        QPlatformManager.floatManager = null;
        setStatic(com.weltanor.libs.floatview.FloatManager.class, "floatManager", null);
        setStatic(com.weltanor.libs.database.DBManager.class, "manager", null);
        setStatic(com.weltanor.libs.platform.ActivityStackManager.class, "manager", null);
        setField(EvvoNor.getInstance(), com.evvonor.listener.SDKInterface.class, "isInit", false);
        setField(EvvoNor.getInstance(), com.evvonor.listener.SDKInterface.class, "isloginSuccess", false);
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        setField(null, c, name, value);
    }

    protected static void setField(Object o, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Builds and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
