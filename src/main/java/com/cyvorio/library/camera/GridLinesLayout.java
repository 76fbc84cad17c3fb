/*
 * A transparent overlay view that splits its own width and height into equal cells and draws the
 * inner dividing lines. setGridMode stores the grid and calls invalidate, so onDraw repaints with
 * the new cell count.
 */
package com.cyvorio.library.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the guide lines of a {@link Grid} over the view below it.
 */
public class GridLinesLayout extends View {

    private Grid gridMode = Grid.OFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLinesLayout(Context context) {
        this(context, null);
    }

    public GridLinesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setGridMode(Grid gridMode) {
        // A null grid falls back to OFF, so onDraw never reads cells from null.
        this.gridMode = gridMode == null ? Grid.OFF : gridMode;
        invalidate();
    }

    public Grid getGridMode() {
        return gridMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cells = gridMode.cells;
        // Only the inner lines are drawn: DRAW_3X3 (cells 3) runs i = 1 and 2, putting lines at a
        // third and two thirds of each side, while OFF (cells 0) draws none.
        for (int i = 1; i < cells; i++) {
            float x = getWidth() * i / (float) cells;
            float y = getHeight() * i / (float) cells;
            canvas.drawLine(x, 0, x, getHeight(), paint);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
