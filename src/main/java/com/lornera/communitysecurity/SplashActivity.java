/*
 * Keeps the community contact list in the database and shows its active rows in a grid; adding and
 * deleting both reload the grid from the table. The alert buttons save the typed message (and, for
 * the test alert, the test contact) to preferences, then start MyServiceForSMS with an "sms" extra
 * that picks the mode. The service takes its input from those saved values, so they must be
 * written before it starts. The other two buttons only open the messages and recordings screens.
 */
package com.lornera.communitysecurity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.lornera.communitysecurity.Adapter.ContactListGridAdapter;
import com.lornera.communitysecurity.Listener.ButtonClickListener;
import com.lornera.communitysecurity.Model.ContactListModel;
import com.lornera.communitysecurity.Sms.MyServiceForSMS;
import com.lornera.communitysecurity.Utils.CommunityUtils;
import com.lornera.communitysecurity.database.AndroidSQLiteOpenHelper;
import com.lornera.communitysecurity.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the community contacts, the alert message and the test contact, and the
 * buttons that send an alert or open the messages and the recordings.
 */
public class SplashActivity extends Activity implements ButtonClickListener {

    Database database;
    GridView contactGrid;
    EditText contactName, contactNumber, alertMessage;
    /**
     * The list given to the adapter; buttonClicked indexes it by grid position, so it must follow
     * the rows the grid shows.
     */
    List<ContactListModel> contactList = new ArrayList<>();
    ContactListGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        database = Database.getInstance(this);
        contactGrid = findViewById(R.id.contact_grid);
        contactName = findViewById(R.id.contact_name);
        contactNumber = findViewById(R.id.contact_number);
        alertMessage = findViewById(R.id.alert_message);
        // With no saved message the field shows ServiceConstants.UNIQUE, as the home test checks.
        alertMessage.setText(CommunityUtils.getValuePrefrence(this, ServiceConstants.MESSAGE, ServiceConstants.UNIQUE));
        adapter = new ContactListGridAdapter(this, contactList, this);
        contactGrid.setAdapter(adapter);
        loadContacts();

        findViewById(R.id.add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addContact();
            }
        });
        findViewById(R.id.send_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is saved first because the service reads it from preferences, not
                // from the intent.
                CommunityUtils.setValuePrefrence(SplashActivity.this, ServiceConstants.MESSAGE, alertMessage.getText().toString());
                // An empty "sms" extra sends to every active contact; "test" sends only to the
                // saved test contact.
                startService(new Intent(SplashActivity.this, MyServiceForSMS.class).putExtra("sms", ""));
            }
        });
        findViewById(R.id.send_test_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test alert reuses the add-contact fields as its single recipient, stored
                // trimmed for the service to read.
                CommunityUtils.setValuePrefrence(SplashActivity.this, ServiceConstants.NAME, contactName.getText().toString().trim());
                CommunityUtils.setValuePrefrence(SplashActivity.this, ServiceConstants.NUMBER, contactNumber.getText().toString().trim());
                CommunityUtils.setValuePrefrence(SplashActivity.this, ServiceConstants.MESSAGE, alertMessage.getText().toString());
                startService(new Intent(SplashActivity.this, MyServiceForSMS.class).putExtra("sms", "test"));
            }
        });
        findViewById(R.id.open_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, SMSReceivedActivity.class));
            }
        });
        findViewById(R.id.open_recordings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, RecoredListActoivity.class));
            }
        });
    }

    private void addContact() {
        String name = contactName.getText().toString().trim();
        // The number is checked only after validatePhoneNumber; for example "+91 (987) 654-3210"
        // is stored as "919876543210", and a blank number stays empty and is refused.
        String number = CommunityUtils.validatePhoneNumber(contactNumber.getText().toString().trim());
        if (name.isEmpty() || number.isEmpty()) {
            Toast.makeText(this, "Please enter name and number", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(AndroidSQLiteOpenHelper.NAME, name);
        cv.put(AndroidSQLiteOpenHelper.NUMBER, number);
        cv.put(AndroidSQLiteOpenHelper.STATUS, "active");
        // The fields are cleared and the grid reloaded only when the insert succeeds, so a failed
        // insert keeps the typed values.
        if (database.insert(AndroidSQLiteOpenHelper.COMMUNITY_CONTACT, cv)) {
            contactName.setText("");
            contactNumber.setText("");
            loadContacts();
        }
    }

    /**
     * Reloads the active contacts into the grid.
     */
    private void loadContacts() {
        List<ContactListModel> list = new ArrayList<>();
        // Only rows whose status is "active" are loaded; each new contact is stored with that
        // status.
        Cursor cursor = database.fetch(AndroidSQLiteOpenHelper.COMMUNITY_CONTACT, null,
                AndroidSQLiteOpenHelper.STATUS + "=?", new String[]{"active"}, null, null);
        while (cursor.moveToNext()) {
            ContactListModel contact = new ContactListModel();
            contact.setUserId(cursor.getString(cursor.getColumnIndex(AndroidSQLiteOpenHelper.USER_ID)));
            contact.setUserName(cursor.getString(cursor.getColumnIndex(AndroidSQLiteOpenHelper.NAME)));
            contact.setUserContact(cursor.getString(cursor.getColumnIndex(AndroidSQLiteOpenHelper.NUMBER)));
            list.add(contact);
        }
        // The cursor is closed before the adapter is told, once every row has been copied into the
        // models.
        cursor.close();
        adapter.updateDocumentList(list);
    }

    @Override
    public void buttonClicked(String key, int position) {
        if (key.equalsIgnoreCase("delete")) {
            // Rows are deleted by their stored id, taken from the model at the clicked position.
            database.delete(AndroidSQLiteOpenHelper.COMMUNITY_CONTACT, AndroidSQLiteOpenHelper.USER_ID + "=?",
                    new String[]{contactList.get(position).getUserId()});
            loadContacts();
        }
    }
}
