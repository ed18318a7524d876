package com.cyverel.baselibrary.common;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Stack of the app's open activities. Kotlin callers use both AppManager.instance and
 * AppManager.getInstance().
 */
public class AppManager {
    public static AppManager instance = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it, also when it was never added.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Class name of the top activity, or "" when none is open.
     */
    public String currentActivity() {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.lastElement().getClass().getName();
    }

    public void finishAllActivity() {
        Stack<Activity> copy = new Stack<>();
        copy.addAll(activityStack);
        activityStack.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity. The process is not killed.
     */
    public void exitApp(Context context) {
        finishAllActivity();
    }
}
