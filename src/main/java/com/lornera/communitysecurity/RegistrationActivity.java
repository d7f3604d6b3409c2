/*
 * Registers a device by phone number, confirms it with a one-time code, and then hands off to
 * SplashActivity. onCreate sends users whose USER_REGISTERED preference reads yes straight on;
 * everyone else gets init, which fills the country picker, requests permissions and arms the
 * submit button, and on first run a slider dialog as well. Submitting calls registrationApi, which
 * stores a fresh code and queues a WebServiceAsynctask; its reply comes back to onServiceResponse
 * tagged with a CallbackID. A REGISTER_USER success opens the code dialog, and a matching code
 * sends the VERIFY request. Shared state lives in country_code, otpRandom and the PHONE_NUMBER,
 * U_OTP and UNIQUE_ID preferences.
 */
package com.lornera.communitysecurity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lornera.communitysecurity.Adapter.ViewPagerAdapter;
import com.lornera.communitysecurity.Http.ApiMethods;
import com.lornera.communitysecurity.Http.CallbackID;
import com.lornera.communitysecurity.Http.WebServiceAsynctask;
import com.lornera.communitysecurity.Listener.WebServiceCallback;
import com.lornera.communitysecurity.MarshmellowPermissions.AfterPermissionGranted;
import com.lornera.communitysecurity.MarshmellowPermissions.MPermissions;
import com.lornera.communitysecurity.Model.CountryCode;
import com.lornera.communitysecurity.Utils.CommunityConstants;
import com.lornera.communitysecurity.Utils.CommunityUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements WebServiceCallback so every request it queues reports back through
 * onServiceResponse. It also implements MPermissions.PermissionCallbacks so permission results,
 * forwarded from onRequestPermissionsResult, arrive in onPermissionsGranted and
 * onPermissionsDenied.
 */
public class RegistrationActivity extends Activity implements WebServiceCallback,MPermissions.PermissionCallbacks {
    private static final int RC_ALL_PERMISSIONS = 11;
    /**
     * The country picker whose suggestions come from countryArray. Picking an entry is the only
     * way country_code gets a non-empty value, because typed text alone is never looked up.
     */
    AutoCompleteTextView countriesAuto;
    EditText phoneEdit;
    Button submit;
    /**
     * Filled in step with countryArray by getCountryCode, so index i of each list describes the
     * same country. The item click listener searches this list by name to find the code.
     */
    List<CountryCode> codeList;
    /**
     * Display strings for the dropdown, each in the form name, space, plus, code, for example
     * "Albania +355". The item click listener depends on the code being the part after the last
     * space.
     */
    String[] countryArray;
    /**
     * Starts as "". registrationApi fills it from the UNIQUE_ID preference, and getDeviceID sets
     * it when it has to create a new value.
     */
    String identifier = "";
    /**
     * Public and static, so other classes can read it without an instance of this activity. It
     * holds the last Firebase token copied in onCreate or registrationApi, and it may be null when
     * getToken returned null both times.
     */
    public static String deviceToken = "";
    /**
     * Holds digits only, with no plus sign, for example "91". The value "" means no valid country
     * was picked, and the submit listener refuses to send while it is "".
     */
    String country_code = "";
    /**
     * Set only by showOtpDialog. It is checked for null in the OTP_RESEND branch, and dismissed in
     * the resend listener and in the VERIFY branch.
     */
    Dialog otpDialog;
    /**
     * The most recently generated code. registrationApi stores it in U_OTP at once, but
     * resendOTPCall leaves it unstored until the server confirms the resend.
     */
    String otpRandom;
    EditText otp;
    TextView resendOtp, submitOtp, privacyText;
    TextView messageOtp;
    /**
     * Becomes true once a suggestion is picked. While it is false, the dismiss listener keeps
     * country_code empty.
     */
    boolean onClickedCountry;
    ViewPager viewPager;
    Dialog dialogInfo;
    /**
     * The number of slider pages. It sets how many indicator dots are built and how far
     * onPageSelected loops.
     */
    private int dotscount;
    /**
     * One dot per slider page, indexed like the pages, so dots[i] reflects page i.
     */
    private ImageView[] dots;
    LinearLayout sliderDotspanel;
    TextView ok_got_it;
    /**
     * The token can be null, so every use is preceded by a null-or-empty test and a retry.
     */
    String refreshedToken = "";

    /**
     * Reads the token before checking registration, so deviceToken is set on both paths. When the
     * user is already registered, init is never called, so no permission request, country list or
     * first-run dialog is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        // getToken can return null while the instance ID is not ready yet. That is why the result
        // is tested before use here and again in registrationApi.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        privacyText = findViewById(R.id.privacy);
        // Opens PrivacyActivity without finishing this one, so pressing back from the privacy
        // screen returns to the form with its state intact.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegistrationActivity.this, PrivacyActivity.class));

            }
        });
        // Makes one immediate second attempt at the token when the first came back null or empty.
        // If it is still null, deviceToken becomes null and registrationApi tries once more before
        // sending.
        if (refreshedToken == null || refreshedToken.equalsIgnoreCase("")) {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
        }
        // Copies the token into the static field, where it stays until registrationApi overwrites
        // it before the request is built.
        deviceToken = refreshedToken;

        // equalsIgnoreCase lets this "Yes" match the "yes" that the VERIFY branch of
        // onServiceResponse writes, so a verified user skips the form on every later launch. The
        // default "" keeps first-time users on this screen.
        if (CommunityUtils.getValuePrefrence(this, CommunityConstants.USER_REGISTERED, "").equalsIgnoreCase("Yes")) {
            // finish removes this screen from the back stack, so pressing back from SplashActivity
            // does not return to registration.
            startActivity(new Intent(RegistrationActivity.this, SplashActivity.class));
            finish();
        } else {
            // init runs whether or not the first-run dialog appears, so the form and its listeners
            // are ready behind the slider once it closes.
            init();
            // The isFirst flag defaults to "yes", so the slider shows until the ok_got_it button
            // writes "no". If the app is closed before that button is pressed, the slider appears
            // again on the next launch.
            if (CommunityUtils.getValuePrefrence(this, "isFirst", "yes").equalsIgnoreCase("yes")) {
                dialogInfo = new Dialog(this);
                dialogInfo.setContentView(R.layout.full_screen_image);
                dialogInfo.show();
                // With cancel disabled, neither back presses nor outside touches close the dialog,
                // which leaves ok_got_it as the only exit. Calling this after show still works
                // because the flag is read when those events happen.
                dialogInfo.setCancelable(false);
                viewPager = dialogInfo.findViewById(R.id.viewPager);
                sliderDotspanel = dialogInfo.findViewById(R.id.SliderDots);
                ok_got_it = dialogInfo.findViewById(R.id.ok_got_it);
                ok_got_it.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is written before the dismiss, so the slider stays hidden on
                        // every later launch that reaches this branch.
                        CommunityUtils.setValuePrefrence(RegistrationActivity.this, "isFirst", "no");
                        dialogInfo.dismiss();
                    }
                });
                // The adapter's getCount decides how many dots are created. Because dots[0] is set
                // below without a check, the adapter must report at least one page.
                ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
                viewPager.setAdapter(viewPagerAdapter);
                dotscount = viewPagerAdapter.getCount();
                dots = new ImageView[dotscount];
                // Builds one inactive ImageView per page and appends them to sliderDotspanel in
                // page order, so the visual order matches the page indices. For example, a count
                // of 3 gives three inactive dots in a row.
                for (int i = 0; i < dotscount; i++) {

                    dots[i] = new ImageView(this);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // LayoutParams margins are in pixels: 8 on each side and none above or below,
                    // so neighbouring dots end up 16 pixels apart.
                    params.setMargins(8, 0, 8, 0);
                    sliderDotspanel.addView(dots[i], params);
                }
                // Lights the first dot because the ViewPager opens on page 0 and no page-selected
                // event is delivered for that starting page.
                dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Resets every dot and then lights the selected one, so exactly one dot is
                        // active at a time. For example, with 3 pages, swiping to position 2 makes
                        // dots 0 and 1 inactive and dot 2 active.
                        for (int i = 0; i < dotscount; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                        }
                        dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }
    }

    /**
     * Binds the form views and wires the country picker, the dismiss handling and the submit
     * button. It is called once from onCreate, and only for users who are not yet registered.
     */
    private void init() {
        countriesAuto = findViewById(R.id.auto_countries);
        phoneEdit = findViewById(R.id.input_mobile);
        submit = findViewById(R.id.submit_btn);
        // getCountryCode sets its adapter on countriesAuto, so the view must already be bound.
        // That is why the findViewById calls come before this one.
        getCountryCode();
        // Runs the permission check once per creation. When every permission is already granted,
        // getDeviceID runs immediately and may create the stored UNIQUE_ID.
        checkPermissionTrack();
        // Suggestions appear after a single typed character instead of the widget's default of
        // two.
        countriesAuto.setThreshold(1);
        countriesAuto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> adapterView, View arg1, int pos,
                                                                         long id) {
                                                     // Cuts the chosen suggestion at its last space to
                                                     // drop the code part. For example, "India +91" has
                                                     // its last space at index 5, giving "India", and
                                                     // "United States +1" becomes "United States" because
                                                     // only the last space counts.
                                                     String text = countriesAuto.getText().toString().substring(0, countriesAuto.getText().toString().lastIndexOf(" "));
                                                     // The flag tells the dismiss listener that a
                                                     // suggestion was chosen, so it must not clear
                                                     // country_code.
                                                     onClickedCountry = true;
                                                     // Linear search by display name, ignoring case. The
                                                     // else clears country_code on each entry that does
                                                     // not match, and break stops at the first match, so
                                                     // the result is the matching entry's code or "".
                                                     // Searching by name matters because codes repeat:
                                                     // Canada and United States both carry "1".
                                                     for (int i = 0; i < codeList.size(); i++) {
                                                         if (codeList.get(i).getNicename().equalsIgnoreCase(text.trim())) {
                                                             // Stores the digits without the plus sign shown in
                                                             // the list. For example, picking "Germany +49"
                                                             // leaves "49".
                                                             country_code = codeList.get(i).getPhonecode();
                                                             break;
                                                         } else {
                                                             country_code = "";
                                                         }
                                                     }

                                                 }
                                             }
        );
        // Runs whenever the dropdown closes. While onClickedCountry is false, country_code is set
        // to "", so text typed without picking a suggestion fails the first submit check.
        countriesAuto.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!onClickedCountry)
                    country_code = "";
            }
        });

        // The checks run in order, country code first and then a non-blank phone, and each failure
        // shows its toast and returns. Only when both pass does registrationApi run, with the
        // phone trimmed. For example, country_code "91" and the input " 9876543210 " send
        // 9876543210 with 91 in front.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (country_code.equalsIgnoreCase("")) {
                    Toast.makeText(RegistrationActivity.this, "Please Select Country code", Toast.LENGTH_SHORT).show();
                    return;
                } else if (phoneEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    registrationApi(phoneEdit.getText().toString().trim());
                }
            }
        });

    }


    /**
     * Carries RC_ALL_PERMISSIONS, the same request code given to requestPermissions below. The
     * five permissions are checked as one group, so if any single one is missing, the whole array
     * is requested again together with the message string.
     */
    @AfterPermissionGranted(RC_ALL_PERMISSIONS)
    public void checkPermissionTrack() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (MPermissions.hasPermissions(this, perms)) {
            // getDeviceID runs here only when everything is already granted. Otherwise the
            // identifier is created when registrationApi finds UNIQUE_ID empty.
            getDeviceID();
        } else {
            MPermissions.requestPermissions(this, "Allow Application to access Location , Read Phone State, BootComplete",
                    RC_ALL_PERMISSIONS, perms);

        }
    }

    /**
     * Runs once from init. It parses the embedded list into codeList and countryArray and attaches
     * a dropdown adapter. A parse failure is only printed, and no adapter is attached if the
     * failure happens before setAdapter.
     */
    private void getCountryCode() {
        /*
          Fills the AutoComplete Textview with the built-in list of country codes
         */

        String countryListJson = "{\n" +
                "  \"status\": 1,\n" +
                "  \"message\": \"Country code with name.\",\n" +
                "  \"data\": [\n" +
                "    {\n" +
                "      \"iso\": \"AF\",\n" +
                "      \"phonecode\": \"93\",\n" +
                "      \"nicename\": \"Afghanistan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AL\",\n" +
                "      \"phonecode\": \"355\",\n" +
                "      \"nicename\": \"Albania\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"DZ\",\n" +
                "      \"phonecode\": \"213\",\n" +
                "      \"nicename\": \"Algeria\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AS\",\n" +
                "      \"phonecode\": \"1684\",\n" +
                "      \"nicename\": \"American Samoa\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AD\",\n" +
                "      \"phonecode\": \"376\",\n" +
                "      \"nicename\": \"Andorra\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AO\",\n" +
                "      \"phonecode\": \"244\",\n" +
                "      \"nicename\": \"Angola\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AI\",\n" +
                "      \"phonecode\": \"1264\",\n" +
                "      \"nicename\": \"Anguilla\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AG\",\n" +
                "      \"phonecode\": \"1268\",\n" +
                "      \"nicename\": \"Antigua and Barbuda\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AR\",\n" +
                "      \"phonecode\": \"54\",\n" +
                "      \"nicename\": \"Argentina\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AM\",\n" +
                "      \"phonecode\": \"374\",\n" +
                "      \"nicename\": \"Armenia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AW\",\n" +
                "      \"phonecode\": \"297\",\n" +
                "      \"nicename\": \"Aruba\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AU\",\n" +
                "      \"phonecode\": \"61\",\n" +
                "      \"nicename\": \"Australia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AT\",\n" +
                "      \"phonecode\": \"43\",\n" +
                "      \"nicename\": \"Austria\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AZ\",\n" +
                "      \"phonecode\": \"994\",\n" +
                "      \"nicename\": \"Azerbaijan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BS\",\n" +
                "      \"phonecode\": \"1242\",\n" +
                "      \"nicename\": \"Bahamas\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BH\",\n" +
                "      \"phonecode\": \"973\",\n" +
                "      \"nicename\": \"Bahrain\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BD\",\n" +
                "      \"phonecode\": \"880\",\n" +
                "      \"nicename\": \"Bangladesh\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BB\",\n" +
                "      \"phonecode\": \"1246\",\n" +
                "      \"nicename\": \"Barbados\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BY\",\n" +
                "      \"phonecode\": \"375\",\n" +
                "      \"nicename\": \"Belarus\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BE\",\n" +
                "      \"phonecode\": \"32\",\n" +
                "      \"nicename\": \"Belgium\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BZ\",\n" +
                "      \"phonecode\": \"501\",\n" +
                "      \"nicename\": \"Belize\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BJ\",\n" +
                "      \"phonecode\": \"229\",\n" +
                "      \"nicename\": \"Benin\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BM\",\n" +
                "      \"phonecode\": \"1441\",\n" +
                "      \"nicename\": \"Bermuda\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BT\",\n" +
                "      \"phonecode\": \"975\",\n" +
                "      \"nicename\": \"Bhutan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BO\",\n" +
                "      \"phonecode\": \"591\",\n" +
                "      \"nicename\": \"Bolivia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BA\",\n" +
                "      \"phonecode\": \"387\",\n" +
                "      \"nicename\": \"Bosnia and Herzegovina\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BW\",\n" +
                "      \"phonecode\": \"267\",\n" +
                "      \"nicename\": \"Botswana\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BR\",\n" +
                "      \"phonecode\": \"55\",\n" +
                "      \"nicename\": \"Brazil\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IO\",\n" +
                "      \"phonecode\": \"246\",\n" +
                "      \"nicename\": \"British Indian Ocean Territory\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BN\",\n" +
                "      \"phonecode\": \"673\",\n" +
                "      \"nicename\": \"Brunei Darussalam\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BG\",\n" +
                "      \"phonecode\": \"359\",\n" +
                "      \"nicename\": \"Bulgaria\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BF\",\n" +
                "      \"phonecode\": \"226\",\n" +
                "      \"nicename\": \"Burkina Faso\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"BI\",\n" +
                "      \"phonecode\": \"257\",\n" +
                "      \"nicename\": \"Burundi\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KH\",\n" +
                "      \"phonecode\": \"855\",\n" +
                "      \"nicename\": \"Cambodia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CM\",\n" +
                "      \"phonecode\": \"237\",\n" +
                "      \"nicename\": \"Cameroon\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CA\",\n" +
                "      \"phonecode\": \"1\",\n" +
                "      \"nicename\": \"Canada\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CV\",\n" +
                "      \"phonecode\": \"238\",\n" +
                "      \"nicename\": \"Cape Verde\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KY\",\n" +
                "      \"phonecode\": \"1345\",\n" +
                "      \"nicename\": \"Cayman Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CF\",\n" +
                "      \"phonecode\": \"236\",\n" +
                "      \"nicename\": \"Central African Republic\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TD\",\n" +
                "      \"phonecode\": \"235\",\n" +
                "      \"nicename\": \"Chad\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CL\",\n" +
                "      \"phonecode\": \"56\",\n" +
                "      \"nicename\": \"Chile\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CN\",\n" +
                "      \"phonecode\": \"86\",\n" +
                "      \"nicename\": \"China\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CX\",\n" +
                "      \"phonecode\": \"61\",\n" +
                "      \"nicename\": \"Christmas Island\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CC\",\n" +
                "      \"phonecode\": \"672\",\n" +
                "      \"nicename\": \"Cocos (Keeling) Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CO\",\n" +
                "      \"phonecode\": \"57\",\n" +
                "      \"nicename\": \"Colombia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KM\",\n" +
                "      \"phonecode\": \"269\",\n" +
                "      \"nicename\": \"Comoros\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CG\",\n" +
                "      \"phonecode\": \"242\",\n" +
                "      \"nicename\": \"Congo\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CD\",\n" +
                "      \"phonecode\": \"242\",\n" +
                "      \"nicename\": \"Congo, the Democratic Republic of the\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CK\",\n" +
                "      \"phonecode\": \"682\",\n" +
                "      \"nicename\": \"Cook Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CR\",\n" +
                "      \"phonecode\": \"506\",\n" +
                "      \"nicename\": \"Costa Rica\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CI\",\n" +
                "      \"phonecode\": \"225\",\n" +
                "      \"nicename\": \"Cote D'Ivoire\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"HR\",\n" +
                "      \"phonecode\": \"385\",\n" +
                "      \"nicename\": \"Croatia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CU\",\n" +
                "      \"phonecode\": \"53\",\n" +
                "      \"nicename\": \"Cuba\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CY\",\n" +
                "      \"phonecode\": \"357\",\n" +
                "      \"nicename\": \"Cyprus\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CZ\",\n" +
                "      \"phonecode\": \"420\",\n" +
                "      \"nicename\": \"Czech Republic\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"DK\",\n" +
                "      \"phonecode\": \"45\",\n" +
                "      \"nicename\": \"Denmark\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"DJ\",\n" +
                "      \"phonecode\": \"253\",\n" +
                "      \"nicename\": \"Djibouti\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"DM\",\n" +
                "      \"phonecode\": \"1767\",\n" +
                "      \"nicename\": \"Dominica\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"DO\",\n" +
                "      \"phonecode\": \"1809\",\n" +
                "      \"nicename\": \"Dominican Republic\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"EC\",\n" +
                "      \"phonecode\": \"593\",\n" +
                "      \"nicename\": \"Ecuador\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"EG\",\n" +
                "      \"phonecode\": \"20\",\n" +
                "      \"nicename\": \"Egypt\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SV\",\n" +
                "      \"phonecode\": \"503\",\n" +
                "      \"nicename\": \"El Salvador\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GQ\",\n" +
                "      \"phonecode\": \"240\",\n" +
                "      \"nicename\": \"Equatorial Guinea\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ER\",\n" +
                "      \"phonecode\": \"291\",\n" +
                "      \"nicename\": \"Eritrea\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"EE\",\n" +
                "      \"phonecode\": \"372\",\n" +
                "      \"nicename\": \"Estonia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ET\",\n" +
                "      \"phonecode\": \"251\",\n" +
                "      \"nicename\": \"Ethiopia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"FK\",\n" +
                "      \"phonecode\": \"500\",\n" +
                "      \"nicename\": \"Falkland Islands (Malvinas)\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"FO\",\n" +
                "      \"phonecode\": \"298\",\n" +
                "      \"nicename\": \"Faroe Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"FJ\",\n" +
                "      \"phonecode\": \"679\",\n" +
                "      \"nicename\": \"Fiji\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"FI\",\n" +
                "      \"phonecode\": \"358\",\n" +
                "      \"nicename\": \"Finland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"FR\",\n" +
                "      \"phonecode\": \"33\",\n" +
                "      \"nicename\": \"France\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GF\",\n" +
                "      \"phonecode\": \"594\",\n" +
                "      \"nicename\": \"French Guiana\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PF\",\n" +
                "      \"phonecode\": \"689\",\n" +
                "      \"nicename\": \"French Polynesia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GA\",\n" +
                "      \"phonecode\": \"241\",\n" +
                "      \"nicename\": \"Gabon\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GM\",\n" +
                "      \"phonecode\": \"220\",\n" +
                "      \"nicename\": \"Gambia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GE\",\n" +
                "      \"phonecode\": \"995\",\n" +
                "      \"nicename\": \"Georgia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"DE\",\n" +
                "      \"phonecode\": \"49\",\n" +
                "      \"nicename\": \"Germany\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GH\",\n" +
                "      \"phonecode\": \"233\",\n" +
                "      \"nicename\": \"Ghana\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GI\",\n" +
                "      \"phonecode\": \"350\",\n" +
                "      \"nicename\": \"Gibraltar\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GR\",\n" +
                "      \"phonecode\": \"30\",\n" +
                "      \"nicename\": \"Greece\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GL\",\n" +
                "      \"phonecode\": \"299\",\n" +
                "      \"nicename\": \"Greenland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GD\",\n" +
                "      \"phonecode\": \"1473\",\n" +
                "      \"nicename\": \"Grenada\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GP\",\n" +
                "      \"phonecode\": \"590\",\n" +
                "      \"nicename\": \"Guadeloupe\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GU\",\n" +
                "      \"phonecode\": \"1671\",\n" +
                "      \"nicename\": \"Guam\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GT\",\n" +
                "      \"phonecode\": \"502\",\n" +
                "      \"nicename\": \"Guatemala\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GN\",\n" +
                "      \"phonecode\": \"224\",\n" +
                "      \"nicename\": \"Guinea\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GW\",\n" +
                "      \"phonecode\": \"245\",\n" +
                "      \"nicename\": \"Guinea-Bissau\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GY\",\n" +
                "      \"phonecode\": \"592\",\n" +
                "      \"nicename\": \"Guyana\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"HT\",\n" +
                "      \"phonecode\": \"509\",\n" +
                "      \"nicename\": \"Haiti\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VA\",\n" +
                "      \"phonecode\": \"39\",\n" +
                "      \"nicename\": \"Holy See (Vatican City State)\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"HN\",\n" +
                "      \"phonecode\": \"504\",\n" +
                "      \"nicename\": \"Honduras\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"HK\",\n" +
                "      \"phonecode\": \"852\",\n" +
                "      \"nicename\": \"Hong Kong\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"HU\",\n" +
                "      \"phonecode\": \"36\",\n" +
                "      \"nicename\": \"Hungary\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IS\",\n" +
                "      \"phonecode\": \"354\",\n" +
                "      \"nicename\": \"Iceland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IN\",\n" +
                "      \"phonecode\": \"91\",\n" +
                "      \"nicename\": \"India\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ID\",\n" +
                "      \"phonecode\": \"62\",\n" +
                "      \"nicename\": \"Indonesia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IR\",\n" +
                "      \"phonecode\": \"98\",\n" +
                "      \"nicename\": \"Iran, Islamic Republic of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IQ\",\n" +
                "      \"phonecode\": \"964\",\n" +
                "      \"nicename\": \"Iraq\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IE\",\n" +
                "      \"phonecode\": \"353\",\n" +
                "      \"nicename\": \"Ireland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IL\",\n" +
                "      \"phonecode\": \"972\",\n" +
                "      \"nicename\": \"Israel\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"IT\",\n" +
                "      \"phonecode\": \"39\",\n" +
                "      \"nicename\": \"Italy\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"JM\",\n" +
                "      \"phonecode\": \"1876\",\n" +
                "      \"nicename\": \"Jamaica\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"JP\",\n" +
                "      \"phonecode\": \"81\",\n" +
                "      \"nicename\": \"Japan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"JO\",\n" +
                "      \"phonecode\": \"962\",\n" +
                "      \"nicename\": \"Jordan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KZ\",\n" +
                "      \"phonecode\": \"7\",\n" +
                "      \"nicename\": \"Kazakhstan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KE\",\n" +
                "      \"phonecode\": \"254\",\n" +
                "      \"nicename\": \"Kenya\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KI\",\n" +
                "      \"phonecode\": \"686\",\n" +
                "      \"nicename\": \"Kiribati\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KP\",\n" +
                "      \"phonecode\": \"850\",\n" +
                "      \"nicename\": \"Korea, Democratic People's Republic of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KR\",\n" +
                "      \"phonecode\": \"82\",\n" +
                "      \"nicename\": \"Korea, Republic of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KW\",\n" +
                "      \"phonecode\": \"965\",\n" +
                "      \"nicename\": \"Kuwait\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KG\",\n" +
                "      \"phonecode\": \"996\",\n" +
                "      \"nicename\": \"Kyrgyzstan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LA\",\n" +
                "      \"phonecode\": \"856\",\n" +
                "      \"nicename\": \"Lao People's Democratic Republic\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LV\",\n" +
                "      \"phonecode\": \"371\",\n" +
                "      \"nicename\": \"Latvia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LB\",\n" +
                "      \"phonecode\": \"961\",\n" +
                "      \"nicename\": \"Lebanon\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LS\",\n" +
                "      \"phonecode\": \"266\",\n" +
                "      \"nicename\": \"Lesotho\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LR\",\n" +
                "      \"phonecode\": \"231\",\n" +
                "      \"nicename\": \"Liberia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LY\",\n" +
                "      \"phonecode\": \"218\",\n" +
                "      \"nicename\": \"Libyan Arab Jamahiriya\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LI\",\n" +
                "      \"phonecode\": \"423\",\n" +
                "      \"nicename\": \"Liechtenstein\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LT\",\n" +
                "      \"phonecode\": \"370\",\n" +
                "      \"nicename\": \"Lithuania\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LU\",\n" +
                "      \"phonecode\": \"352\",\n" +
                "      \"nicename\": \"Luxembourg\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MO\",\n" +
                "      \"phonecode\": \"853\",\n" +
                "      \"nicename\": \"Macao\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MK\",\n" +
                "      \"phonecode\": \"389\",\n" +
                "      \"nicename\": \"Macedonia, the Former Yugoslav Republic of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MG\",\n" +
                "      \"phonecode\": \"261\",\n" +
                "      \"nicename\": \"Madagascar\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MW\",\n" +
                "      \"phonecode\": \"265\",\n" +
                "      \"nicename\": \"Malawi\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MY\",\n" +
                "      \"phonecode\": \"60\",\n" +
                "      \"nicename\": \"Malaysia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MV\",\n" +
                "      \"phonecode\": \"960\",\n" +
                "      \"nicename\": \"Maldives\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ML\",\n" +
                "      \"phonecode\": \"223\",\n" +
                "      \"nicename\": \"Mali\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MT\",\n" +
                "      \"phonecode\": \"356\",\n" +
                "      \"nicename\": \"Malta\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MH\",\n" +
                "      \"phonecode\": \"692\",\n" +
                "      \"nicename\": \"Marshall Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MQ\",\n" +
                "      \"phonecode\": \"596\",\n" +
                "      \"nicename\": \"Martinique\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MR\",\n" +
                "      \"phonecode\": \"222\",\n" +
                "      \"nicename\": \"Mauritania\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MU\",\n" +
                "      \"phonecode\": \"230\",\n" +
                "      \"nicename\": \"Mauritius\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"YT\",\n" +
                "      \"phonecode\": \"269\",\n" +
                "      \"nicename\": \"Mayotte\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MX\",\n" +
                "      \"phonecode\": \"52\",\n" +
                "      \"nicename\": \"Mexico\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"FM\",\n" +
                "      \"phonecode\": \"691\",\n" +
                "      \"nicename\": \"Micronesia, Federated States of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MD\",\n" +
                "      \"phonecode\": \"373\",\n" +
                "      \"nicename\": \"Moldova, Republic of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MC\",\n" +
                "      \"phonecode\": \"377\",\n" +
                "      \"nicename\": \"Monaco\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MN\",\n" +
                "      \"phonecode\": \"976\",\n" +
                "      \"nicename\": \"Mongolia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MS\",\n" +
                "      \"phonecode\": \"1664\",\n" +
                "      \"nicename\": \"Montserrat\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MA\",\n" +
                "      \"phonecode\": \"212\",\n" +
                "      \"nicename\": \"Morocco\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MZ\",\n" +
                "      \"phonecode\": \"258\",\n" +
                "      \"nicename\": \"Mozambique\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MM\",\n" +
                "      \"phonecode\": \"95\",\n" +
                "      \"nicename\": \"Myanmar\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NA\",\n" +
                "      \"phonecode\": \"264\",\n" +
                "      \"nicename\": \"Namibia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NR\",\n" +
                "      \"phonecode\": \"674\",\n" +
                "      \"nicename\": \"Nauru\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NP\",\n" +
                "      \"phonecode\": \"977\",\n" +
                "      \"nicename\": \"Nepal\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NL\",\n" +
                "      \"phonecode\": \"31\",\n" +
                "      \"nicename\": \"Netherlands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AN\",\n" +
                "      \"phonecode\": \"599\",\n" +
                "      \"nicename\": \"Netherlands Antilles\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NC\",\n" +
                "      \"phonecode\": \"687\",\n" +
                "      \"nicename\": \"New Caledonia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NZ\",\n" +
                "      \"phonecode\": \"64\",\n" +
                "      \"nicename\": \"New Zealand\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NI\",\n" +
                "      \"phonecode\": \"505\",\n" +
                "      \"nicename\": \"Nicaragua\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NE\",\n" +
                "      \"phonecode\": \"227\",\n" +
                "      \"nicename\": \"Niger\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NG\",\n" +
                "      \"phonecode\": \"234\",\n" +
                "      \"nicename\": \"Nigeria\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NU\",\n" +
                "      \"phonecode\": \"683\",\n" +
                "      \"nicename\": \"Niue\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NF\",\n" +
                "      \"phonecode\": \"672\",\n" +
                "      \"nicename\": \"Norfolk Island\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"MP\",\n" +
                "      \"phonecode\": \"1670\",\n" +
                "      \"nicename\": \"Northern Mariana Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"NO\",\n" +
                "      \"phonecode\": \"47\",\n" +
                "      \"nicename\": \"Norway\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"OM\",\n" +
                "      \"phonecode\": \"968\",\n" +
                "      \"nicename\": \"Oman\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PK\",\n" +
                "      \"phonecode\": \"92\",\n" +
                "      \"nicename\": \"Pakistan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PW\",\n" +
                "      \"phonecode\": \"680\",\n" +
                "      \"nicename\": \"Palau\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PS\",\n" +
                "      \"phonecode\": \"970\",\n" +
                "      \"nicename\": \"Palestinian Territory, Occupied\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PA\",\n" +
                "      \"phonecode\": \"507\",\n" +
                "      \"nicename\": \"Panama\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PG\",\n" +
                "      \"phonecode\": \"675\",\n" +
                "      \"nicename\": \"Papua New Guinea\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PY\",\n" +
                "      \"phonecode\": \"595\",\n" +
                "      \"nicename\": \"Paraguay\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PE\",\n" +
                "      \"phonecode\": \"51\",\n" +
                "      \"nicename\": \"Peru\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PH\",\n" +
                "      \"phonecode\": \"63\",\n" +
                "      \"nicename\": \"Philippines\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PL\",\n" +
                "      \"phonecode\": \"48\",\n" +
                "      \"nicename\": \"Poland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PT\",\n" +
                "      \"phonecode\": \"351\",\n" +
                "      \"nicename\": \"Portugal\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PR\",\n" +
                "      \"phonecode\": \"1787\",\n" +
                "      \"nicename\": \"Puerto Rico\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"QA\",\n" +
                "      \"phonecode\": \"974\",\n" +
                "      \"nicename\": \"Qatar\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"RE\",\n" +
                "      \"phonecode\": \"262\",\n" +
                "      \"nicename\": \"Reunion\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"RO\",\n" +
                "      \"phonecode\": \"40\",\n" +
                "      \"nicename\": \"Romania\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"RU\",\n" +
                "      \"phonecode\": \"70\",\n" +
                "      \"nicename\": \"Russian Federation\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"RW\",\n" +
                "      \"phonecode\": \"250\",\n" +
                "      \"nicename\": \"Rwanda\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SH\",\n" +
                "      \"phonecode\": \"290\",\n" +
                "      \"nicename\": \"Saint Helena\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"KN\",\n" +
                "      \"phonecode\": \"1869\",\n" +
                "      \"nicename\": \"Saint Kitts and Nevis\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LC\",\n" +
                "      \"phonecode\": \"1758\",\n" +
                "      \"nicename\": \"Saint Lucia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"PM\",\n" +
                "      \"phonecode\": \"508\",\n" +
                "      \"nicename\": \"Saint Pierre and Miquelon\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VC\",\n" +
                "      \"phonecode\": \"1784\",\n" +
                "      \"nicename\": \"Saint Vincent and the Grenadines\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"WS\",\n" +
                "      \"phonecode\": \"684\",\n" +
                "      \"nicename\": \"Samoa\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SM\",\n" +
                "      \"phonecode\": \"378\",\n" +
                "      \"nicename\": \"San Marino\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ST\",\n" +
                "      \"phonecode\": \"239\",\n" +
                "      \"nicename\": \"Sao Tome and Principe\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SA\",\n" +
                "      \"phonecode\": \"966\",\n" +
                "      \"nicename\": \"Saudi Arabia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SN\",\n" +
                "      \"phonecode\": \"221\",\n" +
                "      \"nicename\": \"Senegal\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CS\",\n" +
                "      \"phonecode\": \"381\",\n" +
                "      \"nicename\": \"Serbia and Montenegro\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SC\",\n" +
                "      \"phonecode\": \"248\",\n" +
                "      \"nicename\": \"Seychelles\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SL\",\n" +
                "      \"phonecode\": \"232\",\n" +
                "      \"nicename\": \"Sierra Leone\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SG\",\n" +
                "      \"phonecode\": \"65\",\n" +
                "      \"nicename\": \"Singapore\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SK\",\n" +
                "      \"phonecode\": \"421\",\n" +
                "      \"nicename\": \"Slovakia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SI\",\n" +
                "      \"phonecode\": \"386\",\n" +
                "      \"nicename\": \"Slovenia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SB\",\n" +
                "      \"phonecode\": \"677\",\n" +
                "      \"nicename\": \"Solomon Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SO\",\n" +
                "      \"phonecode\": \"252\",\n" +
                "      \"nicename\": \"Somalia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ZA\",\n" +
                "      \"phonecode\": \"27\",\n" +
                "      \"nicename\": \"South Africa\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ES\",\n" +
                "      \"phonecode\": \"34\",\n" +
                "      \"nicename\": \"Spain\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"LK\",\n" +
                "      \"phonecode\": \"94\",\n" +
                "      \"nicename\": \"Sri Lanka\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SD\",\n" +
                "      \"phonecode\": \"249\",\n" +
                "      \"nicename\": \"Sudan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SR\",\n" +
                "      \"phonecode\": \"597\",\n" +
                "      \"nicename\": \"Suriname\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SJ\",\n" +
                "      \"phonecode\": \"47\",\n" +
                "      \"nicename\": \"Svalbard and Jan Mayen\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SZ\",\n" +
                "      \"phonecode\": \"268\",\n" +
                "      \"nicename\": \"Swaziland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SE\",\n" +
                "      \"phonecode\": \"46\",\n" +
                "      \"nicename\": \"Sweden\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"CH\",\n" +
                "      \"phonecode\": \"41\",\n" +
                "      \"nicename\": \"Switzerland\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"SY\",\n" +
                "      \"phonecode\": \"963\",\n" +
                "      \"nicename\": \"Syrian Arab Republic\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TW\",\n" +
                "      \"phonecode\": \"886\",\n" +
                "      \"nicename\": \"Taiwan, Province of China\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TJ\",\n" +
                "      \"phonecode\": \"992\",\n" +
                "      \"nicename\": \"Tajikistan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TZ\",\n" +
                "      \"phonecode\": \"255\",\n" +
                "      \"nicename\": \"Tanzania, United Republic of\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TH\",\n" +
                "      \"phonecode\": \"66\",\n" +
                "      \"nicename\": \"Thailand\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TL\",\n" +
                "      \"phonecode\": \"670\",\n" +
                "      \"nicename\": \"Timor-Leste\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TG\",\n" +
                "      \"phonecode\": \"228\",\n" +
                "      \"nicename\": \"Togo\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TK\",\n" +
                "      \"phonecode\": \"690\",\n" +
                "      \"nicename\": \"Tokelau\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TO\",\n" +
                "      \"phonecode\": \"676\",\n" +
                "      \"nicename\": \"Tonga\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TT\",\n" +
                "      \"phonecode\": \"1868\",\n" +
                "      \"nicename\": \"Trinidad and Tobago\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TN\",\n" +
                "      \"phonecode\": \"216\",\n" +
                "      \"nicename\": \"Tunisia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TR\",\n" +
                "      \"phonecode\": \"90\",\n" +
                "      \"nicename\": \"Turkey\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TM\",\n" +
                "      \"phonecode\": \"7370\",\n" +
                "      \"nicename\": \"Turkmenistan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TC\",\n" +
                "      \"phonecode\": \"1649\",\n" +
                "      \"nicename\": \"Turks and Caicos Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"TV\",\n" +
                "      \"phonecode\": \"688\",\n" +
                "      \"nicename\": \"Tuvalu\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"UG\",\n" +
                "      \"phonecode\": \"256\",\n" +
                "      \"nicename\": \"Uganda\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"UA\",\n" +
                "      \"phonecode\": \"380\",\n" +
                "      \"nicename\": \"Ukraine\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"AE\",\n" +
                "      \"phonecode\": \"971\",\n" +
                "      \"nicename\": \"United Arab Emirates\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"GB\",\n" +
                "      \"phonecode\": \"44\",\n" +
                "      \"nicename\": \"United Kingdom\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"US\",\n" +
                "      \"phonecode\": \"1\",\n" +
                "      \"nicename\": \"United States\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"UM\",\n" +
                "      \"phonecode\": \"1\",\n" +
                "      \"nicename\": \"United States Minor Outlying Islands\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"UY\",\n" +
                "      \"phonecode\": \"598\",\n" +
                "      \"nicename\": \"Uruguay\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"UZ\",\n" +
                "      \"phonecode\": \"998\",\n" +
                "      \"nicename\": \"Uzbekistan\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VU\",\n" +
                "      \"phonecode\": \"678\",\n" +
                "      \"nicename\": \"Vanuatu\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VE\",\n" +
                "      \"phonecode\": \"58\",\n" +
                "      \"nicename\": \"Venezuela\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VN\",\n" +
                "      \"phonecode\": \"84\",\n" +
                "      \"nicename\": \"Viet Nam\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VG\",\n" +
                "      \"phonecode\": \"1284\",\n" +
                "      \"nicename\": \"Virgin Islands, British\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"VI\",\n" +
                "      \"phonecode\": \"1340\",\n" +
                "      \"nicename\": \"Virgin Islands, U.s.\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"WF\",\n" +
                "      \"phonecode\": \"681\",\n" +
                "      \"nicename\": \"Wallis and Futuna\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"EH\",\n" +
                "      \"phonecode\": \"212\",\n" +
                "      \"nicename\": \"Western Sahara\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"YE\",\n" +
                "      \"phonecode\": \"967\",\n" +
                "      \"nicename\": \"Yemen\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ZM\",\n" +
                "      \"phonecode\": \"260\",\n" +
                "      \"nicename\": \"Zambia\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"iso\": \"ZW\",\n" +
                "      \"phonecode\": \"263\",\n" +
                "      \"nicename\": \"Zimbabwe\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        try {
            JSONObject jsonObject = new JSONObject(countryListJson);
            // The list stores status as the number 1. org.json's getString turns a number into its
            // string form, so "1" matches here.
            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Both containers are made fresh on each call, and countryArray is sized to the
                // data array, so every index up to length minus one is filled by the loop below.
                codeList = new ArrayList<>();
                countryArray = new String[jsonArray.length()];
                // An empty data array leaves both containers empty and attaches no adapter, so the
                // picker offers no suggestions.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CountryCode codeModel = new CountryCode();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Builds the dropdown text as nicename, " +", phonecode. For example,
                        // nicename "Afghanistan" with phonecode "93" gives "Afghanistan +93",
                        // which the item click listener later cuts back to "Afghanistan".
                        countryArray[i] = jsonObject1.getString("nicename") + " +" + jsonObject1.getString("phonecode");
                        codeModel.setPhonecode(jsonObject1.getString("phonecode"));
                        codeModel.setIso(jsonObject1.getString("iso"));
                        codeModel.setNicename(jsonObject1.getString("nicename"));
                        codeList.add(codeModel);
                    }
                    // ArrayAdapter's filter keeps entries whose text, or any space-separated word
                    // in it, starts with the typed prefix, ignoring case. Typing "Sw" therefore
                    // offers Swaziland, Sweden and Switzerland.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>
                            (this, android.R.layout.simple_dropdown_item_1line, countryArray);
                    countriesAuto.setAdapter(adapter);
                }
            }
        } catch (JSONException e) {
            // A JSONException is only printed. No message is shown to the user, and codeList holds
            // whatever was added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Creates the install identifier once. If UNIQUE_ID is empty, identifier becomes "android"
     * followed by the current epoch milliseconds and is stored. If a value already exists, neither
     * the field nor the preference changes, so the field stays "" until registrationApi reads the
     * preference.
     */
    private void getDeviceID() {
        if (CommunityUtils.getValuePrefrence(this, CommunityConstants.UNIQUE_ID, "").equalsIgnoreCase("")) {
            identifier = "android" + System.currentTimeMillis();
            CommunityUtils.setValuePrefrence(this, CommunityConstants.UNIQUE_ID, identifier);

        }

    }

    /**
     * Starts registration for the given local number. The steps run in a fixed order: generate and
     * store a new code, read the identifier, retry the token, create a missing identifier, then
     * queue the request. onServiceResponse handles the reply under CallbackID.REGISTER_USER.
     */
    public void registrationApi(String phone) {
        otpRandom = CommunityUtils.getRandomOtp();
        // The code is stored before the request goes out, so the submit check in showOtpDialog
        // compares against this value. Each new call replaces the previous code.
        CommunityUtils.setValuePrefrence(this, CommunityConstants.U_OTP, otpRandom);
        // Reads the preference rather than trusting the field, because getDeviceID skips setting
        // the field when UNIQUE_ID already existed.
        identifier = CommunityUtils.getValuePrefrence(this, CommunityConstants.UNIQUE_ID, "");
        if (refreshedToken == null || refreshedToken.equalsIgnoreCase("")) {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
        }
        deviceToken = refreshedToken;
        // This branch runs only when UNIQUE_ID was empty, which is exactly the case in which
        // getDeviceID writes both the field and the preference. After the call, identifier is
        // non-empty.
        if (identifier == null || identifier.equalsIgnoreCase("")) {
            getDeviceID();
        }
        // The full number is country_code and phone joined with no separator, so "91" and
        // "9876543210" give "919876543210". The literals "ANDROID" and "N" and the new code are
        // passed as given, and deviceToken may still be null at this point.
        Request request = ApiMethods.UserRegister(deviceToken, identifier, country_code + phone, "ANDROID", "N", otpRandom);
        // The CallbackID given here is the value onServiceResponse branches on. The two resource
        // strings are the loader title and the loading message.
        new WebServiceAsynctask(RegistrationActivity.this, this, request, CallbackID.REGISTER_USER,
                getResources().getString(R.string.loader_title), getResources().getString(R.string.loading_message), "yes").execute();
    }

    /**
     * Single entry point for every request queued in this activity. When status is false,
     * mstrResponse is shown as-is; otherwise callbackID picks the branch. Each branch parses the
     * body as JSON and treats status "1" as success.
     */
    @Override
    public void onServiceResponse(boolean status, String mstrResponse, int callbackID) {
        if (status) {
            if (callbackID == CallbackID.REGISTER_USER) {
                try {
                    JSONObject jsonObj = new JSONObject(mstrResponse);
                    // Read as a string, so a numeric status of 1 in the reply also compares equal
                    // to "1".
                    String mystatus = jsonObj.getString("status");
                    // The value is discarded, but getString throws when "message" is absent. That
                    // sends control to the catch and skips every step below, including the dialog.
                    jsonObj.getString("message");
                    if (mystatus.equalsIgnoreCase("1")) {
                        // The phone field is read again when the reply arrives, so the stored
                        // number is country_code plus whatever the field holds at that moment. The
                        // resend and verify requests later use this PHONE_NUMBER value.
                        CommunityUtils.setValuePrefrence(this, CommunityConstants.PHONE_NUMBER, country_code + phoneEdit.getText().toString().trim());
                        // U_ACTIVE stays "N" until the VERIFY reply sets it to "Y".
                        CommunityUtils.setValuePrefrence(this, CommunityConstants.U_ACTIVE, "N");
                        CommunityUtils.setValuePrefrence(this, CommunityConstants.DEVICE_TOKEN, deviceToken);
                        // Each successful REGISTER_USER reply builds a new Dialog rather than
                        // reusing otpDialog.
                        showOtpDialog();
                    } else {
                        // Any status other than "1" lands here, and the server's message is not
                        // shown.
                        Toast.makeText(this, "User not Registered", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (callbackID == CallbackID.COUNTRY) {
                try {
                    JSONObject jsonObject = new JSONObject(mstrResponse);
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        codeList = new ArrayList<>();
                        countryArray = new String[jsonArray.length()];
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CountryCode codeModel = new CountryCode();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                countryArray[i] = jsonObject1.getString("nicename") + " +" + jsonObject1.getString("phonecode");
                                codeModel.setPhonecode(jsonObject1.getString("phonecode"));
                                codeModel.setIso(jsonObject1.getString("iso"));
                                codeModel.setNicename(jsonObject1.getString("nicename"));
                                codeList.add(codeModel);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                                    (this, android.R.layout.simple_dropdown_item_1line, countryArray);
                            countriesAuto.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callbackID == CallbackID.OTP_RESEND) {
                // The code that resendOTPCall generated becomes the accepted one only here, after
                // the server answers with status "1". Until then U_OTP keeps the previous code,
                // and that code still passes the submit check.
                try {
                    JSONObject jsonObj = new JSONObject(mstrResponse);
                    if (jsonObj.getString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "Otp sent to Registered Mobile number.", Toast.LENGTH_LONG).show();
                        CommunityUtils.setValuePrefrence(this, CommunityConstants.U_OTP, otpRandom);
                        // When the resend came from the dialog, otpDialog is already set, so this
                        // opens a dialog only if none was created in this instance.
                        if (otpDialog == null)
                            showOtpDialog();
                    } else {
                        // The server's message is shown, and U_OTP keeps its earlier value.
                        Toast.makeText(this, "" + jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON, or that lacks status, is shown raw after the fixed
                    // prefix.
                    Toast.makeText(this, "Unable to Register " + mstrResponse, Toast.LENGTH_LONG).show();
                }
            } else if (callbackID == CallbackID.VERIFY) {
                try {
                    JSONObject jsonObj = new JSONObject(mstrResponse);
                    // On success, USER_REGISTERED becomes "yes", which onCreate compares against
                    // "Yes" ignoring case to skip this screen next time. U_ACTIVE becomes "Y".
                    if (jsonObj.getString("status").equalsIgnoreCase("1")) {
                        CommunityUtils.setValuePrefrence(this, CommunityConstants.USER_REGISTERED, "yes");
                        CommunityUtils.setValuePrefrence(this, CommunityConstants.U_ACTIVE, "Y");
                        // Dismissing before finish closes the dialog's window together with the
                        // activity.
                        if (otpDialog != null && otpDialog.isShowing())
                            otpDialog.dismiss();
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();

                    } else {
                        // Any other status shows the server's message and leaves the dialog open
                        // for another try.
                        Toast.makeText(this, "" + jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body that is not JSON is shown raw, with nothing in front of it.
                    Toast.makeText(this, "" + mstrResponse, Toast.LENGTH_LONG).show();

                }
            }
        } else {
            // This is the failure path of the request itself: mstrResponse is shown directly,
            // whatever text it holds.
            Toast.makeText(this, mstrResponse, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a fresh dialog on each call, then wires the resend and submit buttons. The views are
     * looked up in the dialog rather than the activity because they belong to the otp_dialog
     * layout.
     */
    private void showOtpDialog() {
        //Dialog to show Otp Box to Verify User
        otpDialog = new Dialog(this);
        otpDialog.setContentView(R.layout.otp_dialog);
        otp = otpDialog.findViewById(R.id.otp);
        submitOtp = otpDialog.findViewById(R.id.submitOtp);
        resendOtp = otpDialog.findViewById(R.id.resend_otp);
        messageOtp = otpDialog.findViewById(R.id.messageOtp);
        // The dialog is shown before the listeners are attached. Taps are handled on the main
        // thread only after this method returns, so none can slip through before the listeners
        // exist.
        otpDialog.show();
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PHONE_NUMBER defaults to "0" here, so "0" means no successful REGISTER_USER
                // reply has stored a number yet. In that case the dialog closes instead of sending
                // a resend.
                if (!CommunityUtils.getValuePrefrence(RegistrationActivity.this, CommunityConstants.PHONE_NUMBER, "0").equalsIgnoreCase("0")) {
                    resendOTPCall();
                } else {
                    Toast.makeText(RegistrationActivity.this, "No Earlier Registration Attempt was done with device.", Toast.LENGTH_LONG).show();
                    if (otpDialog != null && otpDialog.isShowing()) {
                        otpDialog.dismiss();
                    }
                }
            }
        });
        submitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order. The empty test uses the untrimmed text, so input of
                // only spaces passes it and is caught by the length test: "   " trims to length 0,
                // which is under 4, and gets the valid-Otp toast.
                if (otp.getText().toString().isEmpty()) {
                    Toast.makeText(RegistrationActivity.this, "Please enter Otp", Toast.LENGTH_LONG).show();
                } else if (otp.getText().toString().trim().length() < 4) {
                    Toast.makeText(RegistrationActivity.this, "Please enter valid Otp", Toast.LENGTH_LONG).show();
                } else if (otp.getText().toString().trim().equalsIgnoreCase(CommunityUtils.getValuePrefrence(RegistrationActivity.this, CommunityConstants.U_OTP, ""))) {
                    // Reached when the trimmed entry equals the stored U_OTP value, ignoring case.
                    // Because the comparison reads the preference, only the newest code matches
                    // after a confirmed resend.
                    sendUserIdToVerify();
                } else {
                    // On a mismatch the dialog stays open and the stored code is unchanged, so the
                    // user can retry or ask for a resend.
                    Toast.makeText(RegistrationActivity.this, "Otp not matched. Please enter correct or Press Resend Otp", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Generates a replacement code and sends it with the stored PHONE_NUMBER. otpRandom changes
     * now, but U_OTP changes only in the OTP_RESEND branch of onServiceResponse, so a failed
     * resend leaves the old code accepted.
     */
    private void resendOTPCall() {
        otpRandom = CommunityUtils.getRandomOtp();
        Request request = ApiMethods.OtpResend(CommunityUtils.getValuePrefrence(RegistrationActivity.this, CommunityConstants.PHONE_NUMBER, ""), otpRandom);
        new WebServiceAsynctask(RegistrationActivity.this, this, request, CallbackID.OTP_RESEND,
                getResources().getString(R.string.loader_title), "Sending Otp....", "yes").execute();
    }

    /**
     * Sends the stored PHONE_NUMBER with the literal "Y". The entered code is not part of this
     * request, because the match already happened in the submit listener. The reply arrives under
     * CallbackID.VERIFY.
     */
    private void sendUserIdToVerify() {
        Request request = ApiMethods.VerifyOtp("Y", CommunityUtils.getValuePrefrence(this, CommunityConstants.PHONE_NUMBER, ""));
        new WebServiceAsynctask(RegistrationActivity.this, this, request, CallbackID.VERIFY,
                getResources().getString(R.string.loader_title), "Sending Otp....", "yes").execute();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Called when part of the permission group is refused. The log tag is empty.
     * LOCATION_PERMISSION is set to "no" whichever permissions were denied, then the denied list,
     * a message and the setting and cancel string resources are passed to MPermissions.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        CommunityUtils.setValuePrefrence(RegistrationActivity.this, CommunityConstants.LOCATION_PERMISSION, "no");
        MPermissions.checkDeniedPermissionsNeverAskAgain(this, "Ask Again for permission",
                R.string.setting, R.string.cancel, null, perms);
    }

    /**
     * Forwards the platform result to MPermissions, with this activity as the PermissionCallbacks
     * target, so outcomes for RC_ALL_PERMISSIONS reach onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call keeps the framework's default handling before the result is passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, RegistrationActivity.this);
    }
}
