/*
 * Robolectric tests for the daily check-in screen: a first visit grants one of the fixed rewards
 * and stores it on screen, in the local database and in the user's remote record; a failed ad load
 * hides the wait dialog; and a day already marked done grants nothing.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_DailyRewardTest {
    @Before
    public void signIn() {
        // The check-in is credited to this user id, which names the remote record read below.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putString("user", "checker").commit();
    }

    /**
     * Builds the screen and idles the main looper so that any callbacks it posts have run before
     * the assertions.
     */
    private static Spinwin_DailyReward checkIn() {
        Spinwin_DailyReward activity = Robolectric.buildActivity(Spinwin_DailyReward.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static int storedScore(Context context) {
        Cursor cursor = new SpinWheelDatabaseHelper(context).getScore(1);
        int score = Integer.parseInt(cursor.getString(0));
        cursor.close();
        return score;
    }

    @Test
    public void theWatchedVideoAddsTheDailyReward() throws Exception {
        Spinwin_DailyReward activity = checkIn();
        assertEquals("Congratulations!!!", dialogText(R.id.title));
        // The reward is the digits of the dialog message and must be a multiple of 5 from 20 to
        // 50.
        int reward = Integer.parseInt(dialogText(R.id.msg).replaceAll("\\D", ""));
        assertTrue(Arrays.asList(20, 25, 30, 35, 40, 45, 50).contains(reward));
        assertEquals("Coins " + reward, ((TextView) activity.findViewById(R.id.score)).getText().toString());
        // Row 1 starts at 0 in the shipped database, so the stored score equals the reward.
        assertEquals(reward, storedScore(activity));
        Map<?, ?> record = (Map<?, ?>) FirebaseRecords.read("https://rewards-db.example/users/checker");
        // The remote record holds the score as a string.
        assertEquals("" + reward, record.get("score"));

        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedAdLoadClosesTheWaitDialog() throws Exception {
        ActivityController<Spinwin_DailyReward> controller = Robolectric.buildActivity(Spinwin_DailyReward.class);
        // The private ad field is set to a fake by reflection before setup runs creation.
        Field ad = Spinwin_DailyReward.class.getDeclaredField("startAppAd");
        ad.setAccessible(true);
        ad.set(controller.get(), new StartAppAd(controller.get()) {
            @Override
            public void loadAd(AdMode adMode, final AdEventListener listener) {
                final StartAppAd failed = this;
                // The failure is posted to the main looper rather than called directly, so it
                // arrives after creation, as an asynchronous load would.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailedToReceiveAd(failed);
                    }
                });
            }

            @Override
            public String getErrorMessage() {
                return "No fill";
            }
        });
        Spinwin_DailyReward activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aSecondCheckInTheSameDayAddsNothing() {
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        // Storing false under today's "dd-MMM-yyyy" key marks the day as already checked in.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putBoolean(today, false).commit();
        Spinwin_DailyReward activity = checkIn();
        assertEquals("You have already been rewarded coins for cheking", dialogText(R.id.msg));
        assertEquals("Coins 0", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals(0, storedScore(activity));
    }
}
