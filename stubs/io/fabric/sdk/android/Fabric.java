package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for Fabric, which starts the crash reporter: it only notes the start in the Android log. */
public class Fabric {
    public static void with(Context context) {
        Log.i("Fabric", "crash reporter started for " + context.getPackageName());
    }
}
