package com.drasavan.gok.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the store's "purchases updated" broadcast. Nothing registers it while there is no Play
 * billing in this program.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("IabBroadcastReceiver", "onReceive " + intent.getAction());
    }
}
