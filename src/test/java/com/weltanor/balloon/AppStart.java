package com.weltanor.balloon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvonor.activity.FSdkSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: its name matches no surefire pattern):
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dredirect=false
 * Runs the app from its launcher through init to the login screen against the stand-in server,
 * prints what each screen shows and writes a PNG of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, as a real launch would.
        FSdkSplashActivity splash = Robolectric.buildActivity(FSdkSplashActivity.class).setup().get();
        show(splash, "1-splash");
        // Moves the paused main looper's clock 2 seconds ahead, running what the splash posted
        // with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AppActivity app = launch(shadowOf(splash).getNextStartedActivity());
        show(app, "2-app");

        // The login screen is started only after init answers, so this polls rather than reading
        // it at once.
        Intent login = waitForStarted(app);
        show(launch(login), "3-login");
    }

    /** Prints the screen's activity and visible texts, and writes its picture to target/screens/NAME.png. */
    private static void show(Activity activity, String name) throws Exception {
        // Runs pending main-thread work first, so layout and texts are current.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder("== " + name + ": " + activity.getClass().getSimpleName() + "\n");
        describe(activity.findViewById(android.R.id.content), sb);
        System.out.print(sb);

        // At mdpi one dp is one pixel, so the picture is about 640x360.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   picture: " + file + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    /** One line per shown text view (its text, or an edit field's hint) and per other leaf view. */
    private static void describe(View v, StringBuilder sb) {
        // A hidden view and everything under it are left out.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty edit field is shown by its hint in brackets.
            if (TextUtils.isEmpty(text) && v instanceof EditText) text = "[" + t.getHint() + "]";
            sb.append("   ").append(v.getClass().getSimpleName()).append(" \"").append(text).append("\"\n");
        } else if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
        } else {
            // An empty ViewGroup also ends up here and is listed like a leaf.
            sb.append("   ").append(v.getClass().getSimpleName()).append("\n");
        }
    }
}
