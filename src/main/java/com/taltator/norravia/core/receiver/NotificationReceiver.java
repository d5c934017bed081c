/*
 * Turns a broadcast into a shown notification. It reads the id, title and text extras, makes sure
 * the channel exists on Android 8 and later, attaches a tap action that launches the app when it
 * has a launcher entry, and posts under the id.
 */
package com.taltator.norravia.core.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the local notification an alarm set by CoreComponent.pushLocalNotification carries
 * (NOTIFICATION_ID, NOTIFICATION_TITLE, NOTIFICATION_CONTENT) on the "LOCAL_NOTIFICATION"
 * channel; tapping it opens the app.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "LOCAL_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0, and posting under an id replaces any notification still showing
        // with that id.
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8, where a builder must name one; the channel is
            // created once and reused afterwards.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Using the id as request code gives each notification its own PendingIntent;
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("NOTIFICATION_TITLE"))
                .setContentText(intent.getStringExtra("NOTIFICATION_CONTENT"))
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
