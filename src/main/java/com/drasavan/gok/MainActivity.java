/*
 * Hosts the Cocos2d-x game activity and connects it to the QYManager SDK, the PlaystrapPlugin and
 * GameHelper helpers, and the Lua bridge. On creation it checks the storage and phone-state
 * permissions. The QYManager SDK is initialised only once both are granted, either at once or
 * later from onRequestPermissionsResult, and a refusal exits the game. SDK callbacks route login,
 * logout, exit and payment outcomes to PlaystrapPlugin and GameHelper. The lifecycle steps from
 * onStart to onDestroy, plus restarts, new intents and activity results, are forwarded to
 * QYManager. Static fields such as s_instance and isInited let static helpers and other classes
 * reach this activity's state.
 */
package com.drasavan.gok;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MainActivity extends Cocos2dxActivity {
    public static final String TAG="MainActivity";
    /**
     * Set in onCreate; the static toast helper reads it, so it needs onCreate to have run first.
     */
    public static MainActivity s_instance=null;
    private static final int REQUEST_RUNTIME_PERMISSION = 1;
    public static int qy_login_callback;
    public static int qy_login_out_callback;
    private static final int REQUEST_RUNTIME_PERMISSION_WRITE = 2;
    /**
     * Becomes true when QYManager's onInit callback arrives, whether init succeeded or failed.
     */
    public static boolean isInited = false;
    public static boolean initQYSDKEnterFlag = false;
    /**
     * Read in onInit: when it is already true, login starts as soon as init succeeds.
     */
    public static boolean isActive = false;
    public static CallbackInfo qyLoginData;
    private static final String ADMOB_PLACEID="YOUR_ADMOB_AD_UNIT_ID";   // your rewarded video ad unit id
    private static final String ADMOB_PUBID="YOUR_ADMOB_APP_ID";     // your app pub id

    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] permissionNotices = new String[]{
            "Allows applications to write SDCard.",
            "Allows applications to read SDCard."
    };

    public static final int REQUEST_SD_WRITE_PERMISSION = 9;

    public static final int REQUEST_READ_PHONE_STATE = 3;

    /**
     * Lua handler id stored by displayRewardAd and retained on the Lua side so it stays usable for
     * a later call back into Lua.
     */
    private static int mRewardCallback;
    private boolean mRewardLoaded=false;
    public boolean loadADVideoResult = false;

    public static final String API_key="YOUR_API_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this);
        // Starts the permission check that leads to initQYSDK, either at once when both
        // permissions are held or later through onRequestPermissionsResult with
        // REQUEST_READ_PHONE_STATE.
        checkPremissionRead();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        s_instance=this;
        PlaystrapPlugin.onCreate(this);
        try {
            // The config is fetched asynchronously, so onCreate returns before done runs; a failed
            // fetch arrives as a non-null ParseException and is skipped.
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if (e == null && config != null) {
                        try {
                            String payment = config.getString("GOK_PAYMENT", "");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Builds a Handler on the main looper and sends it one empty message, so handleMessage shows
     * the toast on the UI thread whichever thread calls this.
     */
    private static void showToastShort(final String msg){
        new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                Toast.makeText(s_instance, msg, Toast.LENGTH_SHORT).show();
            }
        }.sendEmptyMessage(1);
    }


    /**
     * Runs on each RESULT_OK activity result that PlaystrapPlugin did not consume, and it only
     * logs the key hash.
     */
    protected void initOasis(){
        getFBKeyHash();


    }

    /**
     * Requests CAMERA under REQUEST_RUNTIME_PERMISSION when it is missing;
     * onRequestPermissionsResult takes no action for that code, so
     * GameHelper.afterCameraPremissionCallBack runs only when the permission was already granted.
     */
    public void checkPremissionCamera(){
        try {
            int cameraPermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_RUNTIME_PERMISSION);
            }else{
                GameHelper.afterCameraPremissionCallBack();
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }
    /**
     * Asks for both storage permissions under REQUEST_RUNTIME_PERMISSION_WRITE;
     * GameHelper.afterWritePremissionCallBack runs now if write is held, or later only if every
     * requested permission is granted.
     */
    public void checkPremissionWrite(){
        try {
            int writePermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_RUNTIME_PERMISSION_WRITE);
            }else{

                GameHelper.afterWritePremissionCallBack();
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }
    /**
     * Same check as checkPremissionWrite but under REQUEST_SD_WRITE_PERMISSION, so
     * PlaystrapPlugin.requestPermissionLogin gets an answer either way: true now, or the grant
     * result later.
     */
    public void checkPremissionWriteLogin(){
        try {
            int writePermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    System.out.println("sssssssssssssssssssssss");
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_SD_WRITE_PERMISSION);
            }else{
                PlaystrapPlugin.requestPermissionLogin(true);
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }
    /**
     * Needs both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE; if either is missing, both are
     * requested together, and a later denial of either one exits the game.
     */
    public  void  checkPremissionRead(){
        try {
            int writePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPremissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED || readPremissionCheck !=PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            } else {
                initQYSDK();
            }
        }catch(SecurityException e){
            e.printStackTrace();
        }
    }
    /**
     * Registers one SDKListener whose callbacks may arrive after this returns; in each callback 0
     * means success, and other values are only logged or ignored.
     */
    public void initQYSDK(){
        System.out.println(">>>>>>>>>>>>>>>>>>>initQYSDK \u521d\u59cb\u5316\u6210\u529f ------------");
        SdkInitInfo sdkInitInfo = new SdkInitInfo();
        sdkInitInfo.setmCtx(this);
        QYManager.getInstace().init(sdkInitInfo, new SDKListener() {
            @Override
            public void onInit(int result) {
                System.out.println(">>>>>>>>>>>>>>>>>>>onInit  ------------");
                // Set before the result is checked, so isInited says only that init finished, not
                // that it succeeded.
                isInited = true;
                if(result == 0){
                    // log in right away if the game is already waiting for it
                    if(isActive){
                        System.out.println(">>>>>>>>>>>>>>>>>>>QY \u521d\u59cb\u5316\u5b8c\u6210 \u76f4\u63a5\u767b\u5f55 ------------");
                        QYManager.getInstace().login();
                    }
                    System.out.println(">>>>>>>>>>>>>>>>>>>QY \u521d\u59cb\u5316\u6210\u529f ------------");
                }else{
                    System.out.println(">>>>>>>>>>>>>>>>>>>QY \u521d\u59cb\u5316\u5931\u8d25 ------------");
                }
            }
            @Override
            public void onLogin(Object object, int errorCode) {
                if (errorCode == 0) {
                    PlaystrapPlugin.qyLoginCallBack(object);
                    PlaystrapPlugin.setPreferencesQyLoginOut(0);
                }else {
                    System.out.println(">>>>>>>>>>>>>>>>>>>QY \u767b\u5f55\u5931\u8d25-----------------");
                }
            }

            @Override
            public void onLogout(int errorCode) {
                if(errorCode == 0){
                    // The plugin is told of the logout before GameHelper.reboot is called.
                    PlaystrapPlugin.qyLoginOutCallBack();
                    GameHelper.reboot();
                }
            }
            @Override
            public void onExit(int errorCode) {
                if(errorCode == 0){
                    System.out.println(">>>>>>>>>>>>>>>>>>>QY onExit \u9000\u51fa\u56de\u8c03\u6210\u529f-----------------");
                    // The SDK is destroyed before GameHelper.exitGame; onDestroy calls sdkDestroy
                    // again if the activity is destroyed afterwards.
                    QYManager.getInstace().sdkDestroy();
                    GameHelper.exitGame();
                }else{
                    System.out.println(">>>>>>>>>>>>>>>>>>>QY onExit \u9000\u51fa\u56de\u8c03\u5931\u8d25-----------------");
                }
            }
            @Override
            public void onPay(int errorCode) {
                if(errorCode == 0){
                    PlaystrapPlugin.qyPayCallBack();
                }else{
                    System.out.println(">>>>>>>>>>>>>>>>>>>QY \u652f\u4ed8\u5931\u8d25-----------------");
                }

            }
        });


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied entry in grantResults makes res false. An empty grantResults array (a cancelled
        // request) leaves res false, so it counts as denied below.
        boolean res = grantResults.length > 0;
        for( int result : grantResults ){
            if( result != PackageManager.PERMISSION_GRANTED ) {
                res = false;
            }
        }
        // Example: for REQUEST_READ_PHONE_STATE with grantResults {GRANTED, DENIED}, res ends
        // false and GameHelper.exitGame runs, so the SDK is never initialised; codes not listed
        // here go to super.
        switch (requestCode) {
            case REQUEST_RUNTIME_PERMISSION:
                break;
            case REQUEST_READ_PHONE_STATE:
                if (res) {
                    initQYSDK();
                } else {
                    GameHelper.exitGame();
                }
                break;
            case REQUEST_RUNTIME_PERMISSION_WRITE:
                if (res) {
                    GameHelper.afterWritePremissionCallBack();
                }
                break;
            case REQUEST_SD_WRITE_PERMISSION:
                // Unlike REQUEST_RUNTIME_PERMISSION_WRITE, this reports both outcomes rather than
                // only a grant.
                PlaystrapPlugin.requestPermissionLogin(res);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        // PlaystrapPlugin is notified before super.onStart and QYManager after it; onStop calls
        // super first, then both of them.
        PlaystrapPlugin.onStart();
        super.onStart();
        QYManager.getInstace().onStart(this);
    }


    /**
     * Instance counterpart of showToastShort with a long toast posted through runOnUiThread; it
     * still shows on s_instance rather than this.
     */
    public void showMessage(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.s_instance, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        QYManager.getInstace().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QYManager.getInstace().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlaystrapPlugin.onStop();
        QYManager.getInstace().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QYManager.getInstace().sdkDestroy();
        PlaystrapPlugin.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QYManager.getInstace().onReStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QYManager.getInstace().onNewIntent(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QYManager sees every result, including ones PlaystrapPlugin then consumes.
        QYManager.getInstace().onActivityResult(this,requestCode,resultCode,data);
        // A true return means the plugin handled the result, so the request codes below are not.
        if(PlaystrapPlugin.onRquestHelper(requestCode,resultCode,data)){
            return;
        }
        // Any non-OK result, such as a cancelled pick, is dropped after the SDK and the plugin
        // have seen it.
        if(resultCode == Activity.RESULT_OK){
            initOasis();
            switch (requestCode) {
                case GameHelper.REQUEST_TAKE_PHOTO:
                    // photo taken into tmp.jpg, crop it
                    Uri tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.jpg"));
                    GameHelper.cropPicture(tempUri);
                    break;
                case GameHelper.REQUEST_PICK_PICTURE:
                    // picture picked from the gallery, crop it
                    Uri uri = data.getData();
                    GameHelper.cropPicture(uri);
                    break;
                case 803:
                    // Request code 803 leads into the storage write check, so its callback runs
                    // once write access is held or granted.
                    checkPremissionWrite();

                    break;
                default:
                    break;
            }
        }


    }

    /**
     * For each signing certificate of this package, logs the Base64 form of its digest under the
     * tag "KEY HASH:", using the "SHA" alias, which is SHA-1; a lookup or algorithm failure only
     * prints a stack trace.
     */
    private void getFBKeyHash() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    private void fetchRemoteConfig(){
    }

    public void sendVideoAdLoaded(final String resultStr) {
        // The Lua global callVideoLoadedResult is called on the GL thread through runOnGLThread
        // rather than on the caller's thread, and only when StringUtils.isNull returns false for
        // resultStr.
        runOnGLThread(new Runnable()
        {
            @Override
            public void run() {
                if(!StringUtils.isNull(resultStr)){
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("callVideoLoadedResult",resultStr);

                }
            }
        });
    }


    public void displayRewardAd(int nHandler) {
        // Stores the id in the static mRewardCallback and retains it so it stays valid after this
        // call returns; a new call replaces the stored id.
        mRewardCallback = nHandler;
        Cocos2dxLuaJavaBridge.retainLuaFunction(nHandler);
    }

    private void loadRewardedVideoAd() {
    }

    private void sendVideoGold() {
    }

    public boolean isRewardAvailable() {
        return false;
    }
}
