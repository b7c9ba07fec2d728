/*
 * Routes the overridden WebView callbacks to one optional listener. When a listener is set, it
 * replaces the default WebViewClient behaviour for those callbacks rather than adding to it;
 * without one, each callback falls through to the base class.
 */
package ru.prinorex.core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NativeWebViewClient extends WebViewClient {

    /**
     * Set once or swapped at any time; null restores the base-class behaviour for every overridden
     * callback.
     */
    private WebViewClientListener listener;

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener == null) {
            super.onPageStarted(view, url, favicon);
        } else {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (listener == null) {
            super.onPageCommitVisible(view, url);
        } else {
            listener.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener == null) {
            super.onPageFinished(view, url);
        } else {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (listener == null) {
            super.onLoadResource(view, url);
        } else {
            listener.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (listener == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            // The base implementation, which cancels the request, is skipped here, so the listener
            // must proceed or cancel the handler itself.
            listener.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (listener == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            // Only this int-code form of the error callback is overridden; other error overloads
            // reach the base class unchanged.
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (listener == null) {
            super.onScaleChanged(view, oldScale, newScale);
        } else {
            listener.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener == null) {
            // Returning false lets the WebView load the URL itself; a listener returning true
            // stops the WebView from loading it.
            return false;
        } else {
            return listener.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (listener == null) {
            super.onReceivedSslError(view, handler, error);
        } else {
            // The base implementation, which cancels the load, is skipped, so the listener decides
            // whether to proceed or cancel via the handler.
            listener.onReceivedSslError(view, handler, error);
        }
    }
}
