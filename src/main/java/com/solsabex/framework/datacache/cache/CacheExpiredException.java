package com.solsabex.framework.datacache.cache;

/** The key was cached, but its time has run out. */
public class CacheExpiredException extends Exception {

    public CacheExpiredException(String key) {
        super(key);
    }
}
