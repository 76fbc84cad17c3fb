/*
 * Builds its thumbnail and CheckView in code and forwards clicks on either one to a single
 * listener, together with the media item and the holder. Each cell is set up in two steps:
 * preBindMedia supplies a PreBindInfo with size, count mode and holder, then bindMedia stores the
 * item, applies those settings and loads the image. Without a PreBindInfo the check is not
 * countable, no resize happens and clicks are dropped. Check state is set separately through
 * setChecked, setCheckedNum and setCheckEnabled, which pass straight to the CheckView.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

/**
 * One square cell of the album grid: the photo's thumbnail with a {@link CheckView} in its
 * top right corner. Clicks on either part go to the {@link OnMediaGridClickListener}.
 */
public class MediaGrid extends FrameLayout implements View.OnClickListener {

    private final ImageView thumbnail;
    private final CheckView checkView;
    private PhotoInfos media;
    private PreBindInfo preBindInfo;
    private OnMediaGridClickListener listener;

    public MediaGrid(Context context) {
        this(context, null);
    }

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkView = new CheckView(context);
        // 4 dp gap between the check and the cell's corner.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        checkParams.setMargins(margin, margin, margin, margin);
        addView(checkView, checkParams);
        // Both children report to this view's onClick, which tells them apart by identity.
        thumbnail.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height makes the cell square, its height following the
        // column width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void preBindMedia(PreBindInfo info) {
        preBindInfo = info;
    }

    public void bindMedia(PhotoInfos item) {
        media = item;
        // Count mode comes from the last PreBindInfo; without one, the check stays plain.
        checkView.setCountable(preBindInfo != null && preBindInfo.checkViewCountable);
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Skipped when no layout params are set yet or when resize is not positive, leaving the
        // size the grid gave.
        if (preBindInfo != null && preBindInfo.resize > 0 && params != null) {
            params.width = preBindInfo.resize;
            params.height = preBindInfo.resize;
            setLayoutParams(params);
        }
        // Loads on the calling thread at a size bounded by the screen.
        ImageUtils.loadImage(item.path, thumbnail);
    }

    public PhotoInfos getMedia() {
        return media;
    }

    public void setCheckEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
    }

    public void setCheckedNum(int checkedNum) {
        checkView.setCheckedNum(checkedNum);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before preBindMedia are dropped, since there is no holder to report.
        if (listener == null || preBindInfo == null) {
            return;
        }
        if (v == thumbnail) {
            listener.onThumbnailClick(thumbnail, media, preBindInfo.viewHolder);
        } else if (v == checkView) {
            listener.onCheckClick(this, media, preBindInfo.viewHolder);
        }
    }

    public interface OnMediaGridClickListener {

        void onThumbnailClick(ImageView thumbnail, PhotoInfos item, RecyclerView.ViewHolder holder);

        void onCheckClick(MediaGrid mediaGrid, PhotoInfos item, RecyclerView.ViewHolder holder);
    }

    /**
     * What a cell needs before it shows a photo: its size, whether checks show numbers, and the
     * holder the clicks report.
     */
    public static class PreBindInfo {
        /**
         * Side in pixels, applied to both width and height; 0 or less leaves the size alone.
         */
        int resize;
        boolean checkViewCountable;
        RecyclerView.ViewHolder viewHolder;

        public PreBindInfo(int resize, boolean checkViewCountable, RecyclerView.ViewHolder viewHolder) {
            this.resize = resize;
            this.checkViewCountable = checkViewCountable;
            this.viewHolder = viewHolder;
        }
    }
}
