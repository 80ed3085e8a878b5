/*
 * Sends game telemetry to Parse as ParseObjects saved in the background, each tagged with the
 * PlaystrapPlugin uid and, when GameHelper reports a non-empty server sid, with that sid. Events
 * go through onEventUpLoad to parseUpload, which nests the data map under a single event field of
 * an Event row. parseUploadNojson instead writes a map's entries as top-level fields of a named
 * class. Most public entry points wrap their work in try/catch and drop any exception, so callers
 * are not told when an upload fails. toHashMap turns a JSON string into a string map for such
 * uploads.
 */
package com.drasavan.gok;

import android.util.Log;

import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEventPlugin {
    public final static String TAG = "GameEventPlugin";
    public final static String EVENT_TAG = "Event";

    /**
     * Writes the level twice: once as a CastleGrade row and once as a finish checkpoint for the
     * current Playstrap token and uid.
     */
    public static void casterGradeLog(int level){
        Map<String, String> cloudData = new HashMap<String, String>();
        cloudData.put("level", String.valueOf(level));
        parseUploadNojson("CastleGrade", cloudData);
        recordCheckpoint(String.valueOf(level), "finish", PlaystrapPlugin.getToken(), PlaystrapPlugin.getUid());
    }

    public static void recordCheckpoint(String point, String action, String token, String uid){
        try {
            // Everything, including the Parse calls, sits inside the try, so any failure silently
            // drops the checkpoint.
            ParseObject parseObject = ParseObject.create("Checkpoint");
            String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
            parseObject.put("installationId", installationId==null ? "" : installationId);
            parseObject.put("token", token);
            parseObject.put("uid", uid);
            parseObject.put("point", point);
            parseObject.put("action", action);
            parseObject.put("cteateTime", System.currentTimeMillis());
            // The sid field is added for any sid other than the empty string.
            if(! "".equals(GameHelper.getGameServerSid())) parseObject.put("sid", GameHelper.getGameServerSid());
            parseObject.saveInBackground();

            // Result unused; a non-numeric point only ends in the catch below
            Integer.parseInt(point.trim());
        } catch (Exception e) {
        }
    }

    public static void taskLog(String taskId, String taskTitle) {
        try {
            UMengPlugin.finishTaskLog(taskId, taskTitle);
        } catch (Exception e) {
        }

    }

    public static void buyUnionShop(String result, int itemType, int itemId, int cost, int count) {
    }

    public static void buyUnionShopGoods(String result, int step, int treasureId, int cost, int count) {

    }

    public static void finishSubStep(int step, int substep) {
    }
    public static void onOpenWebView(final String url) {
        try {
            // createWebView returns an index, and the following calls use it to address the same
            // view.
            int webViewIndex = Cocos2dxWebViewHelper.createWebView();
            Cocos2dxWebViewHelper.setScalesPageToFit(webViewIndex, false);
            Cocos2dxWebViewHelper.loadUrl(webViewIndex, url, false);
        }catch (Exception e) {
        }
    }

    public static void appLifeLog(String flag) {

    }

    public static void showConversation() {

    }

    public static void logFacebookEvent(String id, Map<String, String> params) {

    }


    public static void onEventBegin(String eventId) {

    }

    public static void onEventEnd(String eventId) {

    }

    public static void buyLog(String goodId, int goodCount, float cash, int bCash) {

    }

    public static void useLog(String goodId, int goodCount, float cash, int bCash) {

    }

    public static void giftPackagePush(String message) {

    }

    public static void reportChat(String jsonData) {
        try {
            // Invalid JSON yields an empty map instead of an exception, so a Report row is still
            // saved with empty content.
            HashMap<String, String> cloudData = toHashMap(jsonData);
            ParseObject parseObject = ParseObject.create("Report");
            parseObject.put("uid", PlaystrapPlugin.getUid());
            parseObject.put("content", cloudData);
            parseObject.saveInBackground();
        }catch (Exception e) {
        }

    }


    public static void qyRecordLoginData() {
        try {
            // Nothing is recorded until MainActivity.qyLoginData has been set, and then its
            // toString text is stored.
            if (MainActivity.qyLoginData != null) {
                ParseObject parseObject = ParseObject.create("qyLoginData");
                parseObject.put("uid", PlaystrapPlugin.getUid());
                parseObject.put("loginData", MainActivity.qyLoginData.toString());
                parseObject.saveInBackground();
            }
        }catch (Exception e) {
        }


    }
    public static void qyRecordPayData(String jsonData) {
        try {
            ParseObject parseObject = ParseObject.create("qyPayData");
            parseObject.put("uid", PlaystrapPlugin.getUid());
            // The pay data is kept as the raw string rather than parsed as in reportChat.
            parseObject.put("payData", jsonData);
            parseObject.saveInBackground();
        }catch (Exception e) {
        }
    }

    public static void setUserLevel(int level)
    {
        try {
            Log.d(TAG, "setUserLevel level:" + level);
            Map<String, String> cloudData = new HashMap<String, String>();
            cloudData.put("level", String.valueOf(level));
            parseUploadNojson("PlayerGrade", cloudData);
        }catch (Exception e) {
        }
    }
    /**
     * There is no try/catch here, so failures reach the caller. String.valueOf turns a null money
     * or productId into the text null, while a null packageCode or shadowSku is dropped by the
     * null check in parseUploadNojson.
     */
    public static void payInitRecord(String productId, String money, String packageCode, String shadowSku) {
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("money", String.valueOf(money));
        map.put("productId", String.valueOf(productId));
        map.put("packageCode", packageCode);
        map.put("shadowSku", shadowSku);
        map.put("action", "init");
        parseUploadNojson("PayLog", map);
    }

    public static void onEvent2(String eventId, String key, String value) {
        try {
            Log.d(TAG, "onEvent eventId:" + eventId+",key:"+key+",value:"+value);
            Map<String, String> cloudData = new HashMap<String, String>();
            // Builds a one-entry map, stored under the event field: key stage with value 3, for
            // example, gives {stage=3}.
            cloudData.put(key, value);
            onEventUpLoad(eventId, cloudData);
        }catch (Exception e) {
        }
    }


    public static void onEvent(String eventId) {
        try {
            Log.d(TAG, "onEvent eventId:" + eventId);
            Map<String, String> cloudData = new HashMap<String, String>();
            // The map is empty, so parseUpload leaves out the event field.
            onEventUpLoad(eventId, cloudData);
        }catch (Exception e) {
        }
    }


    /**
     * GCMIntentService also calls this for registration results.
     */
    public static void onEventUpLoad(String eventId, Map<String, String> cloudData) {
        logFacebookEvent(eventId, cloudData);
        parseUpload(eventId, cloudData);
    }

    public static void parseUpload(String eventId, Map<String, String> cloudData){
        ParseObject parseObject = ParseObject.create("Event");
        if(! "".equals(GameHelper.getGameServerSid())) parseObject.put("sid", GameHelper.getGameServerSid());
        parseObject.put("uid", PlaystrapPlugin.getUid());
        parseObject.put("eventId", eventId);
        // With a null or empty map, the row carries only sid, uid and eventId.
        if(cloudData != null && cloudData.size() > 0) {
            parseObject.put("event", cloudData);
        }
        parseObject.saveInBackground();
    }

    public static void parseUploadNojson(String className, Map<String, String> cloudData){
        ParseObject parseObject = ParseObject.create(className);
        if(! "".equals(GameHelper.getGameServerSid())) parseObject.put("sid", GameHelper.getGameServerSid());
        parseObject.put("uid", PlaystrapPlugin.getUid());
        // Entries are written after sid and uid, so a map key named uid or sid replaces those
        // values. Entries with a null key or value are skipped.
        if(cloudData != null && cloudData.size() > 0) {
            Iterator<Map.Entry<String, String>> entries = cloudData.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if(key!=null && value!=null) {
                    parseObject.put(key, value);
                }
            }

        }
        parseObject.saveInBackground();
    }


    /**
     * Never throws. A JSONException prints a stack trace and any other Throwable is caught; both
     * cases return the map as built so far, which is empty when the string fails to parse.
     */
    public static HashMap<String, String> toHashMap(String str){
        HashMap<String, String> map = new HashMap<String, String>();
        try {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Iterator<String> iterator = jsonObject.keys();
                String key = null;
                String value = null;

                while (iterator.hasNext()) {

                    key = iterator.next() + "";
                    // Appending an empty string turns every value into text: the number 5 becomes
                    // 5, a nested object becomes its JSON text, and JSON null becomes the text
                    // null.
                    value = jsonObject.get(key) + "";


                    map.put(key, value);
                }
                return map;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return map;

        } catch (Throwable e) {
        }
        return map;
    }
}
