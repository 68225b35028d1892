/*
 * Starts the home screen with a user id and checks that the id is saved, that the reminder is set
 * for 20:00, and that the spin button opens the spin screen.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_MainActivityTest {
    @Test
    public void keepsTheUserSetsTheReminderAndOpensTheSpinScreen() {
        Intent intent = new Intent().putExtra("userName", "u1");
        // setup runs onCreate, which saves the extra and schedules the reminder.
        Spinwin_MainActivity home = Robolectric.buildActivity(Spinwin_MainActivity.class, intent).setup().get();

        assertEquals("u1", home.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getString("user", null));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
        // The trigger must be the next 20:00: strictly ahead of now and at most one day away.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);

        home.findViewById(R.id.btn_spin).performClick();
        assertEquals(Spinwin_SpinActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
