/*
 * Saves the Application object in a static field in onCreate. getInstance returns null before that
 * call and this object after it.
 */
package com.lanrorex.monkeydoor.base;

import android.app.Application;

/**
 * 应用入口，提供全局 Context
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
