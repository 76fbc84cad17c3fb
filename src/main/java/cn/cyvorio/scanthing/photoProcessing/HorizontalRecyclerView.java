package cn.cyvorio.scanthing.photoProcessing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal strip of thumbnails. When the user's scroll comes to rest, the item nearest the
 * middle is reported to the {@link OnItemScrollChangeListener}; a scroll the code started after
 * {@link #setIsScrollStateChanged(boolean)} is not reported.
 */
public class HorizontalRecyclerView extends RecyclerView {

    private OnItemScrollChangeListener listener;
    private boolean scrollStateChanged;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param changed true: the coming scroll is made by the code, which already shows its item
     */
    public void setIsScrollStateChanged(boolean changed) {
        this.scrollStateChanged = changed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        if (scrollStateChanged) {
            scrollStateChanged = false;
            return;
        }
        View child = findCenterChild();
        if (child != null && listener != null) {
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION) {
                listener.onChange(child, position);
            }
        }
    }

    private View findCenterChild() {
        int center = getWidth() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
