package com.solsabex.framework.app.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that hands each call on to another one, so a page can add to a client it was
 * given.
 */
public class WebViewClientWrapper extends WebViewClient {

    private final WebViewClient inner;

    public WebViewClientWrapper(WebViewClient inner) {
        this.inner = inner == null ? new WebViewClient() : inner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return inner.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        inner.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        inner.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        inner.onReceivedError(view, errorCode, description, failingUrl);
    }
}
