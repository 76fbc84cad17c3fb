/*
 * Shows ability experience as a rounded progress bar with a text and a lock icon, inflated from a
 * layout into this view. setExpData turns ability info into one of three states: locked, growing
 * or max level. setExpProgressState first restores the defaults captured at inflation and then
 * applies the state. The growing state reads the experience stored by setExpData, so calling it
 * with 1 first shows 0/0.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineAbilityDetailInfo;
import com.cyvorio.rc.student.R;

public class ExpProgressBar extends RelativeLayout {
    RoundCornerProgressBar progressBar;
    TextView expText;
    private ImageView lockIcon;
    private ColorStateList defaultTextColors;
    private int defaultLockVisibility;

    public ExpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_exp_progress, this);
        lockIcon = (ImageView) v.findViewById(R.id.iv_lock);
        expText = (TextView) v.findViewById(R.id.tv_ability_exp);
        progressBar = (RoundCornerProgressBar) v.findViewById(R.id.pb_level);
        // Captured right after inflation so setExpProgressState can undo an earlier state's text
        // color and lock visibility.
        defaultTextColors = expText.getTextColors();
        defaultLockVisibility = lockIcon.getVisibility();
    }

    private int currentExp;
    private int maxExp;

    public void setExpData(OnlineAbilityDetailInfo info) {
        currentExp = info.current;
        maxExp = info.total;
        int type;
        // 0XFFFFFFFF is the int literal -1, which marks a locked ability. Max level needs both
        // level and experience at their totals; level 5 of 5 with 80/100 experience still counts
        // as growing.
        if (info.type == 0XFFFFFFFF) {
            type = 0;//未解锁
        } else if (info.level >= info.levelTotal && info.current >= info.total) {
            type = 2;//满级
        } else {
            type = 1;//成长中
        }
        setExpProgressState(type);
    }

    public void setExpProgressState(int type) {
        // Each case sets only its own views. The lock icon, text color and side drawables are
        // first restored to their defaults.
        lockIcon.setVisibility(defaultLockVisibility);
        expText.setTextColor(defaultTextColors);
        expText.setCompoundDrawables(null, null, null, null);
        switch (type) {
            case 0://未解锁
                // The locked state leaves the progress bar as it was.
                lockIcon.setVisibility(View.VISIBLE);
                expText.setText("还未解锁该能力");
                expText.setTextColor(0X80FFFFFF);
                break;
            case 1://成长中
                updateProgress(currentExp, maxExp);
                break;
            case 2://满级
                expText.setText("满级啦");

                Drawable drawable = getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.round_white);
                drawable.setBounds(0, 0, UIUtils.dipToPx(3), UIUtils.dipToPx(3));
                expText.setCompoundDrawables(drawable, null, drawable, null);
                expText.setCompoundDrawablePadding(UIUtils.dipToPx(3));

                // Max 100 with secondary progress 100 fills the secondary layer completely,
                // whatever the primary progress is.
                progressBar.setMax(100f);
                progressBar.setSecondaryProgress(100f);
                progressBar.setProgressBackgroundColor(0XFFFFD111);
                break;
        }
    }

    public void updateProgress(int exp, int maxExp) {
        // Max is set before progress so the progress is measured against the new max. Example: 30
        // and 100 show "30/100".
        progressBar.setMax(maxExp);
        progressBar.setProgress(exp);
        expText.setText(exp + "/" + maxExp);
    }
}
