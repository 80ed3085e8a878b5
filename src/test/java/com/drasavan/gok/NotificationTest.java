/*
 * Robolectric tests for local notifications set by scheduledNotification, push messages handled by
 * GCMIntentService, and GCM registration passed to Lua. Scheduled notifications are shown by
 * firing the next pending alarm through the shadow AlarmManager and reading the shadow
 * NotificationManager. Registration tests feed the registration intent that GCMPlugin started back
 * into a service instance, then check the Lua calls and the Event rows stored for the saved uid.
 */
package com.drasavan.gok;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheduled notifications, push messages and push registration. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private MainActivity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void start() {
        Cocos2dxLuaJavaBridge.CALLS.clear();
        activity = TestSupport.startGame();
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires the alarm that scheduledNotification set, as the host does when it is due. */
    private void fireAlarm() throws Exception {
        // Idling first lets the scheduling call set its alarm. The trigger time must still be in
        // the future, which shows the notification was delayed rather than posted at once.
        TestSupport.idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > SystemClock.elapsedRealtime());
        alarms.fireAlarm(alarm);
        TestSupport.idle();
    }

    @Test
    public void scheduledNotificationIsPostedWhenTheAlarmFires() throws Exception {
        // An empty title falls back to the app name, and the channel id is my_channel_ followed by
        // the notification id.
        PlaystrapPlugin.scheduledNotification("", "Your troops are ready", 3600, 7);
        fireAlarm();
        Notification notification = notifications.getNotification(7);
        assertEquals(activity.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your troops are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
        assertEquals("my_channel_7", notification.getChannelId());

        // With a null message nothing new is posted, so only notification 7 remains.
        PlaystrapPlugin.scheduledNotification("Castle", null, 60, 8);
        fireAlarm();
        assertEquals(1, notifications.size());

        // The alarm still posts once the player has closed the game.
        PlaystrapPlugin.scheduledNotification("Castle", "Built", 60, 9);
        // Idling before finish makes sure alarm 9 is set before the activity goes away.
        TestSupport.idle();
        activity.finish();
        fireAlarm();
        assertEquals("Built", notifications.getNotification(9).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushMessageIsShownAsANotification() {
        // The push's title and text extras become the notification's title and text, and tapping
        // it opens MainActivity.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News").putExtra("text", "A new event");
        Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(push);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new event", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void registrationReachesLuaOnceAndIsLogged() throws Exception {
        String uid = TestSupport.unique("u");
        PlaystrapPlugin.saveAccount(1, uid, "", "");
        // Registration starts a service intent. Handling it twice still gives Lua a single reply
        // followed by a release, and the registration id is logged under gcm_register_ok.
        GCMPlugin.register(GCMIntentService.SENDER_ID, 91);
        Intent registration = shadowOf(activity.getApplication()).getNextStartedService();
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
        service.onHandleIntent(registration);
        service.onHandleIntent(registration);
        String id = registration.getStringExtra("registration_id");
        assertEquals("[retain 91, function 91 " + id + ", release 91]", Cocos2dxLuaJavaBridge.CALLS.toString());
        JSONObject ok = TestSupport.row("Event", "uid", uid, "eventId", "gcm_register_ok");
        assertEquals(id, ok.getJSONObject("event").getString("registrationId"));

        // A registration intent with an error extra is expected to log a gcm_register_fail event.
        service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        TestSupport.row("Event", "uid", uid, "eventId", "gcm_register_fail");
    }
}
