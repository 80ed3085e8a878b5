/*
 * Bridges the Cocos2d-x Lua layer to Android account, payment, notification and ad services
 * through static methods. Lua function handles are held in static int fields, where 0 means none;
 * they are usually run once with a pipe-delimited string and then released and reset to 0. Account
 * state lives in static fields and in a private SharedPreferences file. Methods that use that file
 * reopen it when it is still null. pay builds a QYPayInfo from its ext string and stores it in
 * payInfo, which qyPayCallBack later reads back. Work is posted to the UI or GL thread through
 * MainActivity.s_instance, which must already exist.
 */
package com.drasavan.gok;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.drasavan.gok.iap.IabBroadcastReceiver;
import com.drasavan.gok.iap.IabHelper;
import com.drasavan.gok.iap.IabResult;
import com.drasavan.gok.iap.Purchase;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PlaystrapPlugin {

	public static final String TAG = "PlaystrapPlugin";

	private static String base64EncodedPublicKey;
	private static IabBroadcastReceiver mBroadcastReceiver; // IAB异步管理
	private static IabHelper mHelper;
	public static final String SP_LOGIN_ACCOUNT_INFO = "accountInfo"; // 保存帐户信息

	public static final String SP_DEVICE_REQUEST_PERSSION = "sdWritePerssion";
	public static final String SP_DEVICE_TOKEN = "deviceToken";
	/**
	 * Opened in onCreate and reopened wherever it is still null, so account methods also work when
	 * called before onCreate.
	 */
	private static SharedPreferences m_preferencesAccount;

	private static final Boolean ChannelTestAPK = false;
	private static final int RC_REQUEST = 19999; // GPlayStrap onActivityResult request code
	private static final int REQUEST_INVITE = 98; // Invite Friend callback value
	public static final int RC_GOOGLE_LOGIN = 998; // GPlayStrap onActivityResult request code
	public static final int RC_SIGN_IN = 999; // GPlayStrap onActivityResult request code
	public static final int RC_SWITCH_IN = 777; // GPlayStrap onActivityResult request code
	public static final int RC_BIND_IN = 666; // GPlayStrap onActivityResult request code
	public static final int RC_REMOVE_IN = 444; // GPlayStrap onActivityResult request code
	public static final int RC_NONE = 0; // GPlayStrap onActivityResult request code
	/**
	 * Login-result handle used by _callback. setCallback stores it without retaining it, and
	 * _callback releases it and resets it to 0 after one use.
	 */
	private static int s_callback = 0;
	/**
	 * Purchase-result handle. setPayCallBack retains it, and the purchase listener releases it and
	 * resets it to 0 once it has reported to Lua.
	 */
	private static int payCallback = 0;
	/**
	 * The progress dialog shown by setWaitScreen, or null when none is shown. It is read and
	 * written only inside runOnUiThread runnables.
	 */
	private static ProgressDialog pd = null;
	// Callback when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Turns the consume result into a state label and records it to Parse. Lua is not called
		// here, because Lua already received the purchase in mPurchaseFinishedListener.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(PlaystrapPlugin.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;
			String strStateInfo = "";
			if (result.isSuccess()) {
				Log.d(PlaystrapPlugin.TAG, "Consumption successful. Provisioning.");
				strStateInfo = "ConsumeFinished";
			} else {
				Log.d(PlaystrapPlugin.TAG, "Error while consuming: " + result);
				strStateInfo = "ConsumeFailed";
			}
			// purchase is dereferenced without a null check, so this relies on the helper passing
			// the consumed purchase back.
			parseUpPayLoad(purchase.getSku(), purchase.getOrderId(), result.toString(), strStateInfo);
			Log.d(PlaystrapPlugin.TAG, "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished in GooglePlayIAB
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Log.d(PlaystrapPlugin.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// On failure only the Parse record is written, with the placeholders "no-sku" and
			// "no-order" when there is no purchase object. Lua is not called, so payCallback keeps
			// its value.
			if (result.isFailure()) {
				Log.d(PlaystrapPlugin.TAG, "Error purchasing: " + result);

				if (purchase != null) {
					parseUpPayLoad(purchase.getSku(), purchase.getOrderId(), result.toString(), "PurchaseFailed");
				} else {
					parseUpPayLoad("no-sku", "no-order", result.toString(), "PurchaseFailed");
				}
				return;
			}

			// A successful result without a purchase object produces no Lua call and no Parse
			// record.
			if (purchase == null)
				return;

			Log.d(PlaystrapPlugin.TAG, "Purchase successful.");

			// Start consuming the purchase, then report it to Lua
			try {
				// Consumption is started before Lua is told, and its result arrives later in
				// mConsumeFinishedListener. The Lua report therefore does not wait for consumption
				// to finish.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				// The Lua report and the "PurchaseFinished" Parse record both depend on a
				// registered handle. With payCallback at 0, only the later consume record is
				// written.
				if (payCallback > 0) {
					MainActivity.s_instance.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The payload has five pipe-separated fields: sku, order id, purchase
							// time in milliseconds, the original JSON and the signature.
							String payLoad = purchase.getSku() + "|" + purchase.getOrderId() + "|" + String.valueOf(purchase.getPurchaseTime()) + "|" + purchase.getOriginalJson() + "|"
									+ purchase.getSignature();
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallback, payLoad);
							// Releasing the handle and resetting it to 0 makes it single-use, so
							// the next purchase must register a new one through pay.
							Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallback);
							payCallback = 0;
						}
					});
					parseUpPayLoad(purchase.getSku(), purchase.getOrderId(), result.toString(), "PurchaseFinished");
				}
			} catch (IabHelper.IabAsyncInProgressException e) {
				Log.d(PlaystrapPlugin.TAG, "Error consuming. Another async operation in progress.");
			}
		}
	};

	private static String ACCOUNT_USER_ID = "";
	private static String ACCOUNT_TOKEN_ID = "";
	private static String ACCOUNT_GOOGLE_ID = "";
	private static String ACCOUNT_GOOGLE_EMAIL = "";
	/**
	 * Public, and cleared by loginNotBind alongside the private Google fields.
	 */
	public static String ACCOUNT_FACEBOOK_ID = "";
	private static String InstallationId = "";
	/**
	 * lastAccountAction holds the label last written by saveAccount or read from "lastAction" in
	 * preferences. handleFacebookLogin compares it with "facebookBind".
	 */
	private static String lastAccountAction = "",
			paySkuRecord = "";
	/**
	 * Handles for the bind, switch and remove-bind flows. Each is 0 when none is registered.
	 */
	private static int mGoogleAccountRequestCode = 0,
			mBindCallBack = 0,
			switchGoogleCallBack = 0,
			removeBindCallback = 0;

	/**
	 * Overwrites s_callback as given. Unlike setPayCallBack, it does not call retainLuaFunction.
	 */
	public static void setCallback(int callback) {
		try {
			s_callback = callback;
		} catch (Exception e) {
			// TODO: handle exception
		}
	}

	/**
	 * Caches the Parse installation id, which loginCallLua sends as its last field. The
	 * preferences are opened through MainActivity.s_instance rather than the activity argument.
	 */
	public static void onCreate(Activity activity) {
		base64EncodedPublicKey = activity.getString(R.string.googleplay_app_key);

		m_preferencesAccount = MainActivity.s_instance.getSharedPreferences(SP_LOGIN_ACCOUNT_INFO, Context.MODE_PRIVATE);
		InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
	}

	private static String payrecordLoad = "playstrap.com.aoe";
	/**
	 * Maps product name to the price string passed to pay or subscribe. A repeated product name
	 * overwrites the earlier price.
	 */
	private static Map<String, String> productPriceMap = new HashMap<String, String>();

	/**
	 * Writes one "IabPayLoad" row tagged with the current uid and token. saveInBackground returns
	 * at once, and no save error reaches the caller.
	 */
	static void parseUpPayLoad(String sku, String orderId, String result, String stateInfo) {
		ParseObject object = new ParseObject("IabPayLoad");
		object.put("uid", ACCOUNT_USER_ID);
		object.put("token", ACCOUNT_TOKEN_ID);
		object.put("sku", sku);
		object.put("orderId", orderId);
		object.put("result", result);
		object.put("stateInfo", stateInfo);
		object.saveInBackground();
	}

	/**
	 * Only logs and returns false, so callers get no signal that the activity result was consumed
	 * here.
	 */
	public static boolean onRquestHelper(final int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onRquestHelper(" + requestCode + "," + resultCode + "," + data);
		Log.d(TAG, "onRquestHelper handled by IABUtil.");
		return false;
	}

	public static void onDestroy() {
		try {
			Log.d(TAG, "Google Play Destroying helper.");
			
		} catch (Exception e) {
			Log.d(TAG, "Error PlaystrapPlugin onDestroy :" + e);
		}
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	/**
	 * Tags both the Parse installation and Crashlytics with uid. Any exception is swallowed, so
	 * Lua never learns of a failure.
	 */
	public static void notifyLogin(String uid) {
		try {
			ParseInstallation.getCurrentInstallation().put("uid", uid);
			ParseInstallation.getCurrentInstallation().saveInBackground();
			Crashlytics.setUserIdentifier(uid);
		} catch (Exception e) {
		}
	}

	/**
	 * Lua is invoked through runOnGLThread. The runnable reads s_callback when it runs, not when
	 * it is posted, so a setCallback in between changes which function receives the message.
	 */
	private static void _callback(final String message) {
		if (s_callback > 0) {
			MainActivity.s_instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callback, message);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callback);

					s_callback = 0;
				}
			});
		}
	}

	public static void oasisCallback(boolean isSuc, String extOrMessage) {
		Log.d(TAG, "oasisCallback success:" + (isSuc ? "true" : "false") + ", extOrMessage:" + extOrMessage);
	}

	/**
	 * Both flags are stored as the strings "true" or "false" rather than as booleans.
	 */
	private static void ParseBindGoogle(Boolean haveGoogle, Boolean bindGoogle) {
		ParseObject object = new ParseObject("GoogleNotBind");
		object.put("uid", ACCOUNT_USER_ID);
		object.put("haveGoogle", haveGoogle ? "true" : "false");
		object.put("bindGoogle", bindGoogle ? "true" : "false");
		object.saveInBackground();
	}

	public static void android_log(final String str) {
		Log.e("lua", str);
	}

	// 帐号Begin~~~
	public static void setWaitScreen(final boolean flag) {
		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pd != null) {
					pd.dismiss();

				}

				pd = null;

				if (flag && !MainActivity.s_instance.isFinishing())
					pd = ProgressDialog.show(MainActivity.s_instance, null, null);
			}
		});
	}

	/**
	 * Loads the saved last action into lastAccountAction and then always takes the unbound path.
	 * isFirst has no effect on that path.
	 */
	public static void requestPermissionLogin(boolean isFirst) {
		if (m_preferencesAccount == null) {
			m_preferencesAccount = MainActivity.s_instance.getSharedPreferences(SP_LOGIN_ACCOUNT_INFO, Context.MODE_PRIVATE);
		}

		lastAccountAction = m_preferencesAccount.getString("lastAction", "");
		loginNotBind();

	}

	/**
	 * The "QY2" check only logs, so every channel string ends in the same unbound login.
	 */
	public static void login(String channelStr) {
		if ("QY2".equals(channelStr)) {
			Log.d(TAG, "login channel:" + channelStr);
		}

		if (m_preferencesAccount == null) {
			m_preferencesAccount = MainActivity.s_instance.getSharedPreferences(SP_LOGIN_ACCOUNT_INFO, Context.MODE_PRIVATE);
		}
		requestPermissionLogin(false);
	}

	/**
	 * The message has seven fields. For example, uid 123 and token abc with no linked ids give
	 * "login|123|abc||||inst", where inst is the installation id.
	 */
	private static void loginCallLua() {
		_callback("login|" + ACCOUNT_USER_ID + "|" + ACCOUNT_TOKEN_ID + "|" + ACCOUNT_GOOGLE_ID + "|" + ACCOUNT_GOOGLE_EMAIL + "|" + ACCOUNT_FACEBOOK_ID + "|" + InstallationId);
		GameEventPlugin.qyRecordLoginData();
	}

	// 游戏没有绑定 谷歌
	public static void loginNotBind() {
		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ACCOUNT_GOOGLE_ID = "";
				ACCOUNT_FACEBOOK_ID = "";
				ACCOUNT_GOOGLE_EMAIL = "";
				loginCallLua();
			}
		});
	}

	/**
	 * ackType 1 to 6 map to login, bindGoogle, rebindGoogle, newgame, switchGoogle and
	 * rebindFacebook. Only 5 may carry an empty uid. Any other ackType keeps the previous label
	 * but still saves the ids. For example, ackType 2 with uid "42" stores lastAction
	 * "bindGoogle". commit writes synchronously, and any exception, such as a null uid, is
	 * swallowed.
	 */
	public static void saveAccount(int ackType, String uid, String googleId, String facebookId) {
		try {
			if (ackType != 5 && uid.equals("")) {
				Log.d(TAG, "saveAccount uid error! uid =" + uid + " googleId=" + googleId + " facebookId=" + facebookId);
				return;
			}

			ACCOUNT_USER_ID = uid;
			ACCOUNT_GOOGLE_ID = googleId;
			ACCOUNT_FACEBOOK_ID = facebookId;

			if (m_preferencesAccount == null) {
				m_preferencesAccount = MainActivity.s_instance.getSharedPreferences(SP_LOGIN_ACCOUNT_INFO, Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = m_preferencesAccount.edit();
			if (ackType == 1) {
				lastAccountAction = "login";
			} else if (ackType == 4) {
				lastAccountAction = "newgame";
			} else if (ackType == 3) {
				lastAccountAction = "rebindGoogle";
			} else if (ackType == 2) {
				lastAccountAction = "bindGoogle";
			} else if (ackType == 5) {
				lastAccountAction = "switchGoogle";
			} else if (ackType == 6) {
				lastAccountAction = "rebindFacebook";
			}

			editor.putString("lastAction", lastAccountAction);
			editor.putString("uid", ACCOUNT_USER_ID);
			editor.putString("googleId", ACCOUNT_GOOGLE_ID);
			editor.putString("facebookId", ACCOUNT_FACEBOOK_ID);
			editor.commit();
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns true for 999, 777, 666, 998 and 444. RC_REQUEST (19999) and REQUEST_INVITE (98)
	 * return false.
	 */
	public static boolean isHandlePlayStrap(final int requestCode) {
		if (requestCode == RC_SIGN_IN || requestCode == RC_SWITCH_IN || requestCode == RC_BIND_IN || requestCode == RC_GOOGLE_LOGIN || requestCode == RC_REMOVE_IN) {
			return true;
		}
		return false;
	}

	public static void newGameWithGoogle() {
		
	}

	/**
	 * Releases the pending remove-bind handle and resets it to 0, so removeBindCallBack later does
	 * nothing.
	 */
	public static void clearRemoveBind() {
		if (removeBindCallback > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(removeBindCallback);
			removeBindCallback = 0;
		}
	}

	public static void clearBind() {
		if (mBindCallBack > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
			mBindCallBack = 0;
		}
	}

	public static void clearSwitch() {
		if (switchGoogleCallBack > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchGoogleCallBack);
			switchGoogleCallBack = 0;
		}
	}

	/**
	 * Always returns true, so switchGoogleAccount always registers its callback.
	 */
	private static Boolean googleSignOutAndStartActivity(int requestCode) {
		
		return true;
	}

	// 谷歌登录 Begin~~~

	private static void setbindCallback(int callback) {
		if (mBindCallBack > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
		}

		mBindCallBack = callback;

		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
	}

	public static void loginBindFacebook() {
		
	}

	/**
	 * Takes the bind path only when the last action is "facebookBind". Otherwise it reports an
	 * ordinary login through loginCallLua.
	 */
	public static void handleFacebookLogin(String currentAccessToken) {
		if ("facebookBind".equals(lastAccountAction)) {
			facebookBindCallback(currentAccessToken);
		} else {
			loginCallLua();
		}
	}

	/**
	 * Calls Lua on the current thread, unlike _callback, which posts to the GL thread.
	 */
	public static void facebookBindCallback(String accessToken) {
		if (mBindCallBack > 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mBindCallBack, accessToken);

			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
			mBindCallBack = 0;
		}
	}

	// 登录绑定google id
	public static void loginBindGoogle() {
		
	}

	// 绑定google id
	public static void bindGoogle(int callback) {
		
	}

	public static void bindFacebook(int callback) {

	}

	// facebook账号切换
	public static void switchFacebookAccount(int callback) {
		
	}

	// 谷歌账号切换
	public static void switchGoogleAccount(int callback) {
		try {
			if (googleSignOutAndStartActivity(RC_SWITCH_IN)) {
				setSwitchGoogleCallBack(callback);
			}
		} catch (Exception e) {
			// TODO: handle exception
		}
	}

	/**
	 * Sends "googleId|email" once and then releases the handle.
	 */
	private static void bindCallBack() {
		if (mBindCallBack > 0) {
			final String bindMsg = ACCOUNT_GOOGLE_ID + "|" + ACCOUNT_GOOGLE_EMAIL;
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mBindCallBack, bindMsg);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mBindCallBack);
			mBindCallBack = 0;
		}
	}

	// 谷歌登录 End~

	public static String getUid() {
		return ACCOUNT_USER_ID;
	}

	public static String getToken() {
		return ACCOUNT_TOKEN_ID;
	}

	public static void switchUser() {
		try {
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});

		} catch (Exception ex) {
		}
	}

	// 帐号End~

	// Glitter Begin ~
	public static void logout() {
		try {
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});

		} catch (Exception ex) {
		}
	}

	public static void setUserInfo(String serverId, String serverName, String roleId, String roleName, String level) {
		Log.d(TAG, "setUserInfo serverId:" + serverId + ", serverName:" + serverName + ", serverType:" + roleId + ", userName:" + roleName + ", uid:" + level);
		
	}

	/**
	 * Same replace-then-retain pattern as setbindCallback.
	 */
	private static void setRemoveBindCallBack(int callback) {
		if (removeBindCallback > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(removeBindCallback);
		}

		removeBindCallback = callback;

		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
	}

	// 解绑facebook
	public static void removeBindFacebook(String actionName, String gameid, String uid, int callback) {
		
	}

	// 解绑google
	public static void removeBindGoogle(String actionName, String gameId, String uid, int callback) {
		
	}

	/**
	 * The call is posted with runOnUiThread, and the handle is read when the runnable runs.
	 */
	private static void removeBindCallBack() {
		if (removeBindCallback > 0) {
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(removeBindCallback, "success");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(removeBindCallback);
					removeBindCallback = 0;
				}
			});
		}
	}

	/**
	 * Same replace-then-retain pattern as setbindCallback.
	 */
	private static void setSwitchGoogleCallBack(int callback) {
		if (switchGoogleCallBack > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchGoogleCallBack);
		}

		switchGoogleCallBack = callback;

		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
	}

	/**
	 * Runs Lua directly on the calling thread and makes the handle single-use.
	 */
	private static void switchGoogleCallback(String resultMsg) {
		if (switchGoogleCallBack > 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchGoogleCallBack, resultMsg);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchGoogleCallBack);
			switchGoogleCallBack = 0;
		}
	}

	private static boolean enableBluePay = true;

	public static void getFriends(int callback) {
		try {
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});

		} catch (Exception ex) {
		}
	}

	public static void getInvitableFriends() {
	}

	public static void request(int requestType, String actionId, String result, String subject) {
		try {
			Log.d(TAG, "request actionType:" + requestType + ", objectId:" + actionId + ", uids:" + result + ", message:" + subject);
		} catch (Exception ex) {
		}
	}

	public static void share(final String pictureUrl) {
		if (pictureUrl != null && (!"".equals(pictureUrl))) {
			
		}
	}

	public static void share(String link, String picture, String name, String caption, String description, int callback) {
		Log.d(TAG, "share link:" + link + ", picture:" + picture + ", name:" + name + ", caption:" + caption + ", description:" + description);
		if (link != null && (!"".equals(link))) {
		}
	}

	public static void shareImg(String link, String picture, String name, String caption, String description, int callback) {
		try {
			Log.d(TAG, "share link:" + link + ", picture:" + picture + ", name:" + name + ", caption:" + caption + ", description:" + description);
			if (link != null && (!"".equals(link))) {
				
			}
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Registers the login callback first so that whichever path follows can report. "guest", and
	 * "google" without the Play Store, finish at once through loginNotBind. Other channels leave
	 * s_callback set until something calls _callback.
	 */
	public static void thirdpartLogin(String channelStr, int callback) {
		try {
			setCallback(callback);
			if ("guest".equals(channelStr)) {
				loginNotBind();
			} else if ("google".equals(channelStr)) {
				if (!GameHelper.isPlayStoreInstalled(Cocos2dxHelper.getActivity())) {
					loginNotBind();
				} else {
					// google login
					loginBindGoogle();
					loginBindGoogle();
				}
			} else if ("facebook".equals(channelStr)) {
				loginBindFacebook();
			}
		} catch (Exception e) {
			// TODO: handle exception
		}
	}

	/**
	 * Overwrites payCallback and retains the new handle. The purchase listener releases it after
	 * reporting.
	 */
	private static void setPayCallBack(int callback) {
		payCallback = callback;

		Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
	}

	public static void getSubStatus(String gameid, String ext, int callback) {
		try {
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					

				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Records the price, logs a pay-init event with type "sub" and country "0", and registers the
	 * callback for the purchase listener.
	 */
	private static void subscribe(final String productName, final String price, final String ext, String shadowType, int callback) {
		
		productPriceMap.put(productName, price);
		GameEventPlugin.payInitRecord(productName, price, "sub", "0");

		setPayCallBack(callback);
		Log.d(TAG, "subscribe productId:" + productName + ", price:" + price + ", ext:" + ext);

		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(PlaystrapPlugin.TAG, "Launching subscribe flow for " + productName);
			}
		});

	}

	/**
	 * Product names starting with "sub." go to subscribe instead. price must parse as a float;
	 * otherwise NumberFormatException escapes after the callback is already registered.
	 */
	public static void pay(final String productName, String price, final String ext, String shadowType, int callback, String countryType, String productId) {
		Log.d(TAG, "configSku: " + productName);
		if (productName.startsWith("sub.")) {
			subscribe(productName, price, ext, shadowType, callback);
			return;
		}
		productPriceMap.put(productName, price);

		GameEventPlugin.payInitRecord(productName, price, shadowType, countryType);

		setPayCallBack(callback);
		Log.d(TAG, "pay configSku:" + productName + ", price:" + price + ", ext:" + ext);

		long appPrice = Math.round(Float.parseFloat(price) * 100f);

		MainActivity.s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// ext needs at least 8 pipe fields: [0] notice URL, [1] role name, [3] integer
					// money and [7] rate. split drops trailing empty strings, so empty fields at
					// the end count as missing.
					String[] items = ext.split("\\|");
					if (items.length < 8) {
						System.out.println(">>>>>>>>>>>>>>> QY 乾游支付数据异常1--------------");
						return;
					}
					QYPayInfo payInfo = new QYPayInfo();
					// The local order id is the current time in milliseconds.
					payInfo.setCpOrderId(String.valueOf(System.currentTimeMillis()));
					payInfo.setRoleId(getUid());
					payInfo.setRoleName(items[1]);
					// Round-trip string in the form uid|productName|ext|shadowType. Note that
					// setProductName gets productId and setProductId gets productName.
					payInfo.setCallBackStr(getUid() + "|" + productName + "|" + ext + "|" + shadowType);
					payInfo.setMoney(Integer.parseInt(items[3]));
					payInfo.setNoticeUrl(items[0]);
					payInfo.setProductName(productId);
					payInfo.setProductId(productName);
					// A rate of 0 or less becomes 20. For example, ext "url|Hero|x|60|a|b|c|0"
					// gives money 60 and rate 20.
					int rate = Integer.parseInt(items[7]);
					if (rate <= 0) {
						rate = 20;
					}
					payInfo.setRate(rate);
					payInfo.setGameGold("金币");
					payInfo.setExStr(ext);
					payInfo.setPayType(1);
					payInfo.setMoreCharge(0);
					// Stored before the SDK call so that qyPayCallBack can read back the same
					// order.
					PlaystrapPlugin.setQYPayInfo(payInfo);

					// A parse failure in money or rate is caught here and only printed, so Lua
					// gets no failure message.
					QYManager.getInstace().pay(payInfo);
				} catch (Exception e) {
					System.out.println(">>>>>>>>>>>>>>> QY 乾游支付异常--------------");
				}
			}
		});
	}

	public static QYPayInfo payInfo;

	public static void setQYPayInfo(final QYPayInfo qyPayInfo) {
		payInfo = qyPayInfo;
	}

	/**
	 * Reads the payInfo stored by the last pay, so pay must have reached setQYPayInfo first.
	 */
	public static void qyPayCallBack() {

		MainActivity.s_instance.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// Builds exStr|money|productName|cpOrderId. For example, money 60 with order id 17
				// gives "<ext>|60|<productName>|17".
				String extStr = payInfo.getExStr() + "|" + payInfo.getMoney() + "|" + payInfo.getProductName() + "|" + payInfo.getCpOrderId();

				GameEventPlugin.qyRecordPayData(extStr);
			}
		});

		// The local order id fills both the sku and the orderId columns of the Parse row.
		parseUpPayLoad(payInfo.getCpOrderId(), payInfo.getCpOrderId(), "QY", "PurchaseFinished");

	}

	/**
	 * Acts only when a login handle is registered. The token becomes the SDK userId. The handle is
	 * not released, so it also fires on later logins.
	 */
	public static void qyLoginCallBack(Object object) {
		if (MainActivity.qy_login_callback > 0) {
			System.out.println(">>>>>>>>>>>>>>>>>>>QY 登录成功-----------------");
			MainActivity.qyLoginData = (CallbackInfo) object;
			ACCOUNT_TOKEN_ID = MainActivity.qyLoginData.userId;
			MainActivity.s_instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.qy_login_callback, ACCOUNT_TOKEN_ID);
				}
			});

		}
	}

	/**
	 * Runs and releases the logout handle at most once, on the GL thread.
	 */
	public static void qyLoginOutCallBack() {
		try {
			MainActivity.s_instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (MainActivity.qy_login_out_callback > 0) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(MainActivity.qy_login_out_callback, "");
						Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.qy_login_out_callback);
						MainActivity.qy_login_out_callback = 0;
					}
				}
			});
		} catch (Exception ex) {
			System.out.println(">>>>>>>>>>>>>>>>>>>qyLoginOutCallBack error");
		}
	}

	/**
	 * Expects at least 11 pipe fields in this order: infoType (an integer), role name, role id,
	 * level, server name, server id, create time, level-up time, party, vip and balance.
	 */
	public static void uploadPlayerData(String userData) {
		if ("".equals(userData)) {
			System.out.println(">>>>>>>>>>>>>>>>>>>QY 上传玩家数据失败");
			return;
		}
		System.out.println(">>>>>>>>>>>>>>>>>>>QY 上传玩家数据成功-");

		String[] items = userData.split("\\|");
		if (items.length < 11) {
			System.out.println(">>>>>>>>>>>>>>> QY 乾游登录数据异常2--------------");
			return;
		}
		final RoleInfos roleInfo = new RoleInfos();
		roleInfo.setInfoType(Integer.parseInt(items[0]));
		roleInfo.setRoleName(items[1]);
		roleInfo.setRoleId(items[2]);
		roleInfo.setRoleLevel(items[3]);
		roleInfo.setServerName(items[4]);
		roleInfo.setServerId(items[5]);
		roleInfo.setCreateRoleTime(items[6]);
		roleInfo.setRoleUpLevelTime(items[7]);
		roleInfo.setPartyName(items[8]);
		roleInfo.setVip(items[9]);
		roleInfo.setBalance(items[10]);

		MainActivity.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				QYManager.getInstace().sdkRoleInfo(roleInfo);
			}

		});
	}

	/**
	 * The stored "qyloginout" flag defaults to 1, so a device without that key reboots instead of
	 * calling the SDK. Otherwise the flag is set to 1 and sdkSwitchUser is called.
	 */
	public static void loginOut(int callback) {
		if (m_preferencesAccount == null) {
			m_preferencesAccount = MainActivity.s_instance.getSharedPreferences(SP_LOGIN_ACCOUNT_INFO, Context.MODE_PRIVATE);
		}

		// A value of 1 means reboot. Any other value goes through the SDK switch path and
		// registers the logout callback.
		int loginout = m_preferencesAccount.getInt("qyloginout", 1);
		if (loginout == 1) {
			GameHelper.reboot();
			return;
		}
		if (callback > 0) {
			if (MainActivity.qy_login_out_callback > 0) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.qy_login_out_callback);
			}
			MainActivity.qy_login_out_callback = callback;
			Cocos2dxLuaJavaBridge.retainLuaFunction(MainActivity.qy_login_out_callback);
		}
		MainActivity.s_instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The flag is set back to 1 before the SDK call, so the next loginOut reboots
				// unless something resets it.
				setPreferencesQyLoginOut(1);
				// 注销用户
				QYManager.getInstace().sdkSwitchUser();

			}

		});

	}

	/**
	 * Writes the flag with commit, which is synchronous. Exceptions are swallowed.
	 */
	public static void setPreferencesQyLoginOut(int isTrueLoginOut) {
		try {
			if (m_preferencesAccount == null) {
				m_preferencesAccount = MainActivity.s_instance.getSharedPreferences(SP_LOGIN_ACCOUNT_INFO, Context.MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = m_preferencesAccount.edit();

			editor.putInt("qyloginout", isTrueLoginOut);
			editor.commit();
		} catch (Exception ex) {
		}
	}

	public static void showMenu(int location, boolean status) {
		try {
			Log.d(TAG, "showMenu location:" + location + ", type:" + (status ? "true" : "false"));

			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
				}
			});
		} catch (Exception e) {
			// TODO: handle exception
		}
	}

	public static void scheduledNotification(final String title, final String message, final int delaysecs, final int id) {
		try {
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						AlarmManager alarmManager = (AlarmManager) MainActivity.s_instance.getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(MainActivity.s_instance, AlarmReceiver.class);
						intent.setAction("com.drasavan.gok.alarms");

						// An empty title falls back to the app name. A null title throws, and the
						// inner catch prints the stack trace.
						String title_str = title;
						if (title.equals(""))
							title_str = MainActivity.s_instance.getString(R.string.app_name);

						System.out.println("*************lua scheduledNotification enter message:" + message + " delaysecs:" + delaysecs + " requestCode: " + id);
						// The intent is filled in with the notification details and the notification id
						intent.putExtra("notification_title", title_str);
						intent.putExtra("notification_message", message);
						intent.putExtra("notification_id", id);

						// id is both the extra and the request code, so calls with the same id
						// reuse one PendingIntent, and the later alarm replaces the earlier one.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.s_instance, id, intent, PendingIntent.FLAG_ONE_SHOT);

						// The alarm fires delaysecs * 1000 ms from now, e.g. 3600 gives 3,600,000.
						// This is int arithmetic, so delaysecs above 2,147,483 overflows. Elapsed
						// realtime ignores wall-clock changes. ELAPSED_REALTIME_WAKEUP wakes the device up;
						// plain ELAPSED_REALTIME (without _WAKEUP) will not wake the device up if it's asleep.
						alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (delaysecs * 1000), pendingIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			// TODO: handle exception
		}
	}

	/**
	 * Retains the callback for either outcome. MainActivity takes over the handle when a reward ad
	 * is available. Otherwise Lua receives "FAIL" on the GL thread and the handle is released.
	 * channelStr is only logged.
	 */
	public static void displayRewardVideoAd2(final String channelStr, int callback) {
		try {
			Cocos2dxLuaJavaBridge.retainLuaFunction(callback);
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< channelStr :" + channelStr +"  callback:" + callback);
					MainActivity.s_instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							if(MainActivity.s_instance.isRewardAvailable()) {
								System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< 000000");
								MainActivity.s_instance.displayRewardAd(callback);
							} else {
								MainActivity.s_instance.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "FAIL");
										Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
									}
								});
							}
						}
					});
		} catch (Exception ex) {
		}
	}
	
	public static void displayRewardVideoAd(int callback) {
		
	}
	
	/**
	 * Calls the Lua global "setChannel" only when StringUtils.isNull reports false for the name.
	 */
	public static void setChannel(String channelName) {
		
		if(!StringUtils.isNull(channelName)){
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setChannel", channelName);
		}
		
	}

	/**
	 * Adds uid only when it is non-empty, and the key/value pair only when both are non-null.
	 */
	public static void logEventToFirebase(String eventName, String key, String value) {
		Bundle params = new Bundle();
		
		String uid = getUid();
		if(uid != null && !"".equals(uid)){
			params.putString("uid", uid);
		}
		if(key != null && value != null){
			params.putString(key, value);
		}
	}

	public static void onEvent(String eventName) {

	}

	public static void onEvent2(String eventName, String key, String value) {

	}

	// GT 登录2
	public static void loginByChannel(int callback) {

		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< channelStr +"+callback+":+callback");
		try {


			if (MainActivity.qy_login_callback > 0) {
				Cocos2dxLuaJavaBridge.releaseLuaFunction(MainActivity.qy_login_callback);
				MainActivity.qy_login_callback = 0;
			}
			if (callback > 0) {
				MainActivity.qy_login_callback = callback;
				Cocos2dxLuaJavaBridge.retainLuaFunction(MainActivity.qy_login_callback);
			}

			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.isActive = true;
					System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<loginByChannel enter");
					if (MainActivity.isInited) {
						System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< channelStr 000000000");
						System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<已经初始化 调用登录");
						try {
							QYManager.getInstace().login();
						} catch (Exception ex) {
							System.out.println("QYManager login error!"+ex.toString());
						}
						
					} else {
						System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<< 初始化回调未完成 暂时不调用登录");

					}

				}
			});

		} catch (Exception ex) {
			System.out.println("loginByChannel error!"+ex.toString());

		}

	}

	// gt 切换用户 需要先初始化qysdk
	public static void loginSwitchUser() {
		try {
			MainActivity.s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					QYManager.getInstace().sdkSwitchUser();
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Always returns an empty string, whatever the key.
	 */
	public static String getRemoteConfigAsString(String key) {
		
		return "";
	}

	/**
	 * Always returns 0, whatever the key.
	 */
	public static int getRemoteConfigAsLong(String key) {
		
		return 0;
	}

	public static void setPayWaitScreen(final boolean flag) {
		
	}
}
