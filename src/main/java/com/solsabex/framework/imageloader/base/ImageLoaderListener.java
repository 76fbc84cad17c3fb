package com.solsabex.framework.imageloader.base;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told how an image load goes. {@code bitmap} is null when the load failed; {@code data} is the
 * object that the caller handed in with the request.
 */
public interface ImageLoaderListener {

    void onLoadComplete(String url, Bitmap bitmap, Object data);

    void onProgressUpdate(String url, View view, int current, int total);
}
