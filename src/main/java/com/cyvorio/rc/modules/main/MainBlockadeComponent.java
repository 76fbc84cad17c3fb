/*
 * Builds a guide overlay whose content and placement follow a style code. getView inflates the
 * layout, stores the screen size, binds the views and calls applyStyle, so setStyle must come
 * before getView for the style to show. The anchor, fit position and offset getters read the same
 * style. The offsets for style "3" use the screen size stored by getView, which is zero until
 * getView runs.
 */
package com.cyvorio.rc.modules.main;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class MainBlockadeComponent extends GuideComponent {
    private TextView titleView;
    private TextView subTitleView;
    private RelativeLayout clickStepLayout;
    private RelativeLayout dragStepLayout;
    private TextView title2View;
    private ImageView fingerView;


    private String style;

    private int screenWidth;
    private int screenHeight;

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_main_blockade, null);
        screenWidth = UIUtils.getScreenWidth(inflater.getContext());
        screenHeight = UIUtils.getScreenHeight(inflater.getContext());
        titleView = (TextView) view.findViewById(com.cyvorio.enmodule.R.id.tv_title);
        subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
        clickStepLayout = (RelativeLayout) view.findViewById(R.id.rl_step_click);
        dragStepLayout = (RelativeLayout) view.findViewById(R.id.rl_step_drag);
        title2View = (TextView) view.findViewById(R.id.tv_title_2);
        fingerView = (ImageView) view.findViewById(R.id.img_finger_2);
        applyStyle();
        return view;
    }

    /**
     * A null or unknown style leaves the inflated layout untouched.
     */
    private void applyStyle() {
        // Styles "1" and "2" show the click step with different left padding and texts, while "3"
        // shows the drag step with an animated finger.
        if (style == null) {
            return;
        }
        switch (style) {
            case "1":
                clickStepLayout.setVisibility(View.VISIBLE);
                dragStepLayout.setVisibility(View.GONE);
                clickStepLayout.setPadding(UIUtils.dip2px(30.0F), 0, 0, 0);
                titleView.setText("知识碎片");
                subTitleView.setText(Html.fromHtml("可以在<font color='#fad400'>荣誉小屋</font>使用哦～"));
                break;
            case "2":
                clickStepLayout.setVisibility(View.VISIBLE);
                dragStepLayout.setVisibility(View.GONE);
                clickStepLayout.setPadding(UIUtils.dip2px(70.0F), 0, 0, 0);
                titleView.setText("学习任务");
                subTitleView.setText(Html.fromHtml("完成学习任务每天都有<font color='#fad400'>丰厚奖励</font>哦～"));
                break;
            case "3":
                clickStepLayout.setVisibility(View.GONE);
                dragStepLayout.setVisibility(View.VISIBLE);
                title2View.setText(Html.fromHtml("<font color='#fad400'>上滑看看</font>，更多精彩哦~"));
                // Finger hint sliding upwards
                PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", 0.0F, -UIUtils.dip2px(70.0F));
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fingerView, holder);
                // The finger moves up 70 dp over 1.5 seconds. A repeat count of 1 plays it twice,
                // jumping back to the start between runs and ending raised.
                animator.setDuration(1500L);
                animator.setRepeatCount(1);
                animator.start();
                break;
        }
    }

    @Override
    public int getAnchor() {
        // Only style "3" changes the anchor and fit position. Any other style, including null or
        // unknown ones, gets 4 and 16.
        if ("3".equals(style)){
            return 5;
        }
        return 4;
    }

    @Override
    public int getFitPosition() {
        if ("3".equals(style)){
            return 112;
        }
        return 16;
    }

    @Override
    public int getXOffset() {
        if ("3".equals(style)){
            // For style "3" the offset is 80% of the screen width, truncated, so a 1080 px wide
            // screen gives 864.
            return (int) (0.8 * screenWidth);
        }
        return super.getXOffset();
    }

    @Override
    public int getYOffset() {
        if ("3".equals(style)){
            // For style "3" the offset is half the screen height, so 1920 px gives 960. Other
            // styles use the inherited offset.
            return (int) (0.5 * screenHeight);
        }
        return super.getYOffset();
    }
}
