/*
 * Binds one card per checked page in a RecyclerView, showing the page image, an optional page
 * label, a feedback marker and error/total counts. onCreateViewHolder and onBindViewHolder forward
 * to the create and bind methods, which share the view ids cached in each HashViewHolder. Taps on
 * an image go to the listener given at construction, and the adapter position is stored under
 * tag_second on the tapped view.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.coretext.Html;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.student.R;

public class HomeworkOcrDetailAdapter extends SingleRecycleViewAdapter {

    /**
     * Supplied by the owner and set on each page image, whose tag_second carries the item
     * position.
     */
    private View.OnClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HomeworkOcrDetailAdapter(Context context, View.OnClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Inflates the item layout and caches the five views that bindItemViewHolder looks up by id.
     */
    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.ocr_detail_item_layout, null);
        HashViewHolder holder = new HashViewHolder(view);
        holder.cacheView(R.id.iv_ocr_detail_icon);
        holder.cacheView(R.id.tv_ocr_detail_page);
        holder.cacheView(R.id.tv_ocr_has_feedback);
        holder.cacheView(R.id.tv_ocr_detail_error_num);
        holder.cacheView(R.id.tv_ocr_detail_total_num);
        return holder;
    }

    public void bindItemViewHolder(HashViewHolder holder, int position) {
        OcrDetailCheckResult result = (OcrDetailCheckResult) getItem(position);
        String imageUrl = result.imageUrl;
        // URLs starting with "http" are fetched through ImageFetcher, and anything else is loaded
        // as a local path. An empty URL skips the image, its listener and its tag.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView iconView = (ImageView) holder.getView(Integer.valueOf(R.id.iv_ocr_detail_icon));
            if (imageUrl.startsWith("http")) {
                ImageFetcher.getInstance().loadImage(imageUrl, iconView, 0);
            } else {
                ImageUtils.loadLocalImage(imageUrl, iconView);
            }
            iconView.setOnClickListener(itemClickListener);
            iconView.setTag(R.id.tag_second, position);
        }
        TextView pageView = (TextView) holder.getView(Integer.valueOf(R.id.tv_ocr_detail_page));
        if (result.showPageIndex) {
            pageView.setVisibility(View.VISIBLE);
            pageView.setText("第" + result.pageIndex + "页");
        } else {
            pageView.setVisibility(View.GONE);
        }
        TextView hasFeedbackView = (TextView) holder.getView(Integer.valueOf(R.id.tv_ocr_has_feedback));
        if (result.hasFeedback) {
            hasFeedbackView.setVisibility(View.VISIBLE);
        } else {
            hasFeedbackView.setVisibility(View.GONE);
        }
        TextView errorNumView = (TextView) holder.getView(Integer.valueOf(R.id.tv_ocr_detail_error_num));
        TextView totalNumView = (TextView) holder.getView(Integer.valueOf(R.id.tv_ocr_detail_total_num));
        // With a positive total, zero errors show a blank error count and an all-correct label, so
        // a total of 8 gives "全对（共8题）". Otherwise, 2 errors out of 8 show "2" and "/8道错题".
        if (result.totalCount > 0) {
            if (result.errorCount == 0){
                errorNumView.setText("");
                totalNumView.setText("全对（共"+result.totalCount+"题）");
            } else {
                errorNumView.setText("" + result.errorCount);
                totalNumView.setText("/" + result.totalCount + "道错题");
            }
        } else {
            // A total of zero or less falls back to the total_ocr_number string resource,
            // formatted with "/" plus the total and rendered as HTML.
            errorNumView.setText("" + result.errorCount);
            totalNumView.setText(Html.fromHtml(context.getString(R.string.total_ocr_number,
                    "/" + result.totalCount)));
        }

    }

}
