/*
 * Shows a header bar and back button sized against a 1080x1920 reference screen, then at once
 * opens the privacy-policy address from the string resources in an outside viewer through
 * ACTION_VIEW. A StartApp interstitial is loaded and shown during onCreate, and back, pause and
 * resume events are passed to the ad object before the default handling. If no network is found,
 * the screen shows a toast and finishes.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.sdk.adsbase.StartAppAd;

public class Spinwin_Privacy_policy extends Activity {
    RelativeLayout backButton;
    RelativeLayout topLayout;

    TextView titleText;

    /**
     * Built during field initialisation with this activity, so the same ad object serves every
     * lifecycle callback below.
     */
    StartAppAd ad = new StartAppAd(this);

    @Override
    public void onBackPressed() {
        // The ad object hears about the back event before the default handling closes the screen.
        ad.onBackPressed();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_privacy_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ad.loadAd();

        backButton = (RelativeLayout) findViewById(R.id.back);
        topLayout = (RelativeLayout) findViewById(R.id.top);

        titleText = (TextView) findViewById(R.id.title);

        // The font file path comes from a string resource and is loaded from the app assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        titleText.setTypeface(typeface);


        // Sizes scale from the 1080x1920 reference with integer division: on a 720x1280 display
        // the header is 720 wide and 1280*160/1920 = 106 px tall.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        topLayout.setLayoutParams(topParams);

        // Both sides come from the width, so the button stays square: 84 px at 1080 wide, 56 px at
        // 720 wide, with a 40/1080-of-width left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 84 / 1080,
                getResources().getDisplayMetrics().widthPixels * 84 / 1080);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(getResources().getDisplayMetrics().widthPixels * 40 / 1080,0,0,0);
        backButton.setLayoutParams(params);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ad.showAd();

        // If no installed app can handle the address, the catch shows a toast and this screen
        // stays open.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(Spinwin_Privacy_policy.this, "Error occurred", Toast.LENGTH_SHORT).show();
        }

        // The network check runs after the viewer has been launched, so even offline the intent
        // has already been sent before this screen finishes.
        if (!NetworkUtils.isNetworkAvailable(Spinwin_Privacy_policy.this)) {
            Toast.makeText(Spinwin_Privacy_policy.this, "No internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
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
