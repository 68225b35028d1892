package com.solmerio.spin99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class slpasxTest {
    @Test
    public void signInOpensTheHomeScreenWithTheUserId() {
        slpasx splash = Robolectric.buildActivity(slpasx.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Spinwin_MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getStringExtra("userName").isEmpty());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineTheSplashClosesWithoutSigningIn() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        slpasx splash = Robolectric.buildActivity(slpasx.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No internet Connected", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
