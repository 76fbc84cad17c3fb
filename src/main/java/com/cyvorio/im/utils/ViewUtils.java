package com.cyvorio.im.utils;

import android.graphics.BitmapFactory;

import cn.cyvorio.scanthing.utils.ImageUtils;

/**
 * Image helpers of the IM senders.
 */
public class ViewUtils {

    /**
     * Width and height of an image file, {0, 0} when it can't be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /**
     * Path of a JPEG copy that fits maxWidth x maxHeight.
     */
    public static String compressImage(String path, int maxWidth, int maxHeight) {
        return ImageUtils.compressImage(path, maxWidth, maxHeight);
    }
}
