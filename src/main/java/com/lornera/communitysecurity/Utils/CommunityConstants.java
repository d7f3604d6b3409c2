package com.lornera.communitysecurity.Utils;

/**
 * The type Community constants.
 */
public class CommunityConstants {
    /**
     * The constant REMEMBER_LOGIN.
     */
    public static String REMEMBER_LOGIN = "remember_login";
    /**
     * The constant LOGIN_SHARED.
     */
    public static String LOGIN_SHARED = "Islogin";
    /**
     * The constant UNIQUE_ID.
     */
    public static String UNIQUE_ID = "uniqueid";
    /**
     * The constant DEVICE_TOKEN.
     */
    public static String DEVICE_TOKEN = "devicetoken";
    /**
     * The constant PHONE_NUMBER.
     */
    public static String PHONE_NUMBER = "phonenumber";
    /**
     * The constant DEVICE_TYPE.
     */
    public static String DEVICE_TYPE = "devicetype";
    /**
     * The constant U_ACTIVE.
     */
    public static String U_ACTIVE = "uactive";
    /**
     * The constant U_OTP.
     */
    public static String U_OTP = "OTP";
    /**
     * The constant R_OTP.
     */
    public static String R_OTP = "OTP";
    /**
     * The constant LATITUDE.
     */
    public static String LATITUDE = "latitude";
    /**
     * The constant LONGITUDE.
     */
    public static String LONGITUDE = "longitude";
    /**
     * The constant SUBJECT.
     */
    public static String SUBJECT = "subject";
    /**
     * The constant SENDER_PHONE_NO.
     */
    public static String SENDER_PHONE_NO = "senderphonenumber";
    /**
     * The constant RECIEVER_PHONE_NO.
     */
    public static String RECIEVER_PHONE_NO = "reciverphonenumber";
    /**
     * The constant U_ICE.
     */
    public static String U_ICE = "ICE";
    /**
     * The constant U_NAME.
     */
    public static String U_NAME = "name";
    /**
     * The constant CONTACT.
     */
    public static String CONTACT = "contact";
    /**
     * The constant DEVICE_TONE.
     */
    public static String DEVICE_TONE = "device_tone";
    /**
     * The constant LOCATION_PERMISSION.
     */
    public static String LOCATION_PERMISSION = "Location_permission_allow";
    /**
     * The constant USER_REGISTERED.
     */
    public static String USER_REGISTERED = "isUserRegistered";
    /**
     * The constant ROOT_URL. The system property communitysecurity.root_url points the app at
     * another backend, such as the stand-in on this machine.
     */
    public static String ROOT_URL = System.getProperty("communitysecurity.root_url", "http://backend.example/api/");
    /**
     * The constant API_KEY.
     */
    public static String API_KEY = "?apikey=YOUR_API_KEY";
    /**
     * The constant USER_REGISTER.
     */
    public static String USER_REGISTER = ROOT_URL + "v1/InsUserDetail" + API_KEY;
    /**
     * The constant VERIFY_OTP.
     */
    public static String VERIFY_OTP = ROOT_URL + "v1/ActivateUserAfterVerifaction" + API_KEY;
    /**
     * The constant SEND_SMS.
     */
    public static String SEND_SMS = ROOT_URL + "v1/SendSMS" + API_KEY;
    /**
     * The constant RESEND_OTP.
     */
    public static String RESEND_OTP = ROOT_URL + "v1/VerifyPhoneNumber" + API_KEY;
    /**
     * The constant DEVICE_TONE_API.
     */
    public static String DEVICE_TONE_API = ROOT_URL + "v1/Ins_Device_Tone" + API_KEY;
    /**
     * The constant COUNTRY_LIST.
     */
    public static String COUNTRY_LIST = ROOT_URL + "v1/GetCountryDetails" + API_KEY;
}
