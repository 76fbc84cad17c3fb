/*
 * Builds one map gate as a vertical stack of a named icon and a status badge, both styled from a
 * challenge's open flag and star count. bindChallenge stores the challenge and listener and sets a
 * click handler that reads them when tapped. It then adds the two children. The badge follows one
 * of three cases: open with starCnt -1, open with another star count, or locked.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.R;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.PoetryExamInfo;

/**
 * 诗词大会-地图关卡-A级关卡item
 */

public class PoemExamGateLayout extends LinearLayout {

    public interface OnChallengeClickListener {
        void onChallengeClick(PoetryExamInfo.ChallengeInfo challengeInfo);
    }

    private OnChallengeClickListener clickListener;
    private PoetryExamInfo.ChallengeInfo challengeInfo;

    public PoemExamGateLayout(Context context) {
        super(context);
        initView();
    }

    public PoemExamGateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PoemExamGateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        setOrientation(VERTICAL);
    }

    /**
     * 绑定数据
     */
    public void bindChallenge(int index, PoetryExamInfo.ChallengeInfo challengeInfo, OnChallengeClickListener clickListener){
        // Each call appends two more children after any already present. challengeInfo must be
        // non-null since its open flag and star count are read below.
        this.challengeInfo = challengeInfo;
        this.clickListener = clickListener;

        // The fields are read at tap time, so the newest bind is reported, and a null listener
        // turns taps into no-ops.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PoemExamGateLayout.this.clickListener != null){
                    PoemExamGateLayout.this.clickListener.onChallengeClick(PoemExamGateLayout.this.challengeInfo);
                }
            }
        });

		// Unlike the B-level item there is no title row.
		LinearLayout.LayoutParams itemLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//图标布局参数

        //图标
        ImageView imgView = new ImageView(getContext());
        // Index 2, for example, loads the drawable named poetry_exam_gate_2 from this app's
        // package.
        imgView.setImageResource(getContext().getResources().getIdentifier(
                "poetry_exam_gate_" + index, "drawable", getContext().getPackageName()));
        addView(imgView, itemLp);
        // Selected follows open on the icon and badge, so state-based drawables can tell locked
        // gates from open ones.
        imgView.setSelected(challengeInfo.open);

        //状态
        LinearLayout.LayoutParams btnLp = new LayoutParams(UIUtils.dip2px(80), UIUtils.dip2px(17));
        // Every branch below replaces the 80dp width; only the 17dp height and 5dp top margin
        // stay.
        btnLp.gravity = Gravity.CENTER_HORIZONTAL;
        btnLp.topMargin = com.solsabex.framework.utils.UIUtils.dip2px(5);
        TextView btnView = new TextView(getContext());
        btnView.setTextColor(getResources().getColor(R.color.white));
        btnView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.poetry_exam_gate_status_selector);
        btnView.setGravity(Gravity.CENTER);
        btnView.setPadding(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
        btnView.setTextSize(10);
        // The badge keeps this same params object, so widths set after addView apply at its next
        // layout.
        addView(btnView, btnLp);

        //解锁状态、星数
        if (challengeInfo.open) {
            // starCnt -1 shows GO! at 50dp; any other count, such as 0, shows "x 0" with a star at
            // 60dp.
            if (challengeInfo.starCnt == -1) {
                btnView.setText("GO!");
                btnLp.width = UIUtils.dip2px(50);
            } else {
                btnLp.width = UIUtils.dip2px(60);
                btnView.setText("x " + challengeInfo.starCnt);
                Drawable drawable = getResources().getDrawable(
                        com.cyvorio.rc.student.R.drawable.icon_poetry_star);
                // Compound drawables need bounds to be drawn, so the intrinsic size is used.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                btnView.setCompoundDrawables(drawable, null, null, null);
            }

            btnView.setSelected(true);
        } else {
            btnLp.width = UIUtils.dip2px(65);
            btnView.setText("未解锁");
            btnView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btnView.getPaint().setFakeBoldText(true);
            Drawable drawable = getResources().getDrawable(
                    com.cyvorio.rc.student.R.drawable.icon_poetry_exam_suo);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            btnView.setCompoundDrawables(drawable, null, null, null);
            btnView.setCompoundDrawablePadding(UIUtils.dip2px(3));
            btnView.setSelected(false);
        }
    }
}
