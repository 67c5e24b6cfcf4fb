package com.weltanor.libs.floatview;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：上次点击后1秒内的点击被忽略。
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDulicateClick(v);
        }
    }

    public abstract void onNoDulicateClick(View v);
}
