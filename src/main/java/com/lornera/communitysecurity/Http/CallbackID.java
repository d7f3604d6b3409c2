/*
 * Integer tags passed into WebServiceAsynctask and handed back with the response, so one callback
 * can tell which request answered.
 */
package com.lornera.communitysecurity.Http;

public class CallbackID {
    public static final int REGISTER_USER = 1;
    public static final int VERIFY = 2;
    public static final int COUNTRY = 3;
    public static final int OTP_RESEND = 4;
    public static final int SEND_SMS = 5;
    public static final int ALARM = 6;
}
