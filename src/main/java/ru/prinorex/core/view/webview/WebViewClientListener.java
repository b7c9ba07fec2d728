/*
 * Mirrors a set of WebViewClient callbacks one for one, covering page start, commit, finish,
 * resource loads, HTTP auth, errors, scale and SSL errors, so one object can answer them all.
 */
package ru.prinorex.core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Takes the place of the WebViewClient defaults once set on a NativeWebViewClient.
 */
public interface WebViewClientListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageCommitVisible(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    /**
     * In WebViewClient the handler waits for proceed with credentials or for cancel. A listener
     * that calls neither leaves the request pending.
     */
    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onScaleChanged(WebView view, float oldScale, float newScale);

    /**
     * As in WebViewClient, true means the app handles the URL and the WebView does not load it,
     * while false lets the load go on.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * The handler must get proceed() or cancel(). WebViewClient's own behaviour is to cancel, and
     * that no longer applies once this listener replaces it.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
