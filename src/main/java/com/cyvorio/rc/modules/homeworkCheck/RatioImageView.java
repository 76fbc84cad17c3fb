/*
 * An ImageView whose height follows from its width. A width-to-height ratio comes from the
 * iv_wh_ratio XML attribute, and onMeasure applies it only when the parent gives an exact width.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvorio.rc.student.R;

public class RatioImageView extends ImageView {

	/**
	 * Width divided by height; 0, the default when the attribute is absent, turns the ratio off.
	 */
	private float ratio;

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		ratio = typedArray.getFloat(R.styleable.RatioImageView_iv_wh_ratio, 0f);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthSpecMode == MeasureSpec.EXACTLY && ratio > 0) {
			// Rounds to the nearest pixel, e.g. width 300 and ratio 1.5 give 300 / 1.5 + 0.5 =
			// 200.5, which truncates to 200.
			int height = (int)(widthSize / ratio + 0.5f);
			int newHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, newHeightSpec);
		} else {
			// With a non-exact width or a ratio of 0 or less, measuring is left entirely to
			// ImageView.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
