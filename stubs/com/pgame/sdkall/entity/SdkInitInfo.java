package com.pgame.sdkall.entity;

import android.content.Context;

/** Stand-in for the QY SDK's init info: the context that the SDK is started with. */
public class SdkInitInfo {
    private Context mCtx;

    public void setmCtx(Context ctx) {
        mCtx = ctx;
    }

    public Context getmCtx() {
        return mCtx;
    }
}
