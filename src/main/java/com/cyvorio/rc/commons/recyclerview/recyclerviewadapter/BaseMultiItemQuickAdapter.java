/*
 * Picks each row's layout from its item's type: getItemViewType returns the item's getItemType,
 * and getLayoutId looks that type up in the table filled by addItemType.
 */
package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

import android.util.SparseIntArray;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.util.List;

/**
 * A list adapter whose row layout depends on each item's type (addItemType).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // A type never passed to addItemType gives 0 here, so every type must be registered before
        // rows are made.
        return layouts.get(viewType);
    }
}
