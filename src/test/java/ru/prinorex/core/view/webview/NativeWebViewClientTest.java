/*
 * Checks that NativeWebViewClient hands WebView callbacks to its WebViewClientListener, including
 * the listener's answer to shouldOverrideUrlLoading. With no listener, it keeps WebViewClient's
 * defaults: auth and SSL requests are cancelled and URL loading is not overridden. Page start,
 * commit and finish come from Robolectric's simulated load; the other callbacks are called
 * directly.
 */
package ru.prinorex.core.view.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslError;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeWebViewClientTest {
    private static final String URL = "https://example.test/";

    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    /**
     * JUnit makes a new test instance for each method, so every test starts with a client that has
     * no listener.
     */
    private final NativeWebViewClient client = new NativeWebViewClient();
    private final HttpAuthHandler authHandler = mock(HttpAuthHandler.class);
    private final SslErrorHandler sslHandler = mock(SslErrorHandler.class);
    private final SslError sslError = mock(SslError.class);

    @Test
    public void pageEventsAndTheOtherCallbacksReachTheListener() {
        WebViewClientListener listener = mock(WebViewClientListener.class);
        // Stubbed to true so that the assertion below can tell the listener's answer apart from
        // the default false.
        when(listener.shouldOverrideUrlLoading(webView, URL)).thenReturn(true);
        client.setListener(listener);
        webView.setWebViewClient(client);
        // Must run before loadUrl: it makes the shadow WebView fire the page-load callbacks on the
        // client set just above when a URL is loaded.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();

        webView.loadUrl(URL);
        // Runs what the load queued on the main looper, so the page callbacks have arrived before
        // they are verified.
        shadowOf(Looper.getMainLooper()).idle();
        // What the WebView's engine would call on the same client.
        client.onLoadResource(webView, URL);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        client.onScaleChanged(webView, 1f, 2f);
        client.onReceivedHttpAuthRequest(webView, authHandler, "example.test", "realm");
        client.onReceivedSslError(webView, sslHandler, sslError);

        // The favicon argument is left unchecked.
        verify(listener).onPageStarted(eq(webView), eq(URL), any());
        verify(listener).onPageCommitVisible(webView, URL);
        verify(listener).onPageFinished(webView, URL);
        verify(listener).onLoadResource(webView, URL);
        verify(listener).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        verify(listener).onScaleChanged(webView, 1f, 2f);
        verify(listener).onReceivedHttpAuthRequest(webView, authHandler, "example.test", "realm");
        verify(listener).onReceivedSslError(webView, sslHandler, sslError);
        assertTrue(client.shouldOverrideUrlLoading(webView, URL));
        // The listener answers the handlers itself; the defaults would have cancelled.
        verifyNoInteractions(authHandler, sslHandler);
    }

    @Test
    public void withoutAListenerTheDefaultsStand() {
        client.onReceivedHttpAuthRequest(webView, authHandler, "example.test", "realm");
        client.onReceivedSslError(webView, sslHandler, sslError);

        // Both handlers must be answered, and with no listener the client cancels them, as
        // WebViewClient does.
        verify(authHandler).cancel();
        verify(sslHandler).cancel();
        assertFalse(client.shouldOverrideUrlLoading(webView, URL));
    }
}
