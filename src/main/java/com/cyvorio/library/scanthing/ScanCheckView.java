/*
 * Zoomable page view that shows a scanned bitmap as its own background, fitted to the bitmap's
 * aspect ratio, and overlays one marker per Point at positions computed from the display size.
 * LoadBitmapTask fills it through showPage. A tap on a wrong or feedback marker sends the listener
 * a list of all such points. The touch listener feeds a scale detector and a gesture detector,
 * which share the zoom state (isZoomed, isScaling, the four limits, currentScale). That state
 * bounds panning and decides when the parent may take a drag. On detach the source bitmap is
 * recycled unless this has been turned off.
 */
package com.cyvorio.library.scanthing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.library.scanthing.bean.OcrCheckResultPointInfo;
import com.cyvorio.library.scanthing.bean.Point;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import com.nineoldandroids.view.ViewHelper;
import com.sunyy.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanCheckView extends RelativeLayout {
    /**
     * Chooses between NewCheckView markers and plain image markers in showPage. It is assigned
     * only here, so markers are always NewCheckView.
     */
    private boolean useCheckView = true;
    /**
     * Always this view. Scale, pivot and translation are applied to it, and the tasks use it for
     * the background and for context.
     */
    View contentView;
    /**
     * Taken from the first showPage that sees a non-zero size and then kept, so later pages are
     * fitted into that size even after showPage has shrunk the layout params.
     */
    private float baseWidth;
    private float baseHeight;
    /**
     * Pixel size of the fitted image. Marker positions, the guide layer and the answer label are
     * all computed from it.
     */
    private float displayWidth;
    private float displayHeight;
    private float minScale = 1.0f;
    Bitmap sourceBitmap;
    /**
     * Written by ClipBitmapTask, which recycles the previous crop before making a new one.
     */
    Bitmap clippedBitmap;
    private List<Point> points;
    private OnPointClipListener pointClipListener;
    onScreenClipListener screenClipListener;
    /**
     * Maps each point to its marker view. LoadBitmapTask clears it together with the children
     * before showing a new page.
     */
    HashMap<Point, View> pointViews = new HashMap<>();
    private GestureDetectorCompat gestureDetector;
    private float focusX = 0, focusY = 0;
    /**
     * How far the scaled content reaches past each side, in pixels. updateBounds grows them, pans
     * and pinch ends clamp translation to them, and resetView zeroes them.
     */
    private float leftLimit = 0, rightLimit = 0, topLimit = 0, bottomLimit = 0;
    private boolean isScaling;
    private boolean isZoomed;
    private boolean allowOverScale = true;
    /**
     * Set by applyHorizontalBound when a pan hits the limit: atRightEdge for positive translation,
     * atLeftEdge for negative. The touch listener then lets the parent take drags in that
     * direction.
     */
    private boolean atRightEdge;
    private boolean atLeftEdge;
    /**
     * Read by ClipBitmapTask to scale crops. It is set from the view's scale only after a bounded
     * pan and goes back to 1 in resetView.
     */
    float currentScale = 1.0f;
    private ScaleGestureDetector scaleDetector;
    private boolean avoidClick = false;
    /**
     * When false, detaching leaves the source bitmap unrecycled.
     */
    private boolean recycleBitmap = true;
    /**
     * Set once any clickable marker is created and never cleared, so it stays true for later
     * pages.
     */
    private boolean hasOcrGuide = false;
    private RelativeLayout ocrGuideLayer;
    /**
     * Position of the tapped point in the list passed to the point-clip listener.
     */
    private int selectedIndex;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registered listener has an empty body; attach and detach keep its registration
        // paired.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        // The background is cleared before recycling so the drawable no longer refers to a
        // recycled bitmap.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && recycleBitmap) {
            contentView.setBackgroundDrawable(null);
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    public ScanCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRecycledBitmeaped(boolean yes) {
        this.recycleBitmap = yes;
    }

    /**
     * 为 true 时题目不可点击，也不响应拖动、缩放和双击
     */
    public void setAvoidClick(boolean avoidClick) {
        this.avoidClick = avoidClick;
    }

    /**
     * contentView is assigned first because the detectors and the guide layer take its context.
     * The touch listener is the single entry point for every gesture.
     */
    private void init() {
        contentView = this;
        scaleDetector = new ScaleGestureDetector(contentView.getContext(), scaleListener);
        gestureDetector = new GestureDetectorCompat(contentView.getContext(), gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        ocrGuideLayer = new RelativeLayout(contentView.getContext());
        setOnTouchListener(touchListener);
    }

    /**
     * Called from LoadBitmapTask on the main thread. On the first call it reads the current size
     * as the container size, so if the view has not been laid out yet the size fit is skipped.
     * Markers are added on top of children that LoadBitmapTask has already removed.
     */
    final void showPage(Bitmap bitmap, List<Point> points, String correctAnswer) {
        this.sourceBitmap = bitmap;
        this.points = points;
        if (baseWidth <= 0) {
            baseWidth = getWidth();
        }

        if (baseHeight <= 0) {
            baseHeight = getHeight();
        }

        // 按图片宽高比计算显示尺寸
        float containerRatio = 0;
        float bitmapRatio = 0;
        // Fits the bitmap inside the container. For example, a 1000x1500 container (ratio 0.667)
        // and a 2000x1000 bitmap (ratio 2) take the else branch: width 1000, height 1500*0.667/2 =
        // 500. A 1000x1000 container and a 500x1000 bitmap give width 500, height 1000.
        if (baseHeight != 0 && bitmap.getHeight() != 0) {
            if (getHeight() != 0 && bitmap.getHeight() != 0) {
                containerRatio = baseWidth * 1f / baseHeight;
                bitmapRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
            }
            if (containerRatio > bitmapRatio) {
                displayWidth = baseWidth * bitmapRatio / containerRatio;
                displayHeight = baseHeight;
            } else {
                displayWidth = baseWidth;
                displayHeight = baseHeight * containerRatio / bitmapRatio;
            }
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = (int) displayWidth;
            layoutParams.height = (int) displayHeight;
            contentView.setLayoutParams(layoutParams);
        }
        // The bitmap is drawn as the background over the view's bounds, so it shares its
        // coordinate space with the markers.
        contentView.setBackgroundDrawable(new BitmapDrawable(bitmap));

        // With no points, only the image is shown: no markers, no guide and no answer label.
        if (points == null || points.size() == 0) {
            return;
        }

        if (useCheckView) {
            for (Point point : points) {
                NewCheckView view = new NewCheckView(contentView.getContext());
                // A point with xRatio of 0.96 or more gets the short background and is sized with
                // getEdgeWidth. Other points get their width plus 14dp.
                boolean isShort = point.xRatio >= 0.96;
                view.updateState(point.isWrong, R.drawable.scaching_question_wrong, isShort, point.type);
                // Only wrong points and type-1 points become clickable, and only they set
                // hasOcrGuide. With avoidClick set, no marker gets a listener.
                if (!avoidClick) {
                    if (point.isWrong || point.type == 1) {
                        hasOcrGuide = true;
                        view.bindClickListener(pointClickListener, point);
                    }
                }
                RelativeLayout.LayoutParams layoutParamsPoint;
                if (point.xRatio >= 0.96) {
                    layoutParamsPoint = new RelativeLayout.LayoutParams(point.getEdgeWidth(displayWidth), point.getHeight(displayHeight));
                    layoutParamsPoint.leftMargin = point.getX(displayWidth);
                    layoutParamsPoint.topMargin = point.getY(displayHeight);
                    addView(view, layoutParamsPoint);
                } else {
                    layoutParamsPoint = new RelativeLayout.LayoutParams(point.getWidth(displayWidth) + UIUtils.dip2px(14.0F), point.getHeight(displayHeight));
                    layoutParamsPoint.leftMargin = point.getX(displayWidth);
                    layoutParamsPoint.topMargin = point.getY(displayHeight);
                    addView(view, layoutParamsPoint);
                }
                pointViews.put(point, view);
            }
        } else {
            for (Point point : points) {
                ImageView view = new ImageView(contentView.getContext());
                view.setImageResource(R.drawable.bg_scanthing_question_background);
                view.setTag(point);
                RelativeLayout.LayoutParams layoutParamsPoint = new RelativeLayout.LayoutParams(point.getWidth(displayWidth), point.getHeight(displayHeight));
                layoutParamsPoint.leftMargin = point.getX(displayWidth);
                layoutParamsPoint.topMargin = point.getY(displayHeight);
                addView(view, layoutParamsPoint);
                pointViews.put(point, view);
            }
        }
        // The guide is shown once per user, because the preference key includes the user id. The
        // preference is set false only when a wrong point exists to anchor it, so a page with only
        // type-1 points leaves it set for a later page.
        if (AppPreferences.getBoolean("show_ocr_guide" + BaseApp.getUserInfo().userId, true) && hasOcrGuide) {
            ViewGroup.LayoutParams guideLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guideLayoutParams.width = (int) displayWidth;
            guideLayoutParams.height = (int) displayHeight;
            ocrGuideLayer.setLayoutParams(guideLayoutParams);
            // Tapping anywhere on the layer dismisses the guide.
            ocrGuideLayer.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ocrGuideLayer.removeAllViews();
                    ocrGuideLayer.setVisibility(GONE);
                }
            });
            Point guidePoint = findGuidePoint(points);
            if (guidePoint != null) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Places the guide near the point's centre: 25dp left of the horizontal centre and
                // 30dp above the vertical centre.
                params.leftMargin = guidePoint.getX(displayWidth) - UIUtils.dip2px(25.0F) + guidePoint.getWidth(displayWidth) / 2;
                params.topMargin = guidePoint.getY(displayHeight) + guidePoint.getHeight(displayHeight) / 2 - UIUtils.dip2px(30.0F);
                OcrGuideView guideView = new OcrGuideView(contentView.getContext());
                ocrGuideLayer.addView(guideView, params);
                addView(ocrGuideLayer);
                AppPreferences.setBoolean("show_ocr_guide" + BaseApp.getUserInfo().userId, false);
            }
        }

        // Puts the answer in the bottom-right corner of the displayed image. The left margin is
        // displayWidth minus the measured text width, and the top margin is displayHeight minus
        // the 14dp label height.
        if (!TextUtils.isEmpty(correctAnswer)) {
            TextView textView = new TextView(contentView.getContext());
            textView.setTextColor(getResources().getColor(R.color.color_4dffffff));
            textView.setTextSize(10);
            textView.setText(correctAnswer);
            int width = (int) Layout.getDesiredWidth(textView.getText(), textView.getPaint());
            textView.setWidth(width);
            textView.setHeight(UIUtils.dip2px(14.0F));
            LayoutParams layoutParamsText = new LayoutParams(width, UIUtils.dip2px(14.0F));
            layoutParamsText.leftMargin = (int) displayWidth - width;
            layoutParamsText.topMargin = (int) displayHeight - UIUtils.dip2px(14.0F);
            addView(textView, layoutParamsText);
        }
    }

    /**
     * Returns the first wrong point in list order, skipping type-1 points, or null when there is
     * none.
     */
    private Point findGuidePoint(List<Point> points) {
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (point.isWrong) {
                return point;
            }
        }
        return null;
    }

    private OnClickListener pointClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The tag is the Point set by bindClickListener.
            Point point = (Point) view.getTag();
            if (point.isWrong || point.type == 1) {
                notifyPointClip(point);
            }
        }
    };

    /**
     * Collects every wrong or type-1 point in page order and passes the tapped point's position in
     * that list. For example, with points [right, wrong A, feedback B, wrong C], a tap on C gives
     * [A, B, C] with selectedIndex 2. A match needs the same questionId (ignoring case) and the
     * same questionIndex text. If nothing matches, selectedIndex keeps its previous value.
     */
    private void notifyPointClip(Point point) {
        if (pointClipListener != null) {
            ArrayList<OcrCheckResultPointInfo> listData = new ArrayList<>();
            int len = points.size();
            for (int i = 0; i < len; i++) {
                Point mPoint = points.get(i);
                if (mPoint.isWrong || mPoint.type == 1) {
                    if (point.questionId.equalsIgnoreCase(mPoint.questionId) && String.valueOf(point.questionIndex).equalsIgnoreCase(String.valueOf(mPoint.questionIndex))) {
                        selectedIndex = listData.size();
                    }
                    OcrCheckResultPointInfo ocrCheckResultPointInfo = new OcrCheckResultPointInfo();
                    ocrCheckResultPointInfo.point = mPoint;
                    if (mPoint.type == 1) {
                        ocrCheckResultPointInfo.isFeedback = true;
                    }
                    listData.add(ocrCheckResultPointInfo);
                }
            }
            if (listData != null && listData.size() > 0) {
                if (pointClipListener != null) {
                    // Reached only with a non-empty list, so the source bitmap is cached only when
                    // the listener is actually called.
                    BitmapCacheUtils.getInstance().putBitmap(sourceBitmap);
                    pointClipListener.onPointClip(listData, selectedIndex);
                }
            }
        }
    }

    /**
     * 触屏事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // During a pinch the parent is always kept from intercepting. Otherwise a drag toward
            // an edge already reached, or any drag while unzoomed, is released to the parent, and
            // a zoomed drag elsewhere stays here.
            if (isScaling) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if ((event.getX() - downX > 0 && atRightEdge) || (event.getX() - downX < 0 && atLeftEdge)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            if (isZoomed) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
            }

            // The scale detector sees only multi-touch events, while the gesture detector sees
            // them all. Returning true keeps the rest of the gesture coming to this view.
            if (event.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(event);
            }

            gestureDetector.onTouchEvent(event);
            return true;
        }
    };

    /**
     * 缩放手势
     */
    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Caps the total scale at 1.5. For example, a current scale of 1.2 and a factor of 1.5
            // would give 1.8, so the bounds grow by 1.5/1.2 = 1.25 and the scale is set to 1.5.
            // The bounds use the focus saved at scale begin.
            if (avoidClick) return true;
            float ratio = ViewHelper.getScaleX(contentView);
            float scaleFactor = detector.getScaleFactor();
            updateBounds(focusX, focusY, getWidth(), getHeight(), ratio * scaleFactor > 1.5f ? 1.5f / ratio : scaleFactor);
            if (allowOverScale) {
                float offsetSize = 1.5f;
                ViewHelper.setScaleX(contentView, ratio * scaleFactor > offsetSize ? offsetSize : ratio * scaleFactor);
                ViewHelper.setScaleY(contentView, ratio * scaleFactor > offsetSize ? offsetSize : ratio * scaleFactor);
                return false;
            } else {
                return true;
            }
        }

        // Pivots at the pinch focus so the content scales around it, and saves that focus for
        // updateBounds during the pinch.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (avoidClick) return true;
            isScaling = true;
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            ViewHelper.setPivotX(contentView, detector.getFocusX());
            ViewHelper.setPivotY(contentView, detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // At or below minScale the view snaps back to unzoomed. Otherwise the translation on
            // each axis is clamped to the limit on the side it points to.
            if (ViewHelper.getScaleX(contentView) < minScale || ViewHelper.getScaleX(contentView) == minScale) {
                resetView(contentView);
            } else {
                isZoomed = true;
                if (ViewHelper.getTranslationX(contentView) > 0) {
                    applyHorizontalLimit(contentView, ViewHelper.getTranslationX(contentView), leftLimit, 1);
                } else {
                    applyHorizontalLimit(contentView, ViewHelper.getTranslationX(contentView), rightLimit, -1);
                }
                if (ViewHelper.getTranslationY(contentView) > 0) {
                    applyVerticalLimit(contentView, ViewHelper.getTranslationY(contentView), topLimit, 1);
                } else {
                    applyVerticalLimit(contentView, ViewHelper.getTranslationY(contentView), bottomLimit, -1);
                }
            }

            isScaling = false;
            focusX = 0;
            focusY = 0;
        }
    };

    /**
     * Clamps a translation on one side. With sign 1, a positive value is kept while below the
     * limit and set to +limit otherwise. With sign -1, a negative value is kept while its size is
     * below the limit. For example, a translation of -80 with rightLimit 50 becomes -50.
     */
    private void applyHorizontalLimit(View loadedImage, float primaryPivot, float limit, int sign) {
        if (limit > sign * primaryPivot) {
            ViewHelper.setTranslationX(loadedImage, primaryPivot);
        } else {
            ViewHelper.setTranslationX(loadedImage, sign * limit);
        }
    }

    /**
     * Applies the same clamp as applyHorizontalLimit, on the Y axis.
     */
    private void applyVerticalLimit(View loadedImage, float primaryPivot, float limit, int sign) {
        if (limit > sign * primaryPivot) {
            ViewHelper.setTranslationY(loadedImage, primaryPivot);
        } else {
            ViewHelper.setTranslationY(loadedImage, sign * limit);
        }
    }

    /**
     * 双击事件
     */
    private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles between unzoomed and 1.5x, anchored at the tap. Zooming in grows the limits
            // from their current values. currentScale is not changed here; the next bounded pan
            // updates it.
            if (avoidClick) return true;
            float offsetSize = 1.5f;
            ViewHelper.setPivotX(contentView, e.getX());
            ViewHelper.setPivotY(contentView, e.getY());
            if (isZoomed) {
                resetView(contentView);
            } else {
                updateBounds(e.getX(), e.getY(), getWidth(), getHeight(), 1.5f);
                ViewHelper.setScaleX(contentView, offsetSize);
                ViewHelper.setScaleY(contentView, offsetSize);
                isZoomed = !isZoomed;
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    };

    /**
     * 拖动与快速滑动手势
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {


        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Pans only when zoomed. Each event adds e2 minus e1, the distance from the gesture's
            // first down event, to the current translation. During a pinch this is unclamped;
            // otherwise it is clamped and the edge flags are updated.
            if (avoidClick) return true;
            if (isZoomed) {
                if (isScaling) {
                    ViewHelper.setTranslationX(contentView, ViewHelper.getTranslationX(contentView) + e2.getX() - e1.getX());
                    ViewHelper.setTranslationY(contentView, ViewHelper.getTranslationY(contentView) + e2.getY() - e1.getY());
                } else {
                    if (ViewHelper.getTranslationX(contentView) > 0) {
                        applyHorizontalBound(contentView, ViewHelper.getTranslationX(contentView) + e2.getX() - e1.getX(), leftLimit, 1);

                    } else {
                        applyHorizontalBound(contentView, ViewHelper.getTranslationX(contentView) + e2.getX() - e1.getX(), rightLimit, -1);

                    }

                    if (ViewHelper.getTranslationY(contentView) > 0) {
                        applyVerticalBound(contentView, ViewHelper.getTranslationY(contentView) + e2.getY() - e1.getY(), topLimit, 1);
                    } else {
                        applyVerticalBound(contentView, ViewHelper.getTranslationY(contentView) + e2.getY() - e1.getY(), bottomLimit, -1);
                    }
                    currentScale = ViewHelper.getScaleX(contentView);
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling at or below minScale snaps back. Returning false leaves the fling otherwise
            // unhandled.
            if (ViewHelper.getScaleX(contentView) < minScale || ViewHelper.getScaleX(contentView) == minScale) {
                resetView(contentView);
            }
            return false;
        }
    };

    /**
     * Clamps like applyHorizontalLimit and also records whether the pan hit the limit: sign 1
     * updates atRightEdge and sign -1 updates atLeftEdge.
     */
    private void applyHorizontalBound(View loadedImage, float primaryPivot, float limit, int sign) {
        if (limit > sign * primaryPivot) {
            ViewHelper.setTranslationX(loadedImage, primaryPivot);

            if (sign == 1) {
                atRightEdge = false;
            } else {
                atLeftEdge = false;
            }
        } else {
            ViewHelper.setTranslationX(loadedImage, sign * limit);
            if (sign == 1) {
                atRightEdge = true;

            } else {
                atLeftEdge = true;
            }
        }
    }

    /**
     * Clamps vertically without edge flags, so vertical edges never release touches to the parent.
     */
    private void applyVerticalBound(View loadedImage, float primaryPivot, float limit, int sign) {
        if (limit > sign * primaryPivot) {
            ViewHelper.setTranslationY(loadedImage, primaryPivot);
        } else {
            ViewHelper.setTranslationY(loadedImage, sign * limit);
        }
    }

    /**
     * Returns to unzoomed with scale minScale, no translation and zero limits, the only place the
     * limits are zeroed.
     */
    private void resetView(View loadedImage) {
        ViewHelper.setScaleX(loadedImage, minScale);
        ViewHelper.setScaleY(loadedImage, minScale);

        ViewHelper.setTranslationX(loadedImage, 0);
        ViewHelper.setTranslationY(loadedImage, 0);
        leftLimit = 0;
        rightLimit = 0;
        topLimit = 0;
        bottomLimit = 0;
        isZoomed = false;
        currentScale = 1.0f;
    }

    /**
     * Grows each side's overflow when the content scales by ratio around (x0, y0): the distance
     * from the focus to each content edge, including the existing overflow, is multiplied by ratio
     * and the visible distance is subtracted. For example, width 1000, x0 200, zero limits and
     * ratio 1.5 give leftLimit 100 and rightLimit 400.
     */
    private void updateBounds(float x0, float y0, float width, float height, float ratio) {
        float x1 = x0 + leftLimit;
        float y1 = y0 + topLimit;
        float x2 = width - x0 + rightLimit;
        float y2 = height - y0 + bottomLimit;
        leftLimit = x1 * ratio - x0;
        topLimit = y1 * ratio - y0;
        rightLimit = x2 * ratio - (width - x0);
        bottomLimit = y2 * ratio - (height - y0);
    }

    /**
     * Registered while attached, but it does nothing on layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

        }
    };

    /**
     * currentIndex is the tapped point's position in listData.
     */
    public interface OnPointClipListener {
        void onPointClip(ArrayList<OcrCheckResultPointInfo> listData, int currentIndex);
    }

    /**
     * ClipBitmapTask calls this on the main thread with the crop and the point it was cut for.
     */
    public interface onScreenClipListener {
        void onScreenClip(Bitmap clippedBitmap, Point point);
    }

    public void setOnPointClipListener(OnPointClipListener listener) {
        pointClipListener = listener;
    }

    public void setScreenClipListener(onScreenClipListener listener) {
        screenClipListener = listener;
    }

}
