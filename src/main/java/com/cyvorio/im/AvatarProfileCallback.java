/*
 * Profile-fetch callback that caches and stores a fetched profile, then loads its photo as a round
 * image into the set view on the UI thread; on failure it loads the default image.
 */
package com.cyvorio.im;

import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.im.database.IMProfile;

class AvatarProfileCallback implements IMProfileFetcherCallback {
    IMProfileFetcher fetcher;
    int defaultResId;
    ImageView imageView;

    @Override
    public void onProfileFetched(final IMProfile profile) {
        // Caching before saving lets getDisplayName and hasProfile answer from memory without a
        // table query.
        IMProfileFetcher.profileCache.put(profile.username, profile);
        fetcher.profileTable.saveProfile(profile);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the posted task runs, so clearing imageView before then
                // skips the load.
                if (AvatarProfileCallback.this.imageView != null) {
                    ImageFetcher.getImageFetcher().loadImage(profile.photoUrl, new RoundDisplayer(imageView), defaultResId);
                }
            }
        });

    }

    @Override
    public void onProfileFetchFailed() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AvatarProfileCallback.this.imageView != null) {
                    ImageFetcher.getImageFetcher().loadImage("", new RoundDisplayer(imageView), defaultResId);
                }
            }
        });
    }
}
