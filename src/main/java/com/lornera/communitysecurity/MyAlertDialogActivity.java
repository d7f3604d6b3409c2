package com.lornera.communitysecurity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lornera.communitysecurity.Sms.MyServiceForSMS;

/**
 * Opened when location is turned off: asks the user to turn it on, and closes once answered.
 */
public class MyAlertDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyServiceForSMS.getLocationSettingsDialog(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
