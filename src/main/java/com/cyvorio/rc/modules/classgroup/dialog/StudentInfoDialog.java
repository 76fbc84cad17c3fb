/*
 * Dialog that shows one online student's profile card: avatar, optional avatar frame, name,
 * school, score, level, win count and class-president markers. createView inflates the layout and
 * caches its child views in fields. bindStudentInfo then fills those views from a StudentInfoItem,
 * so it must run after createView or most fields are still null. Nothing from the item is kept
 * after binding.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.student.R;

/**
 * 学生信息
 */
public class StudentInfoDialog extends FrameDialog {

    /** 用户信息布局 */
    private View userInfoLayout;

    /** 头像 */
    private ImageView headPhoto;

    /** 头像框 */
    private ImageView headFrame;

    /** 学生姓名 */
    private TextView nameText;

    /** 学校名字 */
    private TextView schoolText;

    /** 得分 */
    private TextView integralText;

    /** 等级 */
    private TextView levelText;

    /** 胜场数 */
    private TextView winCountText;

    /** 班长标志 */
    private View presidentImage;

    /** 班长布局 */
    private View presidentLayout;


    /**
     * Looks up each child view once and keeps it in a field, so bindStudentInfo can reach it
     * without searching the view tree again.
     */
    @Override
    public View createView() {
        FrameLayout rootView = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_student_info, null);
        userInfoLayout = rootView.findViewById(R.id.user_info_layout);
        headPhoto = (ImageView) rootView.findViewById(R.id.student_headphoto_img);
        headFrame = (ImageView) rootView.findViewById(R.id.student_head_frame_img);
        nameText = (TextView) rootView.findViewById(R.id.student_name_text);
        schoolText = (TextView) rootView.findViewById(R.id.school_name_text);
        integralText = (TextView) rootView.findViewById(R.id.integral_text);
        levelText = (TextView) rootView.findViewById(R.id.level_text);
        winCountText = (TextView) rootView.findViewById(R.id.win_count_text);
        presidentImage = rootView.findViewById(R.id.student_president_img);
        presidentLayout = rootView.findViewById(R.id.president_layout);
        return rootView;
    }


    /**
     * A null item leaves every view untouched. Text fields change only when the item's value is
     * non-null, while the numeric fields are written whenever their view exists.
     */
    public void bindStudentInfo(OnlineStudentInfo.StudentInfoItem studentInfoItem) {
        if (studentInfoItem != null) {
            if (studentInfoItem.headPhoto != null && headPhoto != null) {
                // Loads the avatar through the shared fetcher with a round displayer and the
                // default student drawable.
                ImageFetcher.getFetcher().loadImage(studentInfoItem.headPhoto, new RoundDisplayer(headPhoto),
                cn.cyvorio.scanthing.R.drawable.default_student);
            }
            if (studentInfoItem.userName != null && nameText != null) {
                nameText.setText(studentInfoItem.userName);
            }
            if (studentInfoItem.school != null && schoolText != null) {
                schoolText.setText(studentInfoItem.school);
            }
            // Numbers become text by string concatenation: integral 120 shows as 120, and level 3
            // shows as Lv.3.
            if (integralText != null) {
                integralText.setText("" + studentInfoItem.integral);
            }
            if (levelText != null) {
                levelText.setText("Lv." + studentInfoItem.level);
            }
            if (winCountText != null) {
                winCountText.setText("" + studentInfoItem.winCount);
            }
            // The badge and its layout are shown or hidden together. Only the president branch
            // changes the card background.
            if (studentInfoItem.isPresident) {
                userInfoLayout.setBackgroundResource(R.drawable.user_info_layout_bd);
                presidentImage.setVisibility(View.VISIBLE);
                presidentLayout.setVisibility(View.VISIBLE);
            } else {
                presidentImage.setVisibility(View.GONE);
                presidentLayout.setVisibility(View.GONE);
            }
            // The frame view is made visible and loaded only when the frame URL is non-empty, with
            // 0 passed as the placeholder.
            if (!TextUtils.isEmpty(studentInfoItem.headPhotoFrame)) {
                headFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getFetcher().loadImage(studentInfoItem.headPhotoFrame, headFrame, 0);
            }
            // The name colour is set from a resource on every bind, whatever the other fields
            // hold.
            nameText.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
        }
    }
}
