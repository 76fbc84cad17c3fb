package cn.cyvorio.scanthing.utils;

import android.content.Context;

/**
 * Album grid helpers.
 */
public class UIUtils {

    /**
     * Columns of thumbnailSize pixels that fit the screen width, at least one.
     */
    public static int getSpanCount(Context context, int thumbnailSize) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (thumbnailSize <= 0) {
            return 1;
        }
        return Math.max(1, screenWidth / thumbnailSize);
    }
}
