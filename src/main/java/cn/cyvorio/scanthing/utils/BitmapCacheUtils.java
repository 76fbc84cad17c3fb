package cn.cyvorio.scanthing.utils;

import android.graphics.Bitmap;

/**
 * Holds the bitmap of the photo on screen, so that the next screen shows it without decoding
 * the file again.
 */
public class BitmapCacheUtils {

    private static final BitmapCacheUtils INSTANCE = new BitmapCacheUtils();

    private Bitmap screenBitmap;

    public static BitmapCacheUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void putBitmap(Bitmap bitmap) {
        screenBitmap = bitmap;
    }

    public synchronized Bitmap getScreenBitmap() {
        return screenBitmap;
    }

    public synchronized void clearCache() {
        screenBitmap = null;
    }
}
