/*
 * Robolectric tests that call PlaystrapPlugin's static login, account, logout, role and pay
 * methods, then check what reaches Lua, shared preferences, the QYManager log and stored rows.
 * Before each test the recorded Lua calls are cleared, the game is started through TestSupport and
 * a fresh unique uid is saved as account type 1. Lua replies are matched as "function <handle>
 * <payload>" strings, either awaited or looked for after TestSupport.idle. After each test the SDK
 * is set back to unpaid, because the paid-order test turns paying on.
 */
package com.drasavan.gok;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.parse.ParseInstallation;
import com.pgame.sdkall.QYManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, account, logout, role info and pay through the QY SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private MainActivity activity;
    private String uid;

    @Before
    public void signIn() {
        Cocos2dxLuaJavaBridge.CALLS.clear();
        activity = TestSupport.startGame();
        uid = TestSupport.unique("u");
        PlaystrapPlugin.saveAccount(1, uid, "", "");
    }

    @After
    public void unpaid() {
        QYManager.getInstace().setPaysForTest(false);
    }

    /**
     * The expected login payload is the uid, the current token, four empty fields and the Parse
     * installation id, joined by pipes. The token is read when this runs, so call it after any
     * login that changes the token.
     */
    private String loginReply() {
        return "login|" + uid + "|" + PlaystrapPlugin.getToken() + "||||" + ParseInstallation.getCurrentInstallation().getInstallationId();
    }

    @Test
    public void guestAndGoogleWithoutPlayStoreLogInAsGuest() throws Exception {
        PlaystrapPlugin.thirdpartLogin("guest", 11);
        TestSupport.awaitLua("function 11 " + loginReply());
        PlaystrapPlugin.thirdpartLogin("google", 12);
        TestSupport.awaitLua("function 12 " + loginReply());
        PlaystrapPlugin.setCallback(13);
        PlaystrapPlugin.login("QY2");
        TestSupport.awaitLua("function 13 " + loginReply());

        // After a Play Store package is installed, a google login no longer gives the guest reply,
        // so nothing for handle 14 reaches Lua.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        PlaystrapPlugin.thirdpartLogin("google", 14);
        TestSupport.idle();
        assertFalse(Cocos2dxLuaJavaBridge.CALLS.toString().contains("function 14"));
    }

    @Test
    public void saveAccountStoresTheAccountAndRefusesAnEmptyUid() {
        // The type 1 save with an empty uid is refused, so the uid, googleId and the bindGoogle
        // action from the type 2 save stay in place.
        PlaystrapPlugin.saveAccount(2, uid, "g1", "f1");
        PlaystrapPlugin.saveAccount(1, "", "g2", "f2");
        SharedPreferences account = activity.getSharedPreferences(PlaystrapPlugin.SP_LOGIN_ACCOUNT_INFO, 0);
        assertEquals(uid, account.getString("uid", null));
        assertEquals("g1", account.getString("googleId", null));
        assertEquals("bindGoogle", account.getString("lastAction", null));
        // Type 5 with an empty uid is expected to clear the uid and record switchGoogle.
        PlaystrapPlugin.saveAccount(5, "", "", "");
        assertEquals("", PlaystrapPlugin.getUid());
        assertEquals("switchGoogle", account.getString("lastAction", null));
    }

    @Test
    public void qyLoginGivesTheTokenAndRecordsTheLoginData() throws Exception {
        // The channel login replies with the QY user id and keeps it as the token. A later guest
        // login stores the SDK's callback text as loginData in this uid's qyLoginData row.
        PlaystrapPlugin.loginByChannel(21);
        TestSupport.awaitLua("function 21 qy-local-user");
        assertEquals("qy-local-user", PlaystrapPlugin.getToken());
        PlaystrapPlugin.thirdpartLogin("guest", 22);
        TestSupport.awaitLua("function 22 " + loginReply());
        assertEquals("CallbackInfo{userId=qy-local-user}", TestSupport.row("qyLoginData", "uid", uid).getString("loginData"));
    }

    @Test
    public void loginOutRebootsOrSwitchesUserFirst() throws Exception {
        // With qyloginout at 1, logout reboots at once and never retains handle 31. At 0 it first
        // answers handle 32 with an empty payload and sets the preference to 1, and only then
        // reboots.
        PlaystrapPlugin.setPreferencesQyLoginOut(1);
        PlaystrapPlugin.loginOut(31);
        assertRebooted();
        assertFalse(Cocos2dxLuaJavaBridge.CALLS.contains("retain 31"));

        PlaystrapPlugin.setPreferencesQyLoginOut(0);
        PlaystrapPlugin.loginOut(32);
        TestSupport.awaitLua("function 32 ");
        assertEquals(1, activity.getSharedPreferences(PlaystrapPlugin.SP_LOGIN_ACCOUNT_INFO, 0).getInt("qyloginout", 0));
        assertRebooted();
    }

    /**
     * GameHelper.reboot posts the restart to the UI thread, so the looper is idled before the new
     * MainActivity intent and the finishing activity are checked.
     */
    private void assertRebooted() {
        TestSupport.idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadPlayerDataHandsTheRoleToTheSdkOnlyWithElevenFields() {
        // Eleven pipe fields map in order to infoType through balance. The ten-field line is
        // dropped, so Short never shows in the SDK log.
        PlaystrapPlugin.uploadPlayerData("2|Hero|r1|30|S1|1|100|200|Guild|3|50");
        PlaystrapPlugin.uploadPlayerData("2|Short|r2|30|S1|1|100|200|Guild|3");
        TestSupport.idle();
        String sdkLog = ShadowLog.getLogsForTag("QYManager").toString();
        assertTrue(sdkLog, sdkLog.contains("RoleInfos{infoType=2, roleName=Hero, roleId=r1, roleLevel=30, serverName=S1, serverId=1,"
                + " createRoleTime=100, roleUpLevelTime=200, partyName=Guild, vip=3, balance=50}"));
        assertFalse(sdkLog.contains("Short"));
    }

    @Test
    public void unpaidOrderLeavesNoPayData() throws Exception {
        // The ext holds the notice URL first and the money, 499, fourth. An unpaid order is logged
        // as init in PayLog, and a second later there is still no qyPayData row.
        PlaystrapPlugin.pay("gold.1", "4.99", "http://pay|Hero|x|499|a|b|c|0", "sh", 41, "us", "Gold");
        TestSupport.idle();
        assertEquals("init", TestSupport.row("PayLog", "uid", uid).getString("action"));
        assertTrue(ShadowLog.getLogsForTag("QYManager").toString().contains("money=499, rate=20, noticeUrl=http://pay} -> unpaid"));
        Thread.sleep(1000);
        assertEquals(0, TestSupport.query("qyPayData", "uid", uid).length());
    }

    @Test
    public void paidOrderRecordsPayDataAndPayLoad() throws Exception {
        // payData is the ext, then the money field, the product name and the generated cpOrderId.
        // The IabPayLoad row uses that order id as its sku.
        QYManager.getInstace().setPaysForTest(true);
        String ext = "http://pay|Hero|x|499|a|b|c|10";
        PlaystrapPlugin.pay("gold.1", "4.99", ext, "sh", 42, "us", "Gold");
        TestSupport.idle();
        String order = PlaystrapPlugin.payInfo.getCpOrderId();
        assertEquals(ext + "|499|Gold|" + order, TestSupport.row("qyPayData", "uid", uid).getString("payData"));
        JSONObject payLoad = TestSupport.row("IabPayLoad", "uid", uid);
        assertEquals(order, payLoad.getString("sku"));
        assertEquals("PurchaseFinished", payLoad.getString("stateInfo"));
    }

    @Test
    public void shortExtIsRefusedAndSubProductsSubscribe() throws Exception {
        // Neither call reaches the SDK's pay: the first ext has only four fields, and sub.month
        // goes into PayLog with packageCode sub.
        PlaystrapPlugin.pay("gold.1", "4.99", "http://pay|Hero|x|499", "sh", 43, "us", "Gold");
        PlaystrapPlugin.pay("sub.month", "9.99", "http://pay|Hero|x|999|a|b|c|10", "sh", 44, "us", "Month");
        TestSupport.idle();
        assertFalse(ShadowLog.getLogsForTag("QYManager").toString().contains("pay "));
        assertEquals("sub", TestSupport.row("PayLog", "uid", uid, "productId", "sub.month").getString("packageCode"));
    }

    @Test
    public void luaHandlesAreRetainedAndReleased() throws Exception {
        // Only calls from retain 52 onward are compared. The first clearSwitch releases 52 and the
        // second adds nothing, the bind clears add nothing, and getSubStatus retains 53 and has
        // not released it yet.
        PlaystrapPlugin.setCallback(51);
        PlaystrapPlugin.handleFacebookLogin("fb-token");
        TestSupport.awaitLua("function 51 " + loginReply());
        PlaystrapPlugin.switchGoogleAccount(52);
        PlaystrapPlugin.clearSwitch();
        PlaystrapPlugin.clearSwitch();
        PlaystrapPlugin.facebookBindCallback("fb-token");
        PlaystrapPlugin.clearBind();
        PlaystrapPlugin.clearRemoveBind();
        PlaystrapPlugin.getSubStatus("g", "e", 53);
        TestSupport.idle();
        assertEquals("[retain 52, release 52, retain 53]",
                Cocos2dxLuaJavaBridge.CALLS.subList(Cocos2dxLuaJavaBridge.CALLS.indexOf("retain 52"), Cocos2dxLuaJavaBridge.CALLS.size()).toString());
    }
}
