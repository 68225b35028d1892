/*
 * Redeem screen: it reads the coin score from row 1 of the local database, highlights the reward
 * cell for the 1000-coin band that score falls in, and allows redemption from 5000 coins up.
 * Payment history is a JSON object stored under "pymnts" in the "my_sp" preferences and is listed
 * as "key : Rs. value" lines. The redeem button and the paytm image both go by canRedeem: when
 * true they open the registration screen and finish this one, otherwise they show the full-screen
 * dialog built in showRedeemDialog. canRedeem and the labels are settled within onCreate, and
 * clicks only arrive after it returns, so handlers see the final value. All view sizes scale from
 * a 1080x1920 reference.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Spinwin_RedeemActivity extends Activity {

    TextView codeText;
    TextView rewardText1, rewardText2, rewardText3, rewardText4, rewardText5, rewardText6, rewardText7, rewardText8, rewardText9, rewardText10;
    TextView scoreText;
    TextView helpText;
    ImageView logoImage;

    /**
     * Parsed from the stored "pymnts" string; each key and its value become one history line.
     */
    JSONObject payments;
    SharedPreferences prefs;
    ImageView paytmButton;
    SpinWheelDatabaseHelper database;
    TextView titleText;
    RelativeLayout headerLayout;
    ImageView backButton;

    /**
     * Becomes true in onCreate once the score falls in any reward band; both redeem click handlers
     * read it.
     */
    boolean canRedeem = false;
    /**
     * Holds the title font; onCreate's local variable of the same name holds the second font used
     * for the code and reward texts.
     */
    Typeface typeface;
    /**
     * Stays 0 when the score query returns no row.
     */
    int coins = 0;
    StartAppAd ad = new StartAppAd(this);

    /**
     * Inflates the dialog layout, shows the dialog, then sets its child layout params; the panel
     * is 887/1080 of the width by 1283/1920 of the height, so 887x1283 px on a 1080x1920 screen.
     */
    public void showRedeemDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View promptView = inflater.inflate(R.layout.spinwin_dialog, null);
        final Dialog dialog = new Dialog(Spinwin_RedeemActivity.this, R.style.MaterialDialogSheet);
        dialog.setContentView(promptView);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        RelativeLayout mainlay = (RelativeLayout) promptView.findViewById(R.id.main_lay);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 887 / 1080,
                getResources().getDisplayMetrics().heightPixels * 1283 / 1920);
        mainParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainlay.setLayoutParams(mainParams);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));
        TextView title = (TextView) promptView.findViewById(R.id.title);
        TextView text = (TextView) promptView.findViewById(R.id.msg);

        title.setTypeface(typeface);
        text.setTypeface(typeface);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits 300/1920 of the screen height below the panel top.
        titleParams.setMargins(0,getResources().getDisplayMetrics().heightPixels * 300 / 1920,0,0);
        title.setLayoutParams(titleParams);

        final ImageView ok = (ImageView) promptView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK image only closes the dialog; nothing else changes.
                dialog.dismiss();
            }
        });

        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 230 / 1080,
                getResources().getDisplayMetrics().heightPixels * 125 / 1920);
        // OK is pinned to the panel bottom with a 25/1920-of-height gap, 230x125 px on the
        // reference screen.
        okParams.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels * 25 / 1920);
        okParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ok.setLayoutParams(okParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels * 50 / 1920);
        // The message is laid out relative to the OK view's id, so it stays just above the button
        // with a 50/1920-of-height gap.
        textParams.addRule(RelativeLayout.ABOVE, R.id.ok);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        text.setLayoutParams(textParams);
    }

    @Override
    public void onBackPressed() {
        // The ad object hears about the back event before the default handling.
        ad.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_redeem);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The Firebase context is set here, before the Firebase object is created near the end of
        // onCreate.
        Firebase.setAndroidContext(this);

        // Opened here and closed in onDestroy.
        database = new SpinWheelDatabaseHelper(Spinwin_RedeemActivity.this);

        ad.loadAd();

        codeText = (TextView) findViewById(R.id.code_text);
        rewardText1 = (TextView) findViewById(R.id.txt1);
        rewardText2 = (TextView) findViewById(R.id.txt2);
        rewardText3 = (TextView) findViewById(R.id.txt3);
        rewardText4 = (TextView) findViewById(R.id.txt4);
        rewardText5 = (TextView) findViewById(R.id.txt5);
        rewardText6 = (TextView) findViewById(R.id.txt6);
        rewardText7 = (TextView) findViewById(R.id.txt7);
        rewardText8 = (TextView) findViewById(R.id.txt8);
        rewardText9 = (TextView) findViewById(R.id.txt9);
        rewardText10 = (TextView) findViewById(R.id.txt10);
        scoreText = (TextView) findViewById(R.id.score);
        final TextView historyText = (TextView) findViewById(R.id.txt_history);

        helpText = (TextView) findViewById(R.id.help);
        // prefs is only assigned further down in onCreate, but this handler reads it only on
        // click, after onCreate has finished.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object;
                try {
                    object = new JSONObject(prefs.getString("pymnts", "{}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    object = null;
                    Log.e("RedeemActivity", e.getMessage());
                }
                // Help opens only when the stored history has at least one entry; a string that
                // fails to parse is treated the same as an empty one. The ad is shown in both
                // cases.
                if (object != null && object.length() >= 1) {
                    startActivity(new Intent(Spinwin_RedeemActivity.this, Spinwin_HelpActivity.class));
                } else {
                    Toast.makeText(Spinwin_RedeemActivity.this, "2131492923", Toast.LENGTH_SHORT).show();
                }
                ad.showAd();
            }
        });

        Button btn = (Button) findViewById(R.id.btn_redeem);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when the score met a reward band is the registration screen opened; this
                // screen then finishes, so going back does not return here.
                if (canRedeem) {
                    Intent intent = new Intent(Spinwin_RedeemActivity.this, Spinwin_RegisterActivity.class);
                    startActivity(intent);
                    ad.showAd();
                    finish();
                } else {
                    showRedeemDialog();
                    ad.showAd();
                }
            }
        });
        Button btnRateNow = (Button)findViewById(R.id.btn_rate_now);
        btnRateNow.setGravity(Gravity.CENTER_VERTICAL);
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market scheme first; if no activity handles it, falls back
                // to the web store page for the same package.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file1));

        codeText.setTypeface(typeface);
        rewardText1.setTypeface(typeface);
        rewardText2.setTypeface(typeface);
        rewardText3.setTypeface(typeface);
        rewardText4.setTypeface(typeface);
        rewardText5.setTypeface(typeface);
        rewardText6.setTypeface(typeface);
        rewardText7.setTypeface(typeface);
        rewardText8.setTypeface(typeface);
        rewardText9.setTypeface(typeface);
        rewardText10.setTypeface(typeface);

        prefs = getSharedPreferences("my_sp", MODE_PRIVATE);
        try {
            // The default "{}" yields an empty object, so no history lines are added when nothing
            // is stored.
            payments = new JSONObject(prefs.getString("pymnts", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<String> iterator = payments.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                // An entry with key A1 and value 50 is shown as "A1 : Rs. 50"; an entry that
                // throws is skipped and the loop continues.
                historyText.append(key + " : Rs. " + payments.get(key).toString() + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logoImage = (ImageView) findViewById(R.id.logo);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 368 / 1080,
                getResources().getDisplayMetrics().heightPixels * 431 / 1920);
        params.addRule(RelativeLayout.BELOW, R.id.header);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, getResources().getDisplayMetrics().heightPixels * 80/1920,0,0);
        logoImage.setLayoutParams(params);

        try {
            // The database must be initialised before getScore is called; an IOException is only
            // logged.
            database.initializeDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Cursor cursor = database.getScore(1);
        if (cursor.moveToFirst()) {
            // The score is read as a string from the "score" column and parsed to an int.
            coins = Integer.parseInt(cursor.getString(cursor.getColumnIndex("score")));
        }
        cursor.close();

        scoreText.setText("Coins :" + coins);

        // The bands are half-open 1000-coin ranges, so exactly one matches any score of 5000 or
        // more. For example, 7400 highlights rewardText4. The order of the cells is not
        // sequential, and no band uses rewardText2, 3 or 5.
        if (coins >= 5000 && coins < 6000) {
            rewardText1.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }
        if (coins >= 6000 && coins < 7000) {
            rewardText6.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }
        if (coins >= 7000 && coins < 8000) {
            rewardText4.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }
        if (coins >= 8000 && coins < 9000) {
            rewardText7.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }
        if (coins >= 9000 && coins < 10000) {
            rewardText8.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }
        if (coins >= 10000 && coins < 11000) {
            rewardText9.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }
        // Open-ended top band: any score from 11000 up highlights rewardText10.
        if (coins >= 11000) {
            rewardText10.setBackgroundResource(R.drawable.redeem_green);
            canRedeem = true;
        }

        titleText = (TextView) findViewById(R.id.title);

        // Stored in the field, apart from the local font that was applied to the reward texts
        // above.
        this.typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        titleText.setTypeface(this.typeface);

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        headerLayout.setLayoutParams(headerParams);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A square back button, 90/1080 of the width on each side, with a 30/1080-of-width left
        // margin.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080,0,0,0);
        backButton.setLayoutParams(backParams);

        paytmButton = (ImageView) findViewById(R.id.paytm);
        paytmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as the redeem button, except that no ad is shown when the dialog
                // opens.
                if (canRedeem) {
                    Intent intent = new Intent(Spinwin_RedeemActivity.this, Spinwin_RegisterActivity.class);
                    startActivity(intent);
                    ad.showAd();
                    finish();
                } else {
                    showRedeemDialog();
                }
            }
        });

        if (canRedeem) {
            // The second format argument is coins*50/5000, which is one unit per 100 coins after
            // truncation: 7450 coins gives 74.
            codeText.setText(String.format(getString(R.string.code_text),coins,(coins * 50 / 5000)));
            btn.setText(String.format("Redeem %d coins", coins));
        } else {
            // Below 5000 coins the button keeps its layout text and only this hint changes.
            codeText.setText("Minimum 5000 coins required to redeem");
        }
        // The paytm image becomes 518x142 px on the reference screen.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 518 / 1080,
                getResources().getDisplayMetrics().heightPixels * 142 / 1920);
        paytmButton.setLayoutParams(buttonParams);

        prefs = getSharedPreferences("my_sp", MODE_PRIVATE);
        prefs.edit();
        // If no user id is stored, "me" is used in the path.
        String ID = prefs.getString("user", "me");
        new Firebase("https://wheel-rewards.example/users/" + ID);

        // The network check comes last, so all setup above has already run when an offline screen
        // finishes.
        if (!NetworkUtils.isNetworkAvailable(Spinwin_RedeemActivity.this)) {
            Toast.makeText(Spinwin_RedeemActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database helper is closed after the superclass teardown.
        database.close();
    }

    @Override
    protected void onPause() {
        // The ad object is paused before the activity's own pause handling.
        ad.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The ad object resumes before the activity's own resume handling.
        ad.onResume();
        super.onResume();
    }
}
