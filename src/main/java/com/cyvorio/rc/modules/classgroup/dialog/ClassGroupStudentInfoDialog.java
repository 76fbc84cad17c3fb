/*
 * Shows one classmate's profile card from a class ranking: theme banner, framed portrait, name,
 * school, score, level and win count. onCreateView inflates the layout, finds every view, wires
 * the close icon and logs an analytics event, and onViewCreatedImpl darkens the backdrop.
 * setStudentInfo then fills those views and stores the item, so it must be called after the view
 * exists. Tapping the theme banner or the framed portrait turns the matching honor into an
 * OnlineHonorInfo.HonorInfo, opens TaskRewardShowDialog with it and closes this card.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.commons.bean.OnlineClassRankInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.modules.task.TaskRewardShowDialog;

public class ClassGroupStudentInfoDialog extends com.cyvorio.rc.commons.xutils.FrameDialog {

    private ImageView closeImage;

    private FrameLayout themeLayout;
    private ImageView themeImage;
    private LottieAnimationView themeLottie;

    private ImageView portraitImage;
    private ImageView portraitFrameImage;
    private LottieAnimationView portraitFrameLottie;

    private TextView stuNameText;
    private TextView schoolNameText;
    private TextView scoreText;
    private TextView classText;
    private TextView pkWinTimesText;

    /**
     * Set only by setStudentInfo with a non-null item; the click listener reads it, and that
     * listener is attached only from inside the same method.
     */
    private OnlineClassRankInfo.StudentInfoItem studentInfo;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_class_group_stu_info, null);

        themeLayout = (FrameLayout) rootView.findViewById(com.cyvorio.rc.student.R.id.fl_theme);
        themeImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.iv_theme);
        themeLottie = (LottieAnimationView) rootView.findViewById(com.cyvorio.rc.student.R.id.lottie_theme);
        portraitImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.iv_portrait);
        portraitFrameImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.iv_portrait_frame);
        portraitFrameLottie = (LottieAnimationView) rootView.findViewById(com.cyvorio.rc.student.R.id.lottie_portrait_frame);
        stuNameText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_stu_name);
        schoolNameText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_school_name);
        scoreText = (TextView) rootView.findViewById(cn.cyvorio.scanthing.R.id.tv_score);
        classText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_class);
        pkWinTimesText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_pk_win_times);
        closeImage = (ImageView) rootView.findViewById(cn.cyvorio.scanthing.R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Logged each time the view is created, before any student data is bound.
        BoxLogUtils.logEvent("dailytask9");

        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {

        super.onViewCreatedImpl(view, savedInstanceState);

        // Runs after the base setup and paints the dialog root with the color_black_80 resource.
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));

    }

    public void setStudentInfo(OnlineClassRankInfo.StudentInfoItem studentInfoItem) {
        // A null item is ignored, which leaves the inflated defaults and no click listeners on the
        // images.
        if (studentInfoItem != null) {
            this.studentInfo = studentInfoItem;
            // A theme image URL switches the card to the wide banner layout; without one, the
            // plain top shape below is used.
            if (!TextUtils.isEmpty(studentInfo.themeHonor.imgUrl)) {
                ViewGroup.LayoutParams lp = themeLayout.getLayoutParams();
                // Banner width is the screen width minus 20dp on each side, and height is
                // 0.5622189 of the width, truncated; with a 1080px screen and 20dp = 60px, a width
                // of 960 gives a height of 539.
                lp.width = UIUtils.getScreenWidth(getActivityIn()) - 2 * UIUtils.dip2px(20f);
                lp.height = (int) (lp.width * 0.5622189F);
                themeLayout.setLayoutParams(lp);
                // A theme animation also selects the alternative close icon; without one, the
                // standard icon is set.
                if (!TextUtils.isEmpty(studentInfoItem.themeHonor.animation)) {
                    LottieDownloadManager.loadAnimation(getActivityIn(), themeLottie, studentInfoItem.themeHonor.animation);
                    closeImage.setImageResource(com.cyvorio.rc.student.R.drawable.common_dialog_close_icon_90);
                } else {
                    closeImage.setImageResource(com.cyvorio.rc.student.R.drawable.common_dialog_close_icon);
                }
                ImageFetcher.getInstance().loadImage(studentInfo.themeHonor.imgUrl,
                        new com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer(themeImage, UIUtils.dip2px(15f), 0, 0),
                        com.cyvorio.rc.student.R.drawable.class_group_rank_top_bg);
                // The banner is clickable only when a theme image exists.
                themeImage.setOnClickListener(clickListener);
            } else {
                // With no theme, the image is fixed at 125dp tall with a local drawable and stays
                // unclickable.
                ViewGroup.LayoutParams lp = themeImage.getLayoutParams();
                lp.height = UIUtils.dip2px(125f);
                themeImage.setLayoutParams(lp);
                themeImage.setImageDrawable(getActivityIn().getResources().getDrawable(com.cyvorio.rc.student.R.drawable.bg_corner_15_9cd9ff_top));
            }
            // The frame animation loads on its own, whether or not a frame image URL is present.
            if (!TextUtils.isEmpty(studentInfoItem.frameHonor.animation)) {
                LottieDownloadManager.loadAnimation(getActivityIn(), portraitFrameLottie, studentInfoItem.frameHonor.animation);
            }

            if (!TextUtils.isEmpty(studentInfoItem.frameHonor.imgUrl)) {
                ImageFetcher.getInstance().loadImage(studentInfoItem.frameHonor.imgUrl, portraitFrameImage, 0);
                // Portrait taps open the frame honor only when a frame image exists.
                portraitImage.setOnClickListener(clickListener);
                portraitFrameImage.setOnClickListener(clickListener);
            }
            // The head photo is always loaded, rounded with a 34dp radius.
            ImageFetcher.getInstance().loadImage(studentInfoItem.headPhoto,
                    new com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer(portraitImage, UIUtils.dip2px(34f)), 0);

            stuNameText.setText(studentInfoItem.userName);
            schoolNameText.setText(studentInfoItem.school);
            // Numeric fields are turned into text by concatenation, so setText gets a string
            // rather than an int, which it would treat as a resource ID.
            scoreText.setText(studentInfoItem.integral + "");
            classText.setText(studentInfoItem.level);
            pkWinTimesText.setText(studentInfoItem.winCount + "");
        }
    }

    /**
     * Shared by the theme banner, the portrait and the portrait frame, and the clicked view's ID
     * picks the honor. The theme honor becomes type 2, and the frame honor becomes type 1 with the
     * head photo added; both carry the student's score.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OnlineHonorInfo.HonorInfo honorInfo = new OnlineHonorInfo.HonorInfo();
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.iv_theme:
                    //主题
                    honorInfo.imgUrl = studentInfo.themeHonor.imgUrl;
                    honorInfo.decorationName = studentInfo.themeHonor.honorName;
                    honorInfo.decorationDesc = studentInfo.themeHonor.honorDesc;
                    honorInfo.decorationCondition = studentInfo.themeHonor.unlockCondition;
                    honorInfo.animationUrl = studentInfo.themeHonor.animation;
                    honorInfo.status = studentInfo.themeHonor.honorStatus;
                    honorInfo.type = 2;
                    honorInfo.tabId = studentInfo.themeHonor.tabId;
                    honorInfo.decorationId = studentInfo.themeHonor.decorationId;
                    honorInfo.score = studentInfo.integral;
                    break;
                case com.cyvorio.rc.student.R.id.iv_portrait:
                case com.cyvorio.rc.student.R.id.iv_portrait_frame:
                    //头像框
                    honorInfo.headPhoto = studentInfo.headPhoto;
                    honorInfo.imgUrl = studentInfo.frameHonor.imgUrl;
                    honorInfo.decorationName = studentInfo.frameHonor.honorName;
                    honorInfo.decorationDesc = studentInfo.frameHonor.honorDesc;
                    honorInfo.decorationCondition = studentInfo.frameHonor.unlockCondition;
                    honorInfo.animationUrl = studentInfo.frameHonor.animation;
                    honorInfo.status = studentInfo.frameHonor.honorStatus;
                    honorInfo.type = 1;
                    honorInfo.tabId = studentInfo.frameHonor.tabId;
                    honorInfo.decorationId = studentInfo.frameHonor.decorationId;
                    honorInfo.score = studentInfo.integral;
                    break;
            }

            // The reward dialog is created centred, shown on the parent fragment and then given
            // the honor; after that this card closes, so only the reward dialog remains.
            TaskRewardShowDialog taskRewardShowDialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivityIn(), TaskRewardShowDialog.class, UIUtils.dip2px(10f));
            taskRewardShowDialog.show((BaseUIFragment) getParent());
            taskRewardShowDialog.setHonorInfo(honorInfo);

            finish();
        }
    };
}
