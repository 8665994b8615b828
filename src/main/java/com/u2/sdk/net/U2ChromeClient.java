/*
 * Forwards WebView page events to the host: JavaScript alerts become short toasts, console output
 * is logged only in debug mode, and every progress update goes to the OnProgressChange passed in
 * at construction.
 */
package com.u2.sdk.net;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.u2.sdk.util.Logger;

import third.toast.U2Toast;

public class U2ChromeClient extends WebChromeClient {

    private OnProgressChange mChange;

    public U2ChromeClient(OnProgressChange mChange) {
        this.mChange = mChange;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.msg("onJsAlert : " + message);
        new U2Toast().showShort(message);
        // Confirming the result lets the page's alert() call return, and returning true tells the
        // WebView not to show its own dialog.
        result.confirm();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (U2Constants.IS_DEBUG_MODE)
            Logger.msg("consoleMessage : " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // mChange is called without a null check, so the constructor must be given a listener.
        mChange.onChange(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public interface OnProgressChange {
        void onChange(int newProgress);
    }
}
