package com.crashlytics.android;

import android.util.Log;

/** Stand-in for the Crashlytics crash reporter: a crash-reporting service, written to the Android log. */
public class Crashlytics {
    public static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, "log " + msg);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier " + identifier);
    }
}
