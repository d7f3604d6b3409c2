/*
 * Builds OkHttp POST requests for the server calls: user registration, OTP check and resend, alarm
 * tone setup, the country list and sending an alert message. Every method returns an unsent
 * Request whose body is a form (application/x-www-form-urlencoded), and the caller hands it to
 * WebServiceAsynctask, which executes it. Field names come from CommunityConstants, except in the
 * two message methods, which spell them out.
 */
package com.lornera.communitysecurity.Http;

import com.lornera.communitysecurity.Utils.CommunityConstants;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiMethods {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each argument becomes one form field in the order given; FormBody URL-encodes names and
     * values.
     */
    public static Request UserRegister(String devicetoken, String uniqueid,
                                       String phonenumber, String devicetype,
                                       String uactive, String OTP) {

        RequestBody formBody = new FormBody.Builder()
                .add(CommunityConstants.DEVICE_TOKEN, devicetoken)
                .add(CommunityConstants.UNIQUE_ID, uniqueid)
                .add(CommunityConstants.PHONE_NUMBER, phonenumber)
                .add(CommunityConstants.DEVICE_TYPE, devicetype)
                .add(CommunityConstants.U_ACTIVE, uactive)
                .add(CommunityConstants.U_OTP, OTP)
                .build();

        // The endpoint address comes from CommunityConstants.USER_REGISTER, so changing the server
        // means changing that constant.
        return new Request.Builder()
                .url(CommunityConstants.USER_REGISTER)
                .post(formBody)
                .build();
    }

    /**
     * Sends the active flag together with the phone number; the OTP itself is not part of this
     * body.
     */
    public static Request VerifyOtp(String uactive, String phonenumber) {
        RequestBody formBody = new FormBody.Builder()
                .add(CommunityConstants.U_ACTIVE, uactive)
                .add(CommunityConstants.PHONE_NUMBER, phonenumber)
                .build();

        return new Request.Builder()
                .url(CommunityConstants.VERIFY_OTP)
                .post(formBody)
                .build();
    }

    /**
     * Sends the phone number and an OTP value to the resend endpoint.
     */
    public static Request OtpResend(String phonenumber,String OTP) {

        RequestBody formBody = new FormBody.Builder()
                .add(CommunityConstants.PHONE_NUMBER, phonenumber)
                .add(CommunityConstants.U_OTP,OTP)
                .build();

        return new Request.Builder()
                .url(CommunityConstants.RESEND_OTP)
                .post(formBody)
                .build();
    }

    /**
     * Ties the chosen tone to both the phone number and the device token.
     */
    public static Request SetAlarmTone(String phonenumber,String device_tone,String devicetoken) {

        RequestBody formBody = new FormBody.Builder()
                .add(CommunityConstants.PHONE_NUMBER, phonenumber)
                .add(CommunityConstants.DEVICE_TONE, device_tone)
                .add(CommunityConstants.DEVICE_TOKEN,devicetoken)
                .build();

        return new Request.Builder()
                .url(CommunityConstants.DEVICE_TONE_API)
                .post(formBody)
                .build();
    }

    /**
     * An empty form still makes this a POST, with a body of zero length.
     */
    public static Request allCountryList() {
        RequestBody post = new FormBody.Builder().build();
        return new Request.Builder()
                .url(CommunityConstants.COUNTRY_LIST).
                        post(post).
                        build();
    }

    /**
     * The receivers go as a single field, reciverphonenumber, holding the jsonString text as is;
     * the server has to parse that text itself.
     */
    public static Request sendMessage(String latitude, String longitude, String message,
                                      String deviceType, String jsonString, String deviceToken,
                                      String senderPhoneNumber) {
        RequestBody post = new FormBody.Builder()
                .add("latitude", latitude)
                .add("longitude", longitude)
                .add("subject", message)
                .add("devicetype", deviceType)
                .add("reciverphonenumber", jsonString)
                .add("devicetoken", deviceToken)
                .add("senderphonenumber", senderPhoneNumber).build();
        return new Request.Builder().
                url(CommunityConstants.SEND_SMS).
                post(post).
                build();
    }

    /**
     * Every field here is a fixed value written in the code, posted to the same SEND_SMS endpoint
     * as sendMessage.
     */
    public static Request sendMessageApi(String json) {
        RequestBody post = new FormBody.Builder()
                .add("latitude", "30.66654943")
                .add("longitude", "76.7362372")
                .add("subject", "\u00del\u00eb\u00e4\u0161\u00eb H\u00ebl\u00de")
                .add("devicetype", "ANDROID")
                .add("reciverphonenumber", "{\"ICE\": [{\"name\":\"Sample Person\",\"contact\":\"+1 555 555 0100\"},{\"name\":\"Other Person\",\"contact\":\"15555550101\"}]}")
                .add("devicetoken", "YOUR_DEVICE_TOKEN")
                .add("senderphonenumber", "15555550100").build();
        return new Request.Builder().
                url(CommunityConstants.SEND_SMS).
                post(post).
                build();
    }
}
