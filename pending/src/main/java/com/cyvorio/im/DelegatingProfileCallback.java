package com.cyvorio.im;

import com.cyvorio.im.database.IMProfile;

class DelegatingProfileCallback implements IMProfileFetcherCallback {
    IMProfileFetcher fetcher;
    IMProfileFetcherCallback delegate;

    @Override
    public void a(IMProfile imProfile) {
        IMProfileFetcher.profileCache.put(imProfile.userName, imProfile);
        fetcher.profileTable.saveProfile(imProfile);
        if (delegate != null) {
            delegate.a(imProfile);
        }
    }

    @Override
    public void a() {
        if (delegate != null) {
            delegate.a();
        }
    }
}
