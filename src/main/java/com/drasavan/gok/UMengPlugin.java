/*
 * Turns game-side payment and progress calls into analytics records. The three payment recorders
 * each build a string map of price, product, coin, source label and purchase fields, merge in
 * GameEventPlugin.toHashMap(time), and pass it to GameEventPlugin.parseUploadNojson as a "PayLog"
 * entry; they differ in the action value and in how a null purchaseData is handled. Numeric
 * payment sources become readable labels through GetPaySource. setCastleLevel forwards the level
 * to GameEventPlugin and keeps a one-time flag in SharedPreferences reached through
 * MainActivity.s_instance, so that instance must exist before the call.
 */
package com.drasavan.gok;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

public class UMengPlugin {

	public static final String EVENT_TAG = "Event";
	public static final String TAG = "UMengPlugin";

	/**
	 * Static and mutable, so every caller sees the value last stored by setGuideType; it holds 99
	 * until then.
	 */
	public static int GUIDE_TYPE = 99;


	public static void recordGuideStep(String eventName, String itemName, int index, int timerTime) {
	}

	public static void startGuideLevel(String level) {
	}

	public static void finishGuideLevel(String level) {
	}

	public static void failGuideLevel(String level) {
	}

	public static void uiLog(String moduleName, String pageName, String framName, String btnName, String groupId, String index) {
	}

	public static void pay(float price, String productid, int amount, float coin, int source) {
	}
	//付費記錄
	public static void pay(float price, String productid, float coin, int source, String time, String purchaseData,String packageCode,String shadowSku) {
		// Records a completed purchase with action "finish". A null purchaseData returns right
		// after the debug log, so that case leaves a Logcat line but uploads no PayLog record.
		Log.d(TAG, "pay money:" + price + ", coin:" + coin + ",source:" + source);
		if ((purchaseData == null))return;
		// split takes a regex, so the pipe is escaped to match it literally; for example
		// "ok|A1|T1|tok" yields four parts, giving orderId "A1" and purchaseTime "T1".
		String[] list = purchaseData.split("\\|");     // ok-0,orderId-1,purchaseTime,purchaseToken
		HashMap<String, String> propertyMap = new HashMap<String, String>();
		propertyMap.put("money", String.valueOf(price));
		propertyMap.put("productId", String.valueOf(productid));
		propertyMap.put("coin", String.valueOf(coin));
		propertyMap.put("source", GetPaySource(source));
		propertyMap.put("action", "finish");
		propertyMap.put("purchaseData", purchaseData);
		propertyMap.put("packageCode", packageCode);
		propertyMap.put("shadowSku",shadowSku);
		// The time-derived entries are merged after the fixed keys, so any key of the same name
		// coming from toHashMap replaces the earlier value.
		propertyMap.putAll(GameEventPlugin.toHashMap(time));
		// At least four parts are needed; "ok|A1|T1" has three, so orderId and purchaseTime are
		// left out of the record even though indexes 1 and 2 exist.
		if (list.length > 3){
			propertyMap.put("orderId", String.valueOf(list[1]));
			propertyMap.put("purchaseTime", String.valueOf(list[2]));
		}
		propertyMap.put("purchaseData", purchaseData);
		GameEventPlugin.parseUploadNojson("PayLog", propertyMap);
	}
	public static void paySendGift(float price, String productid, float coin, int source, String time, String purchaseData,String packageCode,String shadowSku) {
		// Builds the same record shape as pay but with action "send". A null purchaseData does not
		// stop the upload: the map stores null under purchaseData, since HashMap accepts null
		// values.
		Log.d(TAG, "paySendGift pay money:" + price + ", coin:" + coin + ",source:" + source);
		HashMap<String, String> propertyMap = new HashMap<String, String>();
		propertyMap.put("money", String.valueOf(price));
		propertyMap.put("productId", String.valueOf(productid));
		propertyMap.put("coin", String.valueOf(coin));
		propertyMap.put("source", GetPaySource(source));
		propertyMap.put("action", "send");
		propertyMap.put("purchaseData", purchaseData);
		propertyMap.put("packageCode", packageCode);
		propertyMap.put("shadowSku",shadowSku);
		propertyMap.putAll(GameEventPlugin.toHashMap(time));
		// A null purchaseData becomes an empty array here, so the length check below fails and no
		// order fields are added.
		String[] list = purchaseData == null ? new String[0] : purchaseData.split("\\|");
		if (list.length > 3){
			propertyMap.put("orderId", String.valueOf(list[1]));
			propertyMap.put("purchaseTime", String.valueOf(list[2]));
		}
		propertyMap.put("purchaseData", purchaseData);
		GameEventPlugin.parseUploadNojson("PayLog", propertyMap);
	}
	public static void paySendFail(float price, String productid, float coin, int source, String time, String purchaseData,String packageCode,String shadowSku) {
		// Same record as paySendGift with action "sendFail", including the same handling of a null
		// purchaseData.
		Log.d(TAG, "paySendFail pay money:" + price + ", coin:" + coin + ",source:" + source);
		HashMap<String, String> propertyMap = new HashMap<String, String>();
		propertyMap.put("money", String.valueOf(price));
		propertyMap.put("productId", String.valueOf(productid));
		propertyMap.put("coin", String.valueOf(coin));
		propertyMap.put("source", GetPaySource(source));
		propertyMap.put("action", "sendFail");
		propertyMap.put("purchaseData", purchaseData);
		propertyMap.put("packageCode", packageCode);
		propertyMap.put("shadowSku",shadowSku);
		propertyMap.putAll(GameEventPlugin.toHashMap(time));
		String[] list = purchaseData == null ? new String[0] : purchaseData.split("\\|");
		if (list.length > 3){
			propertyMap.put("orderId", String.valueOf(list[1]));
			propertyMap.put("purchaseTime", String.valueOf(list[2]));
		}
		propertyMap.put("purchaseData", purchaseData);
		GameEventPlugin.parseUploadNojson("PayLog", propertyMap);
	}

	public static void payStart(float price, String productid, float coin, int source, String packageCode, String purchaseData) {
	}

	public static void setGuideType(int guideType) {
		GUIDE_TYPE = guideType;
	}

	public static void setCastleLevel(int level) {
		// Logs the level, passes it to GameEventPlugin.casterGradeLog, and then checks the stored
		// castle-level flag.
		Log.d(TAG, "setCastleLevel level:" + level);
		GameEventPlugin.casterGradeLog(level);
		MainActivity activity = MainActivity.s_instance;
		// Reads MainActivity.s_instance without a check, so calling this before that field is set
		// throws a NullPointerException.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("CASTLELV6", Context.MODE_PRIVATE);
		int castleLv = sharedPreferences.getInt("castleLv6", 0);
		Log.e("castleLv6", "castleLv = " + castleLv);
		// remember the first time the castle reaches level 6
		if (level == 6 && castleLv == 0) {
			// commit writes synchronously. Once 6 is stored, castleLv reads as nonzero, so later
			// calls at level 6 leave the flag unchanged.
			sharedPreferences.edit().putInt("castleLv6", level).commit();
		}
	}

	public static void firstPackageIconTouchEvent(String packageId) {
		try {
			packageId.equals("");
		} catch (Exception e) {
		}
	}

	public static void firstPackageFormTouchEvent(String packageId) {
		try {
			packageId.equals("");
		} catch (Exception e) {
		}
	}

	public static void firstPackageSitIconTouchEvent(String packageId, int site) {
		try {
			packageId.equals("");
		} catch (Exception e) {
		}
	}

	public static void firstPackageSitFormTouchEvent(String packageId, int site) {
		try {
			packageId.equals("");
		} catch (Exception e) {
		}
	}

	public static void touchSceneBuyOneSendOne(String scene, int index) {
		try {
			scene.equals("");
		} catch (Exception e) {
		}
	}

	/**
	 * Prefixes the message with PlaystrapPlugin.getUid() for the Crashlytics log and writes the
	 * bare message to Logcat. Any exception from either call is caught, so logging never
	 * propagates an error to the caller.
	 */
	public static void errorLog(String message) {
		try {
			Crashlytics.log(PlaystrapPlugin.getUid() + " : " + message);
			Log.e(TAG, message);
		} catch (Exception e) {
		}
	}

	/**
	 * 11 is checked before the switch and maps to "App Store", while 1 gives the combined store
	 * label. Any other unlisted code, such as 0 or 9, returns an empty string, which is stored as
	 * the "source" value in PayLog records.
	 */
	static String GetPaySource(int source) {
		String result;
		if (source != 11) {
			switch (source) {
				case 1:
					result = "App Store/Google Play";
					break;
				case 2:
					result = "alipay";
					break;
				case 3:
					result = "unionpay";
					break;
				case 4:
					result = "tenpay";
					break;
				case 5:
					result = "mobliepay";
					break;
				case 6:
					result = "unicompay";
					break;
				case 7:
					result = "telecompay";
					break;
				case 8:
					result = "paypal";
					break;
				default:
					result = "";
					break;
			}
		} else {
			result = "App Store";
		}
		return result;
	}

	/**
	 * Maps codes 1 to 8 to fixed trigger labels; any other code, including 0 or a negative number,
	 * returns an empty string.
	 */
	static String GetTrigger(int trigger) {
		String result;
		switch (trigger) {
			case 1:
				result = "system default";
				break;
			case 2:
				result = "Player buy";
				break;
			case 3:
				result = "MonthCard";
				break;
			case 4:
				result = "MailSend";
				break;
			case 5:
				result = "OtherMail";
				break;
			case 6:
				result = "TaskReward";
				break;
			case 7:
				result = "AchievementReward";
				break;
			case 8:
				result = "GoldGoods";
				break;
			default:
				result = "";
				break;
		}
		return result;
	}

	public static void NewPlayerDoLog(String pageName, String framName, String moduleName, String btnName, String groupId, String index) {
	}

	public static void PackageSiteLog(String pageName, String framName, String moduleName, String btnName, String groupId, String index) {
	}

	public static void firstChargetEvent(String packageCode) {
	}


	public static void consumeGoldEvent(String namework, int goldNum) {
	}



	public static void receiveGoldEvent(int goldNum) {
	}

	public static void unlockAchievementEvent(String namework) {
	}


	public static void joinGroupEvent(int groupTypeNum) {
	}


	public static void bonus(int coins, int reason) {
	}

	public static void bonus(String item, int num, float price, int reason) {
	}

	public static void buy(String item, int num, float price, int reason) {
	}

	public static void use(String item, int num, float price, int reason) {
	}

	public static void ecommercePurchaseEvent(int money, int shopType) {
	}

	public static void finishTaskLog(String task_name, String task_type){
	}

	public static String DEVICE_UUID = "";

}
