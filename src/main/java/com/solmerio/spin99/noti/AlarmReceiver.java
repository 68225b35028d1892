/*
 * A single receiver handles two kinds of broadcast. On boot-completed it sets up the daily
 * reminder again, using the saved hour and minute. On any other broadcast, meaning the alarm
 * itself, it posts the free-spins notification. The toast appears in both cases.
 */
package com.solmerio.spin99.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.solmerio.spin99.Spinwin_MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    String logTag = "NotificationScheduler";
    private NotificationScheduler notificationScheduler;

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Spin Win Coins Received", Toast.LENGTH_SHORT).show();
        // A null action or null context takes the notification path as well. Only a non-null
        // boot-completed action reaches the rescheduling branch.
        if (intent.getAction() == null || context == null || !intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d(this.logTag, "onReceive: Alarmed");
            // From API 26 the constructor that takes a context registers channel "1001" before
            // posting, because notifications there need a channel. Older versions use the no-arg
            // constructor.
            if (Build.VERSION.SDK_INT >= 26) {
                this.notificationScheduler = new NotificationScheduler(context);
            } else {
                this.notificationScheduler = new NotificationScheduler();
            }
            this.notificationScheduler.showNotification(context, Spinwin_MainActivity.class, "You received Free Spins", "Spin and earn coins now !!!");
            return;
        }
        Log.d(this.logTag, "onReceive: BOOT_COMPLETED");
        ReminderPreferences reminderPreferences = new ReminderPreferences(context);
        // Passes its own class, so the new alarm is delivered back to this receiver.
        NotificationScheduler.scheduleReminder(context, AlarmReceiver.class, reminderPreferences.getHour(), reminderPreferences.getMinute());
    }
}
