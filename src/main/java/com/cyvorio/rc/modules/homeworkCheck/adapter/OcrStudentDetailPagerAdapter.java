/*
 * A pager with one page per OcrDetailCheckResult, showing the result image with its points and
 * check data in a ScanCheckView. Pages are added to the container in instantiateItem and removed
 * in destroyItem. Each view is its own page object. setPrimaryItem keeps the visible page so that
 * highlightPoint can mark a point on it. Clipped points from any page are forwarded to the single
 * listener held by the adapter.
 */
package com.cyvorio.rc.modules.homeworkCheck.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class OcrStudentDetailPagerAdapter extends PagerAdapter {

    private ArrayList<OcrDetailCheckResult> results;
    private Context context;
    private View primaryView;

    private OnPointClipListener pointClipListener;

    public void setPointClipListener(OnPointClipListener pointClipListener) {
        this.pointClipListener = pointClipListener;
    }

    public OcrStudentDetailPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * A new list refreshes the pager; null yields zero pages through getCount.
     */
    public void setResults(ArrayList<OcrDetailCheckResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(results == null){
            return 0;
        }
        return results.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.layout_photo_check_result, null);
        ScanCheckView scanCheckView = (ScanCheckView) view.findViewById(cn.cyvorio.scanthing.R.id.id_result_pic);
        OcrDetailCheckResult result = results.get(position);
        // A null result or an empty image URL leaves the picture empty, but the page is still
        // added to the container.
        if (result != null && !TextUtils.isEmpty(result.resultImageUrl)) {
            scanCheckView.showImageUrl(result.resultImageUrl, result.points, result.checkData);
        }
        // The outer listener is read when a clip happens, so it may be set or changed after pages
        // exist.
        scanCheckView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {
            @Override
            public void onPointsClipped(ArrayList<OcrCheckResultPointInfo> list, int index) {
                if(pointClipListener != null){
                    pointClipListener.onPointClip(list, index);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Remains null until the pager chooses a primary page, and highlightPoint does nothing
        // before that.
        primaryView = ((View) object);
    }

    public void highlightPoint(Point point) {
        if (primaryView != null) {
            ScanCheckView scanCheckView = (ScanCheckView) primaryView.findViewById(cn.cyvorio.scanthing.R.id.id_result_pic);
            // The state is written into the caller's Point object itself, so the caller sees state
            // 1 afterwards.
            point.state = 1;
            scanCheckView.updatePointState(point);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnPointClipListener{
        void onPointClip(ArrayList<OcrCheckResultPointInfo> list, int index);
    }
}
