package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x web view helper: the engine's web views are not rebuilt. Each call is
 * logged and kept in order in CALLS, e.g. "loadUrl 0 https://example.org false".
 */
public class Cocos2dxWebViewHelper {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static int viewTag = 0;

    private static void keep(String call) {
        Log.i("Cocos2dxWebViewHelper", call);
        CALLS.add(call);
    }

    public static int createWebView() {
        int index = viewTag++;
        keep("createWebView " + index);
        return index;
    }

    public static void setScalesPageToFit(int index, boolean scalesPageToFit) {
        keep("setScalesPageToFit " + index + " " + scalesPageToFit);
    }

    public static void loadUrl(int index, String url, boolean cleanCachedData) {
        keep("loadUrl " + index + " " + url + " " + cleanCachedData);
    }
}
