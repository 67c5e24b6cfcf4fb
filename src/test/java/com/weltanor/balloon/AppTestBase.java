package com.weltanor.balloon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evvonor.listener.FInitListener;
import com.evvonor.listener.SDKInterface;
import com.evvonor.manager.EvvoNor;
import com.weltanor.libs.callback.QLoginCallback;
import com.weltanor.libs.config.Config;
import com.weltanor.libs.cons.RegisterCons;
import com.weltanor.libs.entity.QUser;
import com.weltanor.libs.net.NetRequest;
import com.weltanor.libs.net.URLCons;
import com.weltanor.libs.pay.PayType;
import com.weltanor.libs.platform.QPlatformManager;
import com.weltanor.libs.utils.ResUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Starts the stand-in server for a test class, clears the SDKs' static state before each test and
 * keeps a copy of the console (the server prints one line a request) during each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started once per test class and shared by its tests.
     */
    protected static StandInServer server;

    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream stdout;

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
        // Reflection is used because these fields are private. The names must match the declared
        // fields, or NoSuchFieldException ends the test.
        setStatic(com.weltanor.libs.floatview.FloatManager.class, "floatManager", null);
        setStatic(com.weltanor.libs.database.DBManager.class, "manager", null);
        setStatic(com.weltanor.libs.platform.ActivityStackManager.class, "manager", null);
        // The flags are declared on SDKInterface, so they are looked up there and not on EvvoNor's
        // own class.
        setField(EvvoNor.getInstance(), SDKInterface.class, "isInit", false);
        setField(EvvoNor.getInstance(), SDKInterface.class, "isloginSuccess", false);
    }

    @Before
    public void teeConsole() {
        stdout = System.out;
        // Every byte goes to the real stdout and to the buffer. Output still shows while count()
        // and saw() can search it.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                stdout.write(b);
                console.write(b);
            }

            public void write(byte[] b, int off, int len) {
                stdout.write(b, off, len);
                console.write(b, off, len);
            }
        }, true));
    }

    @After
    public void restoreConsole() {
        // Without this, the next test's tee would wrap this one and copy each byte into an old
        // buffer.
        System.setOut(stdout);
    }

    /** How many times the regex occurs in this test's console lines. */
    protected int count(String regex) throws Exception {
        // Decodes everything printed since this test began, as UTF-8 so Chinese texts match.
        Matcher m = Pattern.compile(regex).matcher(console.toString("UTF-8"));
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    protected boolean saw(String regex) throws Exception {
        return count(regex) > 0;
    }

    /** Waits until a console line (e.g. the server's line for a request) matches the regex. */
    protected void waitForServer(final String regex) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return saw(regex);
            }
        });
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // A null target makes Field.set work on the static field.
        setField(null, c, name, value);
    }

    protected static void setField(Object o, Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones. That is why
        // the declaring class is passed in.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    protected static Object getField(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Calls the object's own no-argument method (private too), then runs the main looper. */
    protected static void call(Object o, String method) throws Exception {
        // Only methods declared on the object's own class are found. An inherited one throws
        // NoSuchMethodException.
        Method m = o.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(o);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s from now. The sleep gives worker threads time, since the test
        // thread runs the main looper itself.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // Checked after the condition, so a condition met at the last moment still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** Lets the background tasks started so far end, then runs what they left for the main thread. */
    protected static void finishTasks() throws Exception {
        // execute() uses AsyncTask's serial executor. This empty task ends only after every task
        // queued before it, and get() blocks until then.
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) { return null; }
        }.execute().get();
        // Runs the onPostExecute work those tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so a later call will not
                // see it again.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts. A match followed by another toast is missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the latest dialog (e.g. a request's loading dialog) is closed. */
    protected static void waitDialogGone() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A dialog must have been shown already, or getLatestDialog returns null.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    /** Taps the button, which must end the process with System.exit(0): stopped here so the test JVM lives on. */
    protected static void assertExits(View button) {
        // Every other permission is allowed, so only exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws AssertionError, which is not a RuntimeException, so the catch below lets
            // it through.
            fail("no exit");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            assertEquals("exit 0", cause.getMessage());
        } finally {
            // Removed even when the assertion fails, so later code can exit normally.
            System.setSecurityManager(null);
        }
    }

    /** Holds once the game has been sent this message (UnityPlayer.UnitySendMessage logs it under "Unity"). */
    protected static Callable<Boolean> unity(final String message) {
        return new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                    if (item.msg.equals(message)) return true;
                }
                return false;
            }
        };
    }

    /** Builds and shows the activity an intent names (an alias: its target), as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        // For an activity-alias, targetActivity names the real class, which is what buildActivity
        // needs.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Class<T> c = (Class<T>) Class.forName(info.targetActivity != null ? info.targetActivity : info.name);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static View view(Activity a, String id) {
        return a.findViewById(ResUtils.getId(id, a));
    }

    protected static View view(Dialog d, String id) {
        return d.findViewById(ResUtils.getId(id, d.getContext()));
    }

    protected static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    protected static void type(Activity a, String id, String s) {
        ((TextView) view(a, id)).setText(s);
    }

    /** Taps the view, then runs the main looper. */
    protected static void click(Activity a, String id) {
        // performClick returns false when the view has no click listener, so an unwired button
        // fails here.
        assertTrue(view(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment a tabbed SDK screen shows (in its flContenter). */
    protected static Fragment fragment(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(ResUtils.getId("flContenter", a));
    }

    /**
     * An FInitListener that adds each callback the game gets to calls (its name, and ":" and its
     * text argument if it has one, e.g. "onLoginFail:登录验证失败"), then passes it on to real, if any.
     */
    protected static FInitListener recorder(final List<String> calls, final FInitListener real) {
        return (FInitListener) Proxy.newProxyInstance(FInitListener.class.getClassLoader(),
                new Class<?>[]{FInitListener.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                        // Only a String first argument is recorded. a is null for methods without
                        // arguments.
                        calls.add(m.getName() + (a != null && a[0] instanceof String ? ":" + a[0] : ""));
                        // Without a real listener, every call returns null.
                        return real == null ? null : m.invoke(real, a);
                    }
                });
    }

    /** Puts a recorder in front of the game's own listener of the running FSDK. */
    protected static void recordGameCallbacks(List<String> calls) throws Exception {
        // The game's listener is read before it is replaced, so the recorder forwards to it.
        FInitListener real = (FInitListener) getField(EvvoNor.getInstance(), SDKInterface.class, "mInitListener");
        setField(EvvoNor.getInstance(), SDKInterface.class, "mInitListener", recorder(calls, real));
    }

    /** Sets Config.loginCallback as QPlatformManager.qLogin leaves it; the results read "success:TOKEN" or the failure text. */
    protected static List<String> recordLogin() {
        // A copy-on-write list lets the test read it while callbacks append.
        final List<String> results = new CopyOnWriteArrayList<String>();
        Config.loginCallback = new QLoginCallback() {
            public void onSuccess(QUser qUser) { results.add("success:" + qUser.getToken()); }
            public void onFail(String msg) { results.add(msg); }
            public void onSwitchAccount() { }
            public void onCancel() { }
        };
        return results;
    }

    /** Registers an account on the server through the app's own request classes; returns the reply. */
    protected static String register(Context c, String name, String pwd) {
        // post blocks and returns the reply on this thread. A null reply fails the test at once.
        String reply = NetRequest.getRequest().post(c, URLCons.REGISTER_URL,
                RegisterCons.getCons().getUserNameRegisterRequestBody(c, name, pwd));
        assertNotNull(reply);
        return reply;
    }
}
