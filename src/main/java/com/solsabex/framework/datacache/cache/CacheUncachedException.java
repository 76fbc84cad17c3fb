package com.solsabex.framework.datacache.cache;

/** Nothing is cached under the key. */
public class CacheUncachedException extends Exception {

    public CacheUncachedException(String key) {
        super(key);
    }
}
