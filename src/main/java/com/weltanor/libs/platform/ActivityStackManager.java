package com.weltanor.libs.platform;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理平台SDK的界面（BaseActivity在onCreate时加入，onDestroy时移除），
 * 需要时可一次关闭全部界面。
 */
public class ActivityStackManager {
    private static ActivityStackManager manager = null;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getAppManager() {
        if (manager == null) {
            synchronized (ActivityStackManager.class) {
                if (manager == null)
                    manager = new ActivityStackManager();
            }
        }
        return manager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭所有已登记的界面
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
