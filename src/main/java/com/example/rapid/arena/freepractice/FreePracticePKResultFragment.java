/*
 * Shows the result of a free-practice PK match from a section title and a PKResultInfo passed in
 * the arguments. onCreateViewImpl fills two mirrored columns, the user and the opponent, and
 * showResult picks the win or loss art, sound and animations. When the result carries boxInfo, an
 * fl_id_empty container is added during view creation, and showBoxDrop fills it with a
 * BoxDropFragment from onViewCreatedImpl. onProcess and onGet load an ad and punch data. The exit
 * text, back key and finish() report to the host's FinishListener, and onDestroyViewImpl cancels
 * the animators.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.ThroughOrPkFragment;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlinePunchInfo;
import com.example.rapid.arena.bean.PKResultInfo;
import com.example.rapid.arena.dialog.BoxDropFragment;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;

public class FreePracticePKResultFragment extends BaseUIFragment<CommonUIFragmentHelper> {
    private ImageView adImage;
    private ImageView myIcon;
    private TextView myName;
    private ImageView myLevelImage;
    private TextView myAddress;
    private TextView myRate;
    private TextView myTime;
    private View myRankLayout;
    private TextView myRank;
    private ImageView myRankIcon;
    private View myRateLayout;
    private ImageView myWinIcon;
    private ImageView otherIcon;
    private TextView otherName;
    private ImageView otherLevelImage;
    private TextView otherAddress;
    private TextView otherRate;
    private TextView otherTime;
    private View otherRankLayout;
    private TextView otherRank;
    private ImageView otherRankIcon;
    private View otherRateLayout;
    private ImageView otherWinIcon;

    private View resultPanel;
    private ImageView hintImage;
    private TextView exitText;
    private ImageView rewardStars;
    private ImageView rewardShining;
    private ImageView backImage;
    private TextView titleText;

    /**
     * Title from the bundle_args_sectionName argument; when it is null the title view keeps
     * whatever text the layout gives it.
     */
    private String sectionName;
    /**
     * Match outcome read in onCreateImpl; a result of "Y" means the user won, and most checks
     * compare it ignoring case.
     */
    private PKResultInfo resultInfo;
    private TextView rewardText;
    private TextView integralText;
    /**
     * The four reward animators exist only after a win has started them; stopAnimations cancels
     * and nulls each one, so null means it is not running.
     */
    private ObjectAnimator starsAnimator;
    private ObjectAnimator shiningRotateAnimator;
    private ObjectAnimator shiningScaleXAnimator;
    private ObjectAnimator shiningScaleYAnimator;

    /**
     * Most recently created box-drop child; onKeyDown closes it first while it is still valid,
     * before any other back handling.
     */
    private BoxDropFragment boxDropFragment;
    private ImageView monkeyImage;
    private ObjectAnimator monkeyAnimator;
    /**
     * Set by the host through setFinishListener; while it is null the exit text does nothing on
     * click.
     */
    private ThroughOrPkFragment.FinishListener<PKResultInfo> finishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Both values come from the arguments bundle, so the arguments must be set before this
        // runs; the result info is read back as a Serializable.
        sectionName = getArguments().getString("bundle_args_sectionName");
        resultInfo = (PKResultInfo) getArguments().getSerializable("bundle_args_result_info");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.arena_layout_pk_free_practice_result, null);
        adImage = (ImageView) view.findViewById(R.id.iv_ad);

        myIcon = (ImageView) view.findViewById(R.id.pk_result_myicon);
        myName = (TextView) view.findViewById(R.id.pk_result_myname);
        myLevelImage = (ImageView) view.findViewById(R.id.pk_result_mylevel_img);
        myAddress = (TextView) view.findViewById(R.id.pk_result_myaddress);
        myRate = (TextView) view.findViewById(R.id.pk_result_myrate);
        myTime = (TextView) view.findViewById(R.id.pk_result_mytime);
        myRankLayout = view.findViewById(R.id.pk_result_myrank_layout);
        myRank = (TextView) view.findViewById(R.id.pk_result_myrank);
        myRankIcon = (ImageView) view.findViewById(R.id.pk_result_myrank_icon);
        myRateLayout = view.findViewById(R.id.pk_result_rate_layout_my);
        myWinIcon = (ImageView) view.findViewById(R.id.pk_result_mywin);

        otherIcon = (ImageView) view.findViewById(R.id.pk_result_othericon);
        otherName = (TextView) view.findViewById(R.id.pk_result_othername);
        otherLevelImage = (ImageView) view.findViewById(R.id.pk_result_otherlevel_img);
        otherAddress = (TextView) view.findViewById(R.id.pk_result_otheraddress);
        otherRate = (TextView) view.findViewById(R.id.pk_result_otherrate);
        otherTime = (TextView) view.findViewById(R.id.pk_result_othertime);
        otherRankLayout = view.findViewById(R.id.pk_result_otherrank_layout);
        otherRank = (TextView) view.findViewById(R.id.pk_result_otherrank);
        otherRankIcon = (ImageView) view.findViewById(R.id.pk_result_otherrank_icon);
        otherRateLayout = view.findViewById(R.id.pk_result_rate_layout_other);
        otherWinIcon = (ImageView) view.findViewById(R.id.pk_result_otherwin);

        rewardStars = (ImageView) view.findViewById(R.id.iv_pk_result_reward_stars);
        rewardShining = (ImageView) view.findViewById(R.id.iv_pk_result_reward_shining);
        backImage = (ImageView) view.findViewById(R.id.iv_free_practice_back);
        titleText = (TextView) view.findViewById(R.id.tv_free_practice_title);
        rewardText = (TextView) view.findViewById(R.id.tv_pk_result_reward);
        integralText = (TextView) view.findViewById(R.id.tv_pk_result_integral);

        View myRankPanel = view.findViewById(R.id.pk_result_myrank_panel);
        View otherRankPanel = view.findViewById(R.id.pk_result_otherrank_panel);
        // Launches whose bundle_args_from is params_from_classPk hide both rank panels; any other
        // or missing origin shows them.
        myRankPanel.setVisibility(isFromClassPk() ? View.GONE : View.VISIBLE);
        otherRankPanel.setVisibility(isFromClassPk() ? View.GONE : View.VISIBLE);

        resultPanel = view.findViewById(R.id.pk_result_panel);
        hintImage = (ImageView) view.findViewById(R.id.pk_result_hint);
        exitText = (TextView) view.findViewById(R.id.pk_result_exit);

        //显示/隐藏升级猴子
        monkeyImage = (ImageView) view.findViewById(R.id.iv_monkey);
        // showGraded decides whether the shaking monkey shortcut appears; clicking it asks the
        // module manager to show the graded module's main scene.
        if (resultInfo.showGraded) {
            monkeyImage.setVisibility(View.VISIBLE);
            monkeyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The module manager is looked up by its service key on each click, not kept
                    // in a field.
                    ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                    moduleManager.showScene(FreePracticePKResultFragment.this, "graded", "scene_graded_main", null);
                }
            });
            // This animator is released with cancel() and nulled in onDestroyViewImpl.
            monkeyAnimator = AnimationUtils.createShakeAnimator(monkeyImage, 3);
            monkeyAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            monkeyAnimator.start();
        } else {
            monkeyImage.setVisibility(View.GONE);
        }
        // The title is only replaced when an argument was supplied.
        if (sectionName != null) {
            titleText.setText(sectionName);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish() below, so the back arrow also reports a
                // failure to the listener.
                finish();
            }
        });
        if (resultInfo != null) {
            // The button reads 继续挑战 (continue) after a win and 重新挑战 (retry) for any other result.
            exitText.setText(TextUtils.equals(resultInfo.result, "Y") ? "继续挑战" : "重新挑战");
            exitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxLogUtils.logEvent("ssjxdl");
                    //结果页面点击推出
                    if (finishListener != null) {
                        if (resultInfo != null && "Y".equalsIgnoreCase(resultInfo.result)) {
                            finishListener.onSuccess();
                        }
                        finishListener.onFailure();
                    }
                }
            });
            if (resultInfo.userName != null) {
                myName.setText(resultInfo.userName);
            }
            // Loads the avatar with rounded display, passing the default_student drawable as the
            // default image.
            ImageFetcher.getInstance().displayImage(resultInfo.headPhoto, new RoundDisplayer(myIcon), R.drawable.default_student);
            if (resultInfo.school != null) {
                myAddress.setText(resultInfo.school);
            }
            // The numeric grade id is turned into a string with + "" because getLevelDrawableId
            // takes a string key.
            myLevelImage.setImageResource(Utils.getLevelDrawableId(resultInfo.gradeId + ""));
            // The rate is shown as a bare number with a percent sign, e.g. 85 becomes "85%".
            myRate.setText(resultInfo.rightRate + "%");
            String timeText = DateUtil.formatTime(resultInfo.spendTime);
            // formatTime may return null, in which case the time reads 未知 (unknown).
            myTime.setText(timeText == null ? "未知" : timeText);
            myRank.setText(resultInfo.rank + "");
            if (resultInfo.pkUserName != null) {
                otherName.setText(resultInfo.pkUserName);
            }
            ImageFetcher.getInstance().displayImage(resultInfo.pkHeadPhoto, new RoundDisplayer(otherIcon), R.drawable.default_student);
            if (resultInfo.pkSchool != null) {
                otherAddress.setText(resultInfo.pkSchool);
            }
            // The opponent column repeats the user's steps field for field, using the pk-prefixed
            // values.
            otherLevelImage.setImageResource(Utils.getLevelDrawableId(resultInfo.pkGradeId + ""));
            otherRate.setText(resultInfo.pkRightRate + "%");
            String otherTimeText = DateUtil.formatTime(resultInfo.pkSpendTime);
            otherTime.setText(otherTimeText == null ? "未知" : otherTimeText);
            otherRank.setText(resultInfo.pkRank + "");
            // equalsIgnoreCase makes "y" or "Y" a win; any other value, null included, shows the
            // loss layout.
            showResult("Y".equalsIgnoreCase(resultInfo.result));
            // The reward and integral labels are only made visible when points were added, e.g.
            // addIntegral 5 shows 积分+5.
            if (resultInfo.addIntegral != 0) {
                rewardText.setVisibility(View.VISIBLE);
                integralText.setVisibility(View.VISIBLE);
                integralText.setText("积分+" + resultInfo.addIntegral);
            }
        }
        // The container must be in the root view before showBoxDrop's transaction targets
        // fl_id_empty, which is why it is added here, before onViewCreatedImpl runs.
        if (getRootView() != null && resultInfo.boxInfo != null) {
            FrameLayout frameLayout = new FrameLayout(getActivity());
            frameLayout.setId(R.id.fl_id_empty);
            getRootView().addView(frameLayout);
        }
        view.setBackgroundResource(R.drawable.bg_free_practice);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Runs after the view exists, so the fl_id_empty container added in onCreateViewImpl is
        // already in place.
        showBoxDrop();
    }

    //显示宝箱
    private void showBoxDrop() {
        // Only runs when the result carries a box; from_type 1 marks this drop after the result,
        // while the punch path in onGet sends 2.
        if (resultInfo.boxInfo != null) {
            Bundle args = new Bundle();
            args.putSerializable("prize_key", resultInfo.boxInfo);
            args.putInt("from_type", 1);
            boxDropFragment = (BoxDropFragment) newFragment(getActivity(), BoxDropFragment.class);
            boxDropFragment.setArguments(args);
            boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
            // When the box closes, an upgrade screen opens only if info is non-null and reports
            // isUpgrade; otherwise nothing follows.
            boxDropFragment.setFinishListener(new BoxDropFragment.OnFinishListener() {
                @Override
                public void onFinish(LevelUpgradeInfo info) {
                    if (info != null && info.isUpgrade) {
                        LevelUpgradeFragment fragment = (LevelUpgradeFragment) newFragment(getActivity(), LevelUpgradeFragment.class);
                        fragment.setAnimationType(AnimType.ANIM_NONE);
                        fragment.setUpgradeInfo(info);
                        showFragment(fragment);
                    }
                }
            });
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.fl_id_empty, boxDropFragment);
            // Allowing state loss lets the box appear even if the host's state was already saved,
            // at the cost of the change not being kept in that saved state.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public BaseObject onProcess(int serviceType, int method, Object... objs) {
        // Type 2 asks for punch data for the saved PUNCH_SECTION_ID, sending the match's rate,
        // spent time, right count and total count; every other type loads the arena ad. onGet
        // treats type 0 as the ad result and type 2 as the punch result.
        if (serviceType == 2) {
            String sectionId = AppPreferences.getStringValue("PUNCH_SECTION_ID");
            DataAcquirer<OnlinePunchInfo> mDataAcquirer = new DataAcquirer<OnlinePunchInfo>();
            return mDataAcquirer.get(OnlineServices.getPunchToastUrl(sectionId, resultInfo.rightRate, resultInfo.spendTime, resultInfo.rightCount, resultInfo.totalCount), new OnlinePunchInfo());
        } else {
            DataAcquirer<OnlineAdInfo> dataAcquirer = new DataAcquirer<OnlineAdInfo>();
            return dataAcquirer.get(OnlineServices.getAdArenaThroughUrl(), new OnlineAdInfo());
        }
    }

    @Override
    public void onGet(final int serviceType, int method, BaseObject baseObject, Object... objs) {
        super.onGet(serviceType, method, baseObject, objs);
        // Ad result: a null object or an empty popup list leaves the ad view untouched.
        if (serviceType == 0) {
            if (baseObject != null) {
                OnlineAdInfo onlineAdInfo = (OnlineAdInfo) baseObject;
                if (onlineAdInfo.popwindowList != null && onlineAdInfo.popwindowList.size() > 0) {
                    // Only the first popup entry is used, both for the image and for the click
                    // target.
                    final OnlineAdInfo.PopwindowBean popwindow = onlineAdInfo.popwindowList.get(0);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("event", "2");  //1：点击 2：展示
                    params.put("adId", popwindow.adId + "");
                    // The display event is logged as soon as the ad is chosen, before its image
                    // has loaded.
                    BoxLogUtils.logEvent("adxspk", params, true);
                    adImage.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImage(popwindow.imageUrl, adImage, 0);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("event", "1");  //1：点击 2：展示
                            params.put("adId", popwindow.adId + "");
                            BoxLogUtils.logEvent("adxspk", params, true);
                            // Records the payment channel as "1.11_" plus the ad id, e.g. ad 42
                            // gives "1.11_42", before the link opens.
                            AppPreferences.setStringValue("payment_channel_log", "1.11_" + popwindow.adId);
                            WebUtils.openHybirdUrlInMain(FreePracticePKResultFragment.this, popwindow.linkUrl);
                        }
                    });
                }
            }
        } else if (serviceType == 2) {
            // Punch result: this path reads punchInfo.isShow below, so it relies on a non-null
            // result.
            final OnlinePunchInfo punchInfo = (OnlinePunchInfo) baseObject;
            Bundle bundle = new Bundle();
            // Tells friend screens to refresh their punch detail and flags that the punch has
            // ended.
            bundle.putString(ActionUtils.friendAction, "action_refresh_punch_detail");
            bundle.putBoolean("action_is_punch_end", true);
            notifyFriendsDataChange(bundle);
            // isPure is stored per user under "isPure" plus the current user id and defaults to
            // false; when set, no box, dialog or reload follows.
            boolean isPure = AppPreferences.getBooleanValue("isPure" + Utils.getCurrentUserId(), false);
            // With a box, the sign-in dialog waits for the box's finish callback, after any
            // upgrade screen opens; without one it may show at once.
            if (!isPure && resultInfo.boxInfo != null) {
                Bundle args = new Bundle();
                args.putSerializable("prize_key", resultInfo.boxInfo);
                args.putInt("from_type", 2);
                boxDropFragment = (BoxDropFragment) newFragment(getActivity(), BoxDropFragment.class);
                boxDropFragment.setArguments(args);
                boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
                boxDropFragment.setFinishListener(new BoxDropFragment.OnFinishListener() {
                    @Override
                    public void onFinish(LevelUpgradeInfo info) {
                        if (info != null && info.isUpgrade) {
                            LevelUpgradeFragment fragment = (LevelUpgradeFragment) newFragment(getActivity(), LevelUpgradeFragment.class);
                            fragment.setAnimationType(AnimType.ANIM_NONE);
                            fragment.setUpgradeInfo(info);
                            showFragment(fragment);
                        }
                        if (punchInfo.isShow) {
                            showSignInDialog(punchInfo);
                        }
                    }
                });
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.fl_id_empty, boxDropFragment);
                ft.commitAllowingStateLoss();
            } else {
                //是否显示签到弹框
                if (!isPure && punchInfo.isShow) {
                    showSignInDialog(punchInfo);
                }
            }
            if (!isPure) {
                loadDefaultData(2);
            }
        }
    }

    //显示签到弹框
    private void showSignInDialog(OnlinePunchInfo punchInfo) {
        // The dialog is created centered and bound to the punch data; show() is skipped when it
        // reports it is already shown.
        SignInDialog dialog = FrameDialog.createCenterDialog(getActivity(), SignInDialog.class, 0);
        dialog.bindPunchInfo(punchInfo);
        if (!dialog.isShown()) {
            dialog.show(FreePracticePKResultFragment.this);
        }
    }

    /**
     * A win paints the user's column with win backgrounds and an up rank arrow, the opponent's
     * with fail art and a down arrow, then starts the reward animations. A loss swaps the
     * backgrounds, hides both rank arrows and starts no animation. Each side plays its own track
     * through the helper's background audio.
     */
    private void showResult(boolean win) {
        if (win) {
            getUIFragmentHelper().setBackgroundAudio("music/winwinwin.mp3", false);
            hintImage.setImageResource(R.drawable.free_practice_pk_result_success);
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

            myWinIcon.setImageResource(R.drawable.classpk_win);
            otherWinIcon.setImageResource(R.drawable.classpk_failure);
            startAnimations();
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/battle_lost_02.mp3", false);
            hintImage.setImageResource(R.drawable.free_practice_pk_result_fail);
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

            myWinIcon.setImageResource(R.drawable.classpk_failure);
            otherWinIcon.setImageResource(R.drawable.classpk_win);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: an open box drop is closed first, then the listener gets a
        // failure and the key is consumed, and only with no listener does the base class handle
        // it. Other keys always go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (boxDropFragment != null && boxDropFragment.isValid()) {
                    boxDropFragment.finish();
                    return true;
                } else {
                    if (finishListener != null) {
                        finishListener.onFailure();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyViewImpl() {
        // Animators are stopped before the base teardown, and the reward views are left invisible.
        stopAnimations();
        if (monkeyAnimator != null) {
            monkeyAnimator.cancel();
            monkeyAnimator = null;
        }
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        // The listener hears onFailure after the base finish whatever the match result, so a host
        // treating that as a retry or exit gets it from the back arrow too.
        super.finish();
        if (finishListener != null) {
            finishListener.onFailure();
        }
    }

    private boolean isFromClassPk() {
        // Compares against the constant first, so a missing bundle_args_from simply gives false.
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    public void setFinishListener(ThroughOrPkFragment.FinishListener<PKResultInfo> finishListener) {
        this.finishListener = finishListener;
    }

    private void startAnimations() {
        // Stopping first means a second call replaces the running animators instead of stacking
        // new ones on top of them.
        stopAnimations();

        // Stars fade 0→1→0 every 2000 ms and loop; the shine turns a full circle every 5000 ms and
        // loops; its X and Y scales grow from 0 to 1 in 250 ms with acceleration and play once.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f, 0f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.0f);
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("ScaleY", 0f, 1.0f);
        starsAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardStars, p1);
        starsAnimator.setDuration(2000);
        starsAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        starsAnimator.setRepeatMode(ObjectAnimator.RESTART);
        starsAnimator.setInterpolator(new LinearInterpolator());
        shiningRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShining, p2);
        shiningRotateAnimator.setDuration(5000);
        shiningRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shiningRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        shiningRotateAnimator.setInterpolator(new LinearInterpolator());
        shiningScaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShining, p3);
        shiningScaleXAnimator.setDuration(250);
        shiningScaleXAnimator.setInterpolator(new AccelerateInterpolator());
        shiningScaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShining, p4);
        shiningScaleYAnimator.setDuration(250);
        shiningScaleYAnimator.setInterpolator(new AccelerateInterpolator());
        starsAnimator.start();
        shiningRotateAnimator.start();
        shiningScaleXAnimator.start();
        shiningScaleYAnimator.start();
        // Visibility is restored here because stopAnimations, called at the start, set both views
        // invisible.
        rewardStars.setVisibility(View.VISIBLE);
        rewardShining.setVisibility(View.VISIBLE);
    }

    private void stopAnimations() {
        // Both reward views are hidden first, and each animator is cancelled and nulled so that a
        // repeat call finds nothing to cancel.
        rewardStars.setVisibility(View.INVISIBLE);
        rewardShining.setVisibility(View.INVISIBLE);
        if (starsAnimator != null) {
            starsAnimator.cancel();
            starsAnimator = null;
        }
        if (shiningRotateAnimator != null) {
            shiningRotateAnimator.cancel();
            shiningRotateAnimator = null;
        }
        if (shiningScaleXAnimator != null) {
            shiningScaleXAnimator.cancel();
            shiningScaleXAnimator = null;
        }
        if (shiningScaleYAnimator != null) {
            shiningScaleYAnimator.cancel();
            shiningScaleYAnimator = null;
        }
    }

}
