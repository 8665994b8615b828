/*
 * WebView client for the pay pages. Web links load in the same view and carry the static referer
 * as a Referer header when it is set. Any other scheme is handed to the system as a view intent,
 * and isJumpAppPayType records that the page left for an app.
 */
package com.u2.sdk.net;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u2.sdk.util.Logger;

import java.util.Collections;

public class U2WebviewClient extends WebViewClient {
    /** sent as the Referer header of the pay pages when set */
    public static String referer;
    /** set when the pay left the page for an app */
    public static boolean isJumpAppPayType;

    public static void load(WebView view, String url) {
        if (TextUtils.isEmpty(referer)) {
            view.loadUrl(url);
        } else {
            view.loadUrl(url, Collections.singletonMap("Referer", referer));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            load(view, url);
            // Returning true after loading stops the WebView from loading the same url a second
            // time without the header.
            return true;
        }
        // An app-pay scheme: open the app that handles it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            isJumpAppPayType = true;
        } catch (Exception e) {
            // Without a handling app the page stays where it is, since true is still returned.
            Logger.msg("no app for " + url);
        }
        return true;
    }
}
