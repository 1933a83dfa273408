/*
 * Keeps the running Application in a static field so code without a Context can reach it;
 * getInstance returns null until onCreate has run.
 */
package com.mivorio.dev662530.app985426;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
