/*
 * Full-screen fragment that shows a grade-upgrade message with the grade's image. setUpgradeInfo
 * stores the grade info and level name before the view is built. onViewCreatedImpl then fills the
 * message and the image and starts a falling-pieces animation over eight drawables, which
 * onDestroyViewImpl stops. The OK button closes the fragment.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class ArenaGradeUpgradeDialog extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {

    private TextView levelText;
    private ImageView levelImage;

    @Override
    protected Animation getAnimationIn() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected Animation getAnimationOut() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        levelText = (TextView) view.findViewById(R.id.level_text);
        levelImage = (ImageView) view.findViewById(R.id.level_img);
        // Without grade info, both the message and the image keep their layout defaults.
        if (gradeInfo != null) {
            // The level name is concatenated onto an empty string, so a null name is shown as the
            // text null.
            levelText.setText(getString(R.string.pk_arena_upgrade, "" + levelName));
            // Passes pk_arena_grade_icon as the default image for the photo load.
            ImageFetcher.getInstance().loadImage(gradeInfo.photo, levelImage, R.drawable.pk_arena_grade_icon);
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        snowFall = (SnowFall) view.findViewById(R.id.spill_flower_view);
        snowFall.setSnowRes(new int[]{
                R.drawable.piece_1,
                R.drawable.piece_2,
                R.drawable.piece_3,
                R.drawable.piece_4,
                R.drawable.piece_5,
                R.drawable.piece_6,
                R.drawable.piece_7,
                R.drawable.piece_8});
        snowFall.start(2);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_grade_upgrade, null);
    }

    private OnlinePkArenaMainInfo.GradeInfo gradeInfo;
    private int gradeNum;

    /**
     * Must run before the view is created, because onViewCreatedImpl reads these fields only once.
     */
    public void setUpgradeInfo(OnlinePkArenaMainInfo.GradeInfo info, int grade,String name) {
        gradeInfo = info;
        gradeNum = grade;
        levelName = name;
    }

    /**
     * Only the OK button is registered with this listener, so any click that arrives here closes
     * the fragment.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    private String levelName;
    private SnowFall snowFall;

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the animation that onViewCreatedImpl started, once the view goes away.
        snowFall.stop();
    }
}
