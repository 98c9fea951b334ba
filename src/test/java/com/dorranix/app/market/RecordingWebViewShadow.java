/*
 * Robolectric shadow for WebView that adds each URL given to loadUrl, javascript: calls included,
 * to a copy-on-write list before the normal shadow load, so tests can read which page functions
 * ran and in what order.
 */
package com.dorranix.app.market;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every URL that a WebView loads, so tests see each page function that the app calls.
 */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {

    final List<String> loaded = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loaded.add(url);
        super.loadUrl(url);
    }
}
