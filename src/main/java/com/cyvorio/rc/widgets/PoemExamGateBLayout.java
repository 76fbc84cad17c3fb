/*
 * Builds one map gate in code as a vertical stack of an icon, a name label and a status badge, all
 * styled from a challenge's open flag and star count. bindChallenge stores the challenge and
 * listener in fields and attaches a click handler that reads those fields when tapped. It then
 * adds the three children in order. The badge text, icon and width come from one of three cases:
 * open with starCnt -1, open with another star count, or locked.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.PoetryExamInfo;
import com.cyvorio.rc.commons.widgets.FZCYTextView;
import com.cyvorio.rc.student.R;

/**
 * 诗词大会-地图关卡-B级关卡item
 */

public class PoemExamGateBLayout extends LinearLayout {

    public interface OnChallengeClickListener {

        void onChallengeClick(PoetryExamInfo.ChallengeInfo challengeInfo);
    }

    private OnChallengeClickListener clickListener;

    private PoetryExamInfo.ChallengeInfo challengeInfo;

    public PoemExamGateBLayout(Context context) {
        super(context);
        initView();
    }

    public PoemExamGateBLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PoemExamGateBLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setOrientation(VERTICAL);
    }

    /**
     * 绑定数据
     */
    public void bindChallenge(int index, PoetryExamInfo.ChallengeInfo challengeInfo, OnChallengeClickListener clickListener) {
        // Each call appends three more children after any already present. challengeInfo must be
        // non-null because its fields are read below.
        this.challengeInfo = challengeInfo;
        this.clickListener = clickListener;

        // The handler reads the fields at tap time, so a later bind reports the newest challenge,
        // and a null listener makes taps do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PoemExamGateBLayout.this.clickListener != null) {
                    PoemExamGateBLayout.this.clickListener.onChallengeClick(PoemExamGateBLayout.this.challengeInfo);
                }
            }
        });

        LinearLayout.LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//图标布局参数

        //图标
        ImageView imgView = new ImageView(getContext());
        // The icon is looked up by resource name, so index 3 loads the drawable named
        // poetry_exam_gate_3 from this app's package.
        imgView.setImageResource(getContext().getResources().getIdentifier("poetry_exam_gate_" + index, "drawable", getContext().getPackageName()));
        addView(imgView, itemLp);
        // The selected state on the icon, title and badge follows open, which lets state-based
        // drawables differ between locked and open gates.
        imgView.setSelected(challengeInfo.open);

        //关卡名
        itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemLp.gravity = Gravity.CENTER_HORIZONTAL;
        itemLp.topMargin = UIUtils.dip2px(2);
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setBackgroundResource(R.drawable.bg_poetry_exam_map_item);
        titleLayout.setPadding(UIUtils.dip2px(12), 0, UIUtils.dip2px(12), 0);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;

        FZCYTextView textView = new FZCYTextView(getContext());
        textView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(11);
        textView.setText(challengeInfo.challengeName);
        // The name stays on a single line at most six ems wide and is cut at the end with an
        // ellipsis, so long names do not widen the gate.
        textView.setMaxEms(6);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        titleLayout.addView(textView, titleParams);
        addView(titleLayout, itemLp);
        titleLayout.setSelected(challengeInfo.open);

        //状态
        LinearLayout.LayoutParams btnLp = new LayoutParams(UIUtils.dip2px(80), UIUtils.dip2px(17));
        // Every branch below overwrites the 80dp width, so only the 17dp height and 5dp top margin
        // are kept.
        btnLp.gravity = Gravity.CENTER_HORIZONTAL;
        btnLp.topMargin = com.solsabex.framework.utils.UIUtils.dip2px(5);
        TextView btnView = new TextView(getContext());
        btnView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        btnView.setBackgroundResource(R.drawable.poetry_exam_gate_status_selector);
        btnView.setGravity(Gravity.CENTER);
        btnView.setPadding(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
        btnView.setTextSize(10);
        // The badge holds this same btnLp object, so width changes made after this addView still
        // apply at its next layout.
        addView(btnView, btnLp);

        //解锁状态、星数
        if (challengeInfo.open) {
            // starCnt -1 shows GO! in a 50dp badge; any other count, say 3, shows "x 3" with a
            // star at its left in a 60dp badge.
            if (challengeInfo.starCnt == -1) {
                btnView.setText("GO!");
                btnLp.width = UIUtils.dip2px(50);
            } else {
                btnLp.width = UIUtils.dip2px(60);
                btnView.setText("x " + challengeInfo.starCnt);
                Drawable drawable = getResources().getDrawable(
                        R.drawable.icon_poetry_star);
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                btnView.setCompoundDrawables(drawable, null, null, null);
            }

            btnView.setSelected(true);
        } else {
            // Locked gates get a 65dp badge with bold text and a lock icon spaced 3dp from the
            // text.
            btnLp.width = UIUtils.dip2px(65);
            btnView.setText("未解锁");
            btnView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btnView.getPaint().setFakeBoldText(true);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.icon_poetry_exam_suo);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            btnView.setCompoundDrawables(drawable, null, null, null);
            btnView.setCompoundDrawablePadding(UIUtils.dip2px(3));
            btnView.setSelected(false);
        }

    }
}
