package com.drasavan.gok;

import android.Manifest;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the game as the host does, and reads rows back from the Parse server's REST API. */
public class TestSupport {

    /** MainActivity through create, start and resume, with the permissions it asks for held. */
    public static MainActivity startGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** Waits until Lua has received the call, or fails after a few seconds. */
    public static void awaitLua(String call) throws InterruptedException {
        for (int i = 0; i < 100 && !Cocos2dxLuaJavaBridge.CALLS.contains(call); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!Cocos2dxLuaJavaBridge.CALLS.contains(call)) {
            fail("Lua did not receive " + call + " but " + Cocos2dxLuaJavaBridge.CALLS);
        }
    }

    /** The rows of a class whose fields hold the given values (key, value, key, value...), as the server has them now. */
    public static JSONArray query(String className, String... keyValues) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("server/config.json")), StandardCharsets.UTF_8));
        JSONObject match = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            match.put(keyValues[i], keyValues[i + 1]);
        }
        String where = URLEncoder.encode(match.toString(), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getString("serverURL") + "/classes/" + className + "?where=" + where).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", config.getString("appId"));
        connection.setRequestProperty("X-Parse-Master-Key", config.getString("masterKey"));
        if (connection.getResponseCode() != 200) {
            return new JSONArray();
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
        }
    }

    /** The rows that query finds, once at least one has arrived (bounded wait). */
    public static JSONArray rows(String className, String... keyValues) throws Exception {
        for (int i = 0; i < 100; i++) {
            JSONArray results = query(className, keyValues);
            if (results.length() > 0) {
                return results;
            }
            Thread.sleep(100);
        }
        fail("no " + className + " row with " + String.join(" ", keyValues));
        return null;
    }

    public static JSONObject row(String className, String... keyValues) throws Exception {
        return rows(className, keyValues).getJSONObject(0);
    }
}
