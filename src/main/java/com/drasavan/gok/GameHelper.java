package com.drasavan.gok;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Static helpers that the game (Lua) and MainActivity call: push notifications, the game server
 * sid, picture taking and cropping, restart and exit.
 */
public class GameHelper {
    public static final String TAG = "GameHelper";
    public static final int REQUEST_TAKE_PHOTO = 801;
    public static final int REQUEST_PICK_PICTURE = 802;
    private static final String PUSH_CHANNEL_ID = "push";
    private static String gameServerSid = "";

    public static void setGameServerSid(String sid) {
        gameServerSid = sid == null ? "" : sid;
    }

    public static String getGameServerSid() {
        return gameServerSid;
    }

    /**
     * Posts a push notification now; a tap opens MainActivity. Title or message may be null.
     */
    public static void showNotification(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.push_icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(PUSH_CHANNEL_ID);
        }
        // Each push gets its own slot, so an earlier one is not replaced.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** Takes a photo into tmp.jpg on external storage; MainActivity.onActivityResult crops it. */
    public static void afterCameraPremissionCallBack() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg")));
        MainActivity.s_instance.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** Picks a picture from the gallery; MainActivity.onActivityResult crops it. */
    public static void afterWritePremissionCallBack() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        MainActivity.s_instance.startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * Crops the picture to its centre square, saves it as crop.jpg in the app's files and hands
     * that path to the Lua global callCropPictureResult on the GL thread.
     */
    public static void cropPicture(Uri uri) {
        final MainActivity activity = MainActivity.s_instance;
        try {
            Bitmap picture;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                picture = BitmapFactory.decodeStream(in);
            }
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
            final File file = new File(activity.getFilesDir(), "crop.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("callCropPictureResult", file.getAbsolutePath());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "cropPicture " + uri, e);
        }
    }

    /** Restarts the game: MainActivity anew, the old one finished. */
    public static void reboot() {
        final Activity activity = MainActivity.s_instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /** Ends the game. */
    public static void exitGame() {
        final Activity activity = MainActivity.s_instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public static boolean isPlayStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
