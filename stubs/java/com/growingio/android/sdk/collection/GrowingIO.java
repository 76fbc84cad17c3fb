/*
 * Stand-in for the GrowingIO analytics SDK, which no registry serves here: a plain analytics service that records nothing.
 */
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventId) {
        return this;
    }

    public GrowingIO track(String eventId, JSONObject variables) {
        return this;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO clearUserId() {
        return this;
    }

    public GrowingIO setGeoLocation(double latitude, double longitude) {
        return this;
    }
}
