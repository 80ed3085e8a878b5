/*
 * Turns a received broadcast into a status-bar notification that reopens MainActivity when tapped.
 * onReceive reads the title, message and id extras, builds a PendingIntent and then, depending on
 * the API level, either a channel-backed Notification or a NotificationCompat one, and posts it
 * under that id. Any error while building or posting goes to Crashlytics instead of escaping the
 * receiver.
 */
package com.drasavan.gok;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;

public class AlarmReceiver extends BroadcastReceiver {

  /**
   * The API-level checks below guard the newer calls, so lint's NewApi warning is suppressed for
   * the whole method.
   */
  @SuppressLint("NewApi")
  @Override
  public void onReceive(Context context, Intent intent) {

      String title = intent.getStringExtra("notification_title");
      String message = intent.getStringExtra("notification_message");
      // A missing id falls back to 0. The id serves as the PendingIntent request code, the channel
      // suffix and the notify id, so broadcasts with the same id replace each other's
      // notification.
      int notification_id = intent.getIntExtra("notification_id",0);
      System.out.println("*************lua AlarmReceiver onReceive message:"+message+" title:"+title + " notification_id:"+notification_id);

      // Unless both title and message are present, nothing is posted.
      if (title != null && message != null) {
          System.out.println("*************lua AlarmReceiver onReceive 00000000000000");
          try {
              System.out.println("*************lua AlarmReceiver onReceive 111111111111111111");
              Intent activityIntent = new Intent(context, MainActivity.class);
              // CLEAR_TOP makes a tap return to an existing MainActivity, closing any activities
              // stacked above it, instead of starting another copy.
              activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              // Using the id as request code keeps PendingIntents for different ids distinct, and
              // FLAG_ONE_SHOT lets each one fire only once.
              PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id,
                      activityIntent, PendingIntent.FLAG_ONE_SHOT);

              // Each id gets its own channel, all at low importance: id 7, for example, gives
              // channel my_channel_7.
              String CHANNEL_ID = "my_channel_" + notification_id;
              Notification notification;

              NotificationManager mNotificationManager =
                      (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  // Create the NotificationChannel
                  String name = "ace of empires 2";
                  int importance = NotificationManager.IMPORTANCE_LOW;

                  NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                          name ,importance);
                  mNotificationManager.createNotificationChannel(mChannel);

                  notification =
                          new Notification.Builder(context)
                                  .setChannelId(CHANNEL_ID)
                                  .setContentTitle(title)
                                  .setContentText(message)
                                  .setWhen(System.currentTimeMillis())
                                  .setSmallIcon(R.drawable.push_icon)
                                  .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                                  .setAutoCancel(true)
                                  .setGroupSummary(false)
                                  .setGroup("group")
                                  .setContentIntent(pendingIntent)
                                  .setVisibility(Notification.VISIBILITY_PUBLIC)
                                  .setFullScreenIntent(pendingIntent, true)
                                  .build();
              } else {
                  NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                          .setContentTitle(title)
                          .setWhen(System.currentTimeMillis())
                          .setContentText(message)
                          .setSmallIcon(R.drawable.push_icon)
                          .setContentIntent(pendingIntent);
                  // On this older path, grouping is applied only from Android N upward.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                      builder.setGroupSummary(false).setGroup("group");
                  }
                   notification = builder.build();
              }



              mNotificationManager.notify(notification_id, notification);


              System.out.println("*************lua AlarmReceiver onReceive 3333333333333333");

          } catch (Exception e) {
              // Any exception from building or posting is reported to Crashlytics and then
              // dropped, so the receiver itself does not crash.
              Crashlytics.logException(e);
          }
      }
  }


}
