/*
 * Shows a URL in a WebView that fills the window, with script and DOM storage on, under a loading
 * dialog that stays up until the page reports full progress. launch puts the URL and the
 * full-screen choice into intent extras, and onCreate reads them back. The bridge is given this
 * activity, so calls from the page's script can reach loadUrl and onCommonApiResponse. Both of
 * those switch to the UI thread, because the WebView must only be touched there.
 */
package com.u2.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.u2.sdk.net.U2ChromeClient;
import com.u2.sdk.net.U2JsBridge;
import com.u2.sdk.net.U2WebviewClient;

import org.json.JSONObject;

/**
 * The H5 pay page: a WebView whose page reaches the SDK through U2JsBridge ("sdkcall").
 */
public class U2PayActivity extends Activity {
    /**
     * Public and set in onCreate before the first load. The progress callback checks it for null
     * because the callback can exist before the dialog does.
     */
    public U2LoadingDialog loadingDialog;
    private WebView webView;

    public static void launch(Activity activity, String url, boolean fullScreen) {
        Intent intent = new Intent(activity, U2PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fullScreen", fullScreen);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, full screen defaults to off.
        if (getIntent().getBooleanExtra("fullScreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new U2WebviewClient());
        webView.setWebChromeClient(new U2ChromeClient(progress -> {
            if (progress >= 100 && loadingDialog != null) loadingDialog.dismiss();
        }));
        webView.addJavascriptInterface(new U2JsBridge(this), "sdkcall");
        setContentView(webView);
        loadingDialog = new U2LoadingDialog(this);
        loadingDialog.show();
        loadUrl(getIntent().getStringExtra("url"));
    }

    /** May be called from the page's thread. */
    public void loadUrl(String url) {
        runOnUiThread(() -> U2WebviewClient.load(webView, url));
    }

    /** Hands a backend reply to the page. */
    public void onCommonApiResponse(String url, String result) {
        // JSONObject.quote turns each value into a quoted and escaped script string literal. A
        // reply holding a double quote is sent as \" inside the literal, so the call's syntax
        // stays whole.
        String script = "onCommonApiResponse(" + JSONObject.quote(url) + "," + JSONObject.quote(result) + ")";
        runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here as well, because the page may close before it ever reaches
        // 100.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
