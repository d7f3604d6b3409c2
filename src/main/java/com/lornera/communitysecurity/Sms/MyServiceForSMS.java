/*
 * Gathers recipients, waits for a location fix, then uploads both to the server. onStartCommand
 * chooses the source: checkNumberInDatabase or sendTestMessage fills messageDetailsList and then
 * calls getMyCurrentLocation. gotLocation stores the fix and posts to handler, or posts to
 * handlerLocation to ask again. handler builds the ICE JSON and calls sendDataToServer, and the
 * reply returns through onServiceResponse. The fields are shared across these steps, so each new
 * start replaces the list and message of the one before it.
 */
package com.lornera.communitysecurity.Sms;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lornera.communitysecurity.Http.ApiMethods;
import com.lornera.communitysecurity.Http.CallbackID;
import com.lornera.communitysecurity.Http.WebServiceAsynctask;
import com.lornera.communitysecurity.Listener.WebServiceCallback;
import com.lornera.communitysecurity.MessageDetails;
import com.lornera.communitysecurity.MyAlertDialogActivity;
import com.lornera.communitysecurity.R;
import com.lornera.communitysecurity.ServiceConstants;
import com.lornera.communitysecurity.Utils.CommunityConstants;
import com.lornera.communitysecurity.Utils.CommunityUtils;
import com.lornera.communitysecurity.database.AndroidSQLiteOpenHelper;
import com.lornera.communitysecurity.database.Database;
import com.lornera.communitysecurity.location.LocationResult;
import com.lornera.communitysecurity.location.MyLocation;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Started with an "sms" extra: an empty value alerts every active contact in the database, any
 * other value sends to the saved test number. Both paths get a location first, then post the
 * message, coordinates and contacts to the server as request CallbackID.SEND_SMS.
 */
public class MyServiceForSMS extends Service implements LocationResult, WebServiceCallback {

    /**
     * Both filling methods put at least one entry here before any location request, so handler's
     * read of index 0 always finds an entry.
     */
    ArrayList<MessageDetails> messageDetailsList;    //Array list of the SMS
    /**
     * Starts as the saved message. handler overwrites it with the first entry's text just before
     * the upload.
     */
    String message = "";
    //gps co ordinates that we will be sending as the body to the SMS
    double latitude;
    double longitude;
    String phoneNumber = "";//phone number that we will be sending SMS to
    String name = "";
    Context context;

    /**
     * Each null location from gotLocation leads to one more getMyCurrentLocation call, made on
     * this handler's thread.
     */
    Handler handlerLocation = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // we have not managed to acquire a location yet, so try again
            getMyCurrentLocation();
            return false;
        }
    });
    /**
     * Built on the thread that creates the service, which is the main thread, so the JSON build
     * and upload start there even if gotLocation runs elsewhere.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // we have a location, send the data to the server now
            message = messageDetailsList.get(0).getMessageText();
            String jsonString1 = "{\"ICE\": [";
            String jsonObjectArray = "";
            // Example: entries (Ann, 111) and (Bo, 222) give {"ICE":
            // [{"name":"Ann","contact":"111"},{"name":"Bo","contact":"222"}]}. JSONObject.quote
            // adds the quotes and escapes any inside.
            for (int k = 0; k < messageDetailsList.size(); k++) {
                // Empty means nothing has been written yet, so the first object gets no leading
                // comma. quote never returns an empty string, so every later entry goes to the
                // else branch.
                if (jsonObjectArray.equalsIgnoreCase("")) {
                    jsonObjectArray = jsonObjectArray + "{\"name\":" + JSONObject.quote(messageDetailsList.get(k).getName()) + ",\"contact\":" + JSONObject.quote(messageDetailsList.get(k).getMessageNumber()) + "}";
                } else {
                    jsonObjectArray = jsonObjectArray + "," + "{\"name\":" + JSONObject.quote(messageDetailsList.get(k).getName()) + ",\"contact\":" + JSONObject.quote(messageDetailsList.get(k).getMessageNumber()) + "}";
                }
            }
            jsonString1 = jsonString1 + jsonObjectArray + "]}";

            // Coordinates go as decimal strings, so 12.5 becomes "12.5". The device token and user
            // phone come from saved preferences and default to empty.
            sendDataToServer("" + getLatitude(),
                    "" + getLongitude(),
                    message,
                    "ANDROID",
                    jsonString1, CommunityUtils.getValuePrefrence(MyServiceForSMS.this, CommunityConstants.DEVICE_TOKEN, ""), CommunityUtils.getValuePrefrence(MyServiceForSMS.this, CommunityConstants.PHONE_NUMBER, ""));
            return false;
        }
    });

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returning null refuses binding, so this service only works when it is started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // START_STICKY lets the system restart the service with a null intent. That case falls to
        // the else branch and stops the service.
        if (intent != null && intent.hasExtra("sms")) {
            // An empty extra selects every active contact. Any text at all selects the single
            // saved test number.
            if (intent.getStringExtra("sms").equalsIgnoreCase("")) {
                checkNumberInDatabase(MyServiceForSMS.this);
            } else {
                sendTestMessage(MyServiceForSMS.this);

            }
        } else {
            stopSelf();
            return Service.START_STICKY;
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds a one-entry list from the saved name, message and number, then asks for a location. A
     * number that is empty or the literal text null only shows a toast, and nothing is requested
     * or uploaded. Always returns true.
     */
    public boolean sendTestMessage(Context context) {
        name = PreferenceManager.getDefaultSharedPreferences(context).getString(ServiceConstants.NAME, "");
        message = PreferenceManager.getDefaultSharedPreferences(context).getString(ServiceConstants.MESSAGE, "");
        phoneNumber = PreferenceManager.getDefaultSharedPreferences(context).getString(ServiceConstants.NUMBER, "");
        if (!phoneNumber.equalsIgnoreCase("null") && !phoneNumber.equalsIgnoreCase("")) {
            messageDetailsList = new ArrayList<>();
            MessageDetails messageDetails = new MessageDetails();
            messageDetails.setMessageNumber(phoneNumber);
            messageDetails.setMessageText(message);
            messageDetails.setName(name);
            messageDetailsList.add(messageDetails);
            getMyCurrentLocation();
        } else {
            Toast.makeText(context, "Test number not entered", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Reads each contact whose status is active into the list, all sharing the saved message. If
     * there are no rows or the cursor is null, it closes what it has and stops the service without
     * asking for a location. Always returns true.
     */
    public boolean checkNumberInDatabase(Context context) {
        message = PreferenceManager.getDefaultSharedPreferences(context).getString(ServiceConstants.MESSAGE, "");
        Database database = Database.getInstance(context);
        messageDetailsList = new ArrayList<>();
        String sql = "SELECT * FROM " +
                AndroidSQLiteOpenHelper.COMMUNITY_CONTACT + " WHERE " + AndroidSQLiteOpenHelper.STATUS + "=\"active\"";
        Cursor pCursor = database.rawQueryMy(sql);
        if (pCursor != null && pCursor.getCount() > 0) {
            pCursor.moveToFirst();
            if (pCursor != null && pCursor.getCount() > 0) {
                // Loops by row count rather than by moveToNext's result. moveToFirst above has
                // already placed the cursor on row one.
                for (int i = 0; i < pCursor.getCount(); i++) {
                    MessageDetails messageDetails = new MessageDetails();
                    messageDetails.setMessageNumber(pCursor.getString(pCursor.getColumnIndex(AndroidSQLiteOpenHelper.NUMBER)));
                    messageDetails.setMessageText(message);
                    messageDetails.setName(pCursor.getString(pCursor.getColumnIndex(AndroidSQLiteOpenHelper.NAME)));
                    messageDetailsList.add(messageDetails);
                    pCursor.moveToNext();
                }
            }
            // The cursor can close before the location request because the list already holds
            // every number and name.
            pCursor.close();
            getMyCurrentLocation();
        } else {
            if (pCursor != null) {
                pCursor.close();
            }
            stopSelf();
            return true;
        }
        return true;
    }

    /**
     * Either provider being enabled is enough to start a request through MyLocation. That request
     * gets this service as its LocationResult, so the answer arrives in gotLocation. If both
     * providers are off, nothing is requested and this run goes no further.
     */
    public void getMyCurrentLocation() {
        boolean isGpsActive = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        //if GPS or network location is on, request the location, if not, prompt the user to turn it on

        if (isGpsActive || isNetworkEnabled) {
            MyLocation myLocation = new MyLocation();
            myLocation.getLocation(this, this);
        } else {
            // A service has no window for the dialog, so the activity that shows it is opened.
            startActivity(new Intent(this, MyAlertDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    //this method creates an AlertDialog that prompts the user to turn on location settings
    public static AlertDialog getLocationSettingsDialog(final Context context) {
        // Shows the dialog at once and returns the shown instance, so the caller needs a context
        // that can host a window. Yes opens the system location settings screen, and No only
        // dismisses.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("Your Location Settings are turned off. Do you want to turn them on?");
        dialog.setTitle("Warning");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // show Location Settings when the user acknowledges the alert dialog
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
        return alert;
    }

    /**
     * A fix is stored and handed to handler. A null goes to handlerLocation, which asks again, so
     * the upload waits until some fix arrives.
     */
    @Override
    public void gotLocation(Location location) {
        //we have our location. Let's send the data.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            setLatitude(latitude);
            setLongitude(longitude);
            handler.sendEmptyMessage(0);
        } else {
            handlerLocation.sendEmptyMessage(0);
        }
    }

    /**
     * Only successful calls are read, and only the SEND_SMS case. The body must be JSON with
     * status and message keys. A status of 1 shows success, and anything else shows the server's
     * message. Bad JSON or a missing key throws, gets printed, and shows no toast.
     */
    @Override
    public void onServiceResponse(boolean status, String mstrResponse, int callbackID) {
        if (status) {
            switch (callbackID) {
                case CallbackID.SEND_SMS:
                    try {
                        JSONObject jsonObj = new JSONObject(mstrResponse);
                        String mystatus = jsonObj.getString("status");
                        // This local hides the message field, so the field keeps the text that was
                        // sent.
                        String message = jsonObj.getString("message");

                        // The status is success
                        if (mystatus.equalsIgnoreCase("1")) {
                            Toast.makeText(this, "Sms sent Successfully", Toast.LENGTH_LONG).show();
                        } else {
                            //Error
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * ApiMethods.sendMessage builds the request, and WebServiceAsynctask runs it with this service
     * as both its context and its callback.
     */
    private void sendDataToServer(String latitude, String longitude, String message, String device_type, String ice_data, String device_token, String user_phone) {
        Request request = ApiMethods.sendMessage(latitude, longitude, message, device_type, ice_data, device_token, user_phone);
        // CallbackID.SEND_SMS routes the response to the matching case in onServiceResponse.
        new WebServiceAsynctask(this, this, request, CallbackID.SEND_SMS, getResources().getString(R.string.loader_title), getResources().getString(R.string.loading_message), "no").execute();
    }
}
