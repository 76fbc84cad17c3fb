/*
 * Profile callback that caches and saves a fetched profile, then forwards success or failure to an
 * optional delegate; a failure touches neither the cache nor the table.
 */
package com.cyvorio.im;

import com.cyvorio.im.database.IMProfile;

class DelegatingProfileCallback implements IMProfileFetcherCallback {
    IMProfileFetcher fetcher;
    IMProfileFetcherCallback delegate;

    @Override
    public void onProfileFetched(IMProfile imProfile) {
        IMProfileFetcher.profileCache.put(imProfile.username, imProfile);
        fetcher.profileTable.saveProfile(imProfile);
        if (delegate != null) {
            delegate.onProfileFetched(imProfile);
        }
    }

    @Override
    public void onProfileFetchFailed() {
        if (delegate != null) {
            delegate.onProfileFetchFailed();
        }
    }
}
