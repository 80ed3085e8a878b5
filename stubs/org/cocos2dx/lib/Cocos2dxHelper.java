package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the Cocos2d-x engine's helper: gives the running Cocos2dxActivity. */
public class Cocos2dxHelper {
    static Activity sActivity;

    public static Activity getActivity() {
        return sActivity;
    }
}
