/*
 * Robolectric tests for the payout request screen with a balance of 7300 coins: a valid number
 * saves the request and empties the balance, while an empty one changes nothing.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Spinwin_RegisterActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SpinWheelDatabaseHelper database;
    private Spinwin_RegisterActivity register;

    @Before
    public void open7300Coins() throws Exception {
        database = new SpinWheelDatabaseHelper(context);
        database.initializeDatabase();
        // The balance must be written before the screen is built, because the screen reads the
        // coins only once, during creation.
        database.updateScore("7300", "1");
        register = Robolectric.buildActivity(Spinwin_RegisterActivity.class).setup().get();
    }

    private String balance() {
        Cursor cursor = database.getScore(1);
        String score = cursor.getString(0);
        cursor.close();
        return score;
    }

    /**
     * Types the number and presses submit, as a user would.
     */
    private void submit(String mobile) {
        ((EditText) register.findViewById(R.id.et_mobile)).setText(mobile);
        register.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void aPayoutRequestRecordsTheRedemption() throws Exception {
        submit("9876543210");

        SharedPreferences prefs = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        assertEquals("9876543210", prefs.getString("mobile", null));
        // 7300 * 50 / 5000 = 73 is saved both as the last redemption and under today's key in the
        // payment history.
        assertEquals(73, prefs.getInt("redeem", 0));
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        assertEquals(73, new JSONObject(prefs.getString("pymnts", "{}")).getInt(today));
        // The whole balance is spent, leaving row 1 at 0.
        assertEquals("0", balance());
        assertTrue(register.isFinishing());
    }

    @Test
    public void anEmptyNumberChangesNothing() {
        submit("");

        assertEquals("Please enter your Paytm number", ShadowToast.getTextOfLatestToast());
        // No history key is written at all, not even an empty one.
        assertNull(context.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getString("pymnts", null));
        assertEquals("7300", balance());
        // The screen stays open so the user can enter a number.
        assertFalse(register.isFinishing());
    }
}
