package com.solsabex.framework.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsabex.framework.app.widget.HybirdWebView;

import java.util.Hashtable;

/**
 * A fragment around a hybrid web page: the page calls the app by loading
 * hybird://method/NAME?key=value..., which reaches onCallMethodImpl(NAME, params), and the app
 * calls the page's JavaScript functions with runJs.
 */
public class BaseWebFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    private static final String METHOD_PREFIX = "hybird://method/";

    protected HybirdWebView mWebView;
    protected WebViewClient mWebViewClient;
    protected WebChromeClient mWebChromeClient;
    private boolean showLoadingWhenLoadPage = true;

    /**
     * Whether the loading view covers the page while it loads (it does unless told otherwise).
     */
    public void shouldShowLoadingWhenLoadPage(boolean show) {
        showLoadingWhenLoadPage = show;
    }

    public void setWebView(HybirdWebView webView) {
        mWebView = webView;
        mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(METHOD_PREFIX)) {
                    callMethod(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (showLoadingWhenLoadPage && getLoadingView() != null) {
                    getLoadingView().showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (showLoadingWhenLoadPage && getLoadingView() != null) {
                    getLoadingView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onError(errorCode, description, failingUrl);
            }
        };
        mWebChromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                mWebView.setFileChooserCallback(callback);
                BaseWebFragment.this.onShowFileChooser(params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
                return true;
            }
        };
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
    }

    private void callMethod(String url) {
        Uri uri = Uri.parse(url);
        String method = url.substring(METHOD_PREFIX.length());
        int query = method.indexOf('?');
        if (query >= 0) {
            method = method.substring(0, query);
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            params.put(key, value == null ? "" : value);
        }
        onCallMethodImpl(method, params);
    }

    /**
     * The page asks for files (several when multiple); the choice goes back through the web
     * view's onFileChooserResult.
     */
    public void onShowFileChooser(boolean multiple) {
    }

    /**
     * The page failed to load (the web view's error code, its description and the failing url).
     */
    public void onError(int errorCode, String description, String failingUrl) {
    }

    /**
     * A value handed back to the page's fragment (back: the user came back to it).
     */
    public void handleReceiveValue(boolean back, Intent extraDatas) {
    }

    /**
     * A call from the page; true when the fragment handled it.
     */
    public boolean onCallMethodImpl(String methodName, Hashtable<String, String> params) {
        return false;
    }

    /**
     * Calls the page's JavaScript function with the arguments as strings.
     */
    public void runJs(String function, String... args) {
        if (mWebView == null) {
            return;
        }
        StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append('\'').append(args[i] == null ? "" : args[i].replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                    .replace("%", "\\x25")).append('\'');
        }
        mWebView.loadUrl(js.append(')').toString());
    }
}
