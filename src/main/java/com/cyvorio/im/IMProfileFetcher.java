/*
 * Lazily created singleton that looks up chat user profiles first in a shared in-memory cache and
 * then in a database table, and can request a profile from the server.
 */
package com.cyvorio.im;

import android.support.v4.util.LruCache;

import com.solsabex.framework.database.DataBaseManager;
import com.cyvorio.im.database.IMProfile;
import com.cyvorio.im.database.IMProfileTable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMProfileFetcher {
    private static IMProfileFetcher instance;
    private ExecutorService executor;

    /**
     * Holds up to 100 profiles keyed by username and is shared with the profile callbacks, which
     * fill it on success.
     */
    static final LruCache<String, IMProfile> profileCache = new LruCache<String, IMProfile>(100);
    IMProfileTable profileTable = DataBaseManager.getDataBaseManager().getTable(IMProfileTable.class);

    public synchronized static IMProfileFetcher getInstance() {
        if (instance == null) {
            instance = new IMProfileFetcher();
        }
        return instance;
    }


    private IMProfileFetcher() {
        executor = Executors.newCachedThreadPool();
    }

    public void fetchProfile(String username) {
        DelegatingProfileCallback callback = new DelegatingProfileCallback() {
            @Override
            public void onProfileFetched(IMProfile imProfile) {
                super.onProfileFetched(imProfile);
            }
        };
        callback.fetcher = this;
        IMProfileFetcherRunnable runnable = new IMProfileFetcherRunnable(username,
                callback);
        // run is called directly, so the network request happens on the calling thread; the result
        // only fills the cache and the table.
        runnable.run();
    }

    public String getDisplayName(String username) {
        IMProfile profile = profileCache.get(username);
        if (profile != null) {
            return profile.nickname;
        }
        // On a cache miss, a table hit is cached; with neither, the username itself is returned,
        // so an unknown u1 gives u1.
        profile = profileTable.queryByUsername(username);
        if (profile != null) {
            profileCache.put(username, profile);
            return profile.nickname;
        }
        return username;
    }

    public boolean hasProfile(String username) {
        IMProfile profile = profileCache.get(username);
        if (profile != null) {
            return true;
        }
        // Unlike getDisplayName, a table hit here is not added to the cache.
        profile = profileTable.queryByUsername(username);
        return profile != null;
    }
}
