/*
 * Loads a page image in the background and gives it to ScanCheckView to show with its point
 * overlays. The caller sets the fields first. loadBitmap decodes the local file when url is empty
 * and fetches by URL otherwise. displayBitmap then clears the view and either shows the page or
 * shows a failure toast.
 */
package com.cyvorio.library.scanthing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.library.scanthing.bean.Point;

import java.util.List;

class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    String url;

    String filePath;

    ScanCheckView view;

    List<Point> points;

    String label;
    
    @Override
    protected Bitmap doInBackground(Void... voids) {
        return loadBitmap(voids);
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        displayBitmap(bitmap);
    }
    
    protected Bitmap loadBitmap(Void... voids) {
        if (TextUtils.isEmpty(url)) {
            return BitmapFactory.decodeFile(filePath);
        }
        return ImageFetcher.getInstance().loadBitmap(url);
    }

    protected void displayBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Children and the point map are cleared before the null check, so a failed load leaves no
        // old markers behind.
        view.removeAllViews();
        view.pointViews.clear();
        if (bitmap != null) {
            view.showPage(bitmap, points, label);
        } else {
            ToastUtils.showToast(view.contentView.getContext(), "图片加载失败");
        }
    }
}
