package com.solsabex.framework.datacache;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.cache.CacheEntry;
import com.solsabex.framework.datacache.cache.CacheExpiredException;
import com.solsabex.framework.datacache.cache.CacheUncachedException;
import com.solsabex.framework.datacache.cache.DataCache;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Fetches a JSON answer over HTTP and parses it into the given {@link BaseObject}. Calls block, so
 * callers run them off the UI thread. The object is always returned: when no usable answer came,
 * its error code tells why ({@link BaseObject#ERROR_NETWORK}, ...), and when the server answered
 * with an error, its raw result holds the server's code.
 */
public class DataAcquirer<T extends BaseObject> {

    private static final String TAG = "DataAcquirer";
    private static final int TIMEOUT_MILLIS = 15000;

    public T get(String url, T result) {
        return request(url, "GET", null, null, null, result);
    }

    public T post(String url, List<KeyValuePair> params, T result) {
        return post(url, null, params, result);
    }

    /** Posts the params as a form, encoded in charset (UTF-8 when null). */
    public T post(String url, String charset, List<KeyValuePair> params, T result) {
        String encoding = charset == null ? "UTF-8" : charset;
        return request(url, "POST", formEncode(params, encoding),
                "application/x-www-form-urlencoded; charset=" + encoding, encoding, result);
    }

    /** Posts a ready-made body: a JSON text goes as application/json, anything else as a form. */
    public T post(String url, String body, T result) {
        String trimmed = body == null ? "" : body.trim();
        boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
        return request(url, "POST", trimmed,
                (json ? "application/json" : "application/x-www-form-urlencoded") + "; charset=UTF-8", "UTF-8", result);
    }

    public T acquire(String url, T result) {
        return acquire(url, result, -1);
    }

    /**
     * GET through the cache. With a positive expiredTime (milliseconds) an unexpired cached answer
     * is returned without a request; otherwise the request is made and a successful answer is
     * cached for expiredTime (forever when it is not positive). When the server can't be reached,
     * the cached answer, if one is still valid, is returned in its place.
     */
    public T acquire(String url, T result, long expiredTime) {
        DataCache cache = DataCache.getInstance(BaseApp.getAppContext());
        if (expiredTime > 0 && readCache(cache, url, result)) {
            return result;
        }
        request(url, "GET", null, null, null, result);
        if (result.isAvailable()) {
            if (result.isCacheable()) {
                cache.put(url, result, expiredTime);
            }
        } else if (result.getErrorCode() == BaseObject.ERROR_NETWORK && readCache(cache, url, result)) {
            result.setErrorCode(BaseObject.ERROR_NONE);
        }
        return result;
    }

    private boolean readCache(DataCache cache, String url, T result) {
        try {
            cache.get(url, new CacheEntry(result));
            return true;
        } catch (CacheExpiredException | CacheUncachedException e) {
            return false;
        }
    }

    /**
     * The app builds query strings unencoded ("&strinfo=" + a name): as Android's HTTP client
     * does, characters that a URL can't hold (non-ASCII, spaces) go as UTF-8 %XX escapes.
     */
    private static String escapeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(URLEncoder.encode(url.substring(i, Character.isHighSurrogate(c) ? i + 2 : i + 1), "UTF-8")
                        .replace("+", "%20"));
                i += Character.isHighSurrogate(c) ? 1 : 0;
            }
        }
        return sb.toString();
    }

    private T request(String url, String method, String body, String contentType, String charset,
                      T result) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            if (body != null) {
                byte[] bytes = body.getBytes(charset);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = connection.getResponseCode();
            result.setStatusCode(status);
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            if (status != HttpURLConnection.HTTP_OK) {
                result.setErrorCode(BaseObject.ERROR_HTTP);
            }
            try {
                result.parse(new JSONObject(text));
            } catch (Exception e) {
                LogUtil.error(TAG, url + " parse failed: " + e);
                if (result.getErrorCode() == BaseObject.ERROR_NONE) {
                    result.setErrorCode(BaseObject.ERROR_PARSE);
                }
            }
        } catch (IOException e) {
            LogUtil.error(TAG, url + " failed: " + e);
            result.setErrorCode(BaseObject.ERROR_NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String formEncode(List<KeyValuePair> params, String charset) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            try {
                for (KeyValuePair param : params) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
