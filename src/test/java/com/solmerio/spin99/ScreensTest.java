/*
 * Robolectric tests that start each secondary screen with a signed-in user and a chosen coin
 * balance, then check the texts shown, the intents each button starts and, with no network, that
 * every screen closes. Helpers read view text, the next started activity, and the intent wrapped
 * in a chooser.
 */
package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Redeem, Help, Invite, Privacy and the offline rule, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void signIn() {
        // Stores the user id before each test, as the home screen does when it receives one.
        prefs = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        prefs.edit().putString("user", "u1").commit();
    }

    /**
     * Writes the balance into row 1 through the database helper and closes it, so a screen built
     * afterwards reads the new value.
     */
    private void balance(int coins) throws IOException {
        SpinWheelDatabaseHelper database = new SpinWheelDatabaseHelper(context);
        database.initializeDatabase();
        database.updateScore("" + coins, "1");
        database.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was started, which lets a test assert that a click opened no
     * screen.
     */
    private static String startedClass(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Asserts that the started intent is a chooser and returns the intent it wraps.
     */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void redeemFrom5000CoinsHighlightsOneBandAndOpensRegistration() throws Exception {
        balance(7300);
        Spinwin_RedeemActivity redeem = Robolectric.buildActivity(Spinwin_RedeemActivity.class).setup().get();

        assertEquals("Coins :7300", text(redeem, R.id.score));
        // For 7300 coins only the txt4 band may use the green background; every other band must
        // not.
        int[] bands = {R.id.txt1, R.id.txt4, R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9, R.id.txt10};
        for (int band : bands) {
            int resource = shadowOf(redeem.findViewById(band).getBackground()).getCreatedFromResId();
            assertEquals(band == R.id.txt4, resource == R.drawable.redeem_green);
        }
        // 7300 * 50 / 5000 = 73 is the payout shown next to the balance.
        assertEquals(String.format(redeem.getString(R.string.code_text), 7300, 73), text(redeem, R.id.code_text));
        assertEquals("Redeem 7300 coins", text(redeem, R.id.btn_redeem));

        redeem.findViewById(R.id.btn_redeem).performClick();
        assertEquals(Spinwin_RegisterActivity.class.getName(), startedClass(redeem));
        // Opening registration also finishes the redeem screen.
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void redeemBelow5000CoinsShowsTheDialogAndHelpNeedsAPayment() throws Exception {
        balance(100);
        Spinwin_RedeemActivity redeem = Robolectric.buildActivity(Spinwin_RedeemActivity.class).setup().get();
        // Below 5000 coins the payout text is replaced by the minimum-balance message.
        assertEquals("Minimum 5000 coins required to redeem", text(redeem, R.id.code_text));

        redeem.findViewById(R.id.btn_redeem).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no stored payments the help button shows a toast instead of starting the help
        // screen.
        redeem.findViewById(R.id.help).performClick();
        assertEquals("2131492923", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass(redeem));
    }

    @Test
    public void redeemListsStoredPaymentsOpensHelpAndRates() {
        // A stored payment history makes the list show one "date : Rs. amount" line per entry and
        // lets the help button open the help screen.
        prefs.edit().putString("pymnts", "{\"16-Dec-2026\":73}").commit();
        Spinwin_RedeemActivity redeem = Robolectric.buildActivity(Spinwin_RedeemActivity.class).setup().get();
        assertEquals("16-Dec-2026 : Rs. 73\n", text(redeem, R.id.txt_history));

        redeem.findViewById(R.id.help).performClick();
        assertEquals(Spinwin_HelpActivity.class.getName(), startedClass(redeem));
        redeem.findViewById(R.id.btn_rate_now).performClick();
        Intent rate = shadowOf(redeem).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the store page for the app's own package.
        assertEquals("market://details?id=com.solmerio.spin99", rate.getDataString());
    }

    @Test
    public void helpEmailsTheSupportCodeOfTheSavedPreferences() {
        Spinwin_HelpActivity help = Robolectric.buildActivity(Spinwin_HelpActivity.class).setup().get();
        help.findViewById(R.id.btn_copy_code).performClick();

        Intent email = chosen(help);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("This is My Code:\n"));
        // The support code is the Base64 of the saved preferences map followed by the app version
        // fields; under the test runner the version code is -1 and the version name is empty.
        String code = new String(Base64.decode(text.substring("This is My Code:\n".length()), Base64.DEFAULT));
        assertEquals("{user=u1}versionCode=-1,versionName=", code);
    }

    @Test
    public void inviteSharesTheStoreLink() {
        Spinwin_InviteFriends invite = Robolectric.buildActivity(Spinwin_InviteFriends.class).setup().get();
        invite.findViewById(R.id.invite).performClick();

        // Sharing goes through a chooser that carries a subject and the store link.
        Intent share = chosen(invite);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Spin Win Coins", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See Spin Win Coins from - https://play.google.com/store/apps/details?id=com.solmerio.spin99",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensThePrivacyAddress() {
        Spinwin_Privacy_policy privacy = Robolectric.buildActivity(Spinwin_Privacy_policy.class).setup().get();
        // The privacy screen starts a view intent for its address during creation, with no click
        // needed.
        Intent view = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(privacy.getString(R.string.privacy), view.getDataString());
    }

    @Test
    public void offlineEachScreenClosesWithAToast() {
        // A null active network makes NetworkUtils report offline for every screen below.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Class<?>[] screens = {Spinwin_SpinActivity.class, Spinwin_DailyReward.class, Spinwin_RedeemActivity.class,
                Spinwin_HelpActivity.class, Spinwin_Privacy_policy.class, Spinwin_RegisterActivity.class};
        for (Class<?> screen : screens) {
            // Cleared for each screen so that a toast from the previous screen cannot satisfy the
            // assertion.
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertEquals(screen.getSimpleName(), "No internet connection", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
