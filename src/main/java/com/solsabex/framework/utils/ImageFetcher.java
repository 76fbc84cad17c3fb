/*
 * Wraps the shared ImageLoader singleton: the first getInstance builds this fetcher, which sets up
 * the loader with default settings unless it is already set up. Each load builds display options
 * with memory and disk caching and the given placeholder. A load then either shows the image in a
 * view or, in the listener form, passes the result through complete to the caller's listener and
 * then to the added listeners. The sync forms block the calling thread.
 */
package com.solsabex.framework.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads images by URL (http, file, drawable...) through universal-image-loader, with memory and
 * disk caches. Listeners added with {@link #addListener} hear of every load made with a listener.
 */
public class ImageFetcher {

    /**
     * Built lazily, under the class lock taken by getInstance.
     */
    private static ImageFetcher sInstance;

    private final List<ImageLoaderListener> listeners = new CopyOnWriteArrayList<ImageLoaderListener>();

    private ImageFetcher() {
        ImageLoader loader = ImageLoader.getInstance();
        // Checked first because a loader that was already set up keeps its existing configuration.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(BaseApp.getAppContext()));
        }
    }

    public static synchronized ImageFetcher getInstance() {
        if (sInstance == null) {
            sInstance = new ImageFetcher();
        }
        return sInstance;
    }

    public static ImageFetcher getImageFetcher() {
        return getInstance();
    }

    public static ImageFetcher getFetcher() {
        return getInstance();
    }

    /**
     * One resource serves for loading, for an empty URL and for failure; 0 means no placeholder.
     * When a displayer is given, it draws the bitmap in place of the loader's default displayer.
     */
    private static DisplayImageOptions options(int defaultResId, RoundDisplayer displayer) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (displayer != null) {
            builder.displayer(displayer);
        }
        return builder.build();
    }

    /** Shows the image in the view; {@code defaultResId} (0 for none) stands until it loads or if it fails. */
    public void loadImage(String url, ImageView imageView, int defaultResId) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultResId, null));
    }

    /** Shows the image in the displayer's view, drawn by the displayer. */
    public void loadImage(String url, RoundDisplayer displayer, int defaultResId) {
        // Both the target view and the way the image is drawn come from the same displayer.
        ImageLoader.getInstance().displayImage(url, displayer.getImageView(), options(defaultResId, displayer));
    }

    public void loadImageWithDisplayer(String url, RoundDisplayer displayer, int defaultResId) {
        loadImage(url, displayer, defaultResId);
    }

    public void displayImage(String url, RoundDisplayer displayer, int defaultResId) {
        loadImage(url, displayer, defaultResId);
    }

    /**
     * Loads the bitmap and hands it, with {@code data}, to {@code listener} and to the added
     * listeners (a null bitmap when the load fails).
     */
    public void loadImage(final String url, final Object data, final ImageLoaderListener listener) {
        // No view is passed, so nothing is shown on screen; the bitmap is only handed to the
        // listeners.
        ImageLoader.getInstance().loadImage(url, null, options(0, null), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                complete(url, loadedImage, data, listener);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failure reaches listeners as a null bitmap, and the FailReason is not passed
                // on.
                complete(url, null, data, listener);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Progress goes only to the caller's listener; the added listeners do not hear it.
                if (listener != null) {
                    listener.onProgressUpdate(imageUri, view, current, total);
                }
            }
        });
    }

    private void complete(String url, Bitmap bitmap, Object data, ImageLoaderListener listener) {
        // The caller's listener hears first, then the added ones in the order they were added. A
        // listener that is both passed in and added hears twice.
        if (listener != null) {
            listener.onLoadComplete(url, bitmap, data);
        }
        for (ImageLoaderListener l : listeners) {
            l.onLoadComplete(url, bitmap, data);
        }
    }

    public void addListener(ImageLoaderListener listener) {
        // Null and duplicate listeners are dropped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImageLoaderListener listener) {
        listeners.remove(listener);
    }

    /** Loads the bitmap on the calling thread; null if it can't be had. */
    public Bitmap loadImageSync(String url) {
        // Uses the same cached options as the async loads, so a bitmap already cached may come
        // back without a network fetch.
        return ImageLoader.getInstance().loadImageSync(url, options(0, null));
    }

    /**
     * Shares its name with the async overloads, but the single String argument selects this
     * blocking form.
     */
    public Bitmap loadImage(String url) {
        return loadImageSync(url);
    }

    public Bitmap loadBitmap(String url) {
        return loadImageSync(url);
    }
}
