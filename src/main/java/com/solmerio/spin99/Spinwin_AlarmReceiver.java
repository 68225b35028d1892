/*
 * On any broadcast it receives, shows a long toast and opens Spinwin_Main. The new-task flag is
 * needed because a receiver's context is not an activity.
 */
package com.solmerio.spin99;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Spinwin_AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Lucky Wheel App!", Toast.LENGTH_LONG).show();
        Intent mainActivity = new Intent(context, Spinwin_Main.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivity);
    }
}
