/*
 * Stand-in for the maker's log library (com.example.loglibrary), which cannot be had here: it logs
 * the throwable with the device's serial. The app also calls it directly for errors it goes on from,
 * and hands it activities that were never attached, so it needs no working context.
 */
package com.example.loglibrary;

import android.content.Context;
import android.util.Log;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyUncaughtExceptionHandler";
    private final String serial;

    public MyUncaughtExceptionHandler(Context context, String serial) {
        this.serial = serial;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Device " + serial + ", thread " + thread.getName() + ": " + throwable, throwable);
    }
}
