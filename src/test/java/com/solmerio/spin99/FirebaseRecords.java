/*
 * Test helper that blocks until a single-value read answers, for the tests that check what the
 * screens wrote to the user's record.
 */
package com.solmerio.spin99;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

/** Reads a location through the real Firebase client, which answers from its local cache here. */
final class FirebaseRecords {
    static Object read(String url) throws InterruptedException {
        // One-element arrays let the anonymous listener store results that the enclosing method
        // then reads back.
        final Object[] value = new Object[1];
        final boolean[] answered = new boolean[1];
        new Firebase(url).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                answered[0] = true;
            }

            @Override
            public void onCancelled(FirebaseError error) {
                answered[0] = true;
            }
        });
        // Polls up to 100 times at 50 ms, about five seconds in all, idling the main looper each
        // time so listener callbacks are delivered; on cancel or timeout it returns null.
        for (int i = 0; i < 100 && !answered[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value[0];
    }
}
