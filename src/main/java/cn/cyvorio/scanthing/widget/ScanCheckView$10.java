package cn.cyvorio.scanthing.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.Point;

/**
 * 将批注点所在区域从原图中截取出来
 */
class ScanCheckView$10 extends AsyncTask<Void, Integer, Bitmap> {
  /**
   * Both must be set before execute().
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
   * Recycles the previous crop first, so only one is held. The crop is measured on the source
   * bitmap, not the view, and scaled by currentScale.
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

  protected void showClipped(Bitmap bitmap) {
    super.onPostExecute(bitmap);
    // Also toasts when no listener is set.
    if (bitmap != null && this.scanCheckView.screenClipListener != null) {
      this.scanCheckView.screenClipListener.onScreenClipped(bitmap, this.point);
    } else {
      ToastUtils.showToast(this.scanCheckView.container.getContext(), "截取屏幕失败");
    }
  }
}
