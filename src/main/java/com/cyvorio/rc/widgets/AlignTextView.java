/*
 * Draws a TextView's text itself and justifies each line that the layout wrapped, as opposed to a
 * line that ends with a newline. onDraw walks the TextView's Layout line by line and keeps the
 * current baseline in drawY and the view width in measuredWidth. drawJustifiedLine reads both
 * fields, so onDraw must set them before it calls that method. hasIndent and isSoftWrapped decide
 * how each line is laid out.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView
 * 
 */
public class AlignTextView extends TextView {

	private int measuredWidth;
	private float drawY;

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = this.getPaint();
		paint.setColor(this.getCurrentTextColor());
		paint.drawableState = this.getDrawableState();

		measuredWidth = this.getMeasuredWidth();
		CharSequence text = this.getText();
		// CharSequence使用toString()方法转String
		drawY = 0.0F;
		// The first baseline sits one text size below the top, and each later line adds
		// getLineHeight() after it is drawn.
		drawY += this.getTextSize();

		Layout layout = this.getLayout();
		int lineCount = layout.getLineCount();
		for (int n = 0; n < lineCount; ++n) {
			int lineStart = 0;
			int lineEnd = 0;
			String lineText = "";
			lineStart = layout.getLineStart(n);
			lineEnd = layout.getLineEnd(n);
			lineText = text.toString().substring(lineStart, lineEnd);
			float desiredWidth = 0;
			desiredWidth = StaticLayout.getDesiredWidth(text, lineStart,
					lineEnd, this.getPaint());

			// Lines that end in a newline, empty lines and the last line are drawn unstretched
			// from x = 0; only wrapped lines are spread across the width.
			if (!isSoftWrapped(lineText) || n == lineCount - 1) {
				canvas.drawText(lineText, 0, drawY, paint);
			} else {
				drawJustifiedLine(canvas, lineStart, lineText, desiredWidth);
			}

			drawY += this.getLineHeight();
		}

	}

	/**
	 * 绘制两端对齐的文本行
	 */
	private void drawJustifiedLine(Canvas canvas, int lineStart,
			String lineText, float desiredWidth) {
		float x = 0;
		// A leading two-space indent is drawn as it is and then cut from the line, so it takes no
		// share of the added spacing.
		if (hasIndent(lineStart, lineText)) {
			canvas.drawText("  ", 0, drawY, this.getPaint());
			x += StaticLayout.getDesiredWidth("  ", this.getPaint());
			lineText = lineText.substring(2);
		}

		// Extra space after each glyph, traced: width 300, a line measuring 260 and 20 characters
		// left after any indent give d = 40 / 20 - 1 = 1 pixel.
		float d = (measuredWidth - desiredWidth)
				/ lineText.length() - 1.0F;
		for (int i = 0; i < lineText.length(); i++) {
			String c = String.valueOf(lineText.charAt(i));
			float cw = StaticLayout.getDesiredWidth(c, this.getPaint());
			canvas.drawText(String.valueOf(lineText.charAt(i)), x, drawY,
					this.getPaint());
			x += cw + d;
		}
	}

	/**
	 * 第一行是否有缩进
	 */
	private boolean hasIndent(int lineStart, String lineText) {
		// Requiring more than 3 chars means substring(2) in the caller still leaves at least one
		// character to divide by.
		if (lineText.length() > 3 && lineText.charAt(0) == ' '
				&& lineText.charAt(1) == ' ') {
			return true;
		}
		return false;
	}

	/**
	 * 是否软换行 -- 不是硬换行符号时就是软换行
	 */
	private boolean isSoftWrapped(String lineText) {
		// An empty line counts as hard-wrapped, so it is drawn plainly rather than stretched.
		if (lineText.length() == 0) {
			return false;
		} else if (lineText.charAt(lineText.length() - 1) != '\n') {
			return true;
		}
		return false;
	}
}
