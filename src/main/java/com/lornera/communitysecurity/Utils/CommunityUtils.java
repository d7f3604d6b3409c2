package com.lornera.communitysecurity.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.security.SecureRandom;

/**
 * The type Community utils.
 */
public class CommunityUtils {
    /**
     * Is network available boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Sets value prefrence.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void setValuePrefrence(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value).commit();
    }

    /**
     * Gets value prefrence.
     *
     * @param context      the context
     * @param key          the key
     * @param defaultvalue the defaultvalue
     * @return the value prefrence
     */
    public static String getValuePrefrence(Context context, String key, String defaultvalue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, defaultvalue);
    }

    /**
     * Gets current country.
     *
     * @param context the context
     * @return the current country
     */
    public static String getCurrentCountry(Context context) {
        String countryCodeValue = "in";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String networkCountry = tm.getNetworkCountryIso();

        // With no network country known, the default stays.
        if (networkCountry.isEmpty() || networkCountry.equalsIgnoreCase("null")) {

            countryCodeValue = "in";
        } else {
            countryCodeValue = networkCountry;
        }

        return countryCodeValue;
    }

    /**
     * Gets random otp.
     *
     * @return the random otp
     */
    public static String getRandomOtp() {
        SecureRandom ran = new SecureRandom();
        return String.format("%04d", ran.nextInt(10000));
    }

    /**
     * Clear prefrence.
     *
     * @param context the context
     */
    public static void clearPrefrence(Context context) {
        setValuePrefrence(context, CommunityConstants.PHONE_NUMBER, "");
        setValuePrefrence(context, CommunityConstants.U_ACTIVE, "");
    }

    /**
     * Validate phone number string.
     *
     * @param selectedNumber the selected number
     * @return the string
     */
    public static String validatePhoneNumber(String selectedNumber) {
        String phn_no = (selectedNumber == null) ? ""
                : selectedNumber;
        if (phn_no.contains(" ")) {
            phn_no = phn_no.replace(" ", "");
        }
        if (phn_no.contains("+")) {
            phn_no = phn_no.replace("+", "");
        }
        if (phn_no.contains(" ")) {
            phn_no = phn_no.replace(" ", "");
        }
        if (phn_no.contains("-")) {
            phn_no = phn_no.replace("-", "");
        }
        if (phn_no.contains("(")) {
            phn_no = phn_no.replace("(", "");
        }
        if (phn_no.contains(")")) {
            phn_no = phn_no.replace(")", "");
        }
        if (phn_no.contains("+")) {
            phn_no = phn_no.replace("+", "");
        }
        return phn_no;
    }
}
