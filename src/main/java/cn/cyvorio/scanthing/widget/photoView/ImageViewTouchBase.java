/*
 * The shown placement is baseMatrix followed by suppMatrix: the base matrix scales and centres the
 * drawable for the DisplayType, and the supplementary matrix holds the user's zoom and pan.
 * resetDisplay drops the user part and recomputes the base; it runs on a new drawable, a changed
 * layout and a new DisplayType. zoomTo and scrollBy change only suppMatrix, then center corrects
 * the pan before applyMatrix hands the product to the ImageView, whose MATRIX scale type uses it
 * as given.
 */
package cn.cyvorio.scanthing.widget.photoView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that places its drawable through a matrix: the base placement follows the
 * {@link DisplayType}, and a user scale and translation go on top of it.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** the image keeps its size */
        NONE,
        /** the image is scaled to fit the view */
        FIT_TO_SCREEN,
        /** the image is scaled down to fit the view when it is bigger */
        FIT_IF_BIGGER
    }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    /**
     * Upper bound of the user scale; the lower bound is 1.
     */
    protected float maxScale = 3f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            resetDisplay();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this before this class's field initialisers run,
        // while suppMatrix is still null.
        if (suppMatrix != null) {
            resetDisplay();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetDisplay();
        }
    }

    protected void resetDisplay() {
        suppMatrix.reset();
        computeBaseMatrix();
        applyMatrix();
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the user part, so 1 means the base placement whatever the base scale is.
        return values[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // Clamps the target to 1..maxScale and applies its ratio to the current scale; for
        // example, at 1.5 a target of 3 gives a delta of 2.
        float target = Math.max(1f, Math.min(maxScale, scale));
        float delta = target / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        center();
        applyMatrix();
    }

    protected void scrollBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
        applyMatrix();
    }

    /**
     * Keeps the image on the view: centred where it is smaller, edge to edge where it is bigger.
     */
    protected void center() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Worked on each axis: an 800 px image in a 1080 px view is centred, while a 1600 px image
        // whose left edge sits at 100 shifts by -100 so no gap shows.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    private void computeBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // The view size is 0 before layout, so the base stays identity until onLayout calls
        // resetDisplay again.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fit factor: a 2160x1440 image in a 1080x1920 view gets min(0.5, 1.33) = 0.5, and the
        // translate then places it at (0, 600).
        float scale = Math.min(getWidth() / width, getHeight() / height);
        // FIT_IF_BIGGER never enlarges a small image, and NONE never scales.
        if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1f)) {
            scale = 1f;
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }
}
