package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the GCM client's registrar: the GCM host is not rebuilt. register delivers a new
 * registration id to the app's GCMIntentService, as the host does once it has registered.
 */
public final class GCMRegistrar {

    public static void register(Context context, String... senderIds) {
        Log.i("GCMRegistrar", "register " + String.join(",", senderIds));
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", "local-" + UUID.randomUUID());
        context.startService(intent);
    }
}
