/*
 * Help screen whose main action opens an email app with a support code: every entry in the "my_sp"
 * preferences plus version fields, as Base64 text. onCreate loads a StartApp ad, opens the local
 * database and reads the score row, and sizes the header and back button. Preferences are loaded
 * at the end of onCreate, before any click can call buildSupportCode. The screen closes when no
 * network is available.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.IOException;

public class Spinwin_HelpActivity extends Activity{
    RelativeLayout headerLayout;
    TextView titleView;
    ImageView backButton;
    Button copyCodeButton;
    SpinWheelDatabaseHelper database;
    SharedPreferences preferences;
    Typeface typeface;
    StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Turns all stored preferences into text with Map.toString, e.g. "{user=me, days=3}", and
     * appends the version fields. Base64 DEFAULT then encodes it, which adds line breaks every 76
     * characters. Returns an empty string if encoding throws.
     */
    private String buildSupportCode()
    {
        String str = preferences.getAll().toString();
        String code = "";
        // No separator is added, so the result looks like "{user=me}versionCode=-1,versionName=".
        str += "versionCode=-1,versionName="+"";

        try
        {
            code = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return code;
    }

    @Override
    public void onBackPressed() {
        // Lets the ad SDK handle the back press before the activity closes.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_help);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Firebase.setAndroidContext(this);

        database = new SpinWheelDatabaseHelper(this);

        startAppAd.loadAd();
        try
        {
            database.initializeDatabase();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        Cursor c = database.getScore(1);
        if (c.moveToFirst()) {
            Integer.parseInt(c.getString(c.getColumnIndex("score")));
        }
        c.close();

        titleView = (TextView)findViewById(R.id.title);
        typeface = Typeface.createFromAsset(Spinwin_HelpActivity.this.getAssets(), getString(R.string.font_file));
        titleView.setTypeface(typeface);

        headerLayout = (RelativeLayout)findViewById(R.id.header);
        // Header is full width and 160/1920 of screen height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080/1080, getResources().getDisplayMetrics().heightPixels*160/1920);
        headerLayout.setLayoutParams(layoutParams);

        backButton = (ImageView)findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Back icon is a square of 90/1080 of screen width, with a left margin of 30/1080 of
        // width.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*90/1080,getResources().getDisplayMetrics().widthPixels*90/1080);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.setMargins(getResources().getDisplayMetrics().widthPixels*30/1080,0,0,0);
        backButton.setLayoutParams(layoutParams1);

        copyCodeButton = (Button) findViewById(R.id.btn_copy_code);

        copyCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Built at click time so it reflects the preferences as they are at that moment.
                String code = buildSupportCode();

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@rewards-app.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Withdrawal Grievance:Spin99 App");
                intent.putExtra(Intent.EXTRA_TEXT, "This is My Code:\n"+code);

                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });

        // Must be set before the copy button is tapped, since buildSupportCode reads it.
        preferences = getSharedPreferences("my_sp",Context.MODE_PRIVATE);

        // Offline, the screen shows a toast and closes; the views above are already set up, so no
        // early return is needed.
        if(!NetworkUtils.isNetworkAvailable(this))
        {
            Toast.makeText(this,"No internet connection",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        database.close();
    }

    @Override
    protected void onPause() {
        // Forwards pause and resume to the StartApp SDK.
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        startAppAd.onResume();
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
