/*
 * Keeps one floating view over an Activity's window and lets callers show or hide it. getManager
 * builds the manager, its WindowManager and its FloatView on first use, or again once the held
 * Activity is finishing. createView adds the view to the window and removeView takes it off, with
 * isDisplay tracking which state it is in. Tapping the view opens UserCenterActivity only while
 * Config.isLogin is true.
 */
package com.weltanor.libs.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.weltanor.libs.config.Config;
import com.weltanor.libs.platform.ui.UserCenterActivity;

/**
 * One floating view per process, attached to the window of the Activity given to getManager.
 */
public class FloatManager {
    private FloatView floatView = null;
    /**
     * Guards both window calls. A second createView does not add the same view again, and
     * removeView on a hidden view does nothing.
     */
    private boolean isDisplay = false;
    private WindowManager windowManager;
    /**
     * Created once per manager and shared by reference with FloatView and addView.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private static FloatManager floatManager;
    private Activity context;
    private FloatManager(Activity con) {
        context = con;
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        floatView  = new FloatView(con,windowParams,windowManager);
        // Field initializers run before the constructor body, so floatViewClick is already
        // non-null here.
        floatView.setNoDuplicateClickListener(floatViewClick);
    }
    private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {
        @Override
        public void onNoDulicateClick(View v) {
            // Taps made while not logged in are ignored.
            if(Config.isLogin) {
                Intent intent = new Intent(context, UserCenterActivity.class);
                context.startActivity(intent);
            }
        }
    };
    /**
     * Later calls keep the Activity from the first call until that Activity is finishing.
     */
    public static FloatManager getManager(Activity context) {
        // The outer check skips locking once a live manager exists. The inner check repeats the
        // test under the lock so two threads cannot both build one. For example, after A finishes,
        // a call with Activity B builds a new manager bound to B.
        if ( floatManager == null || floatManager.context.isFinishing() ) {
                synchronized (FloatManager.class) {
                    if ( floatManager == null || floatManager.context.isFinishing() )
                        floatManager = new FloatManager(context);
                }
        }
        return floatManager;
    }

    public void createView(){
        // Nothing is added for a finishing Activity. isDisplay then stays false, so a later call
        // can try again.
        if(!isDisplay&&!context.isFinishing()){
            windowManager.addView(floatView, windowParams);
            isDisplay = true;
        }
    }
    public void removeView(){
        if(isDisplay){
            windowManager.removeView(floatView);
            isDisplay = false;
        }
    }
}
