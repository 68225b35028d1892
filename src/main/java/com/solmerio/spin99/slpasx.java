/*
 * Splash screen that signs the user in before the main screen opens. Without a network it shows a
 * toast and closes. Otherwise it signs in anonymously with FirebaseAuth. On success it
 * authenticates the legacy Firebase client at the user's path using a custom token decoded from an
 * embedded Base64 constant, logs a sign_up analytics event, and starts Spinwin_MainActivity with
 * the uid. onStart checks for a current user as well, so a user whose session is still stored can
 * go to the main screen before the sign-in finishes.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.utilities.Base64;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;

public class slpasx extends Activity {
    String logTag = "SPLASHACtivity";
    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

    /**
     * Does nothing for a null user, which leaves the splash screen showing.
     */
    private void startMainIfSignedIn(FirebaseUser user) {
        if (user != null) {
            Intent intent = new Intent(this, Spinwin_MainActivity.class);
            intent.putExtra("userName", user.getUid());
            startActivity(intent);
            // Finishing the splash means Back from the main screen does not return here.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        byte[] authBytes;
        super.onCreate(bundle);
        setContentView(R.layout.activity_slpasx);
        Firebase.setAndroidContext(this);
        try {
            // The decoded bytes become the custom token. If decoding fails, an empty array is
            // used, which gives an empty token.
            authBytes = Base64.decode("U0NuOGt0Z3QxSFRUZ2Q5OUxva21hSjRpTmlHNFg4VTgwaTNidldUUA==");
        } catch (IOException e) {
            e.printStackTrace();
            authBytes = new byte[0];
        }
        // Uses the platform default charset to turn the bytes into a string.
        final String tokenAuth = new String(authBytes);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No internet Connected", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.firebaseAuth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {
                    Log.d(slpasx.this.logTag, "signInAnonymously:success");
                    FirebaseUser user = slpasx.this.firebaseAuth.getCurrentUser();
                    Firebase firebase = new Firebase("https://sample-project.example/users/" + user.getUid());
                    // Custom-token authentication runs asynchronously and its result is only
                    // logged. The main screen starts without waiting for it.
                    firebase.authWithCustomToken(tokenAuth, new Firebase.AuthResultHandler() {
                        @Override
                        public void onAuthenticationError(FirebaseError firebaseError) {
                            Log.e(slpasx.this.logTag, "Some Error ::" + firebaseError.getMessage());
                            firebaseError.toException().printStackTrace();
                        }

                        @Override
                        public void onAuthenticated(AuthData authData) {
                            Log.d(slpasx.this.logTag, "Firebase Auth DONE");
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "sign_up_method");
                    // The event is logged on every successful anonymous sign-in that reaches this
                    // point.
                    FirebaseAnalytics.getInstance(slpasx.this.getApplicationContext()).logEvent("sign_up", bundle);
                    slpasx.this.startMainIfSignedIn(user);
                    return;
                }
                Log.w(slpasx.this.logTag, "signInAnonymously:failure", task.getException());
                Toast.makeText(slpasx.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                // Passing null starts nothing, so after a failure the user stays on the splash
                // screen with the toast.
                slpasx.this.startMainIfSignedIn(null);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate, so a user who is already signed in is sent to the main screen
        // without waiting for the sign-in callback.
        startMainIfSignedIn(this.firebaseAuth.getCurrentUser());
    }
}
