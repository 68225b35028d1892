/*
 * Robolectric tests for the app's alarms: each schedules or triggers an alarm, fires its pending
 * intent through the shadow alarm manager, and checks the toast, notification, started activity or
 * saved flag that results.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmerio.spin99.noti.AlarmReceiver;
import com.solmerio.spin99.noti.NotificationScheduler;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Shadow over the application's alarm manager, used to read the alarm set by the code under
     * test.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Sends the pending intent of the earliest scheduled alarm, then drains the main looper so the
     * receiver runs before the assertions.
     */
    private void fireNextAlarm() throws Exception {
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDailyReminderShowsTheFreeSpinsNotification() throws Exception {
        NotificationScheduler.scheduleReminder(application, AlarmReceiver.class, 20, 0);
        fireNextAlarm();

        assertEquals("Spin Win Coins Received", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertEquals("You received Free Spins", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Spin and earn coins now !!!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1001", notification.getChannelId());
        // The test treats the last of the notification's saved intents as the screen it opens, and
        // expects that screen to be home.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Spinwin_MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void aBootSetsTheReminderAgainAt20() {
        // A boot broadcast must set the reminder again, at 20:00, without any activity being
        // started.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(20, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
    }

    @Test
    public void theSpinUnlockAlarmSetsTheButtonVisible() throws Exception {
        // setup runs the activity through creation before scheduleAlarm is called on it.
        Robolectric.buildActivity(Spinwin_SpinActivity.class).setup().get().scheduleAlarm();
        fireNextAlarm();

        assertEquals("Lucky Wheel App!", ShadowToast.getTextOfLatestToast());
        Intent unlock = shadowOf(application).getNextStartedActivity();
        // Firing the unlock alarm starts Spinwin_Main, which the test expects to finish at once
        // after setting "btn_visible" to true.
        assertEquals(Spinwin_Main.class.getName(), unlock.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(Spinwin_Main.class, unlock).setup().get().isFinishing());
        assertTrue(application.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getBoolean("btn_visible", false));
    }
}
