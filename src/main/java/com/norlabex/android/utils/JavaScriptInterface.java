/*
 * Exposes showToast to JavaScript running in a WebView. A page call shows a fixed long toast and
 * then hands off to the owning WebTestActivity.
 */
package com.norlabex.android.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norlabex.android.WebTestActivity;

public class JavaScriptInterface {

    private Activity activity;

    /**
     * Instantiate the interface and set the activity
     */
    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only methods carrying this annotation can be called from page script.
     */
    @JavascriptInterface
    public void showToast(){
        Toast.makeText(activity.getApplicationContext(), "HERE COMES THE TOAST", Toast.LENGTH_LONG).show();
        ((WebTestActivity)activity).showToast();
    }

    public interface IJavasScriptCallback{
        @JavascriptInterface
        void setText(String text);
    }

}
