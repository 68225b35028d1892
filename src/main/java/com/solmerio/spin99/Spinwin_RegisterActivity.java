/*
 * Payout request screen: onCreate reads the coin balance from row 1 of the local database, shows
 * it with the payout it converts to, and closes at once when offline. Submitting a non-empty
 * number writes the number, the payout and a per-day payment history to the shared preferences,
 * then sets the balance to 0 and finishes.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payout request: takes the Paytm number and records the redemption of the whole balance in
 * "my_sp" ("mobile", "redeem", "pymnts"); the spin and daily-reward screens carry them to
 * Firebase with the user's record.
 */
public class Spinwin_RegisterActivity extends Activity {
    RelativeLayout headerLayout;
    ImageView backButton;
    TextView titleText, scoreText, codeText;
    EditText mobileEdit;
    SpinWheelDatabaseHelper database;
    SharedPreferences prefs;
    /**
     * Read once in onCreate; stays 0 when the query for row 1 returns no row.
     */
    int coins = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_register);

        prefs = getSharedPreferences("my_sp", MODE_PRIVATE);
        database = new SpinWheelDatabaseHelper(this);
        try {
            database.initializeDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Cursor cursor = database.getScore(1);
        if (cursor.moveToFirst()) {
            coins = Integer.parseInt(cursor.getString(cursor.getColumnIndex("score")));
        }
        cursor.close();
        // Integer division rounds down: 7300 coins give 7300 * 50 / 5000 = 73, and 4999 coins give
        // 49.
        final int payout = coins * 50 / 5000;

        titleText = (TextView) findViewById(R.id.title);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_file)));
        scoreText = (TextView) findViewById(R.id.score);
        scoreText.setText("Coins :" + coins);
        codeText = (TextView) findViewById(R.id.code_text);
        codeText.setText(String.format(getString(R.string.code_text), coins, payout));
        mobileEdit = (EditText) findViewById(R.id.et_mobile);

        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // The header is full width by 160/1920 of the height, the same as on the home screen.
        headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920));
        backButton = (ImageView) findViewById(R.id.back);
        // The back button is a square 90/1080 of the screen width, with a left margin of 30/1080,
        // e.g. 90 px and 30 px on a 1080 px wide display.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().widthPixels * 90 / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that a number made only of spaces counts as empty and nothing is
                // saved.
                String mobile = mobileEdit.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(Spinwin_RegisterActivity.this, "Please enter your Paytm number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Payments are keyed by day, so a second request on the same day replaces that
                // day's amount in the history rather than adding a new entry.
                String today = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    // Starts from an empty object when no history is stored; if the stored text is
                    // not valid JSON, the history is left unchanged while the number and payout
                    // below are still saved.
                    JSONObject payments = new JSONObject(prefs.getString("pymnts", "{}"));
                    payments.put(today, payout);
                    editor.putString("pymnts", payments.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editor.putString("mobile", mobile);
                editor.putInt("redeem", payout);
                // commit writes synchronously, so the request is on disk before the balance is set
                // to 0 below.
                editor.commit();
                database.updateScore("0", "1");
                Toast.makeText(Spinwin_RegisterActivity.this, "Your redeem request is saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Runs after the views and listeners are set up, so when offline the screen shows its
        // toast and finishes without waiting for input.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }
}
