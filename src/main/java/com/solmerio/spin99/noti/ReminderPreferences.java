/*
 * Reads the reminder hour (0 to 23, as used with HOUR_OF_DAY) and minute from a private
 * preferences file. When nothing has been saved, the reminder time is 20:00.
 */
package com.solmerio.spin99.noti;

import android.content.Context;
import android.content.SharedPreferences;

public class ReminderPreferences {

    private SharedPreferences preferences;

    public ReminderPreferences(Context context)
    {
        preferences = context.getSharedPreferences("RemindMePref",Context.MODE_PRIVATE);
        preferences.edit();

    }


    public int getHour() {

        return  preferences.getInt("hour",20);
    }

    public int getMinute() {

        return  preferences.getInt("min",0);
    }
}
