package com.tordetix.nsdk;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The SDK's application. The instance is set when it is constructed, so getInstance() works even
 * where a subclass skips onCreate. It keeps the SDK's activities so that exit() can close them all.
 */
public class NSdkApplication extends Application {
    private static NSdkApplication instance;
    private final List<Activity> activityList = new LinkedList<>();

    public NSdkApplication() {
        instance = this;
    }

    /** Hands the application to NSdk, which creates the channel's application proxy. */
    @Override
    public void onCreate() {
        super.onCreate();
        NSdk.getInstance().newApplication(this);
    }

    public static NSdkApplication getInstance() {
        return instance;
    }

    public boolean isExitList(Activity activity) {
        return activityList.contains(activity);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** Finishes every listed activity and ends the process. */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        System.exit(0);
    }
}
