/*
 * Bridges GCM registration to Lua. register keeps a retained Lua function handle and starts
 * registration, and onRegistration later calls that function once with the registration id and
 * then releases it.
 */
package com.drasavan.gok;

import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GCMPlugin {
    public static final String TAG = "GcmPlugin";
    private static int s_callback;

    public static void register(String senderId, int callback) {
        Log.d(TAG, "register with senderI d: " + senderId);
        s_callback = callback;
        Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
        GCMRegistrar.register(Cocos2dxHelper.getActivity(), senderId);
    }

    public static void onRegistration(String regId) {
        Log.d(TAG, "RegId: " + regId);
        // Zero means no callback is pending, and resetting to zero after release stops a later
        // registration from calling a freed handle.
        if (s_callback > 0) {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callback, regId);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);
            s_callback = 0;
        }
    }
}
