/*
 * Crops a region of a ScanCheckView's source bitmap off the main thread and passes it to the
 * view's screen-clip listener. The caller sets view and point before executing. createClipBitmap
 * stores its result in the view's shared clippedBitmap field, and deliverClip reports it on the
 * main thread.
 */
package com.cyvorio.library.scanthing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.library.scanthing.bean.Point;

class ClipBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    ScanCheckView view;
    Point point;

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return createClipBitmap(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverClip(bitmap);
    }

    protected Bitmap createClipBitmap(Void... voids) {
        try {
            if (view.clippedBitmap != null && !view.clippedBitmap.isRecycled()) {
                view.clippedBitmap.recycle();
                view.clippedBitmap = null;
            }
            // The matrix scales the crop by the view's current zoom, so at a scale of 1.5 a region
            // 100 pixels wide comes out about 150 pixels wide.
            final Matrix matrix = new Matrix();
            matrix.postScale(view.currentScale, view.currentScale);
            view.clippedBitmap = Bitmap.createBitmap(view.sourceBitmap, point.getX(view.sourceBitmap.getWidth()), point.getY(view.sourceBitmap.getHeight()),
                    point.getWidth(view.sourceBitmap.getWidth()), point.getHeight(view.sourceBitmap.getHeight()), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view.clippedBitmap;
    }

    protected void deliverClip(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null bitmap, such as when the crop threw, ends in the failure toast, and so does a
        // missing listener.
        if (bitmap != null && view.screenClipListener != null) {
            view.screenClipListener.onScreenClip(bitmap, point);
        } else {
            ToastUtils.showToast(view.contentView.getContext(), "截取屏幕失败");
        }
    }
}
