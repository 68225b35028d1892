/*
 * Daily reward screen that plays a rewarded video ad and, once the video ends, credits a random
 * coin bonus at most once per calendar day. onCreate sets up everything the reward path needs: the
 * coin count from the local database, the random reward index, today's date key, the preferences
 * and the Firebase node. It then shows a StartApp ad or, failing that, a Vungle ad. Completion
 * arrives through onVideoCompleted (StartApp) or the Vungle callback, which run the same crediting
 * steps. Those steps update the database, push the user's record to Firebase, and show the
 * congratulations dialog, or the already-rewarded dialog if today was claimed. Both dialogs close
 * the activity.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Spinwin_DailyReward extends Activity implements VideoListener{
    private static String vunglePlacementId = "YOUR_VUNGLE_PLACEMENT_ID";
    ImageView backButton;
    RelativeLayout headerLayout;
    TextView titleView, scoreView;
    SharedPreferences preferences;
    int coins = 0;
    /**
     * Possible bonuses: seven values from 20 to 50 in steps of 5, picked by rewardIndex.
     */
    int[] rewardAmounts = new int[]{20,25,30,35,40,45,50};
    /**
     * Set only when a reward is granted; showCongratsDialog reads it, so it must be assigned
     * before that dialog is built.
     */
    int rewardAmount;
    int rewardIndex;
    ProgressDialog progressDialog;
    SpinWheelDatabaseHelper database;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Built from the "pymnts" preference on each reward, then copied entry by entry under the
     * user's Firebase node.
     */
    private JSONObject paymentsJson;
    Firebase firebase;
    Typeface typeface;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Today's date in dd-MMM-yyyy form, used as the preference key that records whether today's
     * reward was claimed; the month name follows the device locale.
     */
    String todayDate;

    /**
     * Shown when today's key is already false. It reuses the shared dialog layout, keeps the
     * layout's own title and closes the whole activity when OK is tapped.
     */
    public void showAlreadyRewardedDialog()
    {
        View view;
        LayoutInflater inflater = getLayoutInflater();

        view = inflater.inflate(R.layout.spinwin_dialog, null);

        final Dialog dia = new Dialog(Spinwin_DailyReward.this, R.style.MaterialDialogSheet);
        dia.setContentView(view);
        dia.setCancelable(true);
        dia.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dia.getWindow().setGravity((Gravity.CENTER));
        dia.show();

        RelativeLayout mainLayout;

        mainLayout = (RelativeLayout) view.findViewById(R.id.main_lay);
        // Sizes scale from a 1080x1920 design, multiplying before dividing so integer math keeps
        // precision; on a 720x1280 screen the box is 720*887/1080 = 591 by 1280*1283/1920 = 855
        // pixels.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*887/1080,getResources().getDisplayMetrics().heightPixels*1283/1920);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(rp);

        final TextView titleView,msgView;
        titleView = (TextView)view.findViewById(R.id.title);
        msgView = (TextView)view.findViewById(R.id.msg);
        Typeface typeFace1 = Typeface.createFromAsset(Spinwin_DailyReward.this.getAssets(), getString(R.string.font_file1));
        msgView.setText("You have already been rewarded coins for cheking");
        msgView.setTextSize(20);
        titleView.setTypeface(typeFace1);
        msgView.setTypeface(typeFace1);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top margin is 300/1920 of screen height, e.g. 200 pixels on a 1280-high screen.
        titleParams.setMargins(0,getResources().getDisplayMetrics().heightPixels*300/1920,0,0);
        titleView.setLayoutParams(titleParams);

        ImageView okButton = (ImageView) view.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dia.dismiss();
                // Finishing here ends the visit, so a new ad and reward check needs the screen to
                // be opened again.
                finish();
            }
        });

        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*230/1080,getResources().getDisplayMetrics().heightPixels*125/1920);
        okParams.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels*25/1920);
        okParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        okButton.setLayoutParams(okParams);

        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rp1.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels*50/1920);
        // Places the message just above the OK button, which is itself pinned to the bottom of the
        // box.
        rp1.addRule(RelativeLayout.ABOVE,R.id.ok);
        rp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msgView.setLayoutParams(rp1);
    }

    /**
     * Same layout and sizing as the already-rewarded dialog, but with a congratulations title and
     * the amount from rewardAmount; call it only after a reward has been credited.
     */
    public void showCongratsDialog()
    {
        View view;
        LayoutInflater inflater = getLayoutInflater();

        view = inflater.inflate(R.layout.spinwin_dialog, null);

        final Dialog dia = new Dialog(Spinwin_DailyReward.this, R.style.MaterialDialogSheet);
        dia.setContentView(view);
        dia.setCancelable(true);
        dia.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); //Controlling width and height.
        dia.getWindow().setGravity((Gravity.CENTER));
        dia.show();

        RelativeLayout mainLayout;

        mainLayout = (RelativeLayout) view.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*887/1080,getResources().getDisplayMetrics().heightPixels*1283/1920);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(rp);

        Typeface typeFace1 = Typeface.createFromAsset(Spinwin_DailyReward.this.getAssets(), getString(R.string.font_file1));
        final TextView titleView,msgView;
        titleView = (TextView)view.findViewById(R.id.title);

        titleView.setText("Congratulations!!!");
        msgView = (TextView)view.findViewById(R.id.msg);
        msgView.setTextSize(20);
        // For rewardIndex 2 this reads "You get 30 for cheking".
        msgView.setText("You get "+rewardAmount+" for cheking");
        titleView.setTypeface(typeFace1);
        msgView.setTypeface(typeFace1);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(0,getResources().getDisplayMetrics().heightPixels*300/1920,0,0);
        titleView.setLayoutParams(titleParams);

        ImageView okButton = (ImageView) view.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dia.dismiss();
                finish();
            }
        });

        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*230/1080,getResources().getDisplayMetrics().heightPixels*125/1920);
        okParams.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels*25/1920);
        okParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        okButton.setLayoutParams(okParams);

        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rp1.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels*50/1920);
        rp1.addRule(RelativeLayout.ABOVE,R.id.ok);
        rp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msgView.setLayoutParams(rp1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_daily_reward);
        // Keeps the display on while the video ad plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before the Firebase reference is created below.
        Firebase.setAndroidContext(this);
        // Requests a rewarded video; when it arrives it is shown at once. On failure the wait
        // dialog is dismissed.
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                Log.i("StartAppSDK", "rewarded Loaded");
                startAppAd.showAd();
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("StartAppSDK", Objects.requireNonNull(ad.getErrorMessage()));
                progressDialog.dismiss();
            }
        });
        // Registers this activity so onVideoCompleted is called when the StartApp video finishes.
        startAppAd.setVideoListener(this);


        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        todayDate = df.format(currentTime);

        preferences = getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // The username selects the Firebase node; without a stored user it falls back to "me".
        String userName = preferences.getString("user", "me");
        firebase = new Firebase("https://rewards-db.example/users/" + userName);
        // Non-cancelable wait dialog shown until an ad is displayed or loading fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));

        database = new SpinWheelDatabaseHelper(this);

        try
        {
            database.initializeDatabase();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        scoreView = (TextView) findViewById(R.id.score);
        // Row 1 holds the coin total as a string; if the row is missing, coins stays 0 and the
        // label keeps its layout text.
        Cursor c = database.getScore(1);
        if (c.moveToFirst()) {
            scoreView.setText("Coins " + c.getString(c.getColumnIndex("score")));
            coins = Integer.parseInt(c.getString(c.getColumnIndex("score")));
        }
        c.close();

        // 一つの整数をランダムに取得
        Random rnd = new Random();
        // Index 0 to 6 chosen now but used only when a reward is granted; e.g. 4 gives 40 coins.
        rewardIndex = rnd.nextInt(rewardAmounts.length);

        backButton = (ImageView) findViewById(R.id.back);
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // Header spans the full width and is 160/1920 of screen height, e.g. 106 pixels on a
        // 1280-high screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        headerLayout.setLayoutParams(layoutParams);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both sides come from the width so the back icon stays square: 90/1080 of 720 is 60
        // pixels.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        backButton.setLayoutParams(layoutParams1);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setTypeface(typeface);


        // Offline: closes the wait dialog before finishing, and returns so no ad is attempted.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
            return;
        }
        // When the ad reports a not-displayed reason or an empty error message, a fresh load in
        // automatic mode is requested.
        if (startAppAd.getNotDisplayedReason() != null || "".equals(startAppAd.getErrorMessage())){
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        }
        // Prefers a ready StartApp ad; Vungle is tried only when that is not ready and its
        // placement can play.
        if (startAppAd.isReady())
        {
            progressDialog.dismiss();
            startAppAd.showAd();
        }
        else
        if (Vungle.canPlayAd(vunglePlacementId)) {
            progressDialog.dismiss();
            Vungle.playAd(vunglePlacementId, null, new PlayAdCallback(){
                @Override
                public void g(String id) {
                    Log.d("DailyReward" ,"onRewarded");
                    // A missing key reads as true, meaning today has not been claimed yet.
                    if(preferences.getBoolean(todayDate, true)) {
                        rewardAmount = rewardAmounts[rewardIndex];
                        preferencesEditor.putBoolean(todayDate, false);

                        String pymnts = preferences.getString("pymnts", "{}");
                        try {
                            paymentsJson = new JSONObject(pymnts);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // commit writes synchronously, so today's flag is stored before the coins
                        // are added and pushed.
                        preferencesEditor.commit();
                        coins += rewardAmount;
                        scoreView.setText("Coins " + coins);
                        database.updateScore("" + coins, "1");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("score", "" + coins);
                        int redeem = preferences.getInt("redeem",0);
                        if (redeem == 0)
                            map.put("rs", redeem + "");
                        else
                            map.put("rs", redeem + "");
                        map.put("days",preferences.getInt("days",0)+"");
                        map.put("mobile", preferences.getString("mobile","0"));
                        map.put("my_invite_id", preferences.getString("my_invite_id", ""));
                        map.put("pKey", preferences.getString("pKey", "x"));
                        Map<String, Map<String, String>> firebaseCode = new HashMap<String, Map<String, String>>();
                        firebaseCode.put(preferences.getString("user", "me"), map);
                        firebase.setValue(map);
                        if (paymentsJson.length() > 0) {
                            Iterator<String> keysItr = paymentsJson.keys();
                            while (keysItr.hasNext()) {
                                try {
                                    String key = keysItr.next();
                                    String value = paymentsJson.get(key).toString();
                                    firebase.child("pymnts").child(key).setValue(value);
                                    Log.e("SpinWheel Activity", key + "--" + value);
                                } catch (JSONException e) {

                                }
                            }
                        }
                        showCongratsDialog();
                    } else
                        showAlreadyRewardedDialog();
                }

                @Override
                public void onError(String id, com.vungle.warren.error.VungleException throwable) {

                }

                @Override
                public void b(String id) {

                }

                @Override
                public void onAdEnd(String id, boolean isCloseable, boolean isCTAClicked) {

                }

                @Override
                public void d(String id) {

                }

                @Override
                public void e(String id) {

                }

                @Override
                public void f(String id) {

                }
            });
        }
    }

    /**
     * Runs when the StartApp video finishes. Example: with 100 coins and rewardIndex 2, today's
     * key is set false, coins becomes 130, row 1 is set to "130", Firebase receives score "130",
     * and the dialog says "You get 30".
     */
    @Override
    public void onVideoCompleted() {
        Log.d("DailyReward" ,"onRewarded");
        if(preferences.getBoolean(todayDate, true)) {
            rewardAmount = rewardAmounts[rewardIndex];
            // Marking the day claimed before crediting means a second completion on the same day
            // shows the already-rewarded dialog instead.
            preferencesEditor.putBoolean(todayDate, false);

            String pymnts = preferences.getString("pymnts", "{}");
            try {
                paymentsJson = new JSONObject(pymnts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Persists today's flag synchronously before the new total is stored.
            preferencesEditor.commit();
            coins += rewardAmount;
            scoreView.setText("Coins " + coins);
            // Saves the new total as a string in row "1", the row read in onCreate.
            database.updateScore("" + coins, "1");
            // All values are sent as strings; missing preferences fall back to 0, an empty string
            // or "x".
            Map<String, String> map = new HashMap<String, String>();
            map.put("score", "" + coins);
            int redeem = preferences.getInt("redeem",0);
            if (redeem == 0)
                map.put("rs", redeem + "");
            else
                map.put("rs", redeem + "");
            map.put("days",preferences.getInt("days",0)+"");
            map.put("mobile", preferences.getString("mobile","0"));
            map.put("my_invite_id", preferences.getString("my_invite_id", ""));
            map.put("pKey", preferences.getString("pKey", "x"));
            Map<String, Map<String, String>> firebaseCode = new HashMap<String, Map<String, String>>();
            firebaseCode.put(preferences.getString("user", "me"), map);
            // setValue replaces everything stored at the user's node with this map, so the payment
            // entries are written back afterwards one by one.
            firebase.setValue(map);
            // Each key in the stored JSON becomes a child under "pymnts", with its value stored as
            // a string; a key whose value cannot be read is skipped.
            if (paymentsJson.length() > 0) {
                Iterator<String> keysItr = paymentsJson.keys();
                while (keysItr.hasNext()) {
                    try {
                        String key = keysItr.next();
                        String value = paymentsJson.get(key).toString();
                        firebase.child("pymnts").child(key).setValue(value);
                        Log.e("SpinWheel Activity", key + "--" + value);
                    } catch (JSONException e) {

                    }
                }
            }
            showCongratsDialog();
        }
        else
            showAlreadyRewardedDialog();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the database opened in onCreate.
        database.close();
        // Dismissing a dialog that is still showing avoids leaking its window when the activity is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        // Forwards lifecycle changes to the StartApp SDK so it can pause and resume its ad.
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        startAppAd.onResume();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Also hides the wait dialog when the screen leaves view, e.g. while the ad activity
        // covers it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
