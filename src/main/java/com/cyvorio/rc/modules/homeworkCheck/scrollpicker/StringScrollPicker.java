/*
 * Draws each choice as centred text and reuses one Paint for every cell. Colour and size are reset
 * on each drawItem call, so one cell's style never carries into the next. It measures to a
 * preferred size of 15 × textSize wide and 2.5 × textSize high.
 */
package com.cyvorio.rc.modules.homeworkCheck.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A picker of text choices: the selected one white and larger, its neighbours grey.
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15sp is converted to pixels once, using the device's display metrics.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a textSize of 30px gives a height of 75 and a width of 450 before
        // resolveSize applies the parent's constraints.
        int height = (int) (textSize * 2.5f);
        setMeasuredDimension(resolveSize((int) (textSize * 15), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence item, boolean selected, float left, float width, float height) {
        paint.setColor(selected ? Color.WHITE : Color.GRAY);
        paint.setTextSize(selected ? textSize * 1.2f : textSize);
        // The ascent is negative and the descent positive, so subtracting half their sum puts the
        // text's visual centre on the cell's middle. It is computed after setTextSize because the
        // selected text is 1.2 times larger.
        float baseline = height / 2 - (paint.descent() + paint.ascent()) / 2;
        // x is the cell's centre, which matches Paint.Align.CENTER.
        canvas.drawText(item.toString(), left + width / 2, baseline, paint);
    }
}
