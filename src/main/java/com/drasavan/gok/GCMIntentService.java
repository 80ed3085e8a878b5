/*
 * Handles Google Cloud Messaging callbacks. Incoming messages become local notifications through
 * GameHelper.showNotification. Registration success or failure is reported to GameEventPlugin, and
 * a successful registration id is also handed to GCMPlugin so the waiting Lua callback receives
 * it.
 */
package com.drasavan.gok;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.HashMap;
import java.util.Map;

public class GCMIntentService extends GCMBaseIntentService {

    public static final String TAG = "GCMIntentService";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService(){
        super(SENDER_ID);
    }

    @Override
    protected void onMessage(Context context, Intent notice) {
        Log.d(TAG, "onMessage:");
        // The payload extras title and text become the notification title and body, and either one
        // may be null if absent.
        String title = notice.getStringExtra("title");
        String message = notice.getStringExtra("text");

        GameHelper.showNotification(context.getApplicationContext(), title, message);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.d(TAG, "onError:" + errorId);
        Map<String, String> map = new HashMap<>();
        map.put("error_id", errorId);
        GameEventPlugin.onEventUpLoad("gcm_register_fail", map);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.d(TAG, "onRegistered:" + registrationId);
        // This runs before the upload, so the Lua callback gets the id even if the event upload
        // below throws.
        GCMPlugin.onRegistration(registrationId);
        Map<String, String> map = new HashMap<>();
        map.put("registrationId", registrationId);
        GameEventPlugin.onEventUpLoad("gcm_register_ok", map);
    }

    @Override
    protected void onUnregistered(Context context, String message) {
        Log.d(TAG, "onUnregistered:" + message);
    }

}
