/*
 * Appends each activity passed in to one static list shared by the whole process, in call order.
 */
package com.lanrorex.monkeydoor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的 Activity
 */
public class ActivityManager {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }
}
