package cn.cyvorio.scanthing.newalbum.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds one bitmap; getBitmap returns the same instance that was passed in.
 */
public class SerializableBitmap implements Serializable {

    private Bitmap bitmap;

    public SerializableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
