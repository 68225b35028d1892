/*
 * Runs a daily spin-the-wheel screen. onCreate sizes views from a 1080x1920 reference layout and
 * resets the spin allowance to maxSpins on the first launch of each local calendar day. It also
 * loads the stored score from the local database and fills the wheel with 35 coin segments. The
 * play button picks a random segment and starts the wheel, and the selection listener credits the
 * coins, decrements spinsLeft, saves both and writes a user record to Firebase. The shared "my_sp"
 * flags "done" and "btn_visible" gate spinning: at some counts a rewarded video must complete, and
 * its callback sets btn_visible back to true.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseException;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class Spinwin_SpinActivity extends Activity {
    /**
     * Backed by the "my_sp" preferences file, which holds the spin count, the per-day reset flags,
     * the ad gate flags and the user fields sent to Firebase.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    LuckyWheelView wheelView;
    TextView scoreView, spinsView, firstTextView, secondTextView, titleView;
    /**
     * List position is the wheel segment index. randomIndex draws from it, and the selection
     * listener reads topText back by the same index.
     */
    List<LuckyItem> wheelItems = new ArrayList<>();
    /**
     * Loaded from database row 1 in onCreate, then increased by each spin's coin value and written
     * back to the same row.
     */
    int totalScore = 0;
    SpinWheelDatabaseHelper database;
    LinearLayout spinLayout, coinLayout;
    ImageView accView, playButton, backView;
    RelativeLayout headerLayout, tmpLayout;
    /**
     * Set by the selection listener just before showWinDialog reads it for the message text.
     */
    String prize;
    /**
     * spinsLeft mirrors the "spins" preference. maxSpins is the daily allowance written on the
     * first launch of each day.
     */
    int spinsLeft, maxSpins = 99;
    Typeface fontTypeface;
    /**
     * First points at the root URL, then onCreate replaces it with the per-user path. Spin results
     * are written through the per-user reference, because selections only arrive after onCreate
     * has finished.
     */
    Firebase firebase;
    /**
     * Rebuilt from the "pymnts" preference string on every counted spin, then copied key by key to
     * Firebase.
     */
    private JSONObject paymentsJson;
    /**
     * Full-page ad shown after some spins. It also receives this activity's pause, resume, save
     * and back events.
     */
    StartAppAd interstitialAd = new StartAppAd(this);
    /**
     * Rewarded video whose completion re-enables the play button through btn_visible.
     */
    private StartAppAd rewardedAd = new StartAppAd(this);

    /**
     * Uniform over 0 to size-1, which is 0 to 34 for the 35 segments. Random.nextInt throws
     * IllegalArgumentException if the list were empty.
     */
    private int randomIndex() {
        return new Random().nextInt(wheelItems.size());
    }

    /**
     * Targets 00:00:10 on the current day. Request code 0 with FLAG_UPDATE_CURRENT makes repeated
     * calls reuse one pending broadcast to Spinwin_AlarmReceiver instead of adding another.
     */
    public void scheduleAlarm() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 10);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, Spinwin_AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), calendar.getTimeInMillis(),
                pendingIntent);
    }

    /**
     * Empty, so the system back key does nothing here. The back icon's listener leaves the screen
     * by calling the superclass method directly.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Kept as a field so onPause, onStop and onDestroy can dismiss a dialog that is still showing.
     */
    Dialog winDialog;
    /**
     * Inflates the win dialog and shows it unless the activity is finishing, then sizes its parts
     * from the screen metrics. Each size multiplies before dividing, so integer division loses
     * only the fraction. On a 720x1280 screen the main panel is 720*887/1080 = 591 px wide and
     * 1280*1283/1920 = 855 px tall.
     */
    public void showWinDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.spinwin_win_dialog, null);
        winDialog = new Dialog(this, R.style.MaterialDialogSheet);
        winDialog.setContentView(dialogView);
        winDialog.setCancelable(true);
        winDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); //Controlling width and height.
        winDialog.getWindow().setGravity(Gravity.CENTER);
        if (!isFinishing())
        {
            winDialog.show();
        }

        RelativeLayout mainLayout = (RelativeLayout) dialogView.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams prms = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 887 / 1080, getResources().getDisplayMetrics().heightPixels * 1283 / 1920);
        prms.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLayout.setLayoutParams(prms);

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));
        TextView accessTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView accessMsg = (TextView) dialogView.findViewById(R.id.msg);
        // Depends on prize having been set first. The selection listener sets it right before
        // calling this method.
        accessMsg.setText("You win "+prize+" Coins");
        accessMsg.setTextSize(20);
        accessTitle.setTypeface(myCustomFont);
        accessMsg.setTypeface(myCustomFont);

        prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prms.setMargins(0, getResources().getDisplayMetrics().heightPixels * 300 / 1920, 0, 0);
        accessTitle.setLayoutParams(prms);


        // OK only dismisses the dialog. The score and spin count are already saved by the time it
        // is shown.
        ImageView ok = (ImageView) dialogView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                winDialog.dismiss();
            }
        });
        prms = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 230 / 1080, getResources().getDisplayMetrics().heightPixels * 125 / 1920);
        prms.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels*25/1920);
        prms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ok.setLayoutParams(prms);

        // Places the message 50/1920 of the screen height above the OK button, so the text always
        // sits just over it.
        prms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        prms.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 50 / 1920);
        prms.addRule(RelativeLayout.ABOVE, R.id.ok);
        prms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accessMsg.setLayoutParams(prms);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_spin);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Firebase.setAndroidContext(this);


        // Loaded up front so that it can be shown after spins in the selection listener.
        interstitialAd.loadAd(StartAppAd.AdMode.FULLPAGE);
        // If no rewarded video is available, the failure callback logs the message and loads a
        // plain VIDEO ad into the same object as a fallback.
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                Log.i("StartAppSDK","Ad Received");
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("StartAppSDK", "Error : " + Objects.requireNonNull(ad.getErrorMessage()));
                rewardedAd.loadAd(StartAppAd.AdMode.VIDEO);
            }
        });

        // Completing the video writes btn_visible = true through a fresh editor on the same
        // "my_sp" file. That lets the next tap and the next selection pass their btn_visible
        // checks. It then preloads another video for the next gate.
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

                SharedPreferences.Editor prefsEdt = getSharedPreferences("my_sp", MODE_PRIVATE).edit();
                prefsEdt.putBoolean("btn_visible", true);

                prefsEdt.apply();
                rewardedAd.loadAd(StartAppAd.AdMode.VIDEO);
                Log.e("StartAppSDK","Video listener done");
            }
        });

        firstTextView = (TextView) findViewById(R.id.txt1);
        secondTextView = (TextView) findViewById(R.id.txt2);
        playButton = (ImageView) findViewById(R.id.play);
        spinLayout = (LinearLayout) findViewById(R.id.im_spin);
        coinLayout = (LinearLayout) findViewById(R.id.im_coin);
        tmpLayout = (RelativeLayout) findViewById(R.id.rl_tmp);

        // Setting a click listener makes this layout clickable, so taps on it are consumed here
        // instead of reaching views behind it.
        tmpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tmpLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The coin and spin boxes are each 476/1080 of the width by 163/1920 of the height, with a
        // 5/1080 margin on their facing sides. On a 720-wide screen each box is 317 px wide.
        LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 476 / 1080, getResources().getDisplayMetrics().heightPixels * 163 / 1920);
        prms.setMargins(getResources().getDisplayMetrics().widthPixels * 5 / 1080, 0, 0, 0);
        coinLayout.setLayoutParams(prms);

        prms = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 476 / 1080, getResources().getDisplayMetrics().heightPixels * 163 / 1920);
        prms.setMargins(0, 0, getResources().getDisplayMetrics().widthPixels * 5 / 1080, 0);
        spinLayout.setLayoutParams(prms);

        // The play button is 724/1080 by 255/1920 of the screen and sits 90/1920 of the height
        // above the bottom, centered.
        RelativeLayout.LayoutParams prmsR = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 724 / 1080, getResources().getDisplayMetrics().heightPixels * 255 / 1920);
        prmsR.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        prmsR.addRule(RelativeLayout.CENTER_HORIZONTAL);
        prmsR.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playButton.setLayoutParams(prmsR);

        accView = (ImageView) findViewById(R.id.acc);
        accView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        spinsView = (TextView) findViewById(R.id.spins);

        firebase = new Firebase("https://wheel-rewards.example/");
        prefs = getSharedPreferences("my_sp", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The score row read below comes from this helper, and onDestroy closes it.
        database = new SpinWheelDatabaseHelper(this);

        // A failure here is only logged. getScore still runs afterwards.
        try {
            database.initializeDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The day key is "spin" plus the local date formatted dd-MMM-yyyy, so each calendar day
        // gets its own flag.
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("dd-MMM-yyyy");
        String localTime = date.format(currentLocalTime);

        // First launch of the day resets the spin counter
        if (prefs.getBoolean("spin"+localTime, true)) {

            // Clears the day's flag before storing the full allowance, so later launches on the
            // same day keep the remaining count instead of resetting it.
            prefsEditor.putBoolean("spin"+localTime, false);
            prefsEditor.putInt("spins", maxSpins);
            prefsEditor.apply();
        }
        // apply() updates the in-memory preferences at once, so this read already sees maxSpins on
        // a reset day.
        spinsLeft = prefs.getInt("spins", maxSpins);

        spinsView.setText("" + spinsLeft);

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        headerLayout.setLayoutParams(headerParams);

        backView = (ImageView) findViewById(R.id.back);
        // Forwards the back event to the interstitial, then calls Activity.onBackPressed directly,
        // skipping this class's empty override.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.onBackPressed();
                Spinwin_SpinActivity.super.onBackPressed();
            }
        });

        // Both sides use the screen width, so the icon stays square: 90 px on a 1080-wide screen.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        backView.setLayoutParams(backParams);

        titleView = (TextView) findViewById(R.id.title);
        fontTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));

        titleView.setTypeface(fontTypeface);

        firstTextView.setTypeface(fontTypeface);

        secondTextView.setTypeface(fontTypeface);

        scoreView = (TextView) findViewById(R.id.score);
        scoreView.setTypeface(fontTypeface);

        spinsView.setTypeface(fontTypeface);
        wheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);
        wheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Segments in wheel order. Every topText must be an integer string because the selection
        // listener parses it. Colors repeat in groups of five, and each red segment, at indexes 0,
        // 5, 10 through 30, pays 0 coins. The 35 values sum to 385, so with randomIndex's uniform
        // draw the average win is exactly 11 coins per spin.
        LuckyItem a0 = new LuckyItem();
        a0.topText = "0";
        a0.icon = R.drawable.arrow;
        a0.color = Color.parseColor("#ff0000");
        wheelItems.add(a0);

        LuckyItem a1 = new LuckyItem();
        a1.topText = "15";
        a1.icon = R.drawable.arrow;
        a1.color = Color.parseColor("#ffcc00");
        wheelItems.add(a1);

        LuckyItem a3 = new LuckyItem();
        a3.topText = "23";
        a3.icon = R.drawable.arrow;
        a3.color = Color.parseColor("#007d3d");
        wheelItems.add(a3);

        LuckyItem a4 = new LuckyItem();
        a4.topText = "19";
        a4.icon = R.drawable.arrow;
        a4.color = Color.parseColor("#0090ff");
        wheelItems.add(a4);

        LuckyItem a5 = new LuckyItem();
        a5.topText = "11";
        a5.icon = R.drawable.arrow;
        a5.color = Color.parseColor("#a600ca");
        wheelItems.add(a5);

        LuckyItem a6 = new LuckyItem();
        a6.topText = "0";
        a6.icon = R.drawable.arrow;
        a6.color = Color.parseColor("#ff0000");
        wheelItems.add(a6);

        LuckyItem a7 = new LuckyItem();
        a7.topText = "2";
        a7.icon = R.drawable.arrow;
        a7.color = Color.parseColor("#ffcc00");
        wheelItems.add(a7);

        LuckyItem a8 = new LuckyItem();
        a8.topText = "24";
        a8.icon = R.drawable.arrow;
        a8.color = Color.parseColor("#007d3d");
        wheelItems.add(a8);

        LuckyItem a9 = new LuckyItem();
        a9.topText = "17";
        a9.icon = R.drawable.arrow;
        a9.color = Color.parseColor("#0090ff");
        wheelItems.add(a9);

        LuckyItem a10 = new LuckyItem();
        a10.topText = "18";
        a10.icon = R.drawable.arrow;
        a10.color = Color.parseColor("#a600ca");
        wheelItems.add(a10);

        LuckyItem a11 = new LuckyItem();
        a11.topText = "0";
        a11.icon = R.drawable.arrow;
        a11.color = Color.parseColor("#ff0000");
        wheelItems.add(a11);

        LuckyItem a12 = new LuckyItem();
        a12.topText = "8";
        a12.icon = R.drawable.arrow;
        a12.color = Color.parseColor("#ffcc00");
        wheelItems.add(a12);

        LuckyItem a13 = new LuckyItem();
        a13.topText = "20";
        a13.icon = R.drawable.arrow;
        a13.color = Color.parseColor("#007d3d");
        wheelItems.add(a13);

        LuckyItem a14 = new LuckyItem();
        a14.topText = "6";
        a14.icon = R.drawable.arrow;
        a14.color = Color.parseColor("#0090ff");
        wheelItems.add(a14);

        LuckyItem a15 = new LuckyItem();
        a15.topText = "5";
        a15.icon = R.drawable.arrow;
        a15.color = Color.parseColor("#a600ca");
        wheelItems.add(a15);

        LuckyItem a16 = new LuckyItem();
        a16.topText = "0";
        a16.icon = R.drawable.arrow;
        a16.color = Color.parseColor("#ff0000");
        wheelItems.add(a16);

        LuckyItem a17 = new LuckyItem();
        a17.topText = "8";
        a17.icon = R.drawable.arrow;
        a17.color = Color.parseColor("#ffcc00");
        wheelItems.add(a17);

        LuckyItem a18 = new LuckyItem();
        a18.topText = "22";
        a18.icon = R.drawable.arrow;
        a18.color = Color.parseColor("#007d3d");
        wheelItems.add(a18);

        LuckyItem a19 = new LuckyItem();
        a19.topText = "10";
        a19.icon = R.drawable.arrow;
        a19.color = Color.parseColor("#0090ff");
        wheelItems.add(a19);

        LuckyItem a20 = new LuckyItem();
        a20.topText = "5";
        a20.icon = R.drawable.arrow;
        a20.color = Color.parseColor("#a600ca");
        wheelItems.add(a20);

        LuckyItem a21 = new LuckyItem();
        a21.topText = "0";
        a21.icon = R.drawable.arrow;
        a21.color = Color.parseColor("#ff0000");
        wheelItems.add(a21);

        LuckyItem a22 = new LuckyItem();
        a22.topText = "16";
        a22.icon = R.drawable.arrow;
        a22.color = Color.parseColor("#ffcc00");
        wheelItems.add(a22);

        LuckyItem a23 = new LuckyItem();
        a23.topText = "20";
        a23.icon = R.drawable.arrow;
        a23.color = Color.parseColor("#007d3d");
        wheelItems.add(a23);

        LuckyItem a24 = new LuckyItem();
        a24.topText = "1";
        a24.icon = R.drawable.arrow;
        a24.color = Color.parseColor("#0090ff");
        wheelItems.add(a24);

        LuckyItem a25 = new LuckyItem();
        a25.topText = "25";
        a25.icon = R.drawable.arrow;
        a25.color = Color.parseColor("#a600ca");
        wheelItems.add(a25);

        LuckyItem a26 = new LuckyItem();
        a26.topText = "0";
        a26.icon = R.drawable.arrow;
        a26.color = Color.parseColor("#ff0000");
        wheelItems.add(a26);

        LuckyItem a27 = new LuckyItem();
        a27.topText = "4";
        a27.icon = R.drawable.arrow;
        a27.color = Color.parseColor("#ffcc00");
        wheelItems.add(a27);

        LuckyItem a28 = new LuckyItem();
        a28.topText = "21";
        a28.icon = R.drawable.arrow;
        a28.color = Color.parseColor("#007d3d");
        wheelItems.add(a28);

        LuckyItem a29 = new LuckyItem();
        a29.topText = "22";
        a29.icon = R.drawable.arrow;
        a29.color = Color.parseColor("#0090ff");
        wheelItems.add(a29);

        LuckyItem a30 = new LuckyItem();
        a30.topText = "5";
        a30.icon = R.drawable.arrow;
        a30.color = Color.parseColor("#a600ca");
        wheelItems.add(a30);

        LuckyItem a31 = new LuckyItem();
        a31.topText = "0";
        a31.icon = R.drawable.arrow;
        a31.color = Color.parseColor("#ff0000");
        wheelItems.add(a31);

        LuckyItem a32 = new LuckyItem();
        a32.topText = "21";
        a32.icon = R.drawable.arrow;
        a32.color = Color.parseColor("#ffcc00");
        wheelItems.add(a32);

        LuckyItem a33 = new LuckyItem();
        a33.topText = "20";
        a33.icon = R.drawable.arrow;
        a33.color = Color.parseColor("#007d3d");
        wheelItems.add(a33);

        LuckyItem a34 = new LuckyItem();
        a34.topText = "12";
        a34.icon = R.drawable.arrow;
        a34.color = Color.parseColor("#0090ff");
        wheelItems.add(a34);

        LuckyItem a35 = new LuckyItem();
        a35.topText = "5";
        a35.icon = R.drawable.arrow;
        a35.color = Color.parseColor("#a600ca");
        wheelItems.add(a35);


        // The wheel draws these items in list order, so a target index passed to it refers to the
        // same position in wheelItems.
        wheelView.setData(wheelItems);
        wheelView.setRound(3);
        wheelView.setFocusable(false);
        wheelView.setFocusableInTouchMode(false);

        // Row 1 holds the running score. If the cursor is empty, totalScore stays 0 and the score
        // text is left as laid out. A non-numeric stored score would make parseInt throw.
        Cursor cursor_score = database.getScore(1);
        if (cursor_score.moveToFirst()) {
            scoreView.setText("" + cursor_score.getString(cursor_score.getColumnIndex("score")));
            totalScore = Integer.parseInt(cursor_score.getString(cursor_score.getColumnIndex("score")));
        }
        cursor_score.close();


        // A tap first runs the ad gate while "done" is true: offline it shows a toast and stops.
        // Online, when spinsLeft is below 84 and a multiple of 5 (80, 75 down to 0), it shows a
        // rewarded ad and clears btn_visible and done. Starting from 99, the first 19 taps (99 to
        // 81) pass without a gate.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("done", true)) {
                    if (NetworkUtils.isNetworkAvailable(Spinwin_SpinActivity.this)) {
                        // Every fifth spin below 84 requires a rewarded video before spinning again
                        if(spinsLeft<84 ) {
                            if (spinsLeft % 5 == 0) {
                                // StartApp's rewarded video is tried first. Vungle is used only
                                // when that video is not ready and the placement can play.
                                if(rewardedAd.isReady()){
                                    rewardedAd.showAd();
                                }else if (Vungle.canPlayAd("YOUR_VUNGLE_PLACEMENT_ID")) {

                                    Vungle.playAd("YOUR_VUNGLE_PLACEMENT_ID", null, new PlayAdCallback() {
                                        @Override
                                        public void g(String id) {

                                            Vungle.loadAd("YOUR_VUNGLE_PLACEMENT_ID", null);
                                            SharedPreferences.Editor prefsEdt = getSharedPreferences("my_sp", MODE_PRIVATE).edit();
                                            prefsEdt.putBoolean("btn_visible", true);
                                            prefsEdt.apply();
                                        }

                                        @Override
                                        public void onError(String id, VungleException throwable) {

                                        }

                                        @Override
                                        public void onAdEnd(String id, boolean isCTAClicked, boolean isCompletedView) {

                                        }

                                        @Override
                                        public void b(String id) {

                                        }

                                        @Override
                                        public void d(String id) {
                                            Log.d("VungleSDK", "rewarded: " + id);
                                        }

                                        @Override
                                        public void e(String id) {

                                        }

                                        @Override
                                        public void f(String id) {

                                        }
                                    });
                                }
                                // The flags are cleared whether or not an ad was actually shown.
                                // With done false, the next taps skip the gate and wait on
                                // btn_visible only.
                                prefsEditor.putBoolean("btn_visible", false);
                                prefsEditor.putBoolean("done", false);
                                // commit writes synchronously, so the btn_visible check just below
                                // already sees false, and this same tap ends with the wait toast.
                                // Example: at 80 spins the first tap shows the ad and the toast,
                                // and a later tap spins once btn_visible is true again.
                                prefsEditor.commit();
                                scheduleAlarm();
                            }
                        }
                    } else {
                        Toast.makeText(Spinwin_SpinActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // Setting done back to true re-arms the gate, so it is checked again on the next
                // tap.
                if (prefs.getBoolean("btn_visible", true)) {
                    prefsEditor.putBoolean("done", true);
                    prefsEditor.commit();
                    if (spinsLeft > 0) {
                        int index = randomIndex();
                        // The wheel animates to the chosen index and reports it later through the
                        // selection listener. Only there is the spin counted and paid.
                        wheelView.startLuckyWheelWithTargetIndex(index);

                    } else {
                        // With no spins left, the tap just shows the rewarded ad and the
                        // end-of-day toast.
                        rewardedAd.showAd();
                        Toast.makeText(Spinwin_SpinActivity.this, "You complete task for today!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Spinwin_SpinActivity.this, "Please wait 10 Seconds!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Re-checks btn_visible and spinsLeft because this callback runs after the animation, when
        // the flags may have changed. Each counted spin updates the score, database, spin count
        // and Firebase in that order.
        wheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                if (prefs.getBoolean("btn_visible", true)) {
                    if (spinsLeft > 0) {
                        // prize must be set before showWinDialog, which builds its message from
                        // it.
                        prize = wheelItems.get(index).topText;
                        showWinDialog();
                        int coins = Integer.parseInt(wheelItems.get(index).topText);
                        totalScore += coins;
                        scoreView.setText(totalScore + "");

                        // Written as a string to row "1", the same row onCreate reads with
                        // getScore(1).
                        database.updateScore(totalScore + "", "1");

                        // Example: at 81 the count drops to 80 and is shown and stored. The next
                        // tap then meets the ad gate.
                        spinsLeft--;

                        spinsView.setText(spinsLeft + "");
                        prefsEditor.putInt("spins", spinsLeft);
                        Map<String, String> map = new HashMap<>();
                        Map<String, Map<String, String>> payment = new HashMap<>();
                        try {
                            // On a JSON parse error the exception is only logged and paymentsJson
                            // keeps its previous value.
                            paymentsJson = new JSONObject(prefs.getString("pymnts", "{}"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Synchronous commit persists the new "spins" value before the network
                        // writes below.
                        prefsEditor.commit();
                        // The user record holds score, redeem count as rs, days, mobile, invite id
                        // and pKey, each stored as a string with a default when missing.
                        map.put("score", totalScore + "");
                        if (prefs.getInt("redeem", 0) == 0) {
                            map.put("rs", "" + prefs.getInt("redeem", 0));
                        } else {
                            map.put("rs", "" + prefs.getInt("redeem", 0));
                        }
                        map.put("days", "" + prefs.getInt("days", 0));
                        map.put("mobile", "" + prefs.getString("mobile", "0"));
                        map.put("my_invite_id", "" + prefs.getString("my_invite_id", ""));
                        map.put("pKey", prefs.getString("pKey", "x"));

                        Map<String, Map<String, String>> hash = new HashMap<>();
                        hash.put("" + prefs.getString("user", "me"), map);
                        try {
                            // Replaces the node at the per-user path with this map. A
                            // FirebaseException is logged and reported with a toast, and the spin
                            // stays counted locally.
                            firebase.setValue(map);
                        } catch (FirebaseException e) {
                            Log.e("SpinActivity", e.getMessage());
                            Toast.makeText(Spinwin_SpinActivity.this, "Server Error please restart app", Toast.LENGTH_SHORT).show();
                        }

                        // Each stored payment entry is written as a string under pymnts/<key> of
                        // the user node. A key whose value cannot be read is skipped.
                        if (paymentsJson.length() > 0) {
                            Iterator<String> pms = paymentsJson.keys();
                            while (pms.hasNext()) {
                                try {
                                    String key = pms.next();
                                    String value = paymentsJson.get(key).toString();
                                    firebase.child("pymnts").child(key).setValue(value);
                                } catch (JSONException ignored) {
                                }
                            }
                        }

                        // Shows the interstitial after spins that leave an even count below 75,
                        // such as 74, 72 and 70 but not 73, then starts loading the next one.
                        if(spinsLeft%2==0 && spinsLeft<75) {
                            interstitialAd.showAd();
                            interstitialAd.loadAd();
                        }

                    } else {
                        Toast.makeText(Spinwin_SpinActivity.this, "You complete task for today!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Spinwin_SpinActivity.this, "Please wait for 10 Seconds!!!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // The per-user path uses the "user" preference, or "me" when unset. Every write from the
        // selection listener goes through this reference.
        String id = prefs.getString("user", "me");
        firebase = new Firebase("https://wheel-rewards.example/users/" + id);
        // Without a network the screen closes right after setup, since spins need the connection
        // for the ad gate and Firebase.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its activity window.
        // The database is closed last.
        if (winDialog != null) {
            if (winDialog.isShowing()) {
                winDialog.dismiss();
            }
        }
        super.onDestroy();
        database.close();
    }

    @Override
    protected void onPause() {
        // Closes any open win dialog and forwards the pause to the interstitial before the
        // superclass pause runs.
        if (winDialog != null) {
            if (winDialog.isShowing()) {
                winDialog.dismiss();
            }
        }
        interstitialAd.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Forwards the resume event to the interstitial ad so it tracks this activity's lifecycle.
        interstitialAd.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the interstitial save its own state into the same bundle as the activity.
        interstitialAd.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Also dismissed on stop, so no dialog remains when the activity comes back to the front.
        if (winDialog != null) {
            if (winDialog.isShowing()) {
                winDialog.dismiss();
            }
        }
        super.onStop();

    }
}
