/*
 * Keeps one shared list of Activity instances that callers add to, and closes them either one by
 * one or by class.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理：记录打开的页面，按实例或按类关闭
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so adding the same activity twice leaves a single entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 关闭并移除指定的Activity
     */
    public void killActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // finish() is skipped for an activity that is already finishing, but it is still
            // removed from the list.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭该类的所有Activity
     */
    public void killActivity(Class<?> cls) {
        // Iterates over a copy because killActivity(Activity) removes from activityStack, which
        // would otherwise throw ConcurrentModificationException. Only the exact class matches, not
        // its subclasses.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                killActivity(activity);
            }
        }
    }
}
