/*
 * Shows the policy HTML page bundled with the app inside a WebView on the privacy screen.
 */
package com.lornera.communitysecurity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

public class PrivacyActivity extends Activity
{

    WebView webview_privacy;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_screen);
        webview_privacy=  findViewById(R.id.webview_privacy);
        webview_privacy.loadUrl("file:///android_asset/policy_html.html");
    }
}
