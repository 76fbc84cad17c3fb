package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.CircleHintView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * The app's title bar: the framework's, with a subtitle under the title, a text menu on the right
 * ("father menu") or an image menu, and a tip dot beside it.
 */
public class BoxTitleBar extends TitleBar {

    protected TextView mSubTitleText;
    protected TextView mMenuText;
    protected ImageView mMenuImageBtn;
    protected TextView mMenuImageWord;
    protected CircleHintView mTipView;

    public BoxTitleBar(Context context) {
        super(context);
        mSubTitleText = new TextView(context);
        mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubTitleText.setVisibility(GONE);
        LayoutParams sub = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sub.addRule(CENTER_HORIZONTAL);
        sub.addRule(ALIGN_PARENT_BOTTOM);
        addView(mSubTitleText, sub);
        mMenuText = new TextView(context);
        mMenuText.setGravity(Gravity.CENTER);
        mMenuText.setVisibility(GONE);
        mMenuLayout.addView(mMenuText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // the image menu, a 48dp square, with its word over it (the word takes no tap)
        FrameLayout imageMenu = new FrameLayout(context);
        mMenuImageBtn = new ImageView(context);
        mMenuImageBtn.setVisibility(GONE);
        mMenuImageBtn.setMinimumWidth(getMinimumHeight());
        imageMenu.addView(mMenuImageBtn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mMenuImageWord = new TextView(context);
        mMenuImageWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMenuImageWord.setTextColor(Color.BLACK);
        imageMenu.addView(mMenuImageWord, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMenuLayout.addView(imageMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        initTipView();
    }

    /** A new tip dot. */
    protected CircleHintView getTipVew() {
        return new CircleHintView(getContext());
    }

    /** Puts the tip dot at the top right, hidden. */
    protected void initTipView() {
        mTipView = getTipVew();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(mTipView, params);
        mTipView.setVisibility(View.GONE);
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public TextView getBackBtn() {
        return mBackBtn;
    }

    /** The back button shows this image as its placeholder ground, with the word 返回 over it. */
    public void setBackBtnResource(int resId) {
        ask();
        mBackBtn.setText("返回");
        mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mBackBtn.setTextColor(Color.BLACK);
        mBackBtn.setBackgroundResource(resId);
    }

    /** The back button shows this image, is this wide (px; 0 keeps its width) and calls the listener. */
    public void setBackButton(int resId, int width, OnClickListener listener) {
        setBackBtnResource(resId);
        if (width > 0) {
            mBackBtn.getLayoutParams().width = width;
            mBackBtn.requestLayout();
        }
        mBackBtn.setOnClickListener(listener);
    }

    public void setMenuTextColor(int color) {
        mMenuText.setTextColor(color);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleText.setText(subTitle);
        mSubTitleText.setVisibility(subTitle == null || subTitle.isEmpty() ? GONE : VISIBLE);
        // the title moves up, clear of the subtitle under it
        mTitleText.setTranslationY(mSubTitleText.getVisibility() == VISIBLE
                ? -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) : 0);
    }

    public void setSubTitleColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    /** The text menu on the right. */
    public TextView getFatherMenuTextView() {
        return mMenuText;
    }

    public void setMenuMoreTxt(String text) {
        ask();
        mMenuText.setText(text);
        mMenuText.setVisibility(VISIBLE);
    }

    /** Shows or hides the menu on the right (a screen's confirm among its items). */
    public void setTitleMoreEnable(boolean enable) {
        mMenuLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Shows this text menu on the right; a click on it calls the listener. */
    public void setMenuText(String text, OnClickListener listener) {
        setMenuMoreTxt(text);
        mMenuText.setOnClickListener(listener);
    }

    /** The image menu on the right. */
    public ImageView getMenuImageBtn() {
        return mMenuImageBtn;
    }

    /** Shows this image as the menu on the right, the word over it; a click on it calls the listener. */
    public void setMenuBtn(int resId, String word, OnClickListener listener) {
        ask();
        mMenuImageBtn.setImageResource(resId);
        mMenuImageWord.setText(word);
        mMenuImageBtn.setOnClickListener(listener);
        mMenuImageBtn.setVisibility(VISIBLE);
    }
}
