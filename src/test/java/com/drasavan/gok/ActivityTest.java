/*
 * Robolectric tests for MainActivity: starting it, the request codes it passes to
 * onRequestPermissionsResult and onActivityResult, its lifecycle as passed on to the QY SDK, and
 * the strings it sends to Lua. Results are read from three places: the QYManager log, the recorded
 * Cocos2dxLuaJavaBridge calls (cleared before each test) and Robolectric's shadows of started
 * activities, permission requests, toasts and dialogs. Most tests start the game through
 * TestSupport. The permission test instead only creates the activity, so it can watch the first
 * permission request and the SDK start-up that the answer triggers.
 */
package com.drasavan.gok;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, its permissions and results, and what it hands to Lua. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    /**
     * Shorthands for building the grant-results arrays passed to onRequestPermissionsResult.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    @Before
    public void clearLua() {
        Cocos2dxLuaJavaBridge.CALLS.clear();
    }

    /**
     * All QYManager log lines joined into one string, which the tests search for the SDK calls
     * they expect.
     */
    private static String sdkLog() {
        return ShadowLog.getLogsForTag("QYManager").toString();
    }

    @Test
    public void startWithPermissionsHeldInitialisesTheQySdk() {
        // A started game has set isInited, logged the SDK init with the package name and written
        // exactly one Fabric log line, and its window keeps the screen on.
        MainActivity activity = TestSupport.startGame();
        assertTrue(MainActivity.isInited);
        assertTrue(sdkLog().contains("init com.drasavan.gok"));
        assertTrue(ShadowLog.getLogsForTag("Fabric").size() == 1);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void permissionAnswers() {
        // The activity is only created, so the first permission request (write storage and phone
        // state) can be seen before anything answers it. The SDK is not initialised until that
        // answer comes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_READ_PHONE_STATE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertFalse(sdkLog().contains("init"));

        // The request code picks the branch: 3 with both permissions granted initialises the SDK,
        // and 2 opens the picture picker. Code 9 with both denied still sends a login reply to Lua
        // and keeps the activity open, while 3 with one denial finishes it.
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertTrue(sdkLog().contains("init"));
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertEquals(GameHelper.REQUEST_PICK_PICTURE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        PlaystrapPlugin.setCallback(61);
        activity.onRequestPermissionsResult(9, request.requestedPermissions, new int[]{DENIED, DENIED});
        TestSupport.idle();
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.toString().contains("function 61 login|"));
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(3, request.requestedPermissions, new int[]{GRANTED, DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleIsHandedToTheSdkAndPlugin() {
        // Each indexOf starts at the previous match, so the calls have to appear in this order.
        // onStart is expected twice because restart runs it again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        controller.pause().stop().restart().newIntent(new Intent("again")).destroy();
        String log = sdkLog();
        String[] order = {"onStart", "onResume", "onPause", "onStop", "onReStart", "onStart", "onNewIntent Intent { act=again", "sdkDestroy"};
        int at = 0;
        for (String call : order) {
            at = log.indexOf(call, at);
            assertTrue(call + " in " + log, at >= 0);
        }
        assertTrue(ShadowLog.getLogsForTag(PlaystrapPlugin.TAG).toString().contains("Destroying helper"));
    }

    /**
     * Writes a 40 by 20 JPEG. cropPicture takes its centre 20 by 20 square, starting at x = (40 -
     * 20) / 2 = 10 and y = 0.
     */
    private static Uri picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void activityResultsCropThePictureOrAskForOne() throws Exception {
        MainActivity activity = TestSupport.startGame();
        // Gives the package a signature. After the two successful results, two entries are
        // expected under the KEY HASH: tag.
        Signature key = new Signature(new byte[]{1, 2, 3});
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{key};
        File crop = new File(activity.getFilesDir(), "crop.jpg");

        // Result 802 crops the picked picture from the intent data. Lua then gets
        // callCropPictureResult with the crop.jpg path under the files directory.
        activity.onActivityResult(802, Activity.RESULT_OK, new Intent().setData(picture(new File(activity.getCacheDir(), "pick.jpg"))));
        assertEquals("[global callCropPictureResult " + crop.getAbsolutePath() + "]", Cocos2dxLuaJavaBridge.CALLS.toString());
        assertTrue(crop.delete());
        // Result 801 carries no data and reads tmp.jpg on external storage, the file the camera
        // intent writes, so that file is made first. Deleting crop.jpg beforehand shows that this
        // result writes it again.
        picture(new File(Environment.getExternalStorageDirectory(), "tmp.jpg"));
        activity.onActivityResult(801, Activity.RESULT_OK, null);
        assertTrue(crop.exists());
        assertEquals(2, ShadowLog.getLogsForTag("KEY HASH:").size());

        // A cancelled photo adds no Lua call, while the unknown code 803 opens the picker. The
        // SDK's log still shows each result, here 801 with the cancelled code 0.
        activity.onActivityResult(801, Activity.RESULT_CANCELED, null);
        assertEquals(2, Cocos2dxLuaJavaBridge.CALLS.size());
        activity.onActivityResult(803, Activity.RESULT_OK, null);
        assertEquals(GameHelper.REQUEST_PICK_PICTURE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(sdkLog().contains("onActivityResult 801 0"));
    }

    @Test
    public void permissionChecksContinueWhenHeldAndAskOtherwise() {
        MainActivity activity = TestSupport.startGame();
        // Without the camera permission, the check asks for it. Once it is granted, the check
        // starts an image capture with REQUEST_TAKE_PHOTO.
        activity.checkPremissionCamera();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);
        activity.checkPremissionCamera();
        ShadowActivity.IntentForResult photo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        assertEquals(GameHelper.REQUEST_TAKE_PHOTO, photo.requestCode);
        activity.checkPremissionWrite();
        assertEquals(GameHelper.REQUEST_PICK_PICTURE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        PlaystrapPlugin.setCallback(71);
        activity.checkPremissionWriteLogin();
        TestSupport.idle();
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.toString().contains("function 71 login|"));

        // When write storage is denied, each check asks again with its own code: 2 for the picture
        // and REQUEST_SD_WRITE_PERMISSION for login.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.checkPremissionWrite();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.checkPremissionWriteLogin();
        assertEquals(MainActivity.REQUEST_SD_WRITE_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** The device's media provider, which a camera intent's file output is scanned into. */
    public static class MediaScanProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void messagesVideoAdsChannelWebViewAndWaitScreen() throws Exception {
        MainActivity activity = TestSupport.startGame();
        // The empty video-loaded value and the empty channel are expected to send nothing to Lua.
        // The admob reward ad for handle 81 answers FAIL, between a retain and a release of that
        // handle.
        activity.showMessage("hello");
        TestSupport.idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.sendVideoAdLoaded("");
        activity.sendVideoAdLoaded("loaded");
        PlaystrapPlugin.setChannel("");
        PlaystrapPlugin.setChannel("gp");
        PlaystrapPlugin.displayRewardVideoAd2("admob", 81);
        TestSupport.idle();
        assertEquals("[global callVideoLoadedResult loaded, global setChannel gp, retain 81, function 81 FAIL, release 81]",
                Cocos2dxLuaJavaBridge.CALLS.toString());

        // The web view helper's last call is expected to be loadUrl with a numeric view id, the
        // URL and false.
        GameEventPlugin.onOpenWebView("https://example.org/news");
        String web = Cocos2dxWebViewHelper.CALLS.toString();
        assertTrue(web, web.matches(".*loadUrl \\d+ https://example.org/news false\\]"));

        // Each change of the wait screen is posted, so the looper is idled before checking that
        // the latest dialog is shown and then hidden.
        PlaystrapPlugin.setWaitScreen(true);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        PlaystrapPlugin.setWaitScreen(false);
        TestSupport.idle();
        assertFalse(dialog.isShowing());
    }
}
