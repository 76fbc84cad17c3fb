/*
 * Shows the result of one PK match, with the user's and the opponent's name, photo, level,
 * accuracy, time and rank side by side. All values come from a PKResultInfo in the arguments. Win
 * or loss picks the colors, sound and drawables through applyResultStyle. When the result carries
 * a box, onCreateViewImpl adds an empty container to the root view, and onViewCreatedImpl then
 * places a BoxDropFragment there. That can lead on to a LevelUpgradeFragment. The exit button, the
 * back key and finish all hand control back through the FinishListener set by the caller.
 */
package com.cyvorio.rc.modules.blockade;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.PKResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.dialog.BoxDropFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class PKResultFragment extends BaseUIFragment<UIFragmentHelper> {
    private ImageView myIcon;
    private TextView myName;
    private ImageView myLevelImg;
    private TextView myAddress;
    private TextView myRate;
    private TextView myTime;
    private View myRankLayout;
    private TextView myRank;
    private ImageView myRankIcon;
    private View myRateLayout;
    private ImageView myWinImg;

    private ImageView otherIcon;
    private TextView otherName;
    private ImageView otherLevelImg;
    private TextView otherAddress;
    private TextView otherRate;
    private TextView otherTime;
    private View otherRankLayout;
    private TextView otherRank;
    private ImageView otherRankIcon;
    private View otherRateLayout;
    private ImageView otherWinImg;

    private View resultPanel;
    private View lightView;
    private ImageView hintImage;
    private TextView addGoldView;
    private TextView addScoreView;
    private View goldPanel;
    private TextView upperLimitView;
    private View exitButton;
    private String sectionName;
    private PKResultInfo resultInfo;
    /**
     * Set by the caller through setFinishListener; while it is null, the exit button and the back
     * key do nothing visible.
     */
    private ThroughOrPkFragment.FinishListener<PKResultInfo> finishListener;
    /**
     * Created only when the result has a box and the "isPure" preference for this user is false.
     */
    private BoxDropFragment boxDropFragment;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // getArguments must be non-null here and in isFromClassPk, which also reads it.
        sectionName = getArguments().getString("bundle_args_sectionName");
        resultInfo = (PKResultInfo) getArguments().getSerializable("bundle_args_result_info");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if(sectionName != null)
            getUIFragmentHelper().getBoxTitleBar().setTitle(sectionName);
        // The colors and back button drawable go on the helper's box title bar, which is shared
        // outside this view; applyResultStyle also recolors it.
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xffa56b00);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.pk_result_backbtn);

        View view = View.inflate(getActivity(), R.layout.layout_pk_result, null);
        myIcon = (ImageView) view.findViewById(R.id.pk_result_myicon);
        myName = (TextView) view.findViewById(R.id.pk_result_myname);
        myLevelImg = (ImageView) view.findViewById(R.id.pk_result_mylevel_img);
        myAddress = (TextView) view.findViewById(R.id.pk_result_myaddress);
        myRate = (TextView) view.findViewById(R.id.pk_result_myrate);
        myTime = (TextView) view.findViewById(R.id.pk_result_mytime);
        myRankLayout = view.findViewById(R.id.pk_result_myrank_layout);
        myRank = (TextView) view.findViewById(R.id.pk_result_myrank);
        myRankIcon = (ImageView) view.findViewById(R.id.pk_result_myrank_icon);
        myRateLayout = view.findViewById(R.id.pk_result_rate_layout_my);
        myWinImg = (ImageView) view.findViewById(R.id.pk_result_mywin);

        otherIcon = (ImageView) view.findViewById(R.id.pk_result_othericon);
        otherName = (TextView) view.findViewById(R.id.pk_result_othername);
        otherLevelImg = (ImageView) view.findViewById(R.id.pk_result_otherlevel_img);
        otherAddress = (TextView) view.findViewById(R.id.pk_result_otheraddress);
        otherRate = (TextView) view.findViewById(R.id.pk_result_otherrate);
        otherTime = (TextView) view.findViewById(R.id.pk_result_othertime);
        otherRankLayout = view.findViewById(R.id.pk_result_otherrank_layout);
        otherRank = (TextView) view.findViewById(R.id.pk_result_otherrank);
        otherRankIcon = (ImageView) view.findViewById(R.id.pk_result_otherrank_icon);
        otherRateLayout = view.findViewById(R.id.pk_result_rate_layout_other);
        otherWinImg = (ImageView) view.findViewById(R.id.pk_result_otherwin);

        View myRankPanel = view.findViewById(R.id.pk_result_myrank_panel);
        View otherRankPanel = view.findViewById(R.id.pk_result_otherrank_panel);
        // Rank panels are hidden for class PK results and shown for any other "from" value,
        // including a missing one.
        myRankPanel.setVisibility(isFromClassPk() ? View.GONE : View.VISIBLE);
        otherRankPanel.setVisibility(isFromClassPk() ? View.GONE : View.VISIBLE);

        resultPanel = view.findViewById(R.id.pk_result_panel);
        lightView = view.findViewById(R.id.pk_result_light);
        hintImage = (ImageView) view.findViewById(R.id.pk_result_hint);
        addGoldView = (TextView) view.findViewById(R.id.pk_result_addGold);
        upperLimitView = (TextView) view.findViewById(R.id.upper_limit_text);
        goldPanel = view.findViewById(R.id.pk_result_gold_panel);
        addScoreView = (TextView) view.findViewById(R.id.pk_result_addScore);
        exitButton = view.findViewById(R.id.pk_result_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The win or lose analytics event is sent only when a listener exists; winResult
                // counts as a win only when it equals "Y" ignoring case, so null or any other
                // value logs a loss.
                if(finishListener != null) {
                    if(resultInfo != null) {
                        if("Y".equalsIgnoreCase(resultInfo.winResult))
                            UMengUtils.onEvent("b_pk_result_win");
                        else
                            UMengUtils.onEvent("b_pk_result_lose");
                    }
                    finishListener.onFinish();
                }
            }
        });

        // With no result info, every field keeps its layout default and no win or loss style is
        // applied.
        if(resultInfo != null) {
            addScoreView.setText("+" + resultInfo.addIntegral);
            // Coins are shown only for class PK; for any other source the whole gold panel is
            // hidden.
            if(isFromClassPk())
                addGoldView.setText("+" + resultInfo.addCoins);
            else
                goldPanel.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(resultInfo.upperLimit))
                upperLimitView.setText(resultInfo.upperLimit);
            if(resultInfo.userName != null)
                myName.setText(resultInfo.userName);
            ImageFetcher.getImageFetcher().loadImage(
                    resultInfo.headPhoto,
                    new RoundDisplayer(myIcon),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            if(resultInfo.school != null)
                myAddress.setText(resultInfo.school);
            // The grade id is turned into a string before the level icon lookup.
            myLevelImg.setImageResource(Utils.getLevelIconResId("" + resultInfo.gradeId));
            // Accuracy is shown as a raw percentage, so a rightRate of 85 displays as "85%".
            myRate.setText(resultInfo.rightRate + "%");
            String mySpendTime = DateUtil.formatTime(resultInfo.spendTime);
            // "未知" is shown when formatTime returns null for the spent time.
            myTime.setText(mySpendTime == null ? "未知" : mySpendTime);
            myRank.setText("" + resultInfo.rank);

            if(resultInfo.pkUserName != null)
                otherName.setText(resultInfo.pkUserName);
            ImageFetcher.getImageFetcher().loadImage(
                    resultInfo.pkHeadPhoto,
                    new RoundDisplayer(otherIcon),
                    cn.cyvorio.scanthing.R.drawable.default_student);
            if(resultInfo.pkSchool != null)
                otherAddress.setText(resultInfo.pkSchool);
            otherLevelImg.setImageResource(Utils.getLevelIconResId("" + resultInfo.pkGradeId));
            otherRate.setText(resultInfo.pkRightRate + "%");
            String otherSpendTime = DateUtil.formatTime(resultInfo.pkSpendTime);
            otherTime.setText(otherSpendTime == null ? "未知" : otherSpendTime);
            otherRank.setText("" + resultInfo.pkRank);

            // Uses the same case-insensitive "Y" test as the exit button, so the styling and the
            // analytics event agree.
            applyResultStyle("Y".equalsIgnoreCase(resultInfo.winResult));
        }

        // The container is added only when there is a box to drop. It takes the id fl_id_empty,
        // which the child transaction in onViewCreatedImpl uses as its replace target, so the two
        // checks must stay in step.
        if(getRootView() == null || resultInfo == null || resultInfo.box == null)
            return view;
        FrameLayout container = new FrameLayout(getActivity());
        container.setId(R.id.fl_id_empty);
        getRootView().addView(container);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Skips the box drop when the per-user "isPure" preference is true or when there is no
        // box; the container from onCreateViewImpl then stays empty.
        if(AppPreferences.getBoolean("isPure" + Utils.getLoginUserId(), false) || resultInfo == null || resultInfo.box == null)
            return;
        Bundle args = new Bundle();
        args.putSerializable("prize_key", resultInfo.box);
        boxDropFragment = (BoxDropFragment) BaseUIFragment.newFragment(getActivity() ,BoxDropFragment.class);
        boxDropFragment.setArguments(args);
        // No enter animation, since the box drop is layered over the result screen.
        boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
        boxDropFragment.setOnFinishListener(new BoxDropFragment.OnFinishListener() {
            @Override
            public void onFinish(LevelUpgradeInfo levelUpgradeInfo) {
                // A level-up screen follows the box drop only when it reports an upgrade; a null
                // info or isUpgrade false ends the chain there.
                if(levelUpgradeInfo != null && levelUpgradeInfo.isUpgrade) {
                    LevelUpgradeFragment levelUpgradeFragment = (LevelUpgradeFragment) BaseUIFragment.newFragment(getActivity(), LevelUpgradeFragment.class);
                    levelUpgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                    levelUpgradeFragment.setUpgradeInfo(levelUpgradeInfo);
                    showFragment(levelUpgradeFragment);
                }
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_id_empty, boxDropFragment);
        // commitAllowingStateLoss lets the transaction go through even after the fragment state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    private void applyResultStyle(boolean isWin) {
        if(isWin) {
            getUIFragmentHelper().setBackgroundAudio("music/winwinwin.mp3", false);
            getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(0xffffe06a);
            resultPanel.setBackgroundColor(0xffffe06a);
            hintImage.setImageResource(R.drawable.pk_result_success_hint);
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            lightView.startAnimation(rotate);
            myRateLayout.setBackgroundResource(R.drawable.pk_result_layout_win);
            myRate.setBackgroundResource(R.drawable.pk_result_rate_win);
            myTime.setBackgroundResource(R.drawable.pk_result_rate_win);
            myRankLayout.setBackgroundResource(R.drawable.pk_result_rate_win);
            myRankIcon.setImageResource(R.drawable.pk_result_myrank_icon_up);
            otherRateLayout.setBackgroundResource(R.drawable.pk_result_layout_fail);
            otherRate.setBackgroundResource(R.drawable.pk_result_rate_fail);
            otherTime.setBackgroundResource(R.drawable.pk_result_rate_fail);
            otherRankLayout.setBackgroundResource(R.drawable.pk_result_rate_fail);
            otherRankIcon.setImageResource(R.drawable.pk_result_myrank_icon_down);
            myWinImg.setImageResource(R.drawable.classpk_win);
            otherWinImg.setImageResource(R.drawable.classpk_failure);
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/battle_lost_02.mp3", false);
            getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(0xffffe682);
            resultPanel.setBackgroundColor(0xffffe682);
            hintImage.setImageResource(R.drawable.pk_result_fail_hint);
            myRateLayout.setBackgroundResource(R.drawable.pk_result_layout_fail);
            otherRateLayout.setBackgroundResource(R.drawable.pk_result_layout_win);
            myRateLayout.setBackgroundResource(R.drawable.pk_result_layout_fail);
            myRate.setBackgroundResource(R.drawable.pk_result_rate_fail);
            myTime.setBackgroundResource(R.drawable.pk_result_rate_fail);
            myRankLayout.setBackgroundResource(R.drawable.pk_result_rate_fail);
            myRankIcon.setVisibility(View.GONE);
            otherRateLayout.setBackgroundResource(R.drawable.pk_result_layout_win);
            otherRate.setBackgroundResource(R.drawable.pk_result_rate_win);
            otherTime.setBackgroundResource(R.drawable.pk_result_rate_win);
            otherRankLayout.setBackgroundResource(R.drawable.pk_result_rate_win);
            otherRankIcon.setVisibility(View.GONE);
            myWinImg.setImageResource(R.drawable.classpk_failure);
            otherWinImg.setImageResource(R.drawable.classpk_win);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the key and notifies the listener but does not call finish itself,
        // so leaving the screen is up to the listener.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(finishListener != null)
                finishListener.onFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Notifies the listener after the base finish has run.
        super.finish();
        if(finishListener != null)
            finishListener.onFinish();
    }

    public void setFinishListener(ThroughOrPkFragment.FinishListener<PKResultInfo> finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * True only when the "from" argument is exactly "params_from_classPk"; null or any other value
     * means a regular PK.
     */
    private boolean isFromClassPk() {
        String bundle_args_from = getArguments().getString("bundle_args_from");
        return "params_from_classPk".equals(bundle_args_from);
    }
}
