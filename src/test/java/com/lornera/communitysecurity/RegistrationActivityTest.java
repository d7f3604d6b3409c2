/*
 * Drives RegistrationActivity against the local MockWebServer from TestSupport, whose answers each
 * test queues with answer before the call that uses them. The main path chooses a country, submits
 * a number, which posts the registration form and opens an OTP dialog, then enters the OTP, which
 * posts an activation and moves to SplashActivity. Requests are read back in order with
 * server.takeRequest and decoded with form, so a test that checks a later call first takes off the
 * earlier ones. Other tests cover input errors, lost network, the first-run slides, runtime
 * permissions with request code 11, the privacy page and the default country.
 */
package com.lornera.communitysecurity;

import static com.lornera.communitysecurity.TestSupport.answer;
import static com.lornera.communitysecurity.TestSupport.form;
import static com.lornera.communitysecurity.TestSupport.server;
import static com.lornera.communitysecurity.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.lornera.communitysecurity.Utils.CommunityConstants;
import com.lornera.communitysecurity.Utils.CommunityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    /**
     * The five runtime permissions requested together; startAllowed grants them all, and the
     * permission tests report results for this array.
     */
    static final String[] PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Application app;
    ActivityController<RegistrationActivity> controller;
    RegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void start() {
        controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        activity = controller.get();
    }

    /** Starts with the permissions granted, as on a phone where the user allowed them before, past the slides. */
    private void startAllowed() {
        shadowOf(app).grantPermissions(PERMS);
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_got_it).performClick();
        controller.windowFocusChanged(true);
    }

    /** Types into the country field and picks "India +91" from the suggestions it offers. */
    private void chooseCountry(String typed) throws Exception {
        final AutoCompleteTextView countries = activity.findViewById(R.id.auto_countries);
        // The field has to be focused and the main looper idled so the typed text filters the
        // suggestions before the drop-down opens.
        countries.requestFocus();
        countries.setText(typed);
        shadowOf(Looper.getMainLooper()).idle();
        countries.showDropDown();
        int position = 0;
        // Walks the filtered suggestions until the India entry, then clicks that position in the
        // popup list.
        while (!"India +91".equals(countries.getAdapter().getItem(position))) {
            position++;
        }
        shadowOf(app).getLatestListPopupWindow().performItemClick(position);
        assertEquals("India +91", countries.getText().toString());
    }

    private void submit(String number) {
        ((EditText) activity.findViewById(R.id.input_mobile)).setText(number);
        activity.findViewById(R.id.submit_btn).performClick();
    }

    private Dialog registerToOtpDialog() throws Exception {
        startAllowed();
        chooseCountry("Ind");
        // The success answer is queued before submitting, because the registration call takes the
        // next queued response.
        answer(1, "User registered");
        submit("9876543210");
        // The OTP dialog opens only after the background call returns, so the test waits for a
        // dialog that has the otp field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void enterOtp(Dialog otpDialog, String otp) {
        ((EditText) otpDialog.findViewById(R.id.otp)).setText(otp);
        otpDialog.findViewById(R.id.submitOtp).performClick();
    }

    private String savedOtp() {
        // Reads the OTP the activity stored; an empty string means none was stored.
        return CommunityUtils.getValuePrefrence(app, CommunityConstants.U_OTP, "");
    }

    @Test
    public void registrationSendsTheFormAndOpensTheOtpDialog() throws Exception {
        registerToOtpDialog();
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/InsUserDetail?apikey=YOUR_API_KEY", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals(RegistrationActivity.deviceToken, fields.get("devicetoken"));
        assertFalse(RegistrationActivity.deviceToken.isEmpty());
        assertEquals(CommunityUtils.getValuePrefrence(app, CommunityConstants.UNIQUE_ID, ""), fields.get("uniqueid"));
        assertTrue(fields.get("uniqueid").startsWith("android"));
        // The phone number is the country code 91 chosen from the list followed by the typed
        // number: 91 + 9876543210.
        assertEquals("919876543210", fields.get("phonenumber"));
        assertEquals("ANDROID", fields.get("devicetype"));
        assertEquals("N", fields.get("uactive"));
        // The OTP is four digits, and the same value is both posted and stored for later checking.
        assertTrue(fields.get("OTP").matches("\\d{4}"));
        assertEquals(savedOtp(), fields.get("OTP"));
    }

    @Test
    public void theRightOtpRegistersTheUserAndOpensHome() throws Exception {
        Dialog otpDialog = registerToOtpDialog();
        // Removes the registration request, so the next takeRequest returns the activation call.
        server.takeRequest();
        answer(1, "Activated");
        enterOtp(otpDialog, savedOtp());
        waitFor(() -> activity.isFinishing());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/ActivateUserAfterVerifaction?apikey=YOUR_API_KEY", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("Y", fields.get("uactive"));
        assertEquals("919876543210", fields.get("phonenumber"));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("yes", CommunityUtils.getValuePrefrence(app, CommunityConstants.USER_REGISTERED, ""));

        // A registered user goes straight home on the next start.
        start();
        // Once USER_REGISTERED is "yes", a new start finishes at once and opens SplashActivity.
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resendStoresANewOtpWhichThenVerifies() throws Exception {
        Dialog otpDialog = registerToOtpDialog();
        server.takeRequest();
        answer(1, "Otp sent");
        otpDialog.findViewById(R.id.resend_otp).performClick();
        // The resend answer arrives in the background; its toast marks that the call is done.
        waitFor(() -> "Otp sent to Registered Mobile number.".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/VerifyPhoneNumber?apikey=YOUR_API_KEY", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("919876543210", fields.get("phonenumber"));
        // The resend posts a new OTP and stores it, and that stored value is what the next entry
        // must match.
        assertEquals(savedOtp(), fields.get("OTP"));

        answer(1, "Activated");
        enterOtp(otpDialog, fields.get("OTP"));
        waitFor(() -> activity.isFinishing());
        assertEquals("yes", CommunityUtils.getValuePrefrence(app, CommunityConstants.USER_REGISTERED, ""));
    }

    @Test
    public void badOtpsAreRefusedWithoutACall() throws Exception {
        Dialog otpDialog = registerToOtpDialog();
        server.takeRequest();
        // An empty entry, a short one and a wrong four-digit one are each refused locally with
        // their own toast.
        enterOtp(otpDialog, "");
        assertEquals("Please enter Otp", ShadowToast.getTextOfLatestToast());
        enterOtp(otpDialog, "12");
        assertEquals("Please enter valid Otp", ShadowToast.getTextOfLatestToast());
        // Picks a four-digit value that is sure to differ from the stored OTP.
        enterOtp(otpDialog, savedOtp().equals("0000") ? "1111" : "0000");
        assertEquals("Otp not matched. Please enter correct or Press Resend Otp", ShadowToast.getTextOfLatestToast());
        // No request reaches the server within 200 ms, and the dialog stays open for another try.
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        assertTrue(otpDialog.isShowing());
    }

    @Test
    public void registrationErrorsAreShown() throws Exception {
        startAllowed();
        submit("9876543210");
        // Submitting before a country is chosen is refused first, before the number is looked at.
        assertEquals("Please Select Country code", ShadowToast.getTextOfLatestToast());
        chooseCountry("Ind");
        // A number of only a space counts as empty.
        submit(" ");
        assertEquals("Please enter Mobile number", ShadowToast.getTextOfLatestToast());

        // Status 0 shows "User not Registered", whatever message the server sends.
        answer(0, "Already registered");
        submit("9876543210");
        waitFor(() -> "User not Registered".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity shows the internet error toast and makes no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit("9876543210");
        waitFor(() -> app.getString(R.string.InternetError).equals(ShadowToast.getTextOfLatestToast()));
        // Only the call made while the network was up reaches the server; nothing follows it
        // within 200 ms.
        assertEquals("/api/v1/InsUserDetail?apikey=YOUR_API_KEY", server.takeRequest().getPath());
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void firstRunSlidesFollowThePageAndCloseForGood() throws Exception {
        start();
        Dialog slides = ShadowDialog.getLatestDialog();
        ViewPager pager = slides.findViewById(R.id.viewPager);
        LinearLayout dots = slides.findViewById(R.id.SliderDots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertDot(dots, 0);
        // Moving to page 2 moves the active dot with it.
        pager.setCurrentItem(2);
        assertDot(dots, 2);

        slides.findViewById(R.id.ok_got_it).performClick();
        assertFalse(slides.isShowing());
        start();
        // After OK the slides do not show again: a new start creates no newer dialog than the
        // closed one.
        assertTrue(ShadowDialog.getLatestDialog() == slides);
    }

    private static void assertDot(LinearLayout dots, int active) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Compares each dot's image by the drawable resource it was created from: only the
            // active index uses active_dot.
            int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i == active ? R.drawable.active_dot : R.drawable.non_active_dot, res);
        }
    }

    @Test
    public void grantingRunsTheAnnotatedMethodAndDenyingOffersSettings() throws Exception {
        start();
        // Without grants, starting asks for the permissions with request code 11, and no unique id
        // is stored yet.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", CommunityUtils.getValuePrefrence(app, CommunityConstants.UNIQUE_ID, ""));
        // A zero-filled result array means every permission is granted, since PERMISSION_GRANTED
        // is 0.
        int[] granted = new int[PERMS.length];
        shadowOf(app).grantPermissions(PERMS);
        activity.onRequestPermissionsResult(11, PERMS, granted);
        // The granted result stores a unique id starting with "android".
        assertTrue(CommunityUtils.getValuePrefrence(app, CommunityConstants.UNIQUE_ID, "").startsWith("android"));

        int[] denied = new int[PERMS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(11, PERMS, denied);
        // A denial stores "no" under LOCATION_PERMISSION and shows a dialog offering the app
        // settings.
        assertEquals("no", CommunityUtils.getValuePrefrence(app, CommunityConstants.LOCATION_PERMISSION, ""));
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Skips any other started activities until the app details settings intent appears.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction()));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.lornera.communitysecurity", intent.getData().toString());
    }

    @Test
    public void whereAndroidAsksTheRationaleComesFirstAndNoSettingsAreOffered() throws Exception {
        // Saying a rationale is due for one permission makes the activity explain before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        start();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Allow Application to access Location , Read Phone State, BootComplete",
                shadowOf(rationale).getMessage().toString());
        // The permission request waits until the rationale's positive button is pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("no", CommunityUtils.getValuePrefrence(app, CommunityConstants.LOCATION_PERMISSION, ""));
        // After this denial the shown dialogs stay at two, so no settings dialog is added when a
        // rationale was due.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() throws Exception {
        start();
        activity.findViewById(R.id.privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        WebView webView = privacy.findViewById(R.id.webview_privacy);
        assertEquals("file:///android_asset/policy_html.html", shadowOf(webView).getLastLoadedUrl());
        // The page loads from the app's assets, and the asset file exists.
        assertNotNull(privacy.getAssets().open("policy_html.html"));
    }

    @Test
    public void theCountryIsTheNetworkOnesWithTheDefaultWhereNoneIsKnown() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty network country falls back to "in"; a known one is returned as is.
        shadowOf(phone).setNetworkCountryIso("");
        assertEquals("in", CommunityUtils.getCurrentCountry(app));
        shadowOf(phone).setNetworkCountryIso("us");
        assertEquals("us", CommunityUtils.getCurrentCountry(app));
    }
}
