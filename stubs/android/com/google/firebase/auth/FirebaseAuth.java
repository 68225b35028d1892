// Stand-in for the Firebase sign-in service (com.google.firebase.auth.FirebaseAuth), which can't
// be had here. Only the members the app calls: c() signs in anonymously, b() the signed-in user.
// The sign-in succeeds with a new random id and answers later on the main looper.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import b.a.a.b.g.h;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Application application = ActivityThread.currentApplication();
    private p currentUser;

    /** One instance for each running app: a new app process starts signed out. */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Starts an anonymous sign-in; the returned task completes later on the main looper. */
    public h<Object> c() {
        final h<Object> task = new h<>();
        task.completeLater(new Runnable() {
            @Override
            public void run() {
                currentUser = new p(UUID.randomUUID().toString().replace("-", ""));
            }
        });
        return task;
    }

    /** The signed-in user, or null. */
    public p b() {
        return currentUser;
    }
}
