package com.lornera.communitysecurity.Sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.lornera.communitysecurity.MessageDetails;

import java.util.ArrayList;

/**
 * Sends SMS one after another. The next message goes out only after every part of the current one
 * reports back, sent or failed. When the list runs out, MyServiceForSMS is stopped.
 */
public class SMStoMultiplepeople {

    Context context;
    double latitude;
    double longitude;
    //change the SENT and DELIVERED constants if you need just change the contents of these,
    // just make sure they are different and that the broadcast receiver are listening for the correct ones
    String SENT = "SMS_SENT";
    String DELIVERED = "SMS_DELIVERED";

    /**
     * Parts confirmed sent for the current SMS, compared with mMessageSentTotalParts.
     */
    int mMessageSentParts;
    int mMessageSentTotalParts;
    /**
     * Index of the list entry being sent.
     */
    int mMessageSentCount;
    ArrayList<MessageDetails> messageDetailsArrayList;

    public void startSendMessages(Context context, ArrayList<MessageDetails> messageDetailsList, double latitude, double longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        //registers our broadcast receivers
        registerBroadCastReceivers(context);
        messageDetailsArrayList = messageDetailsList;
        //sends the first sms
        mMessageSentCount = 0;
        // The list must hold at least one entry; later entries are sent from the sent receiver.
        sendSMS(messageDetailsList.get(mMessageSentCount).getMessageNumber(), messageDetailsList.get(mMessageSentCount).getMessageText());
    }

    /**
     * Sends a single SMS without storing a list. With no list stored, thereAreSmsToSend is false
     * once its parts are sent, and MyServiceForSMS is stopped.
     */
    public void startSendMessages(Context context, String phoneNo, String messageBody, double latitude, double longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        //registers our broadcast receivers
        registerBroadCastReceivers(context);
        //sends the sms
        sendSMS(phoneNo, messageBody);
    }


    private void sendNextMessage() {
        //this will check if there are any more SMS to send if there are more we get it and send it with our method
        if (thereAreSmsToSend()) {
            sendSMS(messageDetailsArrayList.get(mMessageSentCount).getMessageNumber(), messageDetailsArrayList.get(mMessageSentCount).getMessageText());
        } else {
            Toast.makeText(context, "All SMS have been sent", Toast.LENGTH_SHORT).show();
            context.stopService(new Intent(context, MyServiceForSMS.class));
        }
    }

    //check our number of sent SMS to see if it is less than our list of SMSs
    private boolean thereAreSmsToSend() {
        // A null list means the single-message path, which has nothing further to send.
        if (messageDetailsArrayList != null && mMessageSentCount < messageDetailsArrayList.size())
            return true;
        else
            return false;
    }

    //sends our SMS-Receives the phone number and the message to send
    private void sendSMS(String phoneNumber, String message) {
        // by replacing in here we remove this body text and replace it with a proper gps location
        message = message.replace("%replat", "" + latitude).replace("%replong", "" + longitude);
        // Get the default SmsManager
        SmsManager smsManager = SmsManager.getDefault();
        // Put the sms into an arraystring to assist with if it is too long and we need to break it down
        ArrayList<String> parts = smsManager.divideMessage(message);
        // Get the number of parts that the message need to be sent in
        mMessageSentTotalParts = parts.size();
        // Report number of parts
        Log.i("Message Count", "Message Count: " + mMessageSentTotalParts);
        // Create a receivers for sent and delivered part
        ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();

        // With request code 0 and the same action, repeated calls give back the same
        // PendingIntent. Parts and messages are therefore told apart only by counting.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                new Intent(DELIVERED), 0);

        //loop through and add the sent and delivered intents for every part of the message
        for (int j = 0; j < mMessageSentTotalParts; j++) {
            // One sent and one delivery intent per part, so each part fires its own broadcast.
            sentIntents.add(sentPI);
            deliveryIntents.add(deliveredPI);

        }
        // reset the parts sent so far
        mMessageSentParts = 0;
        // mMessageSentParts was reset just above so this SMS counts from zero. A message split
        // three ways needs three RESULT_OK broadcasts before the next SMS.
        smsManager.sendMultipartTextMessage(phoneNumber, null, parts,
                sentIntents, deliveryIntents);
    }

    //this method registers the receivers for the broadcast responses
    private void registerBroadCastReceivers(Context context) {
        //register sms sent successfully
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                //we count the reported parts, sent or failed; once all parts of the current SMS are reported, the next SMS is sent
                switch (getResultCode()) {
                    //-1 means it was sent successfully
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "SMS sent",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Toast.makeText(context, "Generic failure",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Toast.makeText(context, "No service",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Toast.makeText(context, "Null PDU",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Toast.makeText(context, "Radio off",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                mMessageSentParts++;
                //check if this was the last part being reported
                if (mMessageSentParts == mMessageSentTotalParts) {
                    // The index must advance before sendNextMessage, which reads it.
                    mMessageSentCount++;
                    //all parts of this SMS are done, so move on to the next SMS
                    sendNextMessage();
                    // Nothing is left to send, so this receiver stops listening.
                    if (!thereAreSmsToSend()) {
                        context.unregisterReceiver(this);
                    }
                }
            }

        }, new IntentFilter(SENT));

        //register sms delivery success
        context.registerReceiver(new BroadcastReceiver() {
            // Delivery reports only show a toast and never affect the send sequence.
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        //we have confirmation the sms got delivered
                        Toast.makeText(context, "SMS delivered",
                                Toast.LENGTH_SHORT).show();
                        break;

                    case Activity.RESULT_CANCELED:
                        Toast.makeText(context, "SMS not delivered",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                // Once every SMS is sent, the first report after that ends the listening.
                if (!thereAreSmsToSend()) {
                    context.unregisterReceiver(this);
                }
            }
        }, new IntentFilter(DELIVERED));
    }

}
