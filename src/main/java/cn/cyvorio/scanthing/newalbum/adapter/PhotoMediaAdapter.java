/*
 * Shows one album's photos in a grid and keeps each cell's check mark in step with a
 * SelectedItemCollection shared with the caller. On bind, each MediaGrid cell is sized from the
 * screen width, the grid's span count and the spacing dimension, then filled, and this adapter
 * becomes its click listener. A check tap adds or removes the photo within the limits of the
 * SelectionSpec singleton and tells the CheckStateListener. It then redraws the check state of
 * every visible cell, since one change can alter other cells' numbers or enabled state. Thumbnail
 * taps go to the OnMediaClickListener together with the adapter position.
 */
package cn.cyvorio.scanthing.newalbum.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyvorio.scanthing.R;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.widget.MediaGrid;

import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 照片内部文件夹
 *
 */

public class PhotoMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MediaGrid.OnMediaGridClickListener {

    /**
     * Both listeners are optional; each is checked for null before use.
     */
    private OnMediaClickListener mediaClickListener;
    private CheckStateListener checkStateListener;
    private SelectionSpec selectionSpec;
    /**
     * Cached cell width in pixels; 0 means it has not been computed yet.
     */
    private int gridItemWidth;
    // 照片数据
    private final ArrayList<PhotoInfos> photos;
    // 已选中的照片
    private final SelectedItemCollection selectedItems;
    /**
     * Needed for its GridLayoutManager (span count, visible range) and to find holders that are
     * already bound.
     */
    private RecyclerView recyclerView;
    private final Context context;

    /**
     * The photo list is kept by reference, and setPhotos later clears and refills that same list.
     */
    public PhotoMediaAdapter(Context context, ArrayList<PhotoInfos> photos, SelectedItemCollection items, RecyclerView recyclerView) {
        this.context = context;
        this.photos = photos;
        selectionSpec = SelectionSpec.getInstance();
        this.selectedItems = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(context).inflate(R.layout.media_grid_item_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoInfos item = photos.get(position);
        MediaGrid mediaGrid = ((MediaViewHolder) holder).mediaGrid;
        mediaGrid.preBindMedia(new MediaGrid.PreBindInfo(getItemWidth(this.context), selectionSpec.countable, ((MediaViewHolder) holder)));
        mediaGrid.bindMedia(item);
        mediaGrid.setOnMediaGridClickListener(this);
        // Recycled cells still carry the check state of their previous photo, so the state is set
        // again on every bind.
        updateCheckState(item, mediaGrid);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * 设置最新的选择状态
     *
     * @param item
     * @param mediaGrid
     */
    private void updateCheckState(PhotoInfos item, MediaGrid mediaGrid) {
        // The display mode here follows countable, while onCheckClick branches on maxSelectable;
        // the two settings are read separately.
        if (selectionSpec.countable) {
            // 多张时，根据已选的照片顺序设置自然数
            int checkedNum = selectedItems.getCheckedNumber(item);
            // A selected photo shows its order number, so the third photo picked shows 3.
            if (checkedNum > 0) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setCheckedNum(checkedNum);
            } else if (selectedItems.isFull()) {
                // An unselected photo is disabled once the collection is full, so no further photo
                // can be checked.
                mediaGrid.setCheckEnabled(false);
                // Integer.MIN_VALUE is the same value onCheckClick compares against to treat a
                // photo as unselected.
                mediaGrid.setCheckedNum(Integer.MIN_VALUE);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setCheckedNum(checkedNum);
            }
        } else {
            // 单张
            if (selectedItems.contains(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (selectedItems.isFull()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    /**
     * 通知选择的图片有变化
     */
    private void notifyCheckStateChanged() {
        // With no listener set, a selection change is shown only in the grid itself.
        if (checkStateListener != null) {
            checkStateListener.onSelectionChanged();
        }
    }

    public void setCheckStateListener(CheckStateListener checkStateListener) {
        this.checkStateListener = checkStateListener;
    }

    public void setOnMediaClickListener(OnMediaClickListener clickListener) {
        mediaClickListener = clickListener;
    }

    /**
     * 刷新当前可见区域显示的条目，因为同一个作用域内照片的选中状态是同步的
     */
    public void refreshVisibleItems() {
        // The cast assumes the RecyclerView uses a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Returns when the list is empty, when nothing is visible (positions are -1), or when the
        // visible range runs past the data, as can happen just after setPhotos shrinks the list.
        if (photos == null || photos.size() <= 0 || firstVisibleItem < 0 || lastVisibleItem < 0
                || lastVisibleItem >= photos.size()) return;

        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            int position = i;
            // A visible position may not have a bound holder yet; such a cell gets its state in
            // onBindViewHolder instead.
            MediaViewHolder holder = (MediaViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.mediaGrid != null) {
                PhotoInfos item = photos.get(position);
                updateCheckState(item, holder.mediaGrid);
            }
        }
    }


    private int getItemWidth(Context context) {
        // Computed once and reused for every bind; the integer division drops any remainder. With
        // a 1080 px screen, 4 columns and 8 px spacing: (1080 − 8 × 3) / 4 = 264 px.
        if (gridItemWidth == 0) {
            int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.media_grid_spacing) * (spanCount - 1);
            gridItemWidth = availableWidth / spanCount;
        }
        return gridItemWidth;
    }

    @Override
    public void onThumbnailClick(ImageView thumbnail, PhotoInfos item, RecyclerView.ViewHolder holder) {
        if (mediaClickListener != null) {
            // getAdapterPosition gives the position in the current data set, which may differ from
            // the position used at bind time.
            mediaClickListener.onMediaClick(item, holder.getAdapterPosition());
        }
    }

    @Override
    public void onCheckClick(MediaGrid mediaGrid, PhotoInfos item, RecyclerView.ViewHolder holder) {
        // Multi-select when more than one photo may be chosen, otherwise single-select.
        if (selectionSpec.maxSelectable > 1) {
            // 多张
            if (!selectedItems.contains(item) && selectedItems.size() == selectionSpec.maxSelectable) {
                // The limit only blocks adding, so a selected photo can still be unchecked when
                // the collection is full. With a maximum of 3 and three photos selected, tapping a
                // fourth only shows a toast and returns without refreshing.
                ToastUtils.showToast(context, "多张模式最多选择" + selectionSpec.maxSelectable + "张");
                return;
            } else {
                // Toggles the photo: unselected photos are added and selected ones removed, and
                // the listener is told before the cells are redrawn.
                int checkedNum = selectedItems.getCheckedNumber(item);
                // 该照片未被选中
                if (checkedNum == Integer.MIN_VALUE) {
                    selectedItems.add(item);
                    notifyCheckStateChanged();
                } else {
                    selectedItems.remove(item);
                    notifyCheckStateChanged();
                }
            }
        } else {
            // 单张
            if (selectedItems.isEmpty()) {
                // Single mode: the first pick is added and logged. Tapping another photo while one
                // is held only warns and logs, and tapping the held photo clears it.
                selectedItems.add(item);
                notifyCheckStateChanged();
                BoxLogUtils.logEvent("600395", null, false);
            } else {
                if (selectedItems.getCheckedNumber(item) == Integer.MIN_VALUE) {
                    ToastUtils.showToast(context, "当前仅支持上传一张图片");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("source", "0");
                    BoxLogUtils.logEvent("600308", params, false);
                } else {
                    selectedItems.remove(item);
                    notifyCheckStateChanged();
                }
            }
        }
        // Reached by every path except the full-collection toast, so order numbers and enabled
        // states on the other visible cells are redrawn from the new selection.
        refreshVisibleItems();
    }

    /**
     * 选择的时候更新UI
     */
    public interface CheckStateListener {
        void onSelectionChanged();
    }

    public interface OnMediaClickListener {
        /**
         * @param item     照片
         * @param position 图片在数据集的位置
         */
        void onMediaClick(PhotoInfos item, int position);
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        MediaGrid mediaGrid;

        MediaViewHolder(View itemView) {
            super(itemView);
            // The whole item view is the MediaGrid, so the root of the inflated layout must be a
            // MediaGrid.
            mediaGrid = (MediaGrid) itemView;
        }
    }

    /**
     * Empties and refills the list given to the constructor, so the caller's list changes too,
     * then rebinds every cell.
     */
    public void setPhotos(ArrayList<PhotoInfos> tempPhotos) {
        photos.clear();
        photos.addAll(tempPhotos);
        notifyDataSetChanged();
    }
}
