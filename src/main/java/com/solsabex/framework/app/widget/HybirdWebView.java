package com.solsabex.framework.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The web view of hybrid pages: JavaScript and DOM storage on, so a page can call the app through
 * hybird:// links and the app can call the page back.
 */
public class HybirdWebView extends WebView {

    private ValueCallback<Uri[]> fileChooserCallback;

    public HybirdWebView(Context context) {
        super(context);
        init();
    }

    public HybirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Where the files that the page's file input asked for go.
     */
    public void setFileChooserCallback(ValueCallback<Uri[]> callback) {
        fileChooserCallback = callback;
    }

    /**
     * Hands the chosen files (null when none was chosen) to the page's file input.
     */
    public void onFileChooserResult(Uri[] uris) {
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(uris);
            fileChooserCallback = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
