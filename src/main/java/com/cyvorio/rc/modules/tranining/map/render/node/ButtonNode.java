/*
 * Draws a pill-shaped button: a rounded rectangle in backgroundColor whose corner radius is half
 * its height, with the label centred inside it. Text size and colors are fixed in init, and the
 * shown setters change only the label. Position and size come from CNode.
 */
package com.cyvorio.rc.modules.tranining.map.render.node;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.solsabex.framework.animation.Director;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.utils.UIUtils;

/**
 * 绘制按钮精灵
 * 
 */
public class ButtonNode extends CNode {

	/** 按钮文字 */
	private String label;

	/** 按钮文字颜色 */
	private int textColor;

	/** 按钮文字大小 */
	private int textSize;

	/** 背景色 */
	private int backgroundColor;

	/** 高度的 1/2 */
	private float radiusX;

	/** 高度的1/2 */
	private float radiusY;

	/**
	 * One paint serves both background and label, so draw sets the color before each use.
	 */
	private Paint paint;

	private RectF rect = new RectF();

	private ButtonNode(Director director) {
		super(director);
		init();
	}

	public static ButtonNode create(Director director) {
		return new ButtonNode(director);
	}

	private void init() {
		// 17 dip converted to pixels for the device density.
		textSize = UIUtils.dip2px(17.0F);
		textColor = Color.WHITE;
		backgroundColor = 0xffde5b66;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return super.onTouch(event);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// 绘制圆角矩形背景
		rect.set(getPosition().x, getPosition().y, getPosition().x + getWidth(), getPosition().y + getHeight());
		// The radius is recomputed from the current height on every draw; a height of 80 gives
		// radii of 40, which makes both ends semicircles.
		radiusX = rect.height() / 2;
		radiusY = radiusX;
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, radiusX, radiusY, paint);

		if (!TextUtils.isEmpty(label)) {
			paint.setColor(textColor);
			// The text size must be set before measureLabelWidth, which measures with the paint's
			// current size.
			paint.setTextSize(textSize);

			// 获取文字坐标，并绘制
			int x = getPosition().x + (getWidth() - measureLabelWidth()) / 2;
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// Centres the text box vertically. With getHeight() 100, top -40 and bottom 10, the baseline
			// is 65, so the glyphs span 25..75.
			int y = (int) ((getHeight() - fontMetrics.bottom - fontMetrics.top) / 2 + getPosition().y);
			canvas.drawText(label, x, y, paint);
		}
	}

    /** 获取文字宽度 */
	private int measureLabelWidth() {
		// A null paint or empty label measures 0, so the x position falls back to the middle of
		// the button.
		if (paint == null || TextUtils.isEmpty(label)) {
			return 0;
		}
		return (int) (paint.measureText(label));
	}

}
