package com.cyvorio.im;

import com.cyvorio.im.database.IMProfile;

/**
 * Result of fetching an IM user's profile from the server.
 */
public interface IMProfileFetcherCallback {

    void onProfileFetched(IMProfile profile);

    /**
     * The server has no profile for the user, or the request failed.
     */
    void onProfileFetchFailed();
}
