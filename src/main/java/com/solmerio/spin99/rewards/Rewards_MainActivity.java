/*
 * Lists a user's reward redemption requests fetched from the server. onCreate sizes the header and
 * back button to the screen, loads an ad and calls loadRewards. loadRewards shows the shared
 * progress dialog and POSTs in the background to the list endpoint, with the package name added to
 * the URL. The response string goes to handleResponse on the main thread. If status is "true", it
 * dismisses the dialog, parses the data array, shows count_text and sets the adapter. Otherwise it
 * shows the server's message in a toast.
 */
package com.solmerio.spin99.rewards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.solmerio.spin99.R;
import com.solmerio.spin99.Spinwin_MainActivity;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rewards_MainActivity extends Activity {
    /**
     * This is static, so a dialog created by one activity instance is reused by later calls,
     * whatever context they pass, until that activity is destroyed.
     */
    private static ProgressDialog progressDialog;
    ArrayList<RewardRequest> redemptions;
    private ListView listView;
    private RewardsAdapter adapter;
    /**
     * Created at field initialisation, before onCreate runs.
     */
    StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Built when the activity is constructed; the package name is appended only when the request
     * is made.
     */
    private String listUsersUrl = Spinwin_MainActivity.serverUrl + "rest_list_users.php?format=json"+"&pkgname=";

    @SuppressLint("StaticFieldLeak")
    private void loadRewards() {
        // The dialog is cancellable. It is dismissed only on a successful response; otherwise it
        // stays until it is cancelled or the activity is destroyed.
        showProgress(this, "Loading...", "Fetching Data", true);
        new AsyncTask<Void, Void, String>() {


            @Override
            protected String doInBackground(Void... voids) {
                String result;
                // The map stays empty, so the POST body is an empty string.
                HashMap<String, String> params = new HashMap<>();
                try {
                HttpRequest httpRequest = new HttpRequest(listUsersUrl+ getApplicationContext().getPackageName());
                httpRequest.setMethod(HttpRequest.HttpMethod.POST);
                httpRequest.writeParameters(params);
                result = httpRequest.readResponse();

                } catch (Exception e) {

                // The exception message, or "null", is passed on as if it were the response. It
                // does not parse as JSON, so handleResponse shows "No data".
                result = String.valueOf(e.getMessage());
                e.printStackTrace();
                    Log.e("JSONERROR", result);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {

                // onPostExecute runs on the main thread, so handleResponse can change views.
                handleResponse(result, 1);
            }




        }.execute();

    }

    /**
     * Dismisses the progress dialog.
     */
    public static void dismissProgress() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Cleared only when the dialog was showing, so the next showProgress builds a new
                // one. Exceptions, such as a window that is no longer attached, are printed and
                // swallowed.
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, creating it on first use.
     */
    public static void showProgress(Context context, String title,
                                    String message, boolean flag) {
        try {
            // Title, message and flag apply only when the dialog is created; later calls reuse the
            // existing dialog as it is.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, title, message);
                progressDialog.setCancelable(flag);
            }
            // ProgressDialog.show already displays a new dialog, so this only re-shows a reused
            // dialog that had been hidden.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the "message" field, or "No data" when the response is not JSON or has no such
     * field.
     */
    public  String getErrorMessage(String response){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            return  jsonObject.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "No data";
    }


    public   ArrayList<RewardRequest> parseRewards(String response){
        JSONObject jsonObject = null;
        ArrayList<RewardRequest> rewards = new ArrayList<>();
        try {
            jsonObject = new JSONObject(response);
            // getString turns a JSON boolean true into "true", so both true and "true" pass this
            // check.
            if ( jsonObject.getString("status").equals("true"))
            {
                ((TextView)findViewById(R.id.txt_sample)).setText(jsonObject.getString("count_text"));
          JSONArray  jsonArray = jsonObject.getJSONArray("data");
            // A JSONException ends the loop and returns the entries parsed so far. With three
            // entries and the second missing "amount", one entry is returned.
            for(int j=0; j<jsonArray.length();++j){
                RewardRequest rewardRequest = new RewardRequest();
                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                rewardRequest.setMobile(jsonObject1.getString("mobile"));
                rewardRequest.setRequestDate(jsonObject1.getString("req_date"));
                rewardRequest.setAmount(jsonObject1.getString("amount"));
                rewards.add(rewardRequest);
            }}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rewards;
    }

    public   boolean isStatusTrue(String response){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // optString returns "" for a missing status, so a JSON response without a status gives
            // false instead of throwing.
            return  jsonObject.optString("status").equals("true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void handleResponse(String response, int callingMethod) {
        // Only code 1, the list load, is handled; any other code does nothing.
        switch (callingMethod){
            case 1:
                if (isStatusTrue(response)){
                    dismissProgress();
                redemptions =    parseRewards(response);
                adapter = new RewardsAdapter(this, redemptions );
                listView.setAdapter(adapter);
                }else{
                    Toast.makeText(this, getErrorMessage(response), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Passes the back press to the ad SDK before the activity finishes.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Firebase.setAndroidContext(this);
        startAppAd.loadAd();
        listView = (ListView) findViewById(R.id.lv);
        // The title uses the font asset named by font_file. The header takes the full width (1080
        // × w / 1080 = w) and 160/1920 of the screen height, which is 106 px on a screen 1280 px
        // tall.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_file));
        ((TextView) findViewById(R.id.title)).setTypeface(typeface);
        ((RelativeLayout) findViewById(R.id.header)).setLayoutParams(new RelativeLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 160 * getResources().getDisplayMetrics().heightPixels / 1920));
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rewards_MainActivity.this.onBackPressed();
            }
        });
        // The back icon is a square 90/1080 of the screen width, with a left margin of 30/1080. On
        // a 720-wide screen that is 60 px with a 20 px margin, centred vertically.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(90 * getResources().getDisplayMetrics().widthPixels / 1080, 90 * getResources().getDisplayMetrics().widthPixels / 1080);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        back.setLayoutParams(layoutParams2);
        loadRewards();
        // Shows the ad only if it has finished loading by this point; otherwise no ad is shown
        // here.
        if(startAppAd.isReady())
            startAppAd.showAd();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // dismissProgress clears the field only for a showing dialog. Clearing it here as well
        // keeps a hidden dialog from holding this activity after it is destroyed.
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        startAppAd.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        startAppAd.onResume();
        super.onResume();
    }
}
