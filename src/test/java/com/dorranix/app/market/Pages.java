package com.dorranix.app.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/**
 * Opens page screens as the app does and reads what they hand to their page.
 */
final class Pages {

    private Pages() {
    }

    /**
     * Runs what is due on the main looper, where the bridge posts its work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WBoxActivity open(Intent intent) {
        return Robolectric.buildActivity(WBoxActivity.class, intent).setup().get();
    }

    static WBoxActivity open(String target) {
        return open(WBoxActivity.createIntent(RuntimeEnvironment.getApplication(), new WBoxActivityParam(target)));
    }

    static WebView webView(WBoxActivity activity) {
        return activity.findViewById(R.id.wbox);
    }

    static WBoxJavascriptInterface bridge(WBoxActivity activity) {
        return (WBoxJavascriptInterface) shadowOf(webView(activity)).getJavascriptInterface(WBoxJavascriptInterface.NAME);
    }

    static List<String> loaded(WBoxActivity activity) {
        return ((RecordingWebViewShadow) Shadow.extract(webView(activity))).loaded;
    }

    /**
     * Runs the main looper until the page has been called with the given javascript: URL prefix.
     */
    static String awaitCall(WBoxActivity activity, String prefix) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (String url : loaded(activity)) {
                if (url.startsWith(prefix)) {
                    return url;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no call " + prefix + " in " + loaded(activity));
        return null;
    }

    /**
     * The argument with which the page function was called, as it was written into the call.
     */
    static String awaitArgument(WBoxActivity activity, String function) {
        String prefix = "javascript:" + function + "(";
        String call = awaitCall(activity, prefix);
        return call.substring(prefix.length(), call.length() - 2);
    }
}
