/*
 * Profile callback that caches and saves a fetched profile and then, on the UI thread, writes the
 * prefix, name and suffix into the set text view.
 */
package com.cyvorio.im;

import android.text.TextUtils;
import android.widget.TextView;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.im.database.IMProfile;

class TextProfileCallback implements IMProfileFetcherCallback {
    TextView textView;
    IMProfileFetcher fetcher;
    String defaultName;
    String prefix;
    String suffix;

    @Override
    public void onProfileFetched(final IMProfile profile) {
        IMProfileFetcher.profileCache.put(profile.username, profile);
        fetcher.profileTable.saveProfile(profile);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextProfileCallback.this.textView != null) {
                    // An empty or null nickname falls back to defaultName; with prefix ( and
                    // suffix ), nickname abc gives (abc), and a null prefix or suffix prints as
                    // null.
                    if (!TextUtils.isEmpty(profile.nickname)) {
                        TextProfileCallback.this.textView.setText(prefix + profile.nickname + suffix);
                    } else {
                        TextProfileCallback.this.textView.setText(prefix + TextProfileCallback.this.defaultName + suffix);
                    }
                }
            }
        });

    }

    @Override
    public void onProfileFetchFailed() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextProfileCallback.this.textView != null) {
                    // Failure shows the default name with the same wrapping and leaves the cache
                    // and table alone.
                    TextProfileCallback.this.textView.setText(prefix + TextProfileCallback.this.defaultName + suffix);
                }
            }
        });
    }
}
