package com.lornera.communitysecurity.MyReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornera.communitysecurity.SMSReceivedActivity;

/**
 * Hands each incoming SMS to SMSReceivedActivity, which keeps and shows the alert messages.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, SMSReceivedActivity.class)
                .putExtra("datasms", intent.getExtras())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
