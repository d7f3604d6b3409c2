/*
 * Drives the home screen and the alert service end to end under Robolectric. Each test starts from
 * a reset TestSupport, a granted fine-location permission, GPS enabled and saved registration
 * values. It then types into the home screen, clicks, and runs the started service by hand.
 * Results are checked through toasts, the contact table, the grid rows and the form the service
 * posts to the mock server, so a location fix must be simulated or timed out before any request
 * exists.
 */
package com.lornera.communitysecurity;

import static com.lornera.communitysecurity.TestSupport.answer;
import static com.lornera.communitysecurity.TestSupport.server;
import static com.lornera.communitysecurity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lornera.communitysecurity.Sms.MyServiceForSMS;
import com.lornera.communitysecurity.Utils.CommunityConstants;
import com.lornera.communitysecurity.Utils.CommunityUtils;
import com.lornera.communitysecurity.database.AndroidSQLiteOpenHelper;
import com.lornera.communitysecurity.database.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HomeAndAlertTest {
    Application app;
    LocationManager locationManager;
    SplashActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Fine location is granted and only GPS is enabled, so the network provider stays off
        // unless a test turns it on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // What registration left behind.
        CommunityUtils.setValuePrefrence(app, CommunityConstants.PHONE_NUMBER, "919800000001");
        CommunityUtils.setValuePrefrence(app, CommunityConstants.DEVICE_TOKEN, "token-1");
        // setup() drives the activity through onCreate, so the grid and the saved message are
        // already in place.
        home = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void addContact(String name, String number) {
        type(R.id.contact_name, name);
        type(R.id.contact_number, number);
        home.findViewById(R.id.add_contact).performClick();
    }

    /**
     * Pending main-looper work runs first; the GridView creates child rows only when measured and
     * laid out, so getChildCount then counts the visible contacts.
     */
    private GridView grid() {
        GridView grid = home.findViewById(R.id.contact_grid);
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    private int storedContacts() {
        // Counts every stored row regardless of status, so it proves what the add and delete paths
        // wrote to the table.
        Cursor cursor = Database.getInstance(app).rawQueryMy("SELECT * FROM " + AndroidSQLiteOpenHelper.COMMUNITY_CONTACT);
        return cursor.getCount();
    }

    /** Runs the service that a button started, as Android does. */
    private MyServiceForSMS runStartedService() {
        // Android does not start services on its own here, so the intent the button sent is
        // checked and then used to create the service and deliver one start command.
        Intent intent = shadowOf(home).getNextStartedService();
        assertEquals(MyServiceForSMS.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(MyServiceForSMS.class, intent).create().startCommand(0, 1).get();
    }

    private void giveFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the registered location listeners, which lets the service go on to
        // send its request.
        shadowOf(locationManager).simulateLocation(fix);
    }

    private static Map<String, String> sendSmsForm(RecordedRequest request) throws Exception {
        // Every alert posts to this one path, and the rest of each check reads the form fields.
        assertEquals("/api/v1/SendSMS?apikey=YOUR_API_KEY", request.getPath());
        return TestSupport.form(request);
    }

    @Test
    public void homeAddsListsAndDeletesContacts() throws Exception {
        // No message has been saved yet, so the field shows the default text.
        assertEquals(ServiceConstants.UNIQUE, ((EditText) home.findViewById(R.id.alert_message)).getText().toString());
        addContact("", "98765");
        assertEquals("Please enter name and number", ShadowToast.getTextOfLatestToast());
        // A number that is blank once trimmed is refused like a missing name, so nothing has been
        // stored by this point.
        addContact("Asha", " ");
        assertEquals(0, storedContacts());

        addContact("Asha", "+91 (987) 654-3210");
        addContact("Ravi", "98111 22233");
        GridView grid = grid();
        assertEquals(2, grid.getChildCount());
        assertEquals("Asha", ((TextView) grid.getChildAt(0).findViewById(R.id.personName)).getText().toString());
        // The first row shows the number in its normalised form, not as it was typed.
        assertEquals("919876543210", ((TextView) grid.getChildAt(0).findViewById(R.id.personContact)).getText().toString());

        // Deleting the first row leaves only Ravi, both in the grid and in the table.
        grid.getChildAt(0).findViewById(R.id.image_delete).performClick();
        grid = grid();
        assertEquals(1, grid.getChildCount());
        assertEquals("Ravi", ((TextView) grid.getChildAt(0).findViewById(R.id.personName)).getText().toString());
        assertEquals(1, storedContacts());
    }

    @Test
    public void alertGoesToEveryActiveContactWithTheFix() throws Exception {
        addContact("Asha", "919876543210");
        // The quotes in this name come back escaped inside the recipients JSON below.
        addContact("Ravi \"R\"", "9811122233");
        type(R.id.alert_message, "Please Help at home");
        home.findViewById(R.id.send_alert).performClick();
        assertEquals("Please Help at home", CommunityUtils.getValuePrefrence(app, ServiceConstants.MESSAGE, ""));
        runStartedService();
        // With this reply the service shows its own success toast. With a 0 reply, as in the next
        // test, it shows the server's message instead.
        answer(1, "Sent");
        giveFix();
        // The request goes out only after the fix, so the test waits for the toast before taking
        // the request.
        waitFor(() -> "Sms sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> fields = sendSmsForm(server.takeRequest());
        assertEquals("12.5", fields.get("latitude"));
        assertEquals("77.25", fields.get("longitude"));
        assertEquals("Please Help at home", fields.get("subject"));
        assertEquals("ANDROID", fields.get("devicetype"));
        // Both active contacts appear, in the order they were added, under the "ICE" key.
        assertEquals("{\"ICE\": [{\"name\":\"Asha\",\"contact\":\"919876543210\"},{\"name\":\"Ravi \\\"R\\\"\",\"contact\":\"9811122233\"}]}",
                fields.get("reciverphonenumber"));
        assertEquals("token-1", fields.get("devicetoken"));
        assertEquals("919800000001", fields.get("senderphonenumber"));
    }

    @Test
    public void testAlertGoesToTheSavedTestContactOnly() throws Exception {
        addContact("Asha", "919876543210");
        type(R.id.contact_name, "Tester");
        type(R.id.contact_number, "9800000002");
        home.findViewById(R.id.send_test_alert).performClick();
        runStartedService();
        answer(0, "Sender not registered");
        giveFix();
        waitFor(() -> "Sender not registered".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> fields = sendSmsForm(server.takeRequest());
        // Only the test contact receives the alert; Asha, though active, is left out.
        assertEquals("{\"ICE\": [{\"name\":\"Tester\",\"contact\":\"9800000002\"}]}", fields.get("reciverphonenumber"));
        // The message field was never edited, so the default text shown at start-up is sent.
        assertEquals(ServiceConstants.UNIQUE, fields.get("subject"));
    }

    @Test
    public void withoutAFreshFixTheLastKnownOneIsSent() throws Exception {
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setLatitude(-33.5);
        old.setLongitude(151.25);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
        addContact("Asha", "919876543210");
        home.findViewById(R.id.send_alert).performClick();
        runStartedService();
        answer(1, "Sent");
        // Twenty seconds matches the fallback wait, so the last-known GPS fix set above is used
        // because no fresh fix arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> "Sms sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> fields = sendSmsForm(server.takeRequest());
        assertEquals("-33.5", fields.get("latitude"));
        assertEquals("151.25", fields.get("longitude"));
    }

    @Test
    public void nothingToSendEndsTheService() throws Exception {
        // No test number was typed, so the service reports it and sends nothing.
        home.findViewById(R.id.send_test_alert).performClick();
        runStartedService();
        assertEquals("Test number not entered", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.send_alert).performClick();
        // With no contacts at all, the service stops itself and no request reaches the server
        // within 200 ms.
        assertTrue(shadowOf(runStartedService()).isStoppedBySelf());
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void locationOffAsksToTurnItOn() throws Exception {
        // With both providers off, no fix can be requested, so the service asks for location
        // instead of sending.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        addContact("Asha", "919876543210");
        home.findViewById(R.id.send_alert).performClick();
        runStartedService();
        // The service has no window, so it opens the activity that asks.
        assertNull(ShadowDialog.getLatestDialog());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAlertDialogActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MyAlertDialogActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your Location Settings are turned off. Do you want to turn them on?", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void locationModeOffOpensTheAlertActivity() throws Exception {
        // High-accuracy mode opens nothing; only the mode turning off opens the alert activity.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyAlertDialogActivity.class.getName(), intent.getComponent().getClassName());

        MyAlertDialogActivity alert = Robolectric.buildActivity(MyAlertDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the location settings, and the dismissal that follows finishes
        // the activity through its dismiss listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(alert).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertTrue(alert.isFinishing());
    }
}
