/*
 * Runs a prepared OkHttp Request on a background thread and returns its result to a
 * WebServiceCallback on the UI thread. onPreExecute builds a progress dialog and shows it when
 * asked, doInBackground checks the network and executes the call, and onPostExecute closes the
 * dialog before calling the listener. The success flag, the response text and the callback id are
 * stored in fields so the background step can pass them to the UI step.
 */
package com.lornera.communitysecurity.Http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lornera.communitysecurity.Listener.WebServiceCallback;
import com.lornera.communitysecurity.R;
import com.lornera.communitysecurity.Utils.CommunityUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebServiceAsynctask extends AsyncTask<Void, Void, Void> {
    /**
     * Written in doInBackground and read in onPostExecute; holds either the response body or an
     * error message string.
     */
    String mstrResponse = "";
    int callbackID = 0;
    boolean status = false;
    /**
     * Only the text "yes", in any letter case, shows the progress dialog.
     */
    String showProgress = "";
    Context ctx;
    WebServiceCallback listener;
    Request request;
    String title, message;
    ProgressDialog bar;
    Response response;
    OkHttpClient client;
    RequestBody body;

    public WebServiceAsynctask(Context ctx, WebServiceCallback listener, Request request,
                               int callbackID, String title, String message, String showProgress) {
        super();
        this.ctx = ctx;
        this.listener = listener;
        this.request = request;
        this.callbackID = callbackID;
        this.title = title;
        this.message = message;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog is created even when it will not be shown, and it cannot be cancelled, so it
        // stays until onPostExecute closes it.
        bar = new ProgressDialog(ctx);
        bar.setTitle(title);
        bar.setCancelable(false);
        bar.setMessage(message);
        if (showProgress.equalsIgnoreCase("yes")) {
            bar.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Without a network connection the request is never sent and the InternetError text is
        // returned.
        if (CommunityUtils.isNetworkAvailable(ctx)) {
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                // Connect, read and write each time out after 30 seconds.
                builder.connectTimeout(30, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);

                // A new client is built for each task, so no connection pool is shared between
                // tasks.
                client = builder.build();

                response = client.newCall(request).execute();
                mstrResponse = response.body().string();
                // Any HTTP response that reaches this line, including a 404 or 500, counts as
                // success; status is false only when an exception is thrown.
                status = true;

            } catch (Exception e) {
                status = false;
                // Any failure, such as a timeout or an unreachable host, is reported as the
                // ServerError text in place of the body.
                mstrResponse = ctx.getResources().getString(R.string.ServerError);
                e.printStackTrace();
            }

        } else {
            status = false;
            mstrResponse = ctx.getResources().getString(R.string.InternetError);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The dialog is closed before the callback so that a listener that opens a new screen or
        // dialog does not leave this one on screen.
        if (bar != null && bar.isShowing()) {
            bar.dismiss();
        }


        // Called on the UI thread, so the listener can update views directly.
        listener.onServiceResponse(status, mstrResponse, callbackID);
    }
}
