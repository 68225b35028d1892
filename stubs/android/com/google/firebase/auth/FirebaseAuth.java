// Stand-in for the Firebase sign-in service (com.google.firebase.auth.FirebaseAuth), which can't
// be had here. Only the members the app calls. An anonymous sign-in succeeds with a new random id
// and answers later on the main looper, through a Play services task.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Application application = ActivityThread.currentApplication();
    private FirebaseUser currentUser;

    /** One instance for each running app: a new app process starts signed out. */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The returned task completes later on the main looper. */
    public Task<Object> signInAnonymously() {
        final TaskCompletionSource<Object> signIn = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
                signIn.setResult(null);
            }
        });
        return signIn.getTask();
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
