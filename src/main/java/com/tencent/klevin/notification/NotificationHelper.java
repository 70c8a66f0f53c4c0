/*
 * Sets up a quiet notification channel and wraps Notification.Builder so that notifications are
 * posted to it. On Android O and later, createNotificationManager registers channel klevinAdCH
 * with low importance and with lights, vibration and sound switched off. Every NotificationBuilder
 * tags its notification with that same channel id, so createNotificationManager should run before
 * such notifications are shown. Older versions skip channels entirely.
 */
package com.tencent.klevin.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

public class NotificationHelper {

    /**
     * 创建 NotificationManager
     */
    public static NotificationManager createNotificationManager(Context context) {
        if (context == null) {
            // Returns null when there is no context or no notification service, so callers must
            // check the result.
            return null;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("klevinAdCH", "klevinAdCH",
                            NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            // Paired with enableVibration(false) so that the channel does not vibrate.
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setSound(null, null);
            // Registering an id that already exists does not create a second channel, so repeated
            // calls do not pile up channels.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationManager;
    }

    /**
     * 创建 Notification
     */
    public static class NotificationBuilder {

        private Notification.Builder builder;

        public NotificationBuilder(Context context) {
            builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Must match the id registered in createNotificationManager for the notification
                // to land in that quiet channel.
                builder.setChannelId("klevinAdCH");
            }
        }

        public Notification build() {
            Notification n = null;
            try {
                n = builder.build();
            } catch (Throwable e) {
                // If build throws, the older getNotification path is tried, and an exception from
                // that call propagates to the caller.
                n = builder.getNotification();
            }
            return n;
        }

        /**
         * Each setter forwards to the wrapped builder and returns this for chaining.
         */
        public NotificationBuilder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public NotificationBuilder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public NotificationBuilder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationBuilder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public NotificationBuilder setPriority(int pri) {
            builder.setPriority(pri);
            return this;
        }

        public NotificationBuilder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public NotificationBuilder setSmallIcon(int res) {
            builder.setSmallIcon(res);
            return this;
        }
    }
}
