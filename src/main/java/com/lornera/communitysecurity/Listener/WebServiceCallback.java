package com.lornera.communitysecurity.Listener;

public interface WebServiceCallback {
    /**
     * iRequestCode is the CallbackID that the request was started with.
     */
    void onServiceResponse(boolean status, String strResponse, int iRequestCode);
}
