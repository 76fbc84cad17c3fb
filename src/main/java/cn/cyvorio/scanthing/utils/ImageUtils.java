package cn.cyvorio.scanthing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Photos of the photo check: decoding them for display, saving camera pictures and making the
 * smaller copies that are uploaded.
 */
public class ImageUtils {

    private static final int JPEG_QUALITY = 85;

    /**
     * Shows the file, decoded at 1/sampleSize of its size.
     */
    public static void displayImage(String path, int sampleSize, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    /**
     * Shows the file, decoded no bigger than the screen needs.
     */
    public static void displayImage(String path, ImageView imageView) {
        int width = imageView.getResources().getDisplayMetrics().widthPixels;
        int height = imageView.getResources().getDisplayMetrics().heightPixels;
        imageView.setImageBitmap(decodeSampled(path, width, height));
    }

    public static void loadImage(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    public static void loadImage(String path, int sampleSize, ImageView imageView) {
        displayImage(path, sampleSize, imageView);
    }

    public static void loadScaledImage(String path, int sampleSize, ImageView imageView) {
        displayImage(path, sampleSize, imageView);
    }

    public static void loadLocalImage(String path, ImageView imageView) {
        displayImage(path, imageView);
    }

    /**
     * Decodes the file at a power-of-two sample size that keeps it at least maxWidth x maxHeight.
     */
    public static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a copy of the photo that fits dstWidth x dstHeight as JPEG and returns its path; the
     * original path when it can't be read or written.
     */
    public static String compressImage(String path, int dstWidth, int dstHeight) {
        Bitmap bitmap = decodeSampled(path, dstWidth, dstHeight);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, Math.min(dstWidth / (float) bitmap.getWidth(), dstHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File file = newTempFile();
        try {
            writeJpeg(bitmap, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    public static String compress(String path, int dstWidth, int dstHeight) {
        return compressImage(path, dstWidth, dstHeight);
    }

    /**
     * Saves a camera picture turned by rotation degrees; null when it can't be decoded or written.
     */
    public static File saveImage(byte[] jpeg, int rotation) {
        if (jpeg == null) {
            return null;
        }
        File file = newTempFile();
        try {
            if (rotation % 360 == 0) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(jpeg);
                } finally {
                    out.close();
                }
                return file;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            writeJpeg(rotated, file);
            if (rotated != bitmap) {
                rotated.recycle();
            }
            bitmap.recycle();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File savePicture(byte[] jpeg, int rotation) {
        return saveImage(jpeg, rotation);
    }

    /**
     * Drops the photo kept for the next screen.
     */
    public static void clearCache() {
        BitmapCacheUtils.getInstance().clearCache();
    }

    /**
     * Deletes the pictures and copies written here.
     */
    public static void clearTempFiles() {
        File[] files = DirContext.getImageDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File newTempFile() {
        return new File(DirContext.getImageDir(), UUID.randomUUID().toString().replace("-", "") + ".jpg");
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
        }
    }
}
