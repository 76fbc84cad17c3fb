/*
 * Moves a head bitmap along a random smooth curve across the screen and reports the head's
 * position as it goes. init reads the screen size, builds the path once from pointCount random
 * points with appendSmoothCurve, and decodes the default arrow bitmap. An animator on the phase
 * property, where 0 to 1 spans the path length, drives onDraw. onDraw draws the bitmap rotated
 * along the curve's tangent and passes the point to onPathDrawListener. HeadVisibilityListener
 * shows the head only while an animation runs and calls endListener when it ends, and
 * PhaseRedrawListener invalidates on each frame.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FollowTailView extends View {
    public interface onPathDrawEndListener {
        void onEnd();
    }

    private Paint paint;
    private Path path;
    private PathMeasure pathMeasure = null;
    private Bitmap headBitmap = null;
    private int headRes = 0;
    /**
     * Screen size in pixels; the path uses screen coordinates, not the view's own size.
     */
    private int screenWidth = 1;
    private int screenHeight = 1;
    private Matrix matrix;

    /**
     * Number of points on the curve, including the start; each later point advances by one
     * pointCount-th of the screen.
     */
    private int pointCount = 4;
    /**
     * Tangent scale. At 1, an inner point's tangent is the full vector from its previous point to
     * its next point.
     */
    private float tension = 1;
    /**
     * Largest drift of a point from the start line, in pixels: 150dp sideways for vertical paths
     * and 300dp up or down for horizontal ones.
     */
    private final int maxOffsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
    private final int maxOffsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());

    /**
     * A curve point plus its tangent, which appendSmoothCurve fills in before emitting segments.
     */
    private static class CPoint {
        public float x = 0;
        public float y = 0;
        public float tangentX = 0;
        public float tangentY = 0;

        public CPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private float phase = 0;
    private float pathLength = 1000;
    boolean drawHead = false;
    onPathDrawEndListener endListener = null;
    ObjectAnimator animator = null;

    public FollowTailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowTailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Replaces the head bitmap and recycles the old one first. It does not invalidate, so the new
     * head appears on the next drawn frame.
     */
    public void setHeadRes(int res) {
        headRes = res;
        if (headBitmap != null) {
            headBitmap.recycle();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes the bitmap at a quarter of its width and height.
        options.inSampleSize = 4;
        headBitmap = BitmapFactory.decodeResource(getResources(), headRes, options);
    }

    private void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        pathMeasure = new PathMeasure();
        // The path is fixed here, so every later animation follows this same curve.
        path = getPath();
        matrix = new Matrix();
        headRes = R.drawable.arrow;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        headBitmap = BitmapFactory.decodeResource(context.getResources(), headRes, options);
    }

    private Path getPath() {
        Path path = new Path();
        appendSmoothCurve(path, createPoints());
        return path;
    }

    public enum PathDirection {
        Top2Bottom,
        Bottom2Top,
        Left2Right,
        Right2Left
    }

    private List<CPoint> createPoints() {
        // One of the four directions is picked uniformly at random.
        PathDirection d = PathDirection.values()[new Random().nextInt(PathDirection.values().length)];
        switch (d) {
            case Top2Bottom:
                return createTop2BottomPoints();
            case Bottom2Top:
                return createBottom2TopPoints();
            case Left2Right:
                return createLeft2RightPoints();
            case Right2Left:
                return createRight2LeftPoints();
        }
        return createTop2BottomPoints();
    }

    private List<CPoint> createTop2BottomPoints() {
        // Example: with a 1080px width, min is 810 and max is 270, so nextInt(810) % 540 + 270
        // gives a startX in 270..809, the middle half. The guards keep nextInt's bound positive on
        // tiny sizes.
        int min = (int) (screenWidth * 3 / 4f);
        int max = (int) (screenWidth / 4f);
        if (min <= 0) {
            min = 1;
        }
        if (max <= 0) {
            max = 1;
        }
        Random random = new Random();
        int startX = random.nextInt(min) % (screenWidth / 2) + max;
        CPoint st = new CPoint(startX, 0);
        List<CPoint> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            if (i == 0) {
                list.add(st);
            } else {
                CPoint pt = new CPoint(0, 0);
                // Whether a 0..99 draw is even or odd decides which side the point drifts to.
                if (random.nextInt(100) % 2 == 0) {
                    pt.x = st.x + random.nextInt(maxOffsetX);
                } else {
                    pt.x = st.x - random.nextInt(maxOffsetX);
                }
                // Points step evenly down the screen: at 1600px high with 4 points, y is 0, 400,
                // 800 and 1200.
                pt.y = (float) screenHeight / pointCount * i;
                list.add(pt);
            }
        }
        return list;
    }

    private List<CPoint> createBottom2TopPoints() {
        int min = (int) (screenWidth * 3 / 4f);
        int max = (int) (screenWidth / 4f);
        if (min <= 0) {
            min = 1;
        }
        if (max <= 0) {
            max = 1;
        }
        Random random = new Random();
        int startX = random.nextInt(min) % (screenWidth / 2) + max;
        CPoint st = new CPoint(startX, screenHeight);
        List<CPoint> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            if (i == 0) {
                list.add(st);
            } else {
                CPoint pt = new CPoint(0, 0);
                if (random.nextInt(100) % 2 == 0) {
                    pt.x = st.x + random.nextInt(maxOffsetX);
                } else {
                    pt.x = st.x - random.nextInt(maxOffsetX);
                }
                // Mirrors top-to-bottom: y runs up from screenHeight in equal steps.
                pt.y = screenHeight - (float) screenHeight / pointCount * i;
                list.add(pt);
            }
        }
        return list;
    }

    private List<CPoint> createLeft2RightPoints() {
        int min = (int) (screenHeight * 3 / 4f);
        int max = (int) (screenHeight / 4f);
        if (min <= 0) {
            min = 1;
        }
        if (max <= 0) {
            max = 1;
        }
        Random random = new Random();
        // The same middle-half spread as startX, taken on the height.
        int startY = random.nextInt(min) % (screenHeight / 2) + max;
        CPoint st = new CPoint(0, startY);
        List<CPoint> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            if (i == 0) {
                list.add(st);
            } else {
                CPoint pt = new CPoint(0, 0);
                if (random.nextInt(100) % 2 == 0) {
                    pt.y = st.y + random.nextInt(maxOffsetY);
                } else {
                    pt.y = st.y - random.nextInt(maxOffsetY);
                }
                // x steps right in equal parts: 0, w/4, w/2 and 3w/4 for four points.
                pt.x = (float) screenWidth / pointCount * i;
                list.add(pt);
            }
        }
        return list;
    }

    private List<CPoint> createRight2LeftPoints() {
        int min = (int) (screenHeight * 3 / 4f);
        int max = (int) (screenHeight / 4f);
        if (min <= 0) {
            min = 1;
        }
        if (max <= 0) {
            max = 1;
        }
        Random random = new Random();
        int startY = random.nextInt(min) % (screenHeight / 2) + max;
        CPoint st = new CPoint(screenWidth, startY);
        List<CPoint> list = new ArrayList<>();
        for (int i = 0; i < pointCount; i++) {
            if (i == 0) {
                list.add(st);
            } else {
                CPoint pt = new CPoint(0, 0);
                if (random.nextInt(100) % 2 == 0) {
                    pt.y = st.y + random.nextInt(maxOffsetY);
                } else {
                    pt.y = st.y - random.nextInt(maxOffsetY);
                }
                // x steps left from screenWidth in equal parts.
                pt.x = screenWidth - (float) screenWidth / pointCount * i;
                list.add(pt);
            }
        }
        return list;
    }

    /**
     * With fewer than two points, the path stays empty. Each segment is a cubic Bézier with
     * control points at prev plus prev's tangent and at pt minus pt's tangent, so neighbouring
     * segments meet in the same direction.
     */
    private void appendSmoothCurve(Path path, List<CPoint> points) {
        if (points.size() > 1) {
            for (int i = 0; i < points.size(); i++) {
                CPoint pt = points.get(i);
                if (i == 0) {
                    // The endpoints use a one-sided difference because they lack a neighbour on
                    // one side.
                    CPoint next = points.get(i + 1);
                    pt.tangentX = (next.x - pt.x) * tension;
                    pt.tangentY = (next.y - pt.y) * tension;
                } else if (i == points.size() - 1) {
                    CPoint prev = points.get(i - 1);
                    pt.tangentX = (pt.x - prev.x) * tension;
                    pt.tangentY = (pt.y - prev.y) * tension;
                } else {
                    CPoint next = points.get(i + 1);
                    CPoint prev = points.get(i - 1);
                    pt.tangentX = (next.x - prev.x) * tension;
                    pt.tangentY = (next.y - prev.y) * tension;
                }

                if (i == 0) {
                    path.moveTo(pt.x, pt.y);
                } else {
                    CPoint prev = points.get(i - 1);
                    // pt's tangent is set earlier in this pass because the second control point
                    // needs it; prev's tangent was set on the previous pass.
                    path.cubicTo(prev.x + prev.tangentX,
                            prev.y + prev.tangentY,
                            pt.x - pt.tangentX,
                            pt.y - pt.tangentY,
                            pt.x,
                            pt.y);
                }
            }
        }
    }

    /**
     * phase has a public getter and setter so that an ObjectAnimator on the "phase" property can
     * find them by name. Setting it does not redraw; PhaseRedrawListener invalidates on each frame.
     */
    public void setPhase(float phase) {
        this.phase = phase;
    }

    public float getPhase() {
        return this.phase;
    }

    /**
     * Measures the path on every draw, then finds the point at phase times its length together
     * with its tangent.
     */
    private void drawHead(Canvas canvas) {
        float[] pos = new float[2];
        float[] tan = new float[2];

        pathMeasure.setPath(path, false);
        float pathLength = pathMeasure.getLength();
        pathMeasure.getPosTan(pathLength * phase, pos, tan);

        matrix.reset();
        // Converts the tangent's angle to degrees. The bitmap is rotated about its centre, then
        // moved so that the centre sits on the path point.
        float degrees = (float) (Math.atan2(tan[1], tan[0]) * 180.0 / Math.PI);
        matrix.postRotate(degrees, headBitmap.getWidth() / 2, headBitmap.getHeight() / 2);
        matrix.postTranslate(pos[0] - headBitmap.getWidth() / 2, pos[1] - headBitmap.getHeight() / 2);
        // The bitmap shows only while an animation runs, but the position callback fires on every
        // draw.
        if (drawHead) {
            canvas.drawBitmap(headBitmap, matrix, paint);
        }
        if (pathDrawListener != null) {
            pathDrawListener.onPosition(pos[0], pos[1]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHead(canvas);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator, if one is set, when the view leaves the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setOnEndListener(onPathDrawEndListener l) {
        endListener = l;
    }

    /**
     * Receives the head's path point on each draw, whether or not the head is visible.
     */
    public interface onPathDrawListener {
        void onPosition(float x, float y);
    }

    private onPathDrawListener pathDrawListener = null;

    public void setOnPathDrawListener(onPathDrawListener l) {
        pathDrawListener = l;
    }

    /**
     * view must be assigned before this listener is attached. An ending animation calls
     * endListener, so setOnEndListener must be called before an animation using this listener
     * ends.
     */
    static class HeadVisibilityListener implements Animator.AnimatorListener {
        FollowTailView view;

        @Override
        public void onAnimationStart(Animator animation) {
            view.drawHead = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            view.drawHead = false;
            view.invalidate();
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            view.drawHead = false;
            view.endListener.onEnd();
            view.invalidate();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            view.drawHead = true;
        }
    }

    /**
     * Setting the phase does not redraw, so this listener invalidates on each frame; view must be
     * assigned before use.
     */
    static class PhaseRedrawListener implements ValueAnimator.AnimatorUpdateListener {
        FollowTailView view;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.invalidate();
        }
    }

}
