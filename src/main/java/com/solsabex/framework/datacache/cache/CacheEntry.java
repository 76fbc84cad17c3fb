package com.solsabex.framework.datacache.cache;

import com.solsabex.framework.datacache.BaseObject;

/**
 * The object that a cached answer is parsed into when it is read from {@link DataCache}.
 */
public class CacheEntry {

    private final BaseObject object;

    public CacheEntry(BaseObject object) {
        this.object = object;
    }

    public BaseObject getObject() {
        return object;
    }
}
