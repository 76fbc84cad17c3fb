/*
 * Turns touch events into calls on the base class. Pinches feed zoomTo with the detector's factor,
 * double taps toggle between 1x and 2x, and drags pan through scrollBy only while zoomed above 1x.
 */
package cn.cyvorio.scanthing.widget.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * {@link ImageViewTouchBase} the user zooms by pinching or double tapping and pans by dragging.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so multiplying the current scale
                // accumulates the pinch; zoomTo clamps the result.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x returns to 1x; otherwise the view zooms to 2x around the tap
                // point.
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1f) {
                    return false;
                }
                // The values are negated because distance is the previous position minus the
                // current one, while the image must follow the finger.
                scrollBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Skips taps and drags during a pinch so the image is not panned while it is being scaled.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed the image keeps the touch, so a pager around it does not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Always consumes the event so the detectors keep receiving the later events of the
        // gesture.
        return true;
    }
}
