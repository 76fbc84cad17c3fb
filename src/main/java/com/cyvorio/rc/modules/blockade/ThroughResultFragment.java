/*
 * Shows the result of a finished stage. Section, result and mode come from the fragment arguments;
 * the user's profile and scores are filled in, and the screen is styled for a loss, a medal win,
 * or a class-PK finish. When the result carries a box, onCreateViewImpl adds an empty container
 * and onViewCreatedImpl places a BoxDropFragment in it, which can chain to a LevelUpgradeFragment.
 * The "other" button starts loadDefaultData, whose onProcess fetches a rank list and whose onGet
 * shows it in a popup. The continue button, the back key and finish all report onContinue to the
 * ThroughResultListener.
 */
package com.cyvorio.rc.modules.blockade;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.adapter.PKListItemAdapter;
import com.cyvorio.rc.modules.blockade.dialog.BoxDropFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.List;

public class ThroughResultFragment extends BaseUIFragment<UIFragmentHelper> {
    private ThroughResultInfo resultInfo;
    private TextView spendTime;
    private TextView continueBtn;
    private View otherBtn;
    private ImageView myIcon;
    private TextView myName;
    private TextView myLevel;
    private TextView mySchool;
    private TextView addIntegral;
    private TextView myRank;
    private TextView rightRate;
    private TextView rightRatePercent;
    private ImageView hint;
    private View light;
    private View panel;
    /**
     * sectionId and gameEra are kept so that onProcess can build the rank URL and onGet can pass
     * both to the popup.
     */
    private String sectionId;
    private String sectionName;
    private String gameEra;
    private PopupWindow popupWindow;
    private ThroughResultListener listener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // Read in onCreateImpl, before the view exists, because onProcess needs it later.
        gameEra = getArguments().getString("bundle_args_pk_gameEra");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.pk_result_backbtn);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xffa56b00);
        // The code below dereferences resultInfo without a check, so the arguments must carry a
        // ThroughResultInfo under this key.
        if (getArguments() != null) {
            sectionId = getArguments().getString("bundle_args_sectionId");
            sectionName = getArguments().getString("bundle_args_sectionName");
            resultInfo = (ThroughResultInfo) getArguments().getSerializable("bundle_args_result_info");
        }
        getTitleBar().setTitle(sectionName);
        View contentView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_through_result, null);
        myIcon = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_myicon);
        myName = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_myname);
        myLevel = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_mylevel);
        mySchool = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_myschool);
        myRank = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_myrank);
        light = contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_light);
        hint = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_hint);
        rightRate = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_rightrate);
        rightRatePercent = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_rightrate_percent);
        spendTime = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_spendtime);
        addIntegral = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_addintegral);
        continueBtn = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.through_continue);
        otherBtn = contentView.findViewById(com.cyvorio.rc.student.R.id.through_other);
        panel = contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_panel);
        // In class-PK mode the top area is INVISIBLE and still takes up layout space; otherwise it
        // is GONE and takes none.
        contentView.findViewById(com.cyvorio.rc.student.R.id.through_result_top).setVisibility(isFromClassPk() ? View.INVISIBLE : View.GONE);
        UserItem user = Utils.getLoginUser();
        // The avatar is loaded into a round displayer, with default_student passed as the fallback
        // resource.
        ImageFetcher.getImageFetcher().loadImage(user.headPhoto, new RoundDisplayer(myIcon), cn.cyvorio.scanthing.R.drawable.default_student);
        myName.setText(user.userName);
        myLevel.setText("LV." + resultInfo.gradeId);
        mySchool.setText(user.school);
        myRank.setText(resultInfo.rank + "名");
        // The cast to int truncates the rate, e.g. 87.9 shows as "87"; the percent sign lives in
        // the separate rightRatePercent view.
        rightRate.setText(String.valueOf((int) resultInfo.rightRate));
        spendTime.setText(DateUtil.formatTime((int) resultInfo.spendTime));
        addIntegral.setText("+" + resultInfo.addIntegral + "分");
        continueBtn.setOnClickListener(clickListener);
        otherBtn.setOnClickListener(clickListener);
        // The loss branch runs only when pass is not "Y" (any case) and the screen is not from
        // class PK. A class-PK result therefore always takes the win branch, even when pass is
        // "N".
        if (!"Y".equalsIgnoreCase(resultInfo.pass) && !isFromClassPk()) {
            UMengUtils.onEvent("b_pk_level_lose");
            getUIFragmentHelper().setBackgroundAudio("music/battle_lost_02.mp3", false);
            getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(0xffffe682);
            panel.setBackgroundColor(0xffffe682);
            rightRate.setTextColor(0xffffffff);
            rightRatePercent.setTextColor(0xffffffff);
            hint.setImageResource(com.cyvorio.rc.student.R.drawable.throuth_result_fail_hint);
            continueBtn.setText("重新闯关");
            otherBtn.setVisibility(View.GONE);
        } else {
            UMengUtils.onEvent("b_pk_level_win");
            getUIFragmentHelper().setBackgroundAudio("music/winwinwin.mp3", false);
            getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(0xffffe06a);
            panel.setBackgroundColor(0xffffe06a);
            rightRate.setTextColor(Color.rgb(255, 111, 85));
            rightRatePercent.setTextColor(Color.rgb(255, 111, 85));
            // Medal code 0 shows gold, 1 silver and 2 bronze; any other value falls back to gold.
            switch (resultInfo.medalType) {
                case 0:
                    hint.setImageResource(com.cyvorio.rc.student.R.drawable.throuth_result_win_glod);
                    break;
                case 1:
                    hint.setImageResource(com.cyvorio.rc.student.R.drawable.throuth_result_win_silver);
                    break;
                case 2:
                    hint.setImageResource(com.cyvorio.rc.student.R.drawable.throuth_result_win_brzone);
                    break;
                default:
                    hint.setImageResource(com.cyvorio.rc.student.R.drawable.throuth_result_win_glod);
                    break;
            }
            otherBtn.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), com.cyvorio.rc.student.R.anim.anim_rotate);
            // A linear interpolator keeps the light turning at a constant speed, with no easing at
            // each loop.
            anim.setInterpolator(new LinearInterpolator());
            light.startAnimation(anim);
            continueBtn.setText("继续闯关");
            // This runs after the general win setup, so in class-PK mode the done image, the
            // hidden other button and the confirm label override what was set above.
            if (isFromClassPk()) {
                hint.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_result_done);
                otherBtn.setVisibility(View.GONE);
                continueBtn.setText("确认");
            }
        }

        // The container gets the id fl_id_empty so that onViewCreatedImpl can replace into it; it
        // is added only when a box exists, which matches the condition there.
        if (getRootView() != null && resultInfo.box != null) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setId(com.cyvorio.rc.student.R.id.fl_id_empty);
            getRootView().addView(frameLayout);
        }

        return contentView;
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The key is per user, e.g. user id 42 gives "isPure42"; when that preference is true the
        // box animation is skipped.
        String keyPure = "isPure" + Utils.getLoginUserId();
        boolean pure = AppPreferences.getBoolValue(keyPure, false);
        if (!pure && resultInfo.box != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("prize_key", resultInfo.box);
            BoxDropFragment dropFragment = (BoxDropFragment) BaseUIFragment.newFragment(getActivity(), BoxDropFragment.class);
            dropFragment.setArguments(bundle);
            dropFragment.setAnimationType(AnimType.ANIM_NONE);
            dropFragment.setOnFinishListener(new BoxDropFragment.OnFinishListener() {
                @Override
                public void onFinish(LevelUpgradeInfo info) {
                    // The upgrade screen opens only when the box flow returns non-null info with
                    // isUpgrade set.
                    if (info != null && info.isUpgrade) {
                        LevelUpgradeFragment fragment =
                                (LevelUpgradeFragment) BaseUIFragment.newFragment(getActivity(), LevelUpgradeFragment.class);
                        fragment.setAnimationType(AnimType.ANIM_NONE);
                        fragment.setUpgradeInfo(info);
                        showFragment(fragment);
                    }
                }
            });
            // The child fragment manager keeps the drop fragment inside this fragment.
            // commitAllowingStateLoss lets the commit go through even after state is saved, but
            // then the transaction is not restored.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(com.cyvorio.rc.student.R.id.fl_id_empty, dropFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseObject onProcess(int id, int type, Object... objects) {
        // Reached through loadDefaultData(2). The id, type and extra arguments are ignored; only
        // sectionId and gameEra shape the request.
        String url = OnlineServices.getSectionRankUrl(sectionId, gameEra);
        return new DataAcquirer<OnlineRankInfo>().acquire(url, new OnlineRankInfo(), -1L);
    }

    @Override
    public void onGet(int id, int type, BaseObject baseObj, Object... objs) {
        super.onGet(id, type, baseObj, objs);
        // Only an OnlineRankInfo result opens a popup. Each successful load builds a new
        // PopupWindow and replaces the field.
        if (baseObj != null && baseObj instanceof OnlineRankInfo) {
            List<OnlineRankInfo.RankUserInfo> list = ((OnlineRankInfo) baseObj).rankUsers;
            popupWindow = DialogUtils.getPkListPopupWindow(getActivity(), sectionId, gameEra, list, pkClickListener);
            popupWindow.setAnimationStyle(cn.cyvorio.scanthing.R.style.DialogAnim);
            if (popupWindow != null && !popupWindow.isShowing()) {
                // The popup is anchored to the top of the window's root view, found through panel.
                popupWindow.showAtLocation(panel.getRootView(), Gravity.TOP, 0, 0);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.through_continue:
                    UMengUtils.onEvent("b_pk_result_ok");
                    if (listener != null) {
                        listener.onContinue();
                    }
                    break;
                case com.cyvorio.rc.student.R.id.through_other:
                    // The whole condition reduces to "a popup exists and is showing". A load
                    // therefore starts only when there is no popup yet or the last one is closed,
                    // so repeated taps while it is open do nothing.
                    if (popupWindow != null && (popupWindow == null || popupWindow.isShowing())) {
                        break;
                    }
                    loadDefaultData(2);
                    break;
                default:
                    break;
            }
        }
    };
    private PKListItemAdapter.PKListClickListener pkClickListener = new PKListItemAdapter.PKListClickListener() {
        @Override
        public void onChallengeClick(OnlineRankInfo.RankUserInfo info) {
            // The popup is closed before the chosen user is handed on, so it does not stay over
            // whatever the listener opens; the analytics event fires only when a listener is set.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (listener != null) {
                UMengUtils.onEvent("b_pk_result_pklist");
                listener.onRankUserClick(info);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, even with no listener, so default back handling
        // never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onContinue();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // finish also reports onContinue, after the superclass has finished.
        if (listener != null) {
            listener.onContinue();
        }
    }

    public void setListener(ThroughResultListener listener) {
        this.listener = listener;
    }

    public interface ThroughResultListener {
        void onContinue();

        void onRankUserClick(OnlineRankInfo.RankUserInfo info);
    }

    /**
     * Calls getString on getArguments() directly, so the arguments must exist whenever this runs;
     * onCreateViewImpl calls it several times.
     */
    private boolean isFromClassPk() {
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }
}
