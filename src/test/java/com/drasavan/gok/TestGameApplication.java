package com.drasavan.gok;

import android.Manifest;

import com.parse.ParseTestHelper;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's application for the tests: it runs GameApplication.onCreate before every test, so
 * Parse is destroyed after each one. Parse.destroy() needs ACCESS_NETWORK_STATE, which Robolectric
 * does not grant by itself.
 */
public class TestGameApplication extends GameApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ParseTestHelper.destroy();
    }
}
