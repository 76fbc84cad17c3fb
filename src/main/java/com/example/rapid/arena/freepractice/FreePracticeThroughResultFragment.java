/*
 * Shows the outcome of a level run and routes the player onward. onCreateViewImpl reads the
 * ThroughResultInfo from the arguments and fills the rate, time, medal and reward views, choosing
 * fail or win visuals. If a prize box exists, it also adds an empty FrameLayout to the root view,
 * which showBoxDrop (via onViewCreatedImpl) or the event 2 handler fills with a BoxDropFragment.
 * Background work goes through onProcess and onGet under three event numbers: 0 for rank info, 1
 * for the ad, 2 for punch info. The continue button, the back key and finish all report to the
 * ThroughResultListener.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlinePunchInfo;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.dialog.BoxDropFragment;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Description:闯关结果页面
 */
public class FreePracticeThroughResultFragment extends BaseUIFragment<CommonUIFragmentHelper> {
    /**
     * Title text for the bar; read from the arguments only when they exist.
     */
    private String sectionName;
    /**
     * Read in onCreateViewImpl and dereferenced by nearly every later method without a null check,
     * so the arguments must carry "bundle_args_result_info".
     */
    private ThroughResultInfo resultInfo;
    private String sectionId;
    /**
     * Forwarded unchanged to FreePracticePKListFragment when rank info arrives.
     */
    private String gameEra;
    /**
     * Forwarded under the "secionInfo" key, the same key it was read from, to the PK list
     * fragment.
     */
    private OnlineSubSection.SubSectionItemInfo subSectionInfo;
    /**
     * Receives onContinue from the continue button, the back key and every finish call; it stays
     * null until setResultListener is called, and each caller checks for that.
     */
    private ThroughResultListener listener;

    private ImageView adImage;
    private ImageView resultHint;
    private TextView rightRatePercent;
    private TextView spendTime;
    private TextView continueButton;
    private View otherButton;
    private View resultPanel;
    private ImageView backImage;
    private ImageView monkeyImage;
    /**
     * Set by showBoxDrop or the event 2 handler; onKeyDown checks it so that back closes an open
     * box drop before anything else.
     */
    private BoxDropFragment boxDropFragment;
    private TextView rewardText;
    private TextView integralText;
    private TextView titleText;
    private ImageView starsImage;

    private ImageView shiningImage;

    /**
     * Created only when resultInfo.showMonkey is true, so it can be null; onDestroyViewImpl
     * cancels and clears it.
     */
    private ObjectAnimator monkeyAnimator;

    private ObjectAnimator starsAnimator; //星星动画
    /**
     * These animators are created together in startStarsAnimation and cancelled and nulled
     * together in stopStarsAnimation.
     */
    private ObjectAnimator shiningRotateAnimator;
    private ObjectAnimator shiningScaleXAnimator;
    private ObjectAnimator shiningScaleYAnimator;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // getArguments() is dereferenced without a check here, so the fragment must be created
        // with arguments.
        gameEra = getArguments().getString("bundle_args_pk_gameEra");

        subSectionInfo = (OnlineSubSection.SubSectionItemInfo) getArguments().getSerializable("secionInfo");
        // Replaces the value just read from "bundle_args_pk_gameEra", so the "gameEra" argument is
        // what is kept (null if absent).
        gameEra = getArguments().getString("gameEra");

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // sectionId and sectionName stay null without arguments; resultInfo would also stay null,
        // and it is dereferenced right after.
        if (getArguments() != null) {
            sectionId = getArguments().getString("bundle_args_sectionId");
            sectionName = getArguments().getString("bundle_args_sectionName");
            resultInfo = (ThroughResultInfo) getArguments().getSerializable("bundle_args_result_info");
        }
        View mainView = View.inflate(getActivity(), R.layout.arena_layout_through_free_practice_result, null);
        adImage = (ImageView) mainView.findViewById(R.id.iv_ad);
        resultHint = (ImageView) mainView.findViewById(R.id.through_result_hint);
        rightRatePercent = (TextView) mainView.findViewById(R.id.through_result_rightrate_percent);
        spendTime = (TextView) mainView.findViewById(R.id.through_result_spendtime);
        continueButton = (TextView) mainView.findViewById(R.id.through_continue);
        otherButton = mainView.findViewById(R.id.through_other);
        resultPanel = mainView.findViewById(R.id.through_result_panel);

        rewardText = (TextView) mainView.findViewById(R.id.tv_through_result_reward);
        integralText = (TextView) mainView.findViewById(R.id.tv_through_result_integral);

        starsImage = (ImageView) mainView.findViewById(R.id.iv_through_result_reward_stars);
        shiningImage = (ImageView) mainView.findViewById(R.id.iv_through_result_reward_shining);

        backImage = (ImageView) mainView.findViewById(R.id.iv_free_practice_through_back);
        titleText = (TextView) mainView.findViewById(R.id.tv_free_practice_through_title);
        monkeyImage = (ImageView) mainView.findViewById(R.id.iv_monkey);

        // The monkey listener is set even when the monkey ends up GONE; a hidden view gets no
        // clicks.
        monkeyImage.setOnClickListener(clickListener);
        if (resultInfo.showMonkey) {
            monkeyImage.setVisibility(View.VISIBLE);
            // The shake animator loops until onDestroyViewImpl cancels it.
            monkeyAnimator = AnimationUtils.createShakeAnimator(monkeyImage, 3);
            monkeyAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            monkeyAnimator.start();
        } else {
            monkeyImage.setVisibility(View.GONE);
        }


        titleText.setText(sectionName);
        // Appends a percent sign to the raw value; for example, rightRate 85 shows "85%".
        rightRatePercent.setText(resultInfo.rightRate + "%");
        // The cast to int drops any fraction before formatting.
        spendTime.setText(DateUtil.formatDuration((int) resultInfo.spendTime));
        backImage.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        otherButton.setOnClickListener(clickListener);


        // The fail branch runs only when pass is not "Y" (ignoring case) and the run did not come
        // from class PK. For example, pass "n" with no "bundle_args_from" fails, but a class-PK
        // run always takes the win branch, even with pass "n".
        if (!"Y".equalsIgnoreCase(resultInfo.pass) && !isFromClassPk()) {
            UMengUtils.onEvent("b_pk_level_lose");
            getUIFragmentHelper().setBackgroundAudio("music/battle_lost_02.mp3", false);
            resultHint.setImageResource(R.drawable.free_practice_through_result_fail);
            // The retry label still goes through the continue handler, which only notifies the
            // listener.
            continueButton.setText("重新闯关");
            otherButton.setVisibility(View.GONE);
        } else {
            UMengUtils.onEvent("b_pk_level_win");
            getUIFragmentHelper().setBackgroundAudio("music/winwinwin.mp3", false);
            // Medal 0 is gold, 1 silver and 2 copper; any other value falls back to gold.
            switch (resultInfo.medalType) {
                case 0:
                    resultHint.setImageResource(R.drawable.free_practice_through_result_gold);
                    break;
                case 1:
                    resultHint.setImageResource(R.drawable.free_practice_through_result_silver);
                    break;
                case 2:
                    resultHint.setImageResource(R.drawable.free_practice_through_result_copper);
                    break;
                default:
                    resultHint.setImageResource(R.drawable.free_practice_through_result_gold);
                    break;
            }
            otherButton.setVisibility(View.VISIBLE);
            continueButton.setText("继续闯关");
            // The reward and integral rows appear only for a nonzero addIntegral, so a negative
            // value also shows, for example as "积分+-5".
            if (resultInfo.addIntegral != 0) {
                integralText.setText("积分+" + resultInfo.addIntegral);
                rewardText.setVisibility(View.VISIBLE);
                integralText.setVisibility(View.VISIBLE);
            }
            // Stars and shine animate only on the win branch; on the fail branch their visibility
            // stays as the layout sets it.
            startStarsAnimation();
            // Class PK overrides the medal choice above with gold, hides the other button and
            // relabels continue as a confirm.
            if (isFromClassPk()) {
                resultHint.setImageResource(R.drawable.free_practice_through_result_gold);
                otherButton.setVisibility(View.GONE);
                continueButton.setText("确认");
            }
        }
        // The container with id fl_id_empty goes into the root view only when a box exists. Both
        // box-drop transactions replace into that id, so it must exist before they commit;
        // onViewCreatedImpl runs after this method, which keeps that order.
        if (getRootView() != null && resultInfo.box != null) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setId(R.id.fl_id_empty);
            getRootView().addView(frameLayout);
        }
        return mainView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Called here rather than in onCreateViewImpl so the container added there is already
        // attached when the child transaction targets it.
        showBoxDrop();
    }

    /**
     * 开宝箱掉落
     */
    private void showBoxDrop() {
        // Without a box there is no container and nothing is shown.
        if (resultInfo.box != null) {
            Bundle boxDropBundle = new Bundle();
            boxDropBundle.putSerializable("prize_key", resultInfo.box);
            // from_type 1 matches the event 2 path, so both box drops are built with the same
            // arguments.
            boxDropBundle.putInt("from_type", 1);
            boxDropFragment = BoxDropFragment.newFragment(getActivity(), BoxDropFragment.class);
            boxDropFragment.setArguments(boxDropBundle);
            boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
            boxDropFragment.setFinishListener(new BoxDropFragment.OnFinishListener() {
                @Override
                public void onFinish(LevelUpgradeInfo result) {
                    // A level-up screen follows only when the box drop reports a non-null result
                    // with isUpgrade set.
                    if (result != null && result.isUpgrade) {
                        final LevelUpgradeFragment levelUpgradeFragment = BaseUIFragment.newFragment(getActivity(), LevelUpgradeFragment.class);
                        levelUpgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                        levelUpgradeFragment.setUpgradeInfo(result);
                        showFragment(levelUpgradeFragment);
                    }
                }
            });
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_id_empty, boxDropFragment);
            // commitAllowingStateLoss lets the replace go through even after the fragment's state
            // has been saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public BaseObject onProcess(int event, int index, Object... objects) {
        // Each event number builds its own request; onGet handles the same three numbers.
        if (event == 0) {
            String pkSelectUrl = OnlineServices.getPkSelectUrl(sectionId);
            return new DataAcquirer<OnlineRankInfo>().acquire(pkSelectUrl, new OnlineRankInfo(), -1L);
        } else if (event == 1) {
            return new DataAcquirer<OnlineAdInfo>().get(OnlineServices.getAdArenaThroughUrl(), new OnlineAdInfo());
        } else if (event == 2) {
            // This local variable shadows the field, so the punch request uses the section id
            // stored in preferences, not this fragment's arguments.
            String sectionId = AppPreferences.getStringValue("PUNCH_SECTION_ID");
            // The punch request sends this run's rightRate, costTime, rightCnt and totalCnt.
            return new DataAcquirer<OnlinePunchInfo>().get(OnlineServices.getPunchToastUrl(sectionId, resultInfo.rightRate, resultInfo.costTime, resultInfo.rightCnt, resultInfo.totalCnt), new OnlinePunchInfo());
        }
        return super.onProcess(event, index, objects);
    }

    @Override
    public void onGet(int event, int index, BaseObject baseObject, Object... objects) {
        super.onGet(event, index, baseObject, objects);
        if (event == 0) {
            // The instanceof test already rejects null, so the null check adds nothing to the
            // outcome.
            if (baseObject != null && baseObject instanceof OnlineRankInfo) {

                List<OnlineRankInfo.RankUserInfo> rankUsers = ((OnlineRankInfo) baseObject).rankUsers;
                Bundle bundle = new Bundle();
                bundle.putSerializable("secionInfo", subSectionInfo);
                bundle.putString("gameEra", gameEra);
                FreePracticePKListFragment freePracticePKListFragment = (FreePracticePKListFragment) Fragment.instantiate(getActivity(), FreePracticePKListFragment.class.getName(), bundle);
                // Once the PK list finishes loading, this fragment finishes, and the finish
                // override then also calls listener.onContinue.
                freePracticePKListFragment.setLoadFinishListener(new MainPlayFragment.ILoadFinishListener() {

                    @Override
                    public void onLoadFinish(int tag) {
                        finish();
                    }
                });
                showFragment(freePracticePKListFragment);
            }
        } else if (event == 1) {
            final OnlineAdInfo adInfo = (OnlineAdInfo) baseObject;
            // Only the first popup entry is used; a null or empty list leaves the ad image hidden.
            if (adInfo.popwindows != null && adInfo.popwindows.size() > 0) {
                final OnlineAdInfo.PopwindowBean adBean = adInfo.popwindows.get(0);

                HashMap<String, String> params = new HashMap<String, String>();
                // Logs event "2" when the ad is shown, and the click handler below logs "1" under
                // the same key with the same ad id.
                params.put("event", "2");
                params.put("adId", adBean.id + "");
                BoxLogUtils.logEvent("adxscg", params, true);

                adImage.setVisibility(View.VISIBLE);
                ImageFetcher.getFetcher().loadImage(adBean.imageUrl, adImage, 0);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("event", "1");
                        params.put("adId", adBean.id + "");
                        BoxLogUtils.logEvent("adxscg", params, true);

                        //广告渠道统计
                        AppPreferences.setStringValue("payment_channel_log", "1.11" + "_" + adBean.id);

                        // The channel preference is written before the link opens, so it is
                        // already stored when the page loads.
                        WebUtils.openHybirdUrlInMain(FreePracticeThroughResultFragment.this, adBean.linkUrl);
                    }
                });
            }
        } else if (event == 2) {
            final OnlinePunchInfo dataInfo = (OnlinePunchInfo) baseObject;
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction, "action_refresh_punch_detail");
            bundle.putBoolean("action_is_punch_end", true);
            // Tells friend fragments to refresh punch details and marks the punch as ended; this
            // runs before the isPure check, so every result triggers it.
            notifyFriendsDataChange(bundle);
            // The flag is keyed by the current user id. When it is true, no box drop, sign-in
            // dialog or ad load follows.
            boolean isPure = AppPreferences.getBoolValue("isPure" + Utils.getCurrentUserId(), false);
            // With a box, the sign-in dialog waits for the box drop to finish and comes after any
            // level-up screen. Without a box, it shows at once.
            if (!isPure && resultInfo.box != null) {
                Bundle boxDropBundle = new Bundle();
                boxDropBundle.putSerializable("prize_key", resultInfo.box);
                boxDropBundle.putInt("from_type", 1);
                boxDropFragment = BoxDropFragment.newFragment(getActivity(), BoxDropFragment.class);
                boxDropFragment.setArguments(boxDropBundle);
                boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
                boxDropFragment.setFinishListener(new BoxDropFragment.OnFinishListener() {
                    @Override
                    public void onFinish(LevelUpgradeInfo result) {
                        if (result != null && result.isUpgrade) {
                            final LevelUpgradeFragment levelUpgradeFragment = BaseUIFragment.newFragment(getActivity(), LevelUpgradeFragment.class);
                            levelUpgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                            levelUpgradeFragment.setUpgradeInfo(result);
                            showFragment(levelUpgradeFragment);
                        }
                        // dataInfo is captured as final so this callback, which runs after the box
                        // animation, can still read isShow.
                        if (dataInfo.isShow) {
                            showSignInDialog(dataInfo);
                        }
                    }
                });
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_id_empty, boxDropFragment);
                transaction.commitAllowingStateLoss();
            } else {
                if (!isPure && dataInfo.isShow) {
                    showSignInDialog(dataInfo);
                }
            }
            // loadData gets 1, matching the ad branch of onProcess, and only non-pure users reach
            // it.
            if (!isPure) {
                loadData(1, 2);
            }
        }
    }

    private void showSignInDialog(OnlinePunchInfo onlineSectionPunchInfo) {
        SignInDialog signInDialog = FrameDialog.createCenterDialog(getActivity(), SignInDialog.class, 0);
        signInDialog.bindPunchInfo(onlineSectionPunchInfo);
        // show is skipped when the dialog reports itself as already shown.
        if (!signInDialog.isShown()) {
            signInDialog.show(this);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Continue only notifies the listener; this fragment does not finish itself here.
            if (id == R.id.through_continue) {
                UMengUtils.onEvent("b_pk_result_ok");
                BoxLogUtils.logEvent("ssjxtz");
                if (listener != null) {
                    listener.onContinue();
                }
            } else if (id == R.id.through_other) {
                BoxLogUtils.logEvent("ssjxqt");
                // Passes 2, the punch event number handled in onProcess and onGet.
                loadDefaultData(2);
            } else if (id == R.id.iv_free_practice_through_back) {
                finish();
            } else if (id == R.id.iv_monkey) {
                // The module manager is looked up by service name and asked to show the graded
                // scene on top of this fragment.
                ModuleManager moduleXIProvider = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                moduleXIProvider.showScene(FreePracticeThroughResultFragment.this, "graded", "scene_graded_main", null);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes a live box drop first. Otherwise it hands control to the listener, and only
        // with neither does default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (boxDropFragment != null && boxDropFragment.isValid()) {
                boxDropFragment.finish();
                return true;
            } else if (listener != null) {
                listener.onContinue();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onDestroyViewImpl() {
        // Both infinite animators are stopped before the view goes away, so they no longer drive
        // detached views.
        stopStarsAnimation();
        if (monkeyAnimator != null) {
            monkeyAnimator.cancel();
            monkeyAnimator = null;
        }
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        // The listener is notified after every finish, including the back button and the PK list's
        // load callback.
        super.finish();

        if (listener != null) {
            listener.onContinue();
        }
    }

    public void setResultListener(ThroughResultListener listener) {
        this.listener = listener;
    }

    private boolean isFromClassPk() {
        // Compares against the "bundle_args_from" argument; like onCreateImpl, this requires
        // non-null arguments.
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    public interface ThroughResultListener {
        void onContinue();
    }

    private void startStarsAnimation(){

        // Stopping first cancels any earlier animators, so a second call does not leave two sets
        // running.
        stopStarsAnimation();

        // Alpha goes 0, 1, 0 over 2000 ms and restarts, so the stars fade in and out every two
        // seconds.
        PropertyValuesHolder starsAlpha = PropertyValuesHolder.ofFloat("alpha",0f, 1f, 0f);

        // One full turn every 5000 ms, linear and endless.
        PropertyValuesHolder shiningRotate = PropertyValuesHolder.ofFloat("rotation",0f,360f);

        // The shine grows from 0 to full size once over 250 ms, speeding up as it goes.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX",0f,1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("ScaleY",0f,1f);

        starsAnimator = ObjectAnimator.ofPropertyValuesHolder(starsImage,starsAlpha);
        starsAnimator.setDuration(2000);
        starsAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        starsAnimator.setRepeatMode(ObjectAnimator.RESTART);
        starsAnimator.setInterpolator(new LinearInterpolator());

        shiningRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(shiningImage,shiningRotate);
        shiningRotateAnimator.setDuration(5000);
        shiningRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shiningRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        shiningRotateAnimator.setInterpolator(new LinearInterpolator());

        shiningScaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(shiningImage,scaleX);
        shiningScaleXAnimator.setDuration(250);
        shiningScaleXAnimator.setInterpolator(new AccelerateInterpolator());

        shiningScaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(shiningImage,scaleY);
        shiningScaleYAnimator.setDuration(250);
        shiningScaleYAnimator.setInterpolator(new AccelerateInterpolator());
        starsAnimator.start();
        shiningRotateAnimator.start();
        shiningScaleXAnimator.start();
        shiningScaleYAnimator.start();

        // Both views become visible only after their animators start; stopStarsAnimation makes
        // them invisible again.
        starsImage.setVisibility(View.VISIBLE);
        shiningImage.setVisibility(View.VISIBLE);


    }

    private void stopStarsAnimation(){
        // The views are hidden even when no animator exists yet, as on the first call from
        // startStarsAnimation.
        starsImage.setVisibility(View.INVISIBLE);
        shiningImage.setVisibility(View.INVISIBLE);
        if(starsAnimator != null){
            starsAnimator.cancel();
            starsAnimator = null;
        }

        if(shiningRotateAnimator != null){
            shiningRotateAnimator.cancel();
            shiningRotateAnimator = null;
        }

        if(shiningScaleXAnimator != null){
            shiningScaleXAnimator.cancel();
            shiningScaleXAnimator = null;
        }

        if(shiningScaleYAnimator != null){
            shiningScaleYAnimator.cancel();
            shiningScaleYAnimator = null;
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"SignInDetailFragment"};
    }
}
