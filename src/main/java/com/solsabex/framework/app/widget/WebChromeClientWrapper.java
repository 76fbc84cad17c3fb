package com.solsabex.framework.app.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that hands each call on to another one, so a page can add to a client it was
 * given.
 */
public class WebChromeClientWrapper extends WebChromeClient {

    private final WebChromeClient inner;

    public WebChromeClientWrapper(WebChromeClient inner) {
        this.inner = inner == null ? new WebChromeClient() : inner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        inner.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        inner.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        inner.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        inner.onHideCustomView();
    }
}
