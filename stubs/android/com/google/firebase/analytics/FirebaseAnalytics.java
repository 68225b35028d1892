// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which can't
// be had here: logEvent only logs the event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs the event with its parameters. */
    public void logEvent(String event, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + event + " " + params);
    }
}
