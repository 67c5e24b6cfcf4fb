package com.weltanor.libs.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import com.weltanor.balloon.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public class ScreenShotActivityTest extends AppTestBase {

    @Test
    public void showsTheAccountAndConfirmSavesThePictureAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenShotActivity.class).putExtra("", "player1");
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class, intent).setup().get();
        assertEquals("您的账号为：player1，请截图保存账号信息，以免遗失。", text(activity, "tvReminderContent"));

        view(activity, "tvConfirm").performClick();
        boolean saved = false;
        for (ShadowContentResolver.InsertStatement s : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            saved |= s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        }
        assertTrue(saved);
        assertTrue(activity.isFinishing());
    }
}
