/*
 * Shows each path of the given list as a square thumbnail in a RecyclerView and marks one position
 * with an orange frame. A caller moves the mark with setCurrentPosition or setSelectedPosition;
 * both store the position and rebind every item. Clicks go out through OnItemClickListener with
 * the position the item holds at click time, and the caller decides whether to move the mark. The
 * list is held by reference, so changes to it show only after the adapter is notified.
 */
package cn.cyvorio.scanthing.photoProcessing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import cn.cyvorio.scanthing.utils.ImageUtils;

/**
 * Thumbnails of the photos being edited or uploaded. The current photo has a frame; in
 * selectable mode the frame follows {@link #setSelectedPosition(int)}, otherwise
 * {@link #setCurrentPosition(int)}.
 */
public class EditGalleryAdapter extends RecyclerView.Adapter<EditGalleryAdapter.ViewHolder> {

    /**
     * Cell side in dp, converted per device; at density 3 this becomes 168 px.
     */
    private static final int THUMBNAIL_DP = 56;
    /**
     * Padding around the image in dp; the coloured background shows only in this band, which is
     * what draws the frame.
     */
    private static final int FRAME_DP = 2;

    private final Context context;
    private final List<String> photoPaths;
    /**
     * When true, items other than the current one are dimmed to 60% alpha; when false, all items
     * stay opaque. A change shows at the next bind.
     */
    private boolean selectable;
    private int currentPosition;
    private OnItemClickListener listener;

    public EditGalleryAdapter(Context context, List<String> photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        setCurrentPosition(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (THUMBNAIL_DP * density);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        int padding = (int) (FRAME_DP * density);
        // The padding leaves a band of the frame's background visible around the image, e.g. 6 px
        // on each side at density 3.
        frame.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return new ViewHolder(frame, imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Decodes at 1/8 of the file's width and height, which is enough for a 56 dp cell.
        ImageUtils.displayImage(photoPaths.get(position), 8, holder.imageView);
        boolean current = position == currentPosition;
        GradientDrawable frame = new GradientDrawable();
        // Only the current item gets a coloured background, so only that cell shows a frame.
        frame.setColor(current ? Color.rgb(0xFF, 0xA0, 0x00) : Color.TRANSPARENT);
        holder.itemView.setBackgroundDrawable(frame);
        holder.imageView.setAlpha(current || !selectable ? 1f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, which can be stale
                // after items move; NO_POSITION, as during a removal, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photoPaths == null ? 0 : photoPaths.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
