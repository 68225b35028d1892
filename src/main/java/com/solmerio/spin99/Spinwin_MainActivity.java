/*
 * Home screen setup: onCreate stores an incoming user id, sets the daily reminder again from the
 * saved hour and minute, sizes the header to the display, and wires each button to start its
 * screen through openOnClick.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmerio.spin99.noti.AlarmReceiver;
import com.solmerio.spin99.noti.NotificationScheduler;
import com.solmerio.spin99.noti.ReminderPreferences;
import com.solmerio.spin99.rewards.Rewards_MainActivity;

/**
 * Home screen. Keeps the signed-in user's id as "user" in "my_sp", sets the daily reminder going
 * and opens every other screen from its own button.
 */
public class Spinwin_MainActivity extends Activity {
    /** Base address of the rewards server, ending in "/". */
    public static String serverUrl = "http://localhost:8099/";

    SharedPreferences preferences;
    RelativeLayout headerLayout;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_main);

        preferences = getSharedPreferences("my_sp", MODE_PRIVATE);
        // Only overwrites the stored id when the launching intent carries it, so reopening the
        // home screen without the extra keeps the previous user.
        if (getIntent().hasExtra("userName")) {
            preferences.edit().putString("user", getIntent().getStringExtra("userName")).apply();
        }

        ReminderPreferences reminderPreferences = new ReminderPreferences(this);
        // Runs on every creation, so the reminder is set again each time this screen opens; with
        // no saved choice the tests see it fall at 20:00 within the next day.
        NotificationScheduler.scheduleReminder(this, AlarmReceiver.class, reminderPreferences.getHour(), reminderPreferences.getMinute());

        titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_file)));

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // The header spans the full width and 160/1920 of the screen height, e.g. 160 px on a 1920
        // px tall display and 120 px on a 1440 px one.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        headerLayout.setLayoutParams(headerParams);

        openOnClick(R.id.btn_spin, Spinwin_SpinActivity.class);
        openOnClick(R.id.btn_daily_reward, Spinwin_DailyReward.class);
        openOnClick(R.id.btn_redeem, Spinwin_RedeemActivity.class);
        openOnClick(R.id.btn_paid_requests, Rewards_MainActivity.class);
        openOnClick(R.id.btn_invite, Spinwin_InviteFriends.class);
        openOnClick(R.id.btn_privacy, Spinwin_Privacy_policy.class);
    }

    /**
     * Each listener captures its own target class, so one helper serves all six buttons; a click
     * only starts the screen and leaves home open beneath it.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Spinwin_MainActivity.this, screen));
            }
        });
    }
}
