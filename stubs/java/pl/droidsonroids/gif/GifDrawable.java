/*
 * Stand-in for android-gif-drawable, whose decoder is a native library that can't load here: it
 * hands on to Android's own bitmap decoding and image view.
 * It shows the GIF's first frame, still.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String filePath) throws IOException {
        super(decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("can't decode " + filePath);
        }
        return bitmap;
    }

    /** A still frame has nothing to play. */
    public void start() {
    }
}
