package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlabex.android.utils.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebTestActivityTest extends AppTestBase {

    @Test
    public void thePagesCallShowsTheToastAndTheScreenSaysSo() {
        WebTestActivity activity = Robolectric.buildActivity(WebTestActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_test_view);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");
        bridge.showToast();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HERE COMES THE TOAST", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.web_test_called),
                ((TextView) activity.findViewById(R.id.web_test_status)).getText().toString());
    }
}
