/*
 * Checks the rows that the game's plugin calls write to the Parse server, one table or group of
 * tables per test. Before each test the game is started, an account with a fresh uid is saved and
 * the game server id is set to s7. Each test then calls GameEventPlugin, UMengPlugin or
 * PlaystrapPlugin. TestSupport.row polls the server's REST API until a row matching the filter
 * appears, or fails the test after its bounded wait. Every filter includes the per-test uid, so
 * rows from other tests never match.
 */
package com.drasavan.gok;

import com.parse.ParseInstallation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rows that the game's calls write to the Parse server. */
@RunWith(RobolectricTestRunner.class)
public class ParseRowsTest {
    private MainActivity activity;
    private String uid;

    @Before
    public void signIn() {
        activity = TestSupport.startGame();
        uid = TestSupport.unique("u");
        PlaystrapPlugin.saveAccount(1, uid, "", "");
        // Rows that carry a sid are expected to hold this value, as the CastleGrade and Event
        // checks show.
        GameHelper.setGameServerSid("s7");
    }

    @Test
    public void castleLevelWritesGradeAndCheckpointAndKeepsTheFirstLevelSix() throws Exception {
        UMengPlugin.setCastleLevel(6);
        UMengPlugin.setCastleLevel(7);
        // Filter values go to the server as JSON strings ("6", not 6), so the row is found only if
        // its level field holds the string.
        assertEquals("s7", TestSupport.row("CastleGrade", "uid", uid, "level", "6").getString("sid"));
        JSONObject checkpoint = TestSupport.row("Checkpoint", "uid", uid, "point", "6");
        assertEquals("finish", checkpoint.getString("action"));
        assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(), checkpoint.getString("installationId"));
        // Level 7 was set after 6, yet the preference still reads 6, so the later call must leave
        // it unchanged.
        assertEquals(6, activity.getSharedPreferences("CASTLELV6", 0).getInt("castleLv6", 0));
    }

    @Test
    public void playerGradeReportAndQyPayDataRows() throws Exception {
        GameEventPlugin.setUserLevel(12);
        GameEventPlugin.reportChat("{\"from\":\"p1\",\"text\":\"spam\"}");
        GameEventPlugin.qyRecordPayData("ext|499|gold|1");
        assertEquals("12", TestSupport.row("PlayerGrade", "uid", uid).getString("level"));
        assertEquals("spam", TestSupport.row("Report", "uid", uid).getJSONObject("content").getString("text"));
        assertEquals("ext|499|gold|1", TestSupport.row("qyPayData", "uid", uid).getString("payData"));
    }

    @Test
    public void payLogRowsCarryTheOrderOfThePurchaseData() throws Exception {
        GameEventPlugin.payInitRecord("gold.1", "4.99", "pk", "sh");
        // The purchase data splits on |: A1 and 1700, its second and third fields, are expected as
        // orderId and purchaseTime on the finish row.
        UMengPlugin.pay(4.99f, "gold.1", 100f, 1, "{}", "ok|A1|1700|tok", "pk", "sh");
        UMengPlugin.paySendGift(4.99f, "gold.1", 100f, 11, "{}", "ok|A2|1800|tok", "pk", "sh");
        // ok|A3 has only two fields, and its row is expected to have no orderId; this call's
        // fourth argument is 2 and its source is asserted as alipay, while the call above with 1
        // gave App Store/Google Play.
        UMengPlugin.paySendFail(4.99f, "gold.1", 100f, 2, "{}", "ok|A3", "pk", "sh");
        // With null purchase data a send row must still be written, and the sendFail row must have
        // no purchaseData.
        UMengPlugin.paySendGift(4.99f, "gift.1", 100f, 1, "{}", null, "pk", "sh");
        UMengPlugin.paySendFail(4.99f, "gift.1", 100f, 1, "{}", null, "pk", "sh");
        assertEquals("gold.1", TestSupport.row("PayLog", "uid", uid, "action", "init").getString("productId"));
        JSONObject finish = TestSupport.row("PayLog", "uid", uid, "action", "finish");
        assertEquals("A1", finish.getString("orderId"));
        assertEquals("1700", finish.getString("purchaseTime"));
        assertEquals("App Store/Google Play", finish.getString("source"));
        // Both products write send and sendFail rows, so productId is needed to pick one.
        assertEquals("A2", TestSupport.row("PayLog", "uid", uid, "action", "send", "productId", "gold.1").getString("orderId"));
        JSONObject sendFail = TestSupport.row("PayLog", "uid", uid, "action", "sendFail", "productId", "gold.1");
        assertFalse("too few fields give no orderId", sendFail.has("orderId"));
        assertEquals("alipay", sendFail.getString("source"));
        // There is no assertion here: row fails the test if no such row arrives within its wait.
        TestSupport.row("PayLog", "uid", uid, "action", "send", "productId", "gift.1");
        assertFalse(TestSupport.row("PayLog", "uid", uid, "action", "sendFail", "productId", "gift.1").has("purchaseData"));
    }

    @Test
    public void eventsGoToEventRows() throws Exception {
        GameEventPlugin.onEvent("open_shop");
        // onEvent2's key and value are expected nested under event, while plain onEvent writes no
        // event field.
        GameEventPlugin.onEvent2("buy", "item", "sword");
        JSONObject buy = TestSupport.row("Event", "uid", uid, "eventId", "buy");
        assertEquals("sword", buy.getJSONObject("event").getString("item"));
        assertEquals("s7", buy.getString("sid"));
        assertFalse(TestSupport.row("Event", "uid", uid, "eventId", "open_shop").has("event"));
    }

    @Test
    public void notifyLoginSetsTheInstallationUidAndErrorLogNamesIt() throws Exception {
        PlaystrapPlugin.notifyLogin(uid);
        UMengPlugin.errorLog("bad state");
        assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(),
                TestSupport.row("_Installation", "uid", uid).getString("installationId"));
        // The Crashlytics stub writes to the Android log, which Robolectric's ShadowLog keeps per
        // tag.
        String crashLog = ShadowLog.getLogsForTag("Crashlytics").toString();
        // errorLog is expected to prefix the message with the uid that notifyLogin set.
        assertTrue(crashLog, crashLog.contains("setUserIdentifier " + uid) && crashLog.contains("log " + uid + " : bad state"));
    }
}
