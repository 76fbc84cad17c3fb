/*
 * An image-loader callback that puts a loaded bitmap in place of the progress view's lit layer and
 * asks for a redraw. A null bitmap is ignored. progressView must be assigned before loading
 * finishes.
 */
package com.cyvorio.rc.widgets.microphoneAnimation;

import android.graphics.Bitmap;
import android.view.View;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;

class LightBitmapListener implements ImageLoaderListener {
    AchievementProgressView progressView;
    @Override
    public void onProgressUpdate(String url, View view, int curCount, int totalCount) {

    }

    @Override
    public void onLoadComplete(String url, Bitmap bitmap, Object localImageUrl) {
        if (bitmap != null) {
            progressView.lightBitmap = bitmap;
            progressView.invalidate();
        }
    }
}
