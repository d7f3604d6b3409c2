/*
 * Holds shared key strings, the "Please Help" text that both LOCATION_URL and UNIQUE carry, and a
 * DELAY_TIME of 10000. SMSReceivedActivity treats UNIQUE as the marker of an alert message. The
 * fields are static but not final, so they can be reassigned at runtime.
 */
package com.lornera.communitysecurity;

public class ServiceConstants {
    public static String LOCATION_URL = "Please Help";
    public static String SERVICE = "service_start";
    public static String MESSAGE = "message";
    public static String MODE = "mode";
    public static String RECORDING_VOICE = "recording_voice";
    public static String RECEIVE_ALERT = "receive_alert";
    public static String IS_RECORDING_ON = "is_recording_ON_OFF";
    public static String NUMBER = "phoneNumber";
    public static String NAME = "name";
    public static String RING = "currentRing";
    public static String UNIQUE = "Please Help";

    public static long DELAY_TIME = 10000;
}
