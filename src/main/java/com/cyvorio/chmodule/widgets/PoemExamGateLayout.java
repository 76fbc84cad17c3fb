/*
 * Vertical layout that renders one poetry-exam challenge either as a map gate (bindGate) or as a
 * list row inflated from a layout (bindChallengeItem), and forwards clicks on the whole view to a
 * listener along with the bound challenge. Both bind methods store the challenge and listener in
 * fields that the click handler reads, so the latest bind decides what a click reports. Neither
 * bind removes earlier children, so binding the same view twice stacks a second set of views.
 * Status text and selected states come from the challenge's unlocked flag, star count or status
 * code.
 */
package com.cyvorio.chmodule.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.chmodule.R;
import com.cyvorio.chmodule.base.bean.PoetryExamInfo;
import com.cyvorio.rc.commons.widgets.FZCYTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PoemExamGateLayout extends LinearLayout {
    public PoemExamGateLayout(Context context) {
        super(context);

        init();
    }

    public PoemExamGateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PoemExamGateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private PoetryExamInfo.ChallengeInfo challenge;
    private OnChallengeClickListener listener;

    /**
     * Vertical orientation stacks the gate image, optional badge and status pill top to bottom.
     */
    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Builds the gate from top to bottom: the gate image, a level-name badge for types "B" and
     * "C", then a status pill. The drawable is looked up by name, so index 3 loads
     * poetry_exam_gate_3; getIdentifier returns 0 when no drawable has that name.
     */
    public void bindGate(int index, PoetryExamInfo.ChallengeInfo info, OnChallengeClickListener listener, String type) {
        challenge = info;
        this.listener = listener;
        // Reads the fields at click time rather than capturing the arguments, so a null listener
        // simply makes clicks do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PoemExamGateLayout.this.listener != null) {
                    PoemExamGateLayout.this.listener.onChallengeClick(challenge);
                }
            }
        });
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView image = new ImageView(getContext());
        int resId = getContext().getResources().getIdentifier("poetry_exam_gate_" + index, "drawable", getContext().getPackageName());
        image.setImageResource(resId);
        addView(image, params);
        // Selected mirrors unlocked, so a state-list drawable can switch artwork between the two
        // states.
        image.setSelected(info.unlocked);

        // TextUtils.equals accepts null, so a null or any other type skips the badge without
        // failing.
        if (isTypeB(type) || isTypeC(type)) {
            LayoutParams levelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            levelParams.gravity = Gravity.CENTER_HORIZONTAL;
            levelParams.topMargin = UIUtils.dip2px(2);
            LinearLayout levelLayout = new LinearLayout(getContext());
            levelLayout.setBackgroundResource(R.drawable.bg_poetry_exam_map_item);
            levelLayout.setPadding(UIUtils.dip2px(12), 0, UIUtils.dip2px(12), 0);

            LayoutParams levelNameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            levelNameParams.gravity = Gravity.CENTER_HORIZONTAL;
            FZCYTextView levelNameText = new FZCYTextView(getContext());
            levelNameText.setTextColor(getResources().getColor(R.color.white));
            levelNameText.setGravity(Gravity.CENTER);
            levelNameText.setTextSize(11);
            levelNameText.setText(info.levelName);
            // Long names are cut to a single line of at most 6 ems with a trailing ellipsis.
            levelNameText.setMaxEms(6);
            levelNameText.setEllipsize(TextUtils.TruncateAt.END);
            levelNameText.setSingleLine(true);
            levelLayout.addView(levelNameText, levelNameParams);

            addView(levelLayout, levelParams);
            levelLayout.setSelected(info.unlocked);
        }

        // The width is only a starting value; the branches below change this same params object
        // after addView (50dp for GO!, 60dp for stars, 65dp when locked), and the new width
        // applies at the next layout.
        LayoutParams statusParams = new LayoutParams(UIUtils.dip2px(80), UIUtils.dip2px(17));
        statusParams.gravity = Gravity.CENTER_HORIZONTAL;
        statusParams.topMargin = com.solsabex.framework.utils.UIUtils.dip2px(5);
        TextView statusText = new TextView(getContext());
        statusText.setTextColor(getResources().getColor(R.color.white));
        statusText.setBackgroundResource(R.drawable.poetry_exam_gate_status_selector);
        statusText.setGravity(Gravity.CENTER);
        statusText.setPadding(UIUtils.dip2px(10), 0, UIUtils.dip2px(10), 0);
        statusText.setTextSize(10);
        addView(statusText, statusParams);

        if (info.unlocked) {
            // A starCount of -1 shows "GO!"; any other value, including 0, shows the count with a
            // star icon, e.g. 2 gives "x 2".
            if (info.starCount == -1) {
                statusText.setText("GO!");
                statusParams.width = UIUtils.dip2px(50);
            } else {
                statusParams.width = UIUtils.dip2px(60);
                statusText.setText("x " + info.starCount);
                Drawable starDrawable = getResources().getDrawable(R.drawable.icon_poetry_star);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
                // first sized to its intrinsic dimensions.
                starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
                statusText.setCompoundDrawables(starDrawable, null, null, null);
            }
            statusText.setSelected(true);
        } else {
            statusParams.width = UIUtils.dip2px(65);
            statusText.setText("未解锁");
            statusText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            statusText.getPaint().setFakeBoldText(true);
            Drawable suoDrawable = getResources().getDrawable(R.drawable.icon_poetry_exam_suo);
            suoDrawable.setBounds(0, 0, suoDrawable.getIntrinsicWidth(), suoDrawable.getIntrinsicHeight());
            statusText.setCompoundDrawables(suoDrawable, null, null, null);
            statusText.setCompoundDrawablePadding(UIUtils.dip2px(3));
            statusText.setSelected(false);
        }
    }

    /**
     * Row variant: inflates the item layout and fills in the level name, the date range and the
     * status. Both status views are selected for every status except 0.
     */
    public void bindChallengeItem(PoetryExamInfo.ChallengeInfo info, OnChallengeClickListener listener) {
        challenge = info;
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PoemExamGateLayout.this.listener != null) {
                    PoemExamGateLayout.this.listener.onChallengeClick(challenge);
                }
            }
        });
        View itemView = View.inflate(getContext(), R.layout.layout_poetry_exam_router_c_item, null);
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_level_name);
        TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
        View statusLayout = itemView.findViewById(R.id.ll_chanllge);
        TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);

        nameText.setText(info.levelName);
        SimpleDateFormat format = new SimpleDateFormat("M/d", Locale.getDefault());
        // Times are treated as seconds and scaled to milliseconds; the 1000L makes the product
        // long, so it does not wrap even if the fields are int. With "M/d" the range prints
        // unpadded, e.g. 3/7-3/14.
        timeText.setText(format.format(new Date(info.startTime * 1000L)) + "-" + format.format(new Date(info.endTime * 1000L)));
        statusLayout.setSelected(info.status != 0);
        statusText.setSelected(info.status != 0);
        // Clears any icon first, so only the status 0 branch and the star-count branch end up with
        // one.
        statusText.setCompoundDrawables(null, null, null, null);

        // Status 0 shows a lock icon, 1 and 2 show fixed texts, and any other value shows the star
        // count, e.g. status 3 with 4 stars gives "x 4".
        if (info.status == 0) {
            //未解锁
            statusText.setText("未解锁");
            Drawable suoDrawable = getResources().getDrawable(R.drawable.icon_poetry_exam_suo);
            suoDrawable.setBounds(0, 0, suoDrawable.getIntrinsicWidth(), suoDrawable.getIntrinsicHeight());
            statusText.setCompoundDrawables(suoDrawable, null, null, null);
            statusText.setCompoundDrawablePadding(UIUtils.dip2px(3));
        } else if (info.status == 1) {
            //通关一次
            statusText.setText("每日通关一次，GO");
        } else if (info.status == 2) {
            //已通关
            statusText.setText("今日已通关");
        } else {
            //显示星星数
            statusText.setText("x " + info.starCount);
            Drawable starDrawable = getResources().getDrawable(R.drawable.icon_poetry_star);
            starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
            statusText.setCompoundDrawables(starDrawable, null, null, null);
        }

        // Added without params, so the row gets this layout's generated default layout params.
        addView(itemView);
    }

    private boolean isTypeB(String type) {
        return TextUtils.equals("B", type);
    }

    private boolean isTypeC(String type) {
        return TextUtils.equals("C", type);
    }

    /**
     * Receives the challenge most recently bound to the clicked view.
     */
    public interface OnChallengeClickListener {
        void onChallengeClick(PoetryExamInfo.ChallengeInfo challenge);
    }
}
