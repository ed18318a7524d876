package com.cyverel.baselibrary.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import io.realm.Realm;

/**
 * The application: keeps the global context, sets up ARouter (route tables) and Realm.
 * Kotlin callers use both BaseApplication.context and BaseApplication.getContext().
 */
public class BaseApplication extends Application {
    public static Context context;

    private Class<?> serviceEntranceActivity;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ARouter.init(this);
        Realm.init(this);
    }

    /**
     * Every BaseMvpActivity records its own class here when it is created.
     */
    public void setServiceEntranceActivity(Class<?> activityClass) {
        serviceEntranceActivity = activityClass;
    }
}
