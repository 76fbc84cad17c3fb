/*
 * A RecyclerView adapter that lists a student's detail pages as thumbnails, each with a selection
 * box and a page label. onCreateViewHolder inflates a row and caches its three child views in a
 * HashViewHolder, and onBindViewHolder fills them from the item at that position. The picture and
 * the box share one click listener. Each of them carries the adapter position under tag_second, so
 * the listener can tell which item was tapped.
 */
package com.cyvorio.rc.modules.homeworkCheck.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.student.R;

public class OcrStudentDetailAdapter extends SingleRecycleViewAdapter {

    private View.OnClickListener clickListener;

    public OcrStudentDetailAdapter(Context ctx, View.OnClickListener listener) {
        super(ctx);
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHashViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fillViewHolder((HashViewHolder) holder, position);
    }

    public HashViewHolder createHashViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.ocr_student_detail_item_layout, null);
        HashViewHolder holder = new HashViewHolder(view);
        holder.cacheView(R.id.iv_ocr_pic);
        holder.cacheView(R.id.iv_ocr_select_box);
        holder.cacheView(R.id.tv_ocr_page);
        return holder;
    }

    public void fillViewHolder(HashViewHolder holder, int position) {
        OcrDetailCheckResult details = (OcrDetailCheckResult) getItem(position);
        String picUrl = details.imagePath;
        // With an empty path the picture view is cleared and has no click listener.
        ImageView mpic = (ImageView) holder.getView(Integer.valueOf(R.id.iv_ocr_pic));
        if (!TextUtils.isEmpty(picUrl)) {
            // Paths beginning with "http" are fetched remotely; any other non-empty path is loaded
            // as a local image.
            if (picUrl.startsWith("http")) {
                ImageFetcher.getInstance().loadImage(picUrl, mpic, 0);
            } else {
                ImageUtils.loadLocalImage(picUrl, mpic);
            }
            mpic.setOnClickListener(clickListener);
            // The position tag is set in both branches, so a reused row never carries a stale
            // position.
            mpic.setTag(R.id.tag_second, position);
        } else {
            mpic.setImageDrawable(null);
            mpic.setOnClickListener(null);
            mpic.setTag(R.id.tag_second, position);
        }
        //数值从0开始
        ImageView mselectedBox = (ImageView) holder.getView(Integer.valueOf(R.id.iv_ocr_select_box));
        TextView mpageNum = (TextView) holder.getView(Integer.valueOf(R.id.tv_ocr_page));
        // The box is always clickable, even when it is hidden because the item is not selected.
        mselectedBox.setOnClickListener(clickListener);
        mselectedBox.setTag(R.id.tag_second, position);
        // A selected item shows the box and colours the label blue; otherwise the box is hidden
        // and the label is dark.
        if (details.isSelected) {
            mselectedBox.setVisibility(View.VISIBLE);
            mpageNum.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_03b0ff));
        } else {
            mselectedBox.setVisibility(View.GONE);
            mpageNum.setTextColor(context.getResources().getColor(com.cyvorio.chmodule.R.color.black_333333));
        }
        // A known page number gives a "第N页" label; otherwise the one-based position is shown, so
        // position 0 reads "1".
        if (details.hasPageNumber) {
            mpageNum.setText("第" + details.pageNumber + "页");
        } else {
            mpageNum.setText((position + 1) + "");
        }

    }
}
