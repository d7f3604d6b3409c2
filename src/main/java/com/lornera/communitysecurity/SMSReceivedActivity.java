/*
 * Shows alert messages stored in a database table and, when started with an SMS bundle under
 * "datasms", reads each PDU, keeping only bodies that contain ServiceConstants.UNIQUE, then stores
 * them and alerts the user. onCreate loads the list first and then processes the bundle; each
 * successful insert reloads the list from the table so the new row appears. An alert plays the
 * tone named in the "filechoose" preference and opens a warning dialog with the sender and text.
 * Back opens SplashActivity with CLEAR_TOP and closes this screen.
 */
package com.lornera.communitysecurity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.communitysecurity.Adapter.MessageListAdapter;
import com.lornera.communitysecurity.Listener.ButtonClickListener;
import com.lornera.communitysecurity.database.AndroidSQLiteOpenHelper;
import com.lornera.communitysecurity.database.Database;

import java.util.ArrayList;
import java.util.List;

public class SMSReceivedActivity extends Activity implements ButtonClickListener {

    /**
     * Shared instance from Database.getInstance, used for both the list query and the inserts.
     */
    Database database;

    ListView list_sms ;
    /**
     * Rebuilt from scratch on every load rather than appended to.
     */
    List<MessageDetails> messageList;
    MessageListAdapter adapter;
    TextView noDataFound;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_dialog);

        database = Database.getInstance(this);

        list_sms = findViewById(R.id.list_sms);
        noDataFound = findViewById(R.id.noDataFound);

        getSMSListFromDatabase();

        if (getIntent().hasExtra("datasms")) {
            Bundle bundle = getIntent().getBundleExtra("datasms");
            getDataFromBundle(bundle);
        }
    }

    /**
     * Reads every row of the SMS table into messageList, then shows the list, or the no-data text
     * when there are no rows.
     */
    private void getSMSListFromDatabase(){
        String myquery = "SELECT * FROM " + AndroidSQLiteOpenHelper.SMS_TABLE;

        Cursor cursor = database.rawQueryMy(myquery);

        messageList = new ArrayList<>();

        // A null cursor or an empty table hides the list and shows noDataFound instead.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor != null && cursor.getCount() > 0) {
                // Walks the rows by count, advancing the cursor once per pass after reading the
                // number, text and time columns.
                for (int i = 0; i < cursor.getCount(); i++) {

                    MessageDetails messages = new MessageDetails();
                    messages.setMessageNumber(cursor.getString(cursor.getColumnIndex(AndroidSQLiteOpenHelper.NUMBER)));
                    messages.setMessageText(cursor.getString(cursor.getColumnIndex(AndroidSQLiteOpenHelper.MESSAGE_TEXT)));
                    messages.setTime(cursor.getString(cursor.getColumnIndex(AndroidSQLiteOpenHelper.TIME)));

                    messageList.add(messages);

                    cursor.moveToNext();
                }

            }
            list_sms.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            // The adapter is built on the first non-empty load and only given the new list
            // afterwards.
            if (list_sms.getAdapter() == null) {
                adapter = new MessageListAdapter(this, messageList, this);
                list_sms.setAdapter(adapter);
            } else {
                adapter.updateList(messageList);
            }
        } else {
            list_sms.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
        }
        // The cursor is closed on every path once the rows have been copied out.
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Stores the text, the sender and the current time in epoch milliseconds, returning whatever
     * database.insert reports.
     */
    private boolean saveDataToTable(String messageText, String number) {
        ContentValues cv = new ContentValues();
        cv.put(AndroidSQLiteOpenHelper.MESSAGE_TEXT, messageText);
        cv.put(AndroidSQLiteOpenHelper.NUMBER, number);
        cv.put(AndroidSQLiteOpenHelper.TIME, System.currentTimeMillis());

        return database.insert(AndroidSQLiteOpenHelper.SMS_TABLE, cv);
    }
    public void getDataFromBundle(Bundle bundle){

        // The "pdus" extra holds one raw PDU byte array per message part, as in the platform's SMS
        // broadcasts.
        Object[] pdusObj = (Object[]) bundle.get("pdus");

        for (int i = 0; i < pdusObj.length; i++) {
            SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
            String senderNum = currentMessage.getDisplayOriginatingAddress();
            String message = currentMessage.getDisplayMessageBody();
            Log.i("SmsReceiver", "senderNum: "+ senderNum + "; message: " + message);

            // Only bodies containing the marker count, and every occurrence is stripped; for
            // example, "Please Help at gate" is stored and shown as " at gate".
            if(message.contains(ServiceConstants.UNIQUE)){
                message= message.replace(ServiceConstants.UNIQUE, "");
                if(saveDataToTable(message, senderNum)){
                    getSMSListFromDatabase();
                }

                // Show alert
                Toast.makeText(this, "senderNum: "+ senderNum + ", message: " + message,
                        Toast.LENGTH_LONG).show();

                //get tone from preference and play here

                String fname = PreferenceManager.getDefaultSharedPreferences(this).getString("filechoose", "ring_1");
                // Looks up a raw resource by the saved name, falling back to "ring_1";
                // getIdentifier returns 0 when no such resource exists.
                int resID=getResources().getIdentifier(fname, "raw", getPackageName());
                MediaPlayer mediaPlayer = MediaPlayer.create(this, resID);

                AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                mediaPlayer.setVolume(100,100);
                // Each alert gets its own player, which releases itself once the tone finishes.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();

                // A new dialog opens for every matching PDU, so several matching parts produce
                // several stacked dialogs.
                final Dialog warningDialog = new Dialog(this);
                warningDialog.setContentView(R.layout.warning_alert);
                warningDialog.show();

                TextView messageText = warningDialog.findViewById(R.id.message_alert);
                TextView messageTextFrom = warningDialog.findViewById(R.id.message_alert_from);
                Button ok_alert= warningDialog.findViewById(R.id.ok_alert);


                ok_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        warningDialog.dismiss();

                    }
                });

                messageText.setText("Message : "+message);
                // LinkMovementMethod makes any links in the text respond to taps.
                messageText.setMovementMethod(LinkMovementMethod.getInstance());

                messageTextFrom.setText("From : "+senderNum);
                messageTextFrom.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();

    }
    /**
     * Given to MessageListAdapter as its listener; taps from the list do nothing here.
     */
    @Override
    public void buttonClicked(String state, int position) {

    }
}
