package com.pgame.sdkall;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

/**
 * Stand-in for the QY SDK: a sign-in and billing service is not rebuilt. It answers on the main
 * looper, as the SDK does: init succeeds; login signs in the local user whose id is the system
 * property qy.userId (default "qy-local-user"); switching user logs out. Billing answers unpaid
 * (PAY_FAILED) unless a test's own call to setPaysForTest has set it to pay.
 */
public class QYManager {
    public static final String TAG = "QYManager";
    public static final int PAY_FAILED = -1;
    private static QYManager instance;
    private SDKListener listener;
    private RoleInfos roleInfos;
    private boolean pays = false;

    public static synchronized QYManager getInstace() {
        if (instance == null) {
            instance = new QYManager();
        }
        return instance;
    }

    /** For tests alone: nothing in the app, no setting and no start calls it. */
    public void setPaysForTest(boolean pays) {
        this.pays = pays;
    }

    private void answer(final String what, final Runnable call) {
        Log.i(TAG, what);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    Log.w(TAG, what + " before init: no answer");
                } else {
                    call.run();
                }
            }
        });
    }

    public void init(SdkInitInfo info, SDKListener sdkListener) {
        listener = sdkListener;
        answer("init " + info.getmCtx().getPackageName(), new Runnable() {
            public void run() { listener.onInit(0); }
        });
    }

    public void login() {
        final CallbackInfo user = new CallbackInfo();
        user.userId = System.getProperty("qy.userId", "qy-local-user");
        answer("login " + user.userId, new Runnable() {
            public void run() { listener.onLogin(user, 0); }
        });
    }

    public void pay(QYPayInfo payInfo) {
        final int result = pays ? 0 : PAY_FAILED;
        answer("pay " + payInfo + " -> " + (pays ? "paid" : "unpaid"), new Runnable() {
            public void run() { listener.onPay(result); }
        });
    }

    public void sdkRoleInfo(RoleInfos roleInfo) {
        roleInfos = roleInfo;
        Log.i(TAG, "sdkRoleInfo " + roleInfos);
    }

    public void sdkSwitchUser() {
        answer("sdkSwitchUser", new Runnable() {
            public void run() { listener.onLogout(0); }
        });
    }

    public void sdkDestroy() {
        Log.i(TAG, "sdkDestroy");
    }

    public void onStart(Activity activity) { Log.i(TAG, "onStart " + activity.getLocalClassName()); }
    public void onResume(Activity activity) { Log.i(TAG, "onResume " + activity.getLocalClassName()); }
    public void onPause(Activity activity) { Log.i(TAG, "onPause " + activity.getLocalClassName()); }
    public void onStop(Activity activity) { Log.i(TAG, "onStop " + activity.getLocalClassName()); }
    public void onReStart(Activity activity) { Log.i(TAG, "onReStart " + activity.getLocalClassName()); }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
