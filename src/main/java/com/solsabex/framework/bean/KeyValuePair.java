/*
 * An immutable pair of strings: both are set once in the constructor and are only read back
 * through the getters.
 */
package com.solsabex.framework.bean;

/** One request parameter or header. */
public class KeyValuePair {

    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
