/*
 * Schedules and cancels a daily repeating alarm aimed at a broadcast receiver class, and posts the
 * notification that opens an activity. scheduleReminder first calls cancelReminder, then works out
 * the next time the given hour and minute occur. It enables the receiver component and registers
 * an inexact daily alarm. Both methods build the PendingIntent with request code 100 and the same
 * intent, which lets cancel find the alarm that schedule set. On the instance side, the context
 * constructor creates channel "1001", and showNotification posts on that channel id.
 */
package com.solmerio.spin99.noti;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.solmerio.spin99.R;

import java.util.Calendar;

public class NotificationScheduler {
    /**
     * Filled in lazily by getNotificationManager; only the channel constructor uses it.
     */
    public NotificationManager notificationManager;

    public NotificationScheduler(Context context) {
        // The channel id "1001" must match the id that showNotification passes to the builder.
        NotificationChannel notificationChannel = new NotificationChannel("1001", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLightColor(Color.GREEN);
        notificationChannel.enableVibration(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager(context).createNotificationChannel(notificationChannel);
    }

    public static void cancelReminder(Context context, Class<?> cls) {
        ComponentName componentName = new ComponentName(context, cls);
        // A disabled component receives no broadcasts at all. When cls is the alarm receiver, this
        // includes boot-completed. DONT_KILL_APP keeps the app's process running.
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Same request code and an equal intent, so this resolves to the PendingIntent that
        // scheduleReminder registered.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 100, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(broadcast);
        broadcast.cancel();
    }

    private NotificationManager getNotificationManager(Context context) {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Log.d("NotificationScheduler", this.notificationManager == null ? "Yess Null" : "Not Null");
        return this.notificationManager;
    }

    public static void scheduleReminder(Context context, Class<?> cls, int hour, int minute) {
        PendingIntent broadcast;
        // Seconds are cleared but milliseconds are not. For example, at 21:15 with hour 20 and
        // minute 0, 20:00 today is already past, so a day is added and the first alarm is tomorrow
        // at 20:00.
        Calendar now = Calendar.getInstance();
        Calendar reminderTime = Calendar.getInstance();
        reminderTime.set(Calendar.HOUR_OF_DAY, hour);
        reminderTime.set(Calendar.MINUTE, minute);
        reminderTime.set(Calendar.SECOND, 0);
        // Cancelling also disables the component, which is why it is enabled again below before
        // the alarm is set.
        cancelReminder(context, cls);
        if (reminderTime.before(now)) {
            reminderTime.add(Calendar.DATE, 1);
        }
        ComponentName componentName = new ComponentName(context, cls);
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The alarm repeats every day with RTC_WAKEUP, so it can wake the device. Being inexact,
        // it lets the system shift the delivery time.
        broadcast = PendingIntent.getBroadcast(context, 100, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, reminderTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
        Log.d("NotificationScheduler", "setReminder Called");
    }

    public void showNotification(Context context, Class<?> cls, String title, String message) {
        PendingIntent pendingIntent;
        Log.d("NotificationScheduler", "showNotification called");
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(context, cls);
        // CLEAR_TOP brings an existing instance of the activity forward and closes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Builds the back stack from the parents that the manifest declares for cls, so Back from
        // the opened activity follows that chain.
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(intent);
        pendingIntent = stackBuilder.getPendingIntent(100, PendingIntent.FLAG_UPDATE_CURRENT);
        // On API 26 and above the notification only appears if channel "1001" exists, which the
        // context constructor ensures.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1001");
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setSound(defaultUri);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        builder.setContentIntent(pendingIntent);
        // Posts with the fixed id 100, so each new notification replaces the earlier one instead
        // of adding another.
        Notification notification = builder.build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100, notification);
    }

    /**
     * Creates no channel; AlarmReceiver uses it only below API 26.
     */
    public NotificationScheduler() {
    }
}
