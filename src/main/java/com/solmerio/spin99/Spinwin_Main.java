/*
 * Sets the "btn_visible" flag in the "my_sp" preferences to true if it is not set yet, then
 * finishes right away without showing a layout. Spinwin_AlarmReceiver starts this activity.
 */
package com.solmerio.spin99;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Spinwin_Main extends Activity
{
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("my_sp",Context.MODE_PRIVATE);
        if(!preferences.getBoolean("btn_visible",false))
        {
            preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("btn_visible",true);
            // apply writes in the background, so finish can follow without waiting for the write.
            preferencesEditor.apply();
        }
        finish();
    }
}
