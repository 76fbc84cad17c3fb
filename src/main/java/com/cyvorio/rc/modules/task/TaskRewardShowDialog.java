/*
 * Shows a reward dialog for one honor item. onCreateView inflates the layout, keeps the views of
 * three alternative sections and wires the close icon to finish(). onViewCreatedImpl fills the
 * background and, in a later UI-thread pass, sizes the rank and theme sections from the window
 * width. setHonorInfo then shows the section that matches honorInfo.type, loads its images and
 * optional Lottie animation, and sets up the bottom button from honorInfo.status. setHonorInfo
 * reads the view fields, so it must run after onCreateView has assigned them.
 */
package com.cyvorio.rc.modules.task;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.studytask.HonorHouseFragment;
import com.cyvorio.rc.modules.studytask.MyHouseFragment;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

/**
 * 新任务奖励弹框
 */
public class TaskRewardShowDialog extends FrameDialog {
    /**
     * For types 1 to 3, setHonorInfo leaves exactly one of these three containers visible and
     * hides the other two; any other type leaves all three as the layout set them.
     */
    private RelativeLayout themeLayout;
    private LinearLayout rankLayout;
    private LinearLayout portraitFrameLayout;

    private ImageView themeImage;
    private LottieAnimationView themeLottie;
    private TextView themeTitle;
    private TextView themeSubTitle;

    private RelativeLayout rankFrameLayout;
    private ImageView rankFrameImage;
    private LottieAnimationView rankFrameLottie;
    private ImageView rankPortraitImage;
    private ImageView rankPortraitFrameImage;
    private TextView rankStuName;
    private TextView rankScore;
    private TextView rankTitle;
    private TextView rankSubTitle;

    private ImageView portraitFrameImage;
    private LottieAnimationView portraitFrameLottie;
    private ImageView portraitImage;
    private TextView portraitTitle;
    private TextView portraitSubTitle;

    /**
     * Its text, background, text color and click action all come from honorInfo.status in
     * setHonorInfo.
     */
    private TextView bottomButton;
    /**
     * Clicking it always finishes the dialog; its drawable is changed only when a theme (type 2)
     * is shown.
     */
    private ImageView closeImage;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_task_reward_show, null);
        rankFrameLayout = (RelativeLayout) view.findViewById(R.id.rl_rank_frame);
        themeLayout = (RelativeLayout) view.findViewById(R.id.rl_theme);
        rankLayout = (LinearLayout) view.findViewById(R.id.ll_rank);
        portraitFrameLayout = (LinearLayout) view.findViewById(R.id.ll_portrait_frame);

        themeImage = (ImageView) view.findViewById(R.id.iv_theme);
        themeLottie = (LottieAnimationView) view.findViewById(R.id.lottie_theme);
        themeTitle = (TextView) view.findViewById(R.id.tv_theme_title);
        themeSubTitle = (TextView) view.findViewById(R.id.tv_theme_sub_title);

        rankFrameImage = (ImageView) view.findViewById(R.id.iv_rank_frame);
        rankFrameLottie = (LottieAnimationView) view.findViewById(R.id.lottie_rank_frame);
        rankPortraitImage = (ImageView) view.findViewById(R.id.iv_rank_frame_portrait);
        rankPortraitFrameImage = (ImageView) view.findViewById(R.id.iv_rank_frame_portrait_frame);
        rankStuName = (TextView) view.findViewById(R.id.tv_rank_frame_stu_name);
        rankScore = (TextView) view.findViewById(R.id.tv_rank_frame_score);
        rankTitle = (TextView) view.findViewById(R.id.tv_rank_title);
        rankSubTitle = (TextView) view.findViewById(R.id.tv_rank_sub_title);

        portraitFrameImage = (ImageView) view.findViewById(R.id.iv_portrait_frame);
        portraitFrameLottie = (LottieAnimationView) view.findViewById(R.id.lottie_portrait_frame);
        portraitImage = (ImageView) view.findViewById(R.id.iv_portrait);
        portraitTitle = (TextView) view.findViewById(R.id.tv_portrait_title);
        portraitSubTitle = (TextView) view.findViewById(R.id.tv_portrait_sub_title);

        bottomButton = (TextView) view.findViewById(R.id.tv_bottom_btn);

        // This id is resolved through cn.cyvorio.scanthing.R rather than the module's own R, so
        // that resource set must define it and the inflated layout must contain it.
        closeImage = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // Fills the root view behind the sections with the color_black_80 resource.
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        // Posted rather than run inline, so the resizing happens on a later UI-thread pass after
        // this method returns; both sizes are recomputed from the current window width.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = rankFrameLayout.getLayoutParams();
                // The rank section keeps a 35dp margin on each side and a 344:107 aspect ratio;
                // e.g. a 1080px window with dip2px(35) = 105 gives width 1080 - 210 = 870 and
                // height (int)(870 * 107 / 344) = 270.
                layoutParams.width = UIUtils.getWindowWidth((Activity) getContext()) - UIUtils.dip2px(35.0F) * 2;
                layoutParams.height = (int) (layoutParams.width * 107f / 344f);
                rankFrameLayout.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams themeLayoutParams = themeLayout.getLayoutParams();
                // The theme section keeps a 20dp margin on each side and a 3292:1924 aspect ratio;
                // with a 1080px window and dip2px(20) = 60, the width is 960 and the height is
                // (int)(960 * 1924 / 3292) = 561.
                themeLayoutParams.width = UIUtils.getWindowWidth((Activity) getContext()) - UIUtils.dip2px(20.0F) * 2;
                themeLayoutParams.height = (int) (themeLayoutParams.width * 1924f / 3292f);
                themeLayout.setLayoutParams(themeLayoutParams);
            }
        });
    }

    /**
     * Logs an analytics event tagged with the honor type, then fills the dialog; honorInfo is
     * final because the click listeners below capture it.
     */
    public void setHonorInfo(final OnlineHonorInfo.HonorInfo honorInfo) {
        HashMap<String, String> data = new HashMap();
        data.put("type", "" + honorInfo.type);
        BoxLogUtils.logEvent("dailytask10", data, false);
        //1荣誉头像框，2荣誉主题，3名次框
        switch (honorInfo.type) {
            // Portrait frame: the frame image gets a 45dp corner radius and the user photo 38dp,
            // and the Lottie frame animation is loaded only when animationUrl is non-empty;
            // otherwise the static images stand alone.
            case 1:
                themeLayout.setVisibility(View.GONE);
                rankLayout.setVisibility(View.GONE);
                portraitFrameLayout.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(honorInfo.imgUrl, new RoundedBitmapDisplayer(portraitFrameImage, UIUtils.dip2px(45.0F)), 0);
                ImageFetcher.getInstance().loadImage(honorInfo.headPhoto, new RoundedBitmapDisplayer(portraitImage, UIUtils.dip2px(38.0F)), 0);
                if (!TextUtils.isEmpty(honorInfo.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getActivityIn(), portraitFrameLottie, honorInfo.animationUrl);
                }
                portraitTitle.setText(honorInfo.decorationName);
                portraitSubTitle.setText(honorInfo.decorationDesc);
                break;
            case 2:
                themeLayout.setVisibility(View.VISIBLE);
                rankLayout.setVisibility(View.GONE);
                portraitFrameLayout.setVisibility(View.GONE);
                // Theme: the close icon follows animationUrl here, using the _90 variant when an
                // animation is loaded and the default icon otherwise; types 1 and 3 never change
                // the close icon.
                ImageFetcher.getInstance().loadImage(honorInfo.imgUrl, new RoundedBitmapDisplayer(themeImage, UIUtils.dip2px(15.0F), 0, 0), 0);
                if (!TextUtils.isEmpty(honorInfo.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getActivityIn(), themeLottie, honorInfo.animationUrl);
                    closeImage.setImageResource(R.drawable.common_dialog_close_icon_90);
                } else {
                    closeImage.setImageResource(R.drawable.common_dialog_close_icon);
                }
                themeTitle.setText(honorInfo.decorationName);
                themeSubTitle.setText(honorInfo.decorationDesc);
                break;
            case 3:
                themeLayout.setVisibility(View.GONE);
                rankLayout.setVisibility(View.VISIBLE);
                portraitFrameLayout.setVisibility(View.GONE);
                // Rank frame: the frame image gets a 15dp corner radius while the user photo goes
                // through RoundDisplayer; the score is concatenated with an empty string so that
                // setText receives a String.
                ImageFetcher.getInstance().loadImage(honorInfo.imgUrl, new RoundedBitmapDisplayer(rankFrameImage, UIUtils.dip2px(15.0F)), 0);
                ImageFetcher.getInstance().loadImage(honorInfo.headPhoto, new RoundDisplayer(rankPortraitImage), 0);
                if (!TextUtils.isEmpty(honorInfo.animationUrl)) {
                    LottieDownloadManager.loadAnimation(getActivityIn(), rankFrameLottie, honorInfo.animationUrl);
                }
                rankStuName.setText(honorInfo.userName);
                rankScore.setText("" + honorInfo.score);
                rankTitle.setText(honorInfo.decorationName);
                rankSubTitle.setText(honorInfo.decorationDesc);
                break;
        }

        // A status outside 1 to 3 matches no case, so the button keeps its layout text and gets no
        // listener here.
        switch (honorInfo.status) {
            // Status 1 opens HonorHouseFragment with the honor's tabId, decorationId and type in
            // its arguments, then finishes the dialog.
            case 1:
                bottomButton.setText("我也要");
                bottomButton.setBackgroundResource(com.cyvorio.enmodule.R.drawable.bg_btn_corner_22_ff7575);
                bottomButton.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putInt("tad_id", honorInfo.tabId);
                        args.putInt("decoration_id", honorInfo.decorationId);
                        args.putInt("decoration_type", honorInfo.type);
                        // comeFrom is derived from the type: type 2 gives 6, type 3 gives 7, and
                        // type 1 or any other value keeps 5.
                        int comeFrom = 5;
                        switch (honorInfo.type) {
                            case 2:
                                comeFrom = 6;
                                break;
                            case 3:
                                comeFrom = 7;
                                break;
                            default:
                                break;
                        }
                        args.putInt("bundle_args_honor_house_come_from", comeFrom);
                        HonorHouseFragment fragment = (HonorHouseFragment) BaseUIFragment.newFragment(getContext(), HonorHouseFragment.class);
                        fragment.setArguments(args);
                        showFragment(fragment);
                        finish();
                    }
                });
                break;
            // Status 2 only closes the dialog.
            case 2:
                bottomButton.setText("已穿戴");
                bottomButton.setBackgroundResource(R.drawable.bg_btn_corner_22_ffc845);
                bottomButton.setTextColor(getActivityIn().getResources().getColor(R.color.color_bc7314));
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            // Status 3 opens MyHouseFragment without arguments, then finishes the dialog.
            case 3:
                bottomButton.setText("立即穿戴");
                bottomButton.setBackgroundResource(R.drawable.bg_btn_corner_22_a3e159);
                bottomButton.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_509031));
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHouseFragment myHouseFragment = (MyHouseFragment) BaseUIFragment.newFragment(getContext(), MyHouseFragment.class);
                        showFragment(myHouseFragment);
                        finish();
                    }
                });
                break;
        }
    }
}
