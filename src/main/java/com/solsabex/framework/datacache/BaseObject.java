package com.solsabex.framework.datacache;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of every JSON bean. The server answers each request with a JSON object of the form
 * {"code": 0, "message": "...", "data": {...}}: "code" 0 (or absent together with "message") is
 * success; any other code is the server's error code, kept as the raw result, with "message" as
 * its description. Beans override {@link #parse(JSONObject)}, call super first, and read their
 * own fields from the same object.
 */
public class BaseObject implements Serializable {

    /** Client side error codes (no usable answer from the server). */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_PARSE = 3;

    private String rawResult = "";
    private String errorDescription = "";
    private int errorCode = ERROR_NONE;
    private int statusCode;
    private String json;

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        json = jsonObject.toString();
        rawResult = jsonObject.optString("code", "0");
        errorDescription = jsonObject.optString("message");
    }

    /** True when the server answered and reported success. */
    public boolean isAvailable() {
        return errorCode == ERROR_NONE && json != null && "0".equals(rawResult);
    }

    /** Whether a successful answer of this kind may be kept in the cache (DataAcquirer.acquire). */
    public boolean isCacheable() {
        return true;
    }

    /** The server's own result code as it came, e.g. "20003"; empty when no answer was parsed. */
    public String getRawResult() {
        return rawResult;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The HTTP status of the answer this object was parsed from. */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** The JSON text this object was parsed from. */
    public String getJSON() {
        return json;
    }
}
