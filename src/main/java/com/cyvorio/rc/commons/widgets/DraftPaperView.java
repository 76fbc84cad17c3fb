/*
 * Collects finger strokes into one Path and redraws it as dark grey, round-capped 4dp lines. Each
 * touch-down starts a new stroke in the same path, and every touch event triggers a redraw. The
 * listener hears only changes in whether the paper holds a drawing: true on the first touch-down
 * after a clear, and false on clear.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch paper over a question: the user draws on it with a finger; clear() wipes it.
 */
public class DraftPaperView extends View {

    /** Told whether the paper holds a drawing. */
    public interface DraftPaperListener {
        default void onDraftChanged(boolean hasDraft) {
        }
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DraftPaperListener listener;
    private boolean hasDraft;

    public DraftPaperView(Context context) {
        this(context, null);
    }

    public DraftPaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDraftPaperListener(DraftPaperListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move change the path; up, cancel and any other action fall to the default
        // case and only cause a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                setHasDraft(true);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the whole gesture, so move events keep arriving after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        invalidate();
        setHasDraft(false);
    }

    private void setHasDraft(boolean hasDraft) {
        // Checking for a change keeps the listener from hearing true again on every new stroke.
        if (this.hasDraft != hasDraft) {
            this.hasDraft = hasDraft;
            if (listener != null) {
                listener.onDraftChanged(hasDraft);
            }
        }
    }
}
