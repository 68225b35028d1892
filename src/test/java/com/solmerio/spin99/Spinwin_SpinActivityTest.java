/*
 * Robolectric tests for the spin screen: a first spin of the day adds the shown prize everywhere
 * the score is kept, a count of 80 spins first waits for a video, and zero spins ends the day.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_SpinActivityTest {
    private SharedPreferences prefs;

    @Before
    public void signIn() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        prefs.edit().putString("user", "spinner").commit();
    }

    /**
     * Marks today as already started with the given spin count, so the screen opens with that
     * count instead of a fresh day's 99.
     */
    private void spinsLeftToday(int spins) {
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        prefs.edit().putBoolean("spin" + today, false).putInt("spins", spins).commit();
    }

    private static String text(Spinwin_SpinActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper ten seconds after the tap, so the spin and its result dialog
     * complete before the assertions.
     */
    private static void tapPlayAndWait(Spinwin_SpinActivity activity) {
        activity.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void aSpinAddsTheShownPrizeToTheScoreTheDatabaseAndFirebase() throws Exception {
        Spinwin_SpinActivity activity = Robolectric.buildActivity(Spinwin_SpinActivity.class).setup().get();
        // With no saved spin state, a fresh day starts at 99 spins and the shipped balance of 0.
        assertEquals("99", text(activity, R.id.spins));
        assertEquals("0", text(activity, R.id.score));

        tapPlayAndWait(activity);

        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
        assertTrue(message, message.matches("You win \\d+ Coins"));
        // The prize is the digits of the message; since the balance started at 0, the new score
        // must equal it.
        String prize = message.replaceAll("\\D", "");
        assertEquals(prize, text(activity, R.id.score));
        assertEquals("98", text(activity, R.id.spins));
        // One spin is used, and the new count of 98 is saved in the preferences.
        assertEquals(98, prefs.getInt("spins", 0));
        Cursor cursor = new SpinWheelDatabaseHelper(activity).getScore(1);
        assertEquals(prize, cursor.getString(0));
        cursor.close();
        Map<?, ?> record = (Map<?, ?>) FirebaseRecords.read("https://wheel-rewards.example/users/spinner");
        assertEquals(prize, record.get("score"));
    }

    @Test
    public void everyFifthSpinBelow84WaitsForTheRewardedVideo() {
        spinsLeftToday(80);
        Spinwin_SpinActivity activity = Robolectric.buildActivity(Spinwin_SpinActivity.class).setup().get();

        activity.findViewById(R.id.play).performClick();
        // At 80 spins the tap shows a wait toast and uses no spin.
        assertEquals("Please wait 10 Seconds!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("80", text(activity, R.id.spins));

        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the posted work set "btn_visible", after which the next tap spins and drops
        // the count to 79.
        assertTrue(prefs.getBoolean("btn_visible", false));
        tapPlayAndWait(activity);
        assertEquals("79", text(activity, R.id.spins));
    }

    @Test
    public void noSpinsLeftEndsTheDay() {
        spinsLeftToday(0);
        Spinwin_SpinActivity activity = Robolectric.buildActivity(Spinwin_SpinActivity.class).setup().get();
        tapPlayAndWait(activity);
        // The second tap shows the end-of-day toast, and the count stays at 0.
        tapPlayAndWait(activity);
        assertEquals("You complete task for today!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(activity, R.id.spins));
    }
}
