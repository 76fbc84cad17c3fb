/*
 * Sends one evaluation over plain HTTP. The calls go in order: create builds the encoded query,
 * connect opens the POST with chunked streaming, setStream gives the audio, and finishUpload
 * copies it into the request body. Then readResponse reads status, body and audio-key header,
 * parseResponse turns them into the map that getResult returns, and close disconnects. Each step
 * relies on the fields that the step before it set.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * HTTP form of an evaluation: the session's parameters go in the query of a POST to
 * http://HOST/eval/opus, the recorded Opus packets are its body, and the answer is the result
 * JSON, with the key of the kept recording in the "X-Audio-Url" header. Any other status than
 * 200 is an error, its body the error text.
 */
public class HttpConnection {

    public static final String KEY_URL = "url";
    public static final String KEY_CODE = "code";
    public static final String KEY_ERROR = "error";
    public static final String KEY_RESULT = "result";

    private final int connectTimeout;
    private final int readTimeout;
    private final String query;
    private final String hostAddress;
    private HttpURLConnection connection;
    private InputStream stream;
    private int responseCode;
    private String responseBody;
    private String audioUrl;
    private final HashMap<String, Object> result = new HashMap<String, Object>();

    private HttpConnection(int connectTimeout, int readTimeout, String query, String hostAddress) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.query = query;
        this.hostAddress = hostAddress;
    }

    /**
     * @param hostAddress "host[:port]" that replaces the host given to {@link #connect}, or empty
     */
    public static HttpConnection create(int connectTimeout, int readTimeout, String userId, String appKey,
                                        String text, String serviceType, String requestId, String hostAddress,
                                        OralEvalEnum mode) throws IOException {
        // Each value is URL-encoded as UTF-8, and null becomes an empty value. A null mode sends
        // "language=" with nothing after it, and a text "a b" is sent as "a+b".
        String query = "userId=" + encode(userId)
                + "&appkey=" + encode(appKey)
                + "&requestId=" + encode(requestId)
                + "&serviceType=" + encode(serviceType)
                + "&language=" + encode(mode == null ? null : mode.getMode())
                + "&text=" + encode(text);
        return new HttpConnection(connectTimeout, readTimeout, query, hostAddress);
    }

    private static String encode(String value) throws IOException {
        // UnsupportedEncodingException is an IOException, which is why create declares
        // IOException.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public void connect(String host) throws IOException {
        // A non-empty hostAddress from create takes precedence over the host passed here.
        String target = TextUtils.isEmpty(hostAddress) ? host : hostAddress;
        connection = (HttpURLConnection) new URL("http://" + target + "/eval/opus?" + query).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        // With chunked streaming the total length need not be known in advance, so the body is
        // sent in 4096-byte chunks as it is written.
        connection.setChunkedStreamingMode(4096);
        connection.connect();
    }

    /**
     * The audio to send, read when the upload finishes.
     */
    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Must follow connect. A null stream sends an empty body; the upload ends when the stream's
     * read returns -1.
     */
    public void finishUpload() throws IOException {
        OutputStream out = connection.getOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while (stream != null && (read = stream.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        out.close();
    }

    public void readResponse() throws IOException {
        responseCode = connection.getResponseCode();
        // Status 400 and above is read from the error stream, which can be null; the body then
        // stays empty.
        InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
        }
        responseBody = body.toString("UTF-8");
        // Null when the server sends no X-Audio-Url header.
        audioUrl = connection.getHeaderField("X-Audio-Url");
    }

    public void parseResponse() {
        result.clear();
        result.put(KEY_CODE, responseCode);
        // Only 200 counts as success; any other code, even another 2xx, puts the body under
        // KEY_ERROR. KEY_CODE is always present.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            result.put(KEY_RESULT, responseBody);
            if (!TextUtils.isEmpty(audioUrl)) {
                result.put(KEY_URL, audioUrl);
            }
        } else {
            result.put(KEY_ERROR, responseBody);
        }
    }

    /**
     * Returns the same map that the next parseResponse clears and refills.
     */
    public HashMap getResult() {
        return result;
    }

    public void close() {
        // Safe to call again: the connection is nulled after the first disconnect.
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
