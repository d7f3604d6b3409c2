package com.lornera.communitysecurity.Listener;

public interface WebServiceCallback {
    /**
     * MyServiceForSMS starts its request with code 5 and checks for 5 in iRequestCode.
     */
    void onServiceResponse(boolean status, String strResponse, int iRequestCode);
}
