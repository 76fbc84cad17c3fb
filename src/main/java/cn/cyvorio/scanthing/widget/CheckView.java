/*
 * Custom-drawn check mark of a fixed size whose checked state depends on the mode: in countable
 * mode it comes from checkedNum, otherwise from the checked flag. Both setters redraw, but
 * setCountable does not, so a change of mode shows only at the next redraw.
 */
package cn.cyvorio.scanthing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round check mark of a photo: empty, checked, or checked with its number in the selection
 * (countable mode). A disabled check is drawn faded.
 */
public class CheckView extends View {

    /**
     * Sentinel checkedNum meaning no number; MIN_VALUE keeps it apart from any selection count.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;
    private static final float SIZE_DP = 24;

    private boolean countable;
    private boolean checked;
    private int checkedNum = UNCHECKED;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact 24 dp square whatever the parent allows.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * density), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        // Countable mode ignores the checked flag, and plain mode ignores checkedNum, so callers
        // must use the setter that matches the mode.
        return countable ? checkedNum != UNCHECKED : checked;
    }

    /**
     * @param checkedNum number in the selection, or {@link #UNCHECKED}
     */
    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Redraws only on a real change, because onDraw sets the alpha from the enabled state.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shrinks the radius by the stroke width so the white ring stays inside the view bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokePaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        setAlpha(isEnabled() ? 1f : 0.5f);
        if (isChecked()) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            String text = countable ? String.valueOf(checkedNum) : "\u2713";
            // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
            // vertically on cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }
}
