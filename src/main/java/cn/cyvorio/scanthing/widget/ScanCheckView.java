/*
 * Shows a decoded page image as the background of this RelativeLayout, resizes the layout to fit
 * the image's aspect ratio, and places one child view on each Point, either a NewCheckView mark or
 * a plain box. Each load decodes a file, URL or resource on an AsyncTask. Back on the UI thread it
 * clears the old children and calls renderPoints, which may also add a one-time guide overlay and
 * a corner label. One touch listener feeds both a ScaleGestureDetector and a
 * GestureDetectorCompat. Pinch and double tap scale the whole view up to 1.5x through ViewHelper,
 * and drags pan it within the limits held in the translate bound fields. Tapping a marked point
 * gathers the wrong or status-1 points into OcrCheckResultPointInfo objects, caches the source
 * bitmap and passes the list to an OnPointClipListener.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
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

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;
import com.cyvorio.library.scanthing.NewCheckView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.Point;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("NullableProblems")
public class ScanCheckView extends RelativeLayout {

  /**
   * Kept for decodeResource in loadResourceAsync.
   */
  private Resources resources;

  /**
   * Set to this in init; every transform, layout change and background change goes through it.
   */
  View container;
  /**
   * resetTransform restores this scale, and a pinch or fling ending at or below it resets the
   * view.
   */
  private float minScale = 1f;
  /**
   * viewWidth and viewHeight are read from the view only while they are still zero. renderPoints
   * then shrinks the layout params to the image size, so a later getWidth would return the shrunk
   * size. The first measured size therefore stays the area that later images are fitted into.
   */
  private float viewWidth;
  private float viewHeight;
  /**
   * A single overlay reused across renders to hold the OcrGuideView; its size is set to the scaled
   * image size each time it is shown.
   */
  private RelativeLayout guideLayout;
  /**
   * points
   */
  private List<Point> points;
  /**
   * Maps each rendered Point to its child view so updatePointState can find it. It is cleared
   * together with the children before each render.
   */
  private HashMap<Point, View> pointViews = new HashMap<>();

  /**
   * touch events
   */
  private float focusX = 0.0f, focusY = 0.0f;
  /**
   * Pan limits. The max fields cap positive translation; the min fields cap the size of negative
   * translation and are stored as positive numbers. updateZoomBounds grows them with each zoom
   * step, and resetTransform sets them back to zero.
   */
  private float maxTranslateX = 0, minTranslateX = 0;
  private float maxTranslateY = 0, minTranslateY = 0;
  private GestureDetectorCompat gestureDetector;
  private ScaleGestureDetector scaleDetector;

  /**
   * The pixel size the layout is set to. Point's getLeft, getTop, getWidth and getHeight take it
   * as their base when placing children.
   */
  private float scaledWidth = 0f;
  private float scaledHeight = 0f;
  /**
   * True from onScaleBegin until onScaleEnd. While it is true, the touch listener stops the parent
   * from intercepting, and onScroll pans without clamping.
   */
  private boolean isScaling = false;
  private boolean isZoomed = false;
  /**
   * Never changed in this class, so onScale always applies the scale itself through ViewHelper.
   */
  private boolean useViewScale = true;

  /**
   * Set by clampTranslateX when a pan has reached the border on that side. The touch listener then
   * lets the parent intercept further drags in that direction.
   */
  private boolean canScrollLeft;
  private boolean canScrollRight;

  /**
   * whether to show check marks on the points
   */
  private boolean showCheckMarks = false;

  /**
   * The decoded image. renderPoints sets it, onPointClicked caches it, ClipBitmapTask crops from
   * it, and onDetachedFromWindow may recycle it.
   */
  Bitmap sourceBitmap;
  /**
   * The latest crop; ClipBitmapTask recycles the previous one before creating a new one.
   */
  Bitmap clippedBitmap;

  /**
   * Updated only after a clamped pan and reset to 1 by resetTransform; ClipBitmapTask scales crops
   * by this value.
   */
  float currentScale = 1f;

  private boolean recycleOnDetach = true;
  /**
   * When true, no click listeners are bound, and the double-tap, scroll and scale callbacks return
   * early without transforming.
   */
  private boolean avoidClick = false;

  /**
   * Set during rendering when at least one point view got a click listener; the guide overlay is
   * shown only when it is true.
   */
  private boolean hasOcrPoint = false;

  /**
   * Pass false to keep sourceBitmap and the background intact after the view is detached from the
   * window.
   */
  public void setRecycledBitmeaped(boolean recycle) {
    recycleOnDetach = recycle;
  }

  public void setAvoidClick(boolean avoidClick) {
    this.avoidClick = avoidClick;
  }

  public ScanCheckView(Context context) {
    super(context);
    this.resources = context.getResources();
    this.init();
  }

  public ScanCheckView(Context context, AttributeSet set) {
    super(context, set);
    this.resources = context.getResources();
    this.init();
  }

  /**
   * Both constructors call this after storing resources. The double-tap listener has to be
   * registered on the GestureDetectorCompat, or onDoubleTap never fires.
   */
  private void init() {
    container = this;
    scaleDetector = new ScaleGestureDetector(container.getContext(), scaleListener);
    gestureDetector = new GestureDetectorCompat(container.getContext(), gestureListener);
    gestureDetector.setOnDoubleTapListener(doubleTapListener);
    guideLayout = new RelativeLayout(container.getContext());
    setOnTouchListener(touchListener);
  }

  /**
   * Defaults to check marks on and no label.
   */
  public void showImageUrl(String url, List<Point> points) {
    this.showImageUrl(url, points, true, "");
  }

  public void showImageUrl(String url, List<Point> points, boolean showCheckMarks) {
    this.showImageUrl(url, points, showCheckMarks, "");
  }

  /**
   * A non-empty label gets "1" appended, so "Page" is drawn as "Page1"; a null or empty label
   * becomes "" and no label view is added. The points field is assigned after the task starts, but
   * rendering reads the points captured by the task, and clicks only happen after rendering on the
   * UI thread.
   */
  public void showImageUrl(String url, List<Point> points, boolean showCheckMarks,
      String label) {
    this.showCheckMarks = showCheckMarks;
    this.loadBitmapAsync(points, url, null, TextUtils.isEmpty(label) ? "" : label + "1");
    this.points = points;
  }

  public void showImageFile(String filePath, List<Point> points) {
    this.showImageFile(filePath, points, true, "");
  }

  /**
   * Same as the four-argument form with check marks on.
   */
  public void showImageFile(String filePath, List<Point> points, String label) {
    this.showImageFile(filePath, points, true, label);
  }

  public void showImageFile(String filePath, List<Point> points, boolean showCheckMarks,
      String label) {
    this.showCheckMarks = showCheckMarks;
    this.loadBitmapAsync(points, null, filePath, TextUtils.isEmpty(label) ? "" : label + "1");
    this.points = points;
  }

  /**
   * Passes an empty url so the decode uses the resource id, and no label is drawn.
   */
  public void showImageResource(int resource, List<Point> points, boolean showCheckMarks) {
    this.showCheckMarks = showCheckMarks;
    this.loadResourceAsync(points, "", resource);
    this.points = points;
  }

  /**
   * Does nothing when no view is mapped to point. Otherwise it refreshes the NewCheckView state,
   * then copies status and isWrong onto each stored point whose four edges match exactly (float
   * ==). This lets later click filtering see the new state.
   */
  public void updatePointState(Point point) {
    final View view = pointViews.get(point);
    if (view != null) {
      if (view instanceof NewCheckView) {
        ((NewCheckView) view).updateState(point.isWrong, R.drawable.scaching_question_wrong, point.right >= 0.96, point.status);
      }
      for (int i = 0; i < points.size(); i++) {
        Point oldPoint = points.get(i);
        if (oldPoint != null && oldPoint.left == point.left && oldPoint.right == point.right &&
            oldPoint.top == point.top && oldPoint.bottom == point.bottom) {
          oldPoint.status =point.status;
          oldPoint.isWrong = point.isWrong;
        }
      }
    }
  }

  /**
   * An empty url selects BitmapFactory.decodeFile; otherwise ImageFetcher loads the url
   * synchronously on the worker thread. On the UI thread, old children and the view map are
   * removed before rendering, so repeated loads do not stack views. A null bitmap shows a failure
   * toast instead.
   */
  private void loadBitmapAsync(final List<Point> points,
      final String url, final String filePath, final String label) {
    AsyncTask<Void, Integer, Bitmap> task = new AsyncTask<Void, Integer, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        return decodeBitmap();
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
      }

      protected Bitmap decodeBitmap() {
        if (TextUtils.isEmpty(url)) {
          return BitmapFactory.decodeFile(filePath);
        } else {
          return ImageFetcher.getInstance().loadImageSync(url);
        }
      }

      protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        removeAllViews();
        pointViews.clear();
        if (bitmap != null) {
          renderPoints(bitmap, points, label);
        } else {
          ToastUtils.showToast(container.getContext(), "图片加载失败");
          isLoaded = true;
        }
      }
    };
    // Clears isLoaded on the UI thread so isLoaded() reports false while decoding. It becomes
    // true again on failure or when renderPoints finishes with points.
    isLoaded = false;
    task.execute();
  }

  /**
   * Same flow as loadBitmapAsync, but an empty url decodes the drawable resource. The only caller
   * passes "", so that branch runs. The label is always empty, and isLoaded is not touched on
   * failure.
   */
  private void loadResourceAsync(final List<Point> points,
      final String url, final int resource) {
    AsyncTask<Void, Integer, Bitmap> task = new AsyncTask<Void, Integer, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        return decodeBitmap();
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
      }

      protected Bitmap decodeBitmap() {
        if (TextUtils.isEmpty(url)) {
          return BitmapFactory.decodeResource(resources, resource);
        } else {
          return ImageFetcher.getInstance().loadImageSync(url);
        }
      }

      protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        removeAllViews();
        pointViews.clear();
        if (bitmap != null) {
          renderPoints(bitmap, points, "");
        } else {
          ToastUtils.showToast(container.getContext(), "图片加载失败");
        }
      }
    };
    task.execute();
  }

  /**
   * Sizes the layout to the image, sets the image as the background, then adds the point views,
   * the optional guide and the optional label, all positioned against scaledWidth and
   * scaledHeight.
   */
  private void renderPoints(Bitmap bitmap, List<Point> points, String label) {
    sourceBitmap = bitmap;
    // If the view has not been laid out yet, these stay zero and the sizing step below is skipped.
    if (this.viewWidth <= 0) {
      this.viewWidth = getWidth();
    }
    if (this.viewHeight <= 0) {
      this.viewHeight = getHeight();
    }
    // With no height or an empty bitmap, scaledWidth and scaledHeight keep their previous values
    // (zero on the first load), and those values then place the point views.
    if (this.viewHeight == 0 || bitmap.getHeight() == 0){
    }else{

      float imageRatio = 0;
      float viewRatio = 0;
      // Guards the divisions; both ratios stay 0 otherwise.
      if (getHeight() != 0 && bitmap.getHeight() != 0) {
        viewRatio = viewWidth * 1f / viewHeight;
        imageRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
      }

      // Fits inside the view. Example: in a 1000x1000 view, a 500x1000 image (ratio 0.5) gives
      // 500x1000, and a 2000x1000 image (ratio 2) gives 1000x500. With from == 1 the height always
      // fills, so the 2000x1000 image becomes 2000 wide.
      if (from != 1) {
        if (viewRatio > imageRatio) {
          scaledWidth = (viewWidth * imageRatio) / viewRatio;
          scaledHeight = viewHeight;
        } else {
          scaledWidth = viewWidth;
          scaledHeight = (viewHeight * viewRatio) / imageRatio;
        }
      } else {
        scaledWidth = (viewWidth * imageRatio) / viewRatio;
        scaledHeight = viewHeight;
      }
      // Requires existing layout params, meaning the view has a parent. Shrinking the view to the
      // image size makes child margins, zoom pivots and the label corner refer to the image area.
      ViewGroup.LayoutParams params = container.getLayoutParams();
      params.width = (int) scaledWidth;
      params.height = (int) scaledHeight;
      container.setLayoutParams(params);
    }
    // The drawable stretches over the resized view, which already has the image's aspect ratio.
    container.setBackgroundDrawable(new BitmapDrawable(bitmap));
    // add a view for each point
    if (points != null && points.size() != 0) {
      if (showCheckMarks) {
        for (Point point : points) {
          NewCheckView newCheckView = new NewCheckView(container.getContext());
          // State comes from isWrong, the wrong-answer drawable, the right >= 0.96 test and
          // status.
          newCheckView.updateState(point.isWrong, R.drawable.scaching_question_wrong, point.right >= 0.96, point.status);
          if(!avoidClick){
            // Only wrong or status-1 points get a listener, and pointClickListener checks the same
            // condition again.
            if(point.isWrong || point.status == 1) {
              hasOcrPoint = true;
              newCheckView.bindClickListener(pointClickListener, point);
            }
          }
          // When right is at least 0.96, the width comes from getFullWidth; otherwise it is
          // getWidth plus an extra 14dp.
          if (point.right >= 0.96) {
            LayoutParams lp = new LayoutParams(
                point.getFullWidth(scaledWidth), point.getHeight(scaledHeight));
            lp.leftMargin = point.getLeft(scaledWidth);
            lp.topMargin = point.getTop(scaledHeight);
            addView(newCheckView, lp);
          } else {
            LayoutParams layoutParams = new LayoutParams(point.getWidth(scaledWidth) +  UIUtils
                .dip2px(14f),
                point.getHeight(scaledHeight));
            layoutParams.leftMargin = point.getLeft(scaledWidth);
            layoutParams.topMargin = point.getTop(scaledHeight);
            addView(newCheckView, layoutParams);
          }
          pointViews.put(point, newCheckView);
        }
      } else {
        // Without check marks, each point gets a plain box tagged with its Point but no click
        // listener.
        for (Point point : points) {
          ImageView box = new ImageView(container.getContext());
          box.setImageResource(R.drawable.bg_scanthing_question_background);
          box.setTag(point);
          LayoutParams layoutParams = new LayoutParams(point.getWidth(scaledWidth),
              point.getHeight(scaledHeight));
          layoutParams.leftMargin = point.getLeft(scaledWidth);
          layoutParams.topMargin = point.getTop(scaledHeight);
          addView(box, layoutParams);
          pointViews.put(point, box);
        }
      }
      // The preference key includes the user id, so the guide is tracked per user; it defaults to
      // true.
      boolean showGuide = AppPreferences.getBoolValue("show_ocr_guide" + BaseApp.getUserInfo().userId, true);
      // hasOcrPoint can only be true in the check-mark branch, and from == 1 suppresses the guide.
      if(showGuide && hasOcrPoint && from != 1) {
        ViewGroup.LayoutParams guidelayoutParams = new ViewGroup.LayoutParams(ViewGroup
            .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guidelayoutParams.width = (int) scaledWidth;
        guidelayoutParams.height = (int) scaledHeight;
        guideLayout.setLayoutParams(guidelayoutParams);
        // Tapping the overlay removes its content and hides it.
        guideLayout.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            guideLayout.removeAllViews();
            guideLayout.setVisibility(View.GONE);
          }
        });
        // The guide anchors on the first isWrong point. If only status-1 points exist, nothing is
        // added and the preference stays true.
        Point firstWrongPoint = findFirstWrongPoint(points);
        if (firstWrongPoint != null) {
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          // Offsets from the point's centre by 25dp left and 30dp up. Example: left 100, width 40
          // and dip2px(25) = 50 give 100 - 50 + 20 = 70.
          lp.leftMargin = firstWrongPoint.getLeft(scaledWidth) -
              UIUtils.dip2px(25f) + firstWrongPoint.getWidth(scaledWidth) / 2;
          lp.topMargin = firstWrongPoint.getTop(scaledHeight) +
              firstWrongPoint.getHeight(scaledHeight) / 2 - UIUtils.dip2px(30f);
          guideLayout.addView(new OcrGuideView(container.getContext()), lp);
          addView(guideLayout);
          // Cleared only after the guide is actually added, so it appears once per user.
          AppPreferences.setBoolValue("show_ocr_guide" + BaseApp.getUserInfo().userId, false);
        }
      }
      // The text is measured with its own paint, and the margins put its right and bottom edges on
      // the image corner. Example: 60px of text on a 500x1000 image gives leftMargin 440 and
      // topMargin 1000 minus 14dp.
      if (!TextUtils.isEmpty(label)) {
        TextView textView = new TextView(container.getContext());
        textView.setTextColor(getResources().getColor(R.color.color_4dffffff));
        textView.setTextSize(10f);
        textView.setText(label);
        int width = (int) Layout.getDesiredWidth(textView.getText(), textView.getPaint());
        textView.setWidth(width);
        textView.setHeight(UIUtils.dip2px(14f));
        LayoutParams layoutParams = new LayoutParams(width, UIUtils.dip2px(14f));
        layoutParams.leftMargin = (int) scaledWidth - width;
        layoutParams.topMargin = (int) scaledHeight - UIUtils.dip2px(14f);
        addView(textView, layoutParams);
      }
      isLoaded = true;
    }
  }

  /**
   * @return 第一个错题
   */
  private Point findFirstWrongPoint(List<Point> points) {
    // Returns the earliest isWrong point in list order, ignoring status; returns null when there
    // is none.
    for (int i = 0; i < points.size(); i++) {
      Point point = points.get(i);
      if (point.isWrong) {
        return point;
      }
    }
    return null;
  }

  /**
   * Expects the clicked view's tag to hold its Point.
   */
  private View.OnClickListener pointClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      Point point = (Point) v.getTag();
      if (point.isWrong || point.status == 1) {
        onPointClicked(point);
      }
    }
  };

  /**
   * An index into the filtered list built in onPointClicked, not into points; it keeps its old
   * value when nothing matches.
   */
  private int selectedIndex;

  /**
   * Builds, in list order, only the wrong or status-1 points, marking status-1 entries as
   * selected. Example: for [A wrong, B correct, C status 1], clicking C gives [A, C] with
   * selectedIndex 1. The source bitmap is put into BitmapCacheUtils before the listener is called.
   */
  private void onPointClicked(Point point) {
    if(pointClipListener == null) {
      return;
    }
    ArrayList<OcrCheckResultPointInfo> pointInfos = new ArrayList<OcrCheckResultPointInfo>();
    int pointSize = points.size();
    for (int i = 0; i < pointSize; i++) {
      Point itemPoint = points.get(i);
      if (itemPoint.isWrong || itemPoint.status == 1) {
        // Matches on questionId ignoring case, plus left compared as text; point.questionId must
        // be non-null.
        if(point.questionId.equalsIgnoreCase(itemPoint.questionId) && String.valueOf(point.left).equalsIgnoreCase(String.valueOf(itemPoint.left))) {
          this.selectedIndex = pointInfos.size();
        }
        OcrCheckResultPointInfo checkResultPointInfo = new OcrCheckResultPointInfo();
        checkResultPointInfo.point = itemPoint;
        if(itemPoint.status == 1){
          checkResultPointInfo.selected = true;
        }
        pointInfos.add(checkResultPointInfo);
      }
    }
    // Nothing is cached or reported when no point qualifies.
    if(pointInfos == null || pointInfos.size() <= 0 || pointClipListener == null) {
      return;
    }
    BitmapCacheUtils.getInstance().putBitmap(sourceBitmap);
    pointClipListener.onPointsClipped(pointInfos, this.selectedIndex);
  }
  private OnPointClipListener pointClipListener;

  public void setOnPointClipListener(OnPointClipListener listener) {
    pointClipListener = listener;
  }

  public interface OnPointClipListener {
    void onPointsClipped(ArrayList<OcrCheckResultPointInfo> pointInfos, int selectedIndex);
  }

  /**
   * ClipBitmapTask reports finished crops to this listener.
   */
  public void setScreenClipListener(onScreenClipListener listener) {
    screenClipListener = listener;
  }

  onScreenClipListener screenClipListener;

  public interface onScreenClipListener {

    void onScreenClipped(Bitmap bitmap, Point point);
  }

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

        }
      };

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removed here to match the registration in onAttachedToWindow.
    getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    // After this, sourceBitmap is null, which ClipBitmapTask reads when cropping.
    if (sourceBitmap != null && !sourceBitmap.isRecycled() && recycleOnDetach) {
      // The background is cleared first so the drawable never draws a recycled bitmap.
      container.setBackgroundDrawable(null);
      sourceBitmap.recycle();
      sourceBitmap = null;
    }
  }

  /**
   * The x position at ACTION_DOWN; its difference from later move events gives the drag direction.
   */
  private float downX;

  /**
   * While pinching, the parent is barred from intercepting. Otherwise, a drag toward a side where
   * the pan already hit its border is released to the parent, a zoomed view keeps the drag, and an
   * unzoomed view releases it. Example: zoomed, canScrollRight true, dragging 30px right means the
   * parent may intercept. Returning true keeps the event stream coming.
   */
  private OnTouchListener touchListener = new OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (isScaling) {
        getParent().requestDisallowInterceptTouchEvent(true);
      } else {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            break;
          case MotionEvent.ACTION_MOVE:
            LogUtil.log("vincent", "ACTION_MOVE :" + (event.getX() - downX));
            LogUtil.log("vincent", "ScaleX :" + ViewHelper.getScaleX(container));
            if ((event.getX() - downX > 0 && canScrollRight) ||
                (event.getX() - downX < 0 && canScrollLeft)) {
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
      // The scale detector only sees multi-pointer events; the gesture detector sees every event.
      if (event.getPointerCount() > 1) {
        scaleDetector.onTouchEvent(event);
      }
      gestureDetector.onTouchEvent(event);
      return true;
    }
  };

  private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector
      .OnDoubleTapListener() {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      if(avoidClick){
        return true;
      }
      ViewHelper.setPivotX(container, e.getX());
      ViewHelper.setPivotY(container, e.getY());
      if (isZoomed) {
        // resetTransform clears isZoomed itself; only the zoom-in branch flips it to true.
        resetTransform(container);
      } else {
        // Starting from bounds of zero, the bounds become the slack the 1.5x scale creates around
        // the tap; see updateZoomBounds for numbers.
        updateZoomBounds(e.getX(), e.getY(), getWidth(), getHeight(), 1.5f);
        ViewHelper.setScaleX(container, 1.5f);
        ViewHelper.setScaleY(container, 1.5f);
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
   * Read through isLoaded() to tell whether the current load has finished.
   */
  private boolean isLoaded = false;

  public boolean isLoaded() {
    return isLoaded;
  }
  private GestureDetector.OnGestureListener gestureListener = new GestureDetector
      .OnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // A fling only matters here when the scale is at or below minScale, in which case it resets
      // the view.
      if (ViewHelper.getScaleX(container) < minScale || ViewHelper.getScaleX(container) == minScale) {
        resetTransform(container);
      }
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    // Pans only while zoomed. During a pinch it moves without clamping; onScaleEnd clamps
    // afterwards. The sign of the new translation picks which border to test.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if(avoidClick){
        return true;
      }
      if (!isZoomed) {
        return true;
      }
      if (isScaling) {
        ViewHelper.setTranslationX(container, ViewHelper.getTranslationX(container) + e2.getX() - e1.getX());
        ViewHelper.setTranslationY(container, ViewHelper.getTranslationY(container) + e2.getY() - e1.getY());
        return true;
      }
      // The x and y axes are clamped independently; the sign of the new translation picks the max
      // or min bound.
      float translateX = ViewHelper.getTranslationX(container) + e2.getX() - e1.getX();
      if (translateX > 0) {
        clampTranslateX(container, translateX, maxTranslateX, 1);
      } else {
        clampTranslateX(container, translateX, minTranslateX, -1);
      }
      float translateY = ViewHelper.getTranslationY(container) + e2.getY() - e1.getY();
      if (translateY > 0) {
        clampTranslateY(container, translateY, maxTranslateY, 1);
      } else {
        clampTranslateY(container, translateY, minTranslateY, -1);
      }
      // Recorded here for ClipBitmapTask's crop scaling.
      currentScale = ViewHelper.getScaleX(container);
      return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }
  };
  private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector
      .OnScaleGestureListener() {
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      if(avoidClick){
        return true;
      }
      isScaling = true;
      // The focus is saved so every onScale step in this gesture grows the bounds around the same
      // point.
      focusX = detector.getFocusX();
      focusY = detector.getFocusY();
      ViewHelper.setPivotX(container, detector.getFocusX());
      ViewHelper.setPivotY(container, detector.getFocusY());
      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      if(avoidClick){
        return true;
      }
      float scaleBase = ViewHelper.getScaleX(container);
      float scaleFactor = detector.getScaleFactor();
      // Caps the total scale at 1.5. Example: base 1.2 times factor 1.5 is 1.8, so the factor
      // becomes 1.25 and the bounds grow only by the step actually applied. There is no lower cap
      // here; onScaleEnd handles small scales.
      float sumScale = scaleBase * scaleFactor;
      if (sumScale > 1.5f) {
        scaleFactor = 1.5f / scaleBase;
      }
      updateZoomBounds(focusX, focusY, getWidth(), getHeight(), scaleFactor);
      if (sumScale > 1.5f) {
        sumScale = 1.5f;
      }
      if (useViewScale) {
        ViewHelper.setScaleX(container, sumScale);
        ViewHelper.setScaleY(container, sumScale);
        return false;
      }
      return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      // At or below minScale everything resets. Otherwise the view counts as zoomed, and the
      // translation left by the unclamped pinch panning is clamped back into the bounds.
      if (ViewHelper.getScaleX(container) < minScale || ViewHelper.getScaleX
          (container) == minScale) {
        resetTransform(container);
      } else {
        isZoomed = true;
        if (ViewHelper.getTranslationX(container) > 0) {
          moveViewX(container, ViewHelper.getTranslationX(container), maxTranslateX, 1);
        } else {
          moveViewX(container, ViewHelper.getTranslationX(container), minTranslateX, -1);
        }
        if (ViewHelper.getTranslationY(container) > 0) {
          moveViewY(container, ViewHelper.getTranslationY(container), maxTranslateY, 1);
        } else {
          moveViewY(container, ViewHelper.getTranslationY(container), minTranslateY, -1);
        }
      }
      // Clearing this restores clamped panning and the normal parent-interception rules.
      isScaling = false;
      focusX = 0;
      focusY = 0;
    }

  };

  /**
   * Scales the existing bounds about the focus, so repeated steps compound. Example from zero
   * bounds with focusX 200, width 1000 and scale 1.5: maxTranslateX = 200 * 1.5 - 200 = 100, and
   * minTranslateX = 800 * 1.5 - 800 = 400.
   */
  private void updateZoomBounds(float focusX, float focusY, float width, float height, float
      scale) {
    maxTranslateX = (maxTranslateX + focusX) * scale - focusX;
    maxTranslateY = (maxTranslateY + focusY) * scale - focusY;
    minTranslateX = (minTranslateX + width - focusX) * scale - (width - focusX);
    minTranslateY = (minTranslateY + height - focusY) * scale - (height - focusY);
  }

  /**
   * direction 1 checks a positive translation against the max bound, and -1 checks the size of a
   * negative one against the min bound. Reaching or passing the bound pins it and marks that side
   * as able to hand off. Example: -500 with a bound of 400 is set to -400, and canScrollLeft
   * becomes true.
   */
  private void clampTranslateX(View view, float translateX, float borderX, int direction) {
    if (borderX > translateX * direction) {
      ViewHelper.setTranslationX(view, translateX);
      if (direction == 1) {
        canScrollRight = false;
      } else {
        canScrollLeft = false;
      }
    } else {
      ViewHelper.setTranslationX(view, borderX * direction);
      if (direction == 1) {
        canScrollRight = true;
      } else {
        canScrollLeft = true;
      }
    }
  }

  /**
   * Same clamp for y, without the hand-off flags.
   */
  private void clampTranslateY(View view, float translateY, float borderY, int direction) {
    if (borderY > translateY * direction) {
      ViewHelper.setTranslationY(view, translateY);
    } else {
      ViewHelper.setTranslationY(view, borderY * direction);
    }
  }

  /**
   * The x clamp used at the end of a pinch; it leaves the scroll flags as they are.
   */
  private void moveViewX(View view, float translateX, float borderX, int direction) {
    if (borderX > translateX * direction) {
      ViewHelper.setTranslationX(view, translateX);
    } else {
      ViewHelper.setTranslationX(view, borderX * direction);
    }
  }

  /**
   * The y counterpart of moveViewX.
   */
  private void moveViewY(View view, float translateY, float borderY, int direction) {
    if (borderY > translateY * direction) {
      ViewHelper.setTranslationY(view, translateY);
    } else {
      ViewHelper.setTranslationY(view, borderY * direction);
    }
  }

  /**
   * The bounds must go back to zero because updateZoomBounds builds on their current values.
   */
  private void resetTransform(View view) {
    ViewHelper.setScaleX(view, minScale);
    ViewHelper.setScaleY(view, minScale);
    ViewHelper.setTranslationX(view, 0);
    ViewHelper.setTranslationY(view, 0);
    maxTranslateY = minTranslateX = maxTranslateX = minTranslateY = 0;
    isZoomed = false;
    currentScale = 1f;
  }

  /**
   * Set through setFrom; the value 1 changes the fit rule and hides the guide.
   */
  private int from;

  /**
   * @param from 来源；为 1 时图片按视图高度缩放，且不显示引导
   */
  public void setFrom(int from) {
    this.from = from;
  }

  /**
   * 将批注点所在区域从原图中截取出来
   */
  static class ClipBitmapTask extends AsyncTask<Void, Integer, Bitmap> {
    /**
     * Both point and scanCheckView must be assigned before execute; decodeClipped reads them on
     * the worker thread.
     */
    Point point;
    ScanCheckView scanCheckView;

    @Override
    protected Bitmap doInBackground(Void... params) {
      return decodeClipped();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
      showClipped(bitmap);
    }

    /**
     * Recycles the previous crop, then cuts the point's region measured against the source
     * bitmap's own size and scales it by currentScale with filtering. Example: at 1.5, a 100x40
     * region becomes 150x60.
     */
    protected Bitmap decodeClipped() {
      try {
        if (this.scanCheckView.clippedBitmap != null && !this.scanCheckView.clippedBitmap.isRecycled()) {
          this.scanCheckView.clippedBitmap.recycle();
        }
        Matrix matrix = new Matrix();
        matrix.postScale(this.scanCheckView.currentScale, this.scanCheckView.currentScale);
        // Any exception is caught and printed, clippedBitmap is cleared and null is returned.
        this.scanCheckView.clippedBitmap = Bitmap.createBitmap(this.scanCheckView.sourceBitmap,
            this.point.getLeft(this.scanCheckView.sourceBitmap.getWidth()),
            this.point.getTop(this.scanCheckView.sourceBitmap.getHeight()),
            this.point.getWidth(this.scanCheckView.sourceBitmap.getWidth()),
            this.point.getHeight(this.scanCheckView.sourceBitmap.getHeight()),
            matrix, true);
      } catch (Exception e) {
        e.printStackTrace();
        this.scanCheckView.clippedBitmap = null;
      }
      return this.scanCheckView.clippedBitmap;
    }

    /**
     * Runs on the UI thread. It passes the crop and its point to the screen-clip listener, and
     * shows a failure toast when the crop is null or no listener is set.
     */
    protected void showClipped(Bitmap bitmap) {
      super.onPostExecute(bitmap);
      if (bitmap != null && this.scanCheckView.screenClipListener != null) {
        this.scanCheckView.screenClipListener.onScreenClipped(bitmap, this.point);
      } else {
        ToastUtils.showToast(this.scanCheckView.container.getContext(), "截取屏幕失败");
      }
    }
  }
}
