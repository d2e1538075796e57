/*
 * Turns the data payload of each incoming push message into a system notification.
 * onMessageReceived logs the data map and passes it to sendNotification. On Android O and later,
 * sendNotification first registers a high-importance channel. It then builds a notification from
 * the "title", "msg" and "url" keys, and tapping it opens MainSplashClass with the url attached as
 * an extra.
 */
package com.draririo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    private static final String LOG_TAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only the data payload is read, so the title and text come solely from data keys and not
        // from any notification payload in the message.
        Map<String, String> pushDataMap = remoteMessage.getData();
        Log.d(LOG_TAG, "notification body(" + pushDataMap + ")");
        sendNotification(pushDataMap);
    }

    private void sendNotification(Map<String, String> dataMap) {
        Intent intent = new Intent(this, MainSplashClass.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String id = "DDC LIFE";
        String name = "동두천 생활정보"; // user-visible channel name
        int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
        NotificationCompat.Builder builder = null;

        // Notification channels exist only from API 26. Calling createNotificationChannel again
        // with the same id on every message does not reset settings the user has changed on that
        // channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{1000, 1000});

            notificationManager.createNotificationChannel(mChannel);

        } else {
            builder = new NotificationCompat.Builder(this);
        }

        // The builder is tied to channel id "DDC LIFE", so on API 26 and later that channel's
        // importance, vibration and light settings govern how the notification appears.
        builder = new NotificationCompat.Builder(this, id);

        // Milliseconds truncated to an int serve as the request code, so each message gets its own
        // PendingIntent and a later message cannot overwrite an earlier url extra. The cast may
        // yield a negative value, which is allowed.
        int requestID = (int) System.currentTimeMillis();

        Intent notificationIntent = new Intent(getApplicationContext(), MainSplashClass.class);
        // The "url" value is carried under the extra key "url2". If the message has no "url" key,
        // the extra is null.
        notificationIntent.putExtra("url2", dataMap.get("url"));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.i("FCM PUSH", "title ========== "+dataMap.get("title"));
        Log.i("FCM PUSH", "msg ========== "+dataMap.get("msg"));
        Log.i("FCM PUSH", "url ========== "+dataMap.get("url"));

        builder
                .setContentTitle(dataMap.get("title"))
                .setContentText(dataMap.get("msg"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setSmallIcon(R.drawable.mok_icon)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setVibrate(new long[]{1000, 1000})
                .setLights(Color.BLACK, 1500, 1500)
                .setContentIntent(contentIntent);

        Notification notification = builder.build();
        // The fixed id 0 makes each new push replace the previous notification instead of stacking
        // beside it.
        notificationManager.notify(0, notification);
    }
}
