/*
 * Shows one homework page image per URL string in the adapter's data inside a RecyclerView.
 * Creation and binding forward to createItemViewHolder and bindItemViewHolder, and each image
 * passes taps to the listener given at construction, with its position stored under tag_second.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.student.R;

public class HomeworkOcrOverviewAdapter extends SingleRecycleViewAdapter {

    private View.OnClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HomeworkOcrOverviewAdapter(Context context, View.OnClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches the single image view that binding looks up.
     */
    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.ocr_overview_item_layout, null);
        HashViewHolder holder = new HashViewHolder(view);
        holder.cacheView(R.id.iv_ocr_item);
        return holder;
    }

    public void bindItemViewHolder(HashViewHolder holder, int position) {
        String imageUrl = (String) getItem(position);
        // URLs starting with "http" are fetched remotely and others are loaded as local paths. An
        // empty URL binds nothing, not even the click listener.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView iconView = (ImageView) holder.getView(Integer.valueOf(R.id.iv_ocr_item));
            if (imageUrl.startsWith("http")) {
                ImageFetcher.getInstance().loadImage(imageUrl, iconView, 0);
            } else {
                ImageUtils.loadLocalImage(imageUrl, iconView);
            }
            iconView.setOnClickListener(itemClickListener);
            iconView.setTag(R.id.tag_second, position);
        }
    }

}
