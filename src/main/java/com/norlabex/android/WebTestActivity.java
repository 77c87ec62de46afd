/*
 * Shows a one-button HTML page in a WebView and exposes a JavaScriptInterface to it under the name
 * Android, so the button's onclick reaches Java code; showToast then sets the status text on the
 * UI thread.
 */
package com.norlabex.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlabex.android.utils.JavaScriptInterface;

/**
 * A page of its own whose button calls JavaScriptInterface.showToast, which reports back here.
 */
public class WebTestActivity extends AppCompatActivity {

    private static final String PAGE = "<html><body>"
            + "<button onclick=\"Android.showToast()\">Show toast</button>"
            + "</body></html>";

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_test);
        status = findViewById(R.id.web_test_status);
        WebView webView = findViewById(R.id.web_test_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "Android" is the global that the page's onclick calls, so renaming only one
        // side leaves the button doing nothing.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        webView.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /**
     * Called from the page's thread through JavaScriptInterface.
     */
    public void showToast() {
        // Views may only be touched on the UI thread, so the text change is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(R.string.web_test_called);
            }
        });
    }
}
