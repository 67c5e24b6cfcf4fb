// Stand-in for the Unity engine player view (com.unity3d.player.UnityPlayer): a plain FrameLayout.
// Messages to the game are only logged with tag "Unity", so a run can see what the game received.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        super(activity);
        this.activity = activity;
        currentActivity = activity;
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        Log.i("Unity", obj + "." + method + "(" + arg + ")");
    }

    public void quit() {
        activity.finish();
    }
}
