// Stand-in for the GrowingIO analytics SDK's GrowingIO (not served by any registry): accepts tracking a WebView
// (nothing is collected); the tracked WebViews are remembered.
package com.growingio.android.sdk.collection;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GrowingIO {

    private static final List<WeakReference<WebView>> sTrackedWebViews = new ArrayList<WeakReference<WebView>>();

    public static synchronized void trackWebView(WebView webView, WebChromeClient webChromeClient) {
        // The SDK's tracking instruments the WebView for collection; this stub only records it.
        if (webView != null) {
            sTrackedWebViews.add(new WeakReference<WebView>(webView));
        }
    }

    public static synchronized boolean isTracked(WebView webView) {
        for (WeakReference<WebView> ref : sTrackedWebViews) {
            if (ref.get() == webView) {
                return true;
            }
        }
        return false;
    }
}
