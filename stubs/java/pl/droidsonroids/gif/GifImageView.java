/*
 * Stand-in for android-gif-drawable, whose decoder is a native library that can't load here: it
 * hands on to Android's own bitmap decoding and image view.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
