/*
 * Invite screen that styles and sizes its views relative to a 1080x1920 design and shares the
 * app's store link through the system chooser. It reads no stored data: the share text is built
 * from the app name and package name. The back button goes back through onBackPressed.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Spinwin_InviteFriends extends Activity
{
    TextView titleView;
    ImageView logoView;
    RelativeLayout headerLayout;
    ImageView inviteButton;
    ImageView backButton;
    TextView messageView;
    TextView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spinwin_invite_friends);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        titleView = (TextView)findViewById(R.id.title);
        // The title uses the first font asset; the message and code texts use a second one loaded
        // below.
        Typeface typeFace = Typeface.createFromAsset(Spinwin_InviteFriends.this.getAssets(), getString(R.string.font_file));
        titleView.setTypeface(typeFace);

        messageView = (TextView)findViewById(R.id.tex_msg);
        codeView = (TextView)findViewById(R.id.tex_code);

        typeFace = Typeface.createFromAsset(Spinwin_InviteFriends.this.getAssets(), getString(R.string.font_file1));
        messageView.setTypeface(typeFace);
        codeView.setTypeface(typeFace);

        headerLayout = (RelativeLayout)findViewById(R.id.header);
        // Header is full width and 160/1920 of screen height, e.g. 106 pixels on a 1280-high
        // screen.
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

        // Back icon sides both come from the width, so it stays square: 90/1080 of a 720-wide
        // screen is 60 pixels.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*90/1080,getResources().getDisplayMetrics().widthPixels*90/1080);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.setMargins(getResources().getDisplayMetrics().widthPixels*30/1080,0,0,0);
        backButton.setLayoutParams(layoutParams1);

        logoView = (ImageView)findViewById(R.id.logo);
        // Logo is a square 850/1080 of screen width, placed below the header with a top gap of
        // 80/1920 of height.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*850/1080,getResources().getDisplayMetrics().widthPixels*850/1080);
        layoutParams2.addRule(RelativeLayout.BELOW,R.id.header);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.setMargins(0,getResources().getDisplayMetrics().heightPixels*80/1920,0,0);
        logoView.setLayoutParams(layoutParams2);

        inviteButton = (ImageView)findViewById(R.id.invite);

        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A plain-text send lets the user pick any sharing app from the chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The store link is built from this app's package name, so it follows the
                // installed package.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "See "+getString(R.string.app_name)+" from - https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent,"Share Application"));
            }
        });

        // Invite button is 480/1080 of width by 298/1920 of height, pinned to the bottom center
        // with a 30/1920 height margin.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*480/1080,getResources().getDisplayMetrics().heightPixels*298/1920);
        layoutParams3.setMargins(0,0,0,getResources().getDisplayMetrics().heightPixels*30/1920);
        layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inviteButton.setLayoutParams(layoutParams3);
    }
}
