/*
 * Reads the current location mode whenever a broadcast arrives, and opens MyAlertDialogActivity
 * only when location is off. Every other mode does nothing.
 */
package com.lornera.communitysecurity.MyReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lornera.communitysecurity.MyAlertDialogActivity;

public class LocationProviderChangedReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // If the setting can't be read, the default counts as off, so the dialog activity opens.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        switch (locationMode) {
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                break;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                break;
            case Settings.Secure.LOCATION_MODE_OFF:
                // A receiver's context is not an activity, so the start needs
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context, MyAlertDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }

}
