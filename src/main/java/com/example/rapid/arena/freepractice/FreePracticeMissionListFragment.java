/*
 * Shows one practice section's missions in a grid, together with a gold-cup progress bar, the
 * user's integral and a gift box. The arguments supply the section, era and grade.
 * `loadDefaultData` then runs the fetch branch of `onProcess`, and `onGet` draws the result. A box
 * click runs `loadData(ACTION_GIFTBOX)`, whose reply in `onGet` adds coins and broadcasts a new
 * integral. `mIntegralListener` receives that broadcast and writes it to the user table and the
 * header views. `mGiftboxStatus` and `mIntegral` are shared between the fetch results and the
 * click handlers, and the listener registered in `onCreateImpl` is removed in `onDestroyViewImpl`.
 */
package com.example.rapid.arena.freepractice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.base.ArenaBaseUIFragment;
import com.example.rapid.arena.bean.OnlineAneraFreePracticeGiftInfo;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.freepractice.adapter.FreePracticeMissionItemAdapter;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;

@Scene("freePracticeMissionListFragment")
public class FreePracticeMissionListFragment extends ArenaBaseUIFragment implements View.OnClickListener {

    /**
     * Custom action ids for using a power card and claiming the gift box; any other id, including
     * the flags passed to loadDefaultData, falls into the sub-section branch of both onProcess and
     * onGet.
     */
    private static final int ACTION_USECARD = 0x0a;
    private static final int ACTION_GIFTBOX = 0x0b;

    private TextView mTvPower;
    private ImageView mIvBack;

    private TextView mTvTitle;
    private GridView mMissionGridView;

    /**
     * Section from the arguments; its courseSectionId keys every request in onProcess, and its
     * name is the title until the sub-section reply renames it.
     */
    private OnlineSection.SectionItemInfo mSectionItemInfo;
    /**
     * Passed on to the PK and play screens and used as the value in analytics maps.
     */
    private String mGameEra;
    private CardService mCardService;
    private ManualService mManualService;
    private IntegralService mIntegralService;
    /**
     * Last known integral; onGet adds the gift-box integral to it, and the initial load and the
     * listener overwrite it.
     */
    private int mIntegral;
    // 1: box can be opened, 2: box already opened
    private int mGiftboxStatus;
    /**
     * Created only when a reply marks the box claimable (giftBox 1), and cancelled when the box is
     * opened or the view is destroyed.
     */
    private ObjectAnimator mBoxShakeAnimator;
    private ProgressBar mMissionPb;
    private TextView mTvGoldRate;
    /**
     * Only its gradeName is read, as the key of the analytics maps.
     */
    private OnlineGradeInfo.GradeInfo mGradeInfo;


    private ImageView mIvIntegral;
    private TextView mTvIntegral;
    private ImageView mIvGiftbox;

    private FreePracticeMissionItemAdapter mMissionItemAdapter;

    /**
     * Work is posted to the UI thread because it touches views. Only op 0 is handled: the new
     * integral is stored in the current user's row of UserTable, then the level icon, the number
     * and mIntegral are updated. onGet sends op 0 itself, which is how gift rewards reach the
     * database and the header.
     */
    private IntegralListener mIntegralListener = new IntegralListener() {

        @Override
        public void onIntegralChange(int integral, int op, int level, String range, LevelUpgradeInfo upgradeInfo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (op == 0) {
                        UserItem userItem = Utils.getCurrentUser();
                        // With no current user nothing is written or shown.
                        if (userItem == null) {
                            return;
                        }
                        userItem.integral = integral;
                        DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem, "USERID = ?", new String[]{userItem.userId});
                        mIvIntegral.setImageResource(Utils.getLevelDrawableId(String.valueOf(level)));
                        mTvIntegral.setText(String.valueOf(integral));
                        mIntegral = integral;
                    }
                }
            });
        }
    };

    /**
     * Looks up the card, manual and integral services by their custom names. It registers the
     * integral listener here, once per fragment creation, while removal happens per view in
     * onDestroyViewImpl.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(true);
        setTitleStyle(1);

        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        mIntegralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        mIntegralService.getIntegralObserver().addIntegralListener(mIntegralListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().setBackgroundAudio("music/arena/bg_freepractice.mp3", true);
        getUIFragmentHelper().refreshManual();
        View rootView = View.inflate(getActivity(), R.layout.arena_layout_free_practice_mission_list, null);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_freedom_title);
        // The sectionItem argument set here is also what onProcess needs for its request URLs, so
        // it must be present before any load starts.
        if (getArguments() != null) {
            mSectionItemInfo = (OnlineSection.SectionItemInfo) getArguments().getSerializable("sectionItem");
            mGameEra = getArguments().getString("gameEra");
            mGradeInfo = (OnlineGradeInfo.GradeInfo) getArguments().getSerializable("gradeInfo");
            mTvTitle.setText(mSectionItemInfo.sectionName);
        }
        return rootView;

    }

    /**
     * Binds the views and the adapter with its two listeners, shows the stored integral, then
     * starts the default load with flag 1.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        mIvBack = (ImageView) view.findViewById(R.id.iv_freedom_back);
        mTvPower = (TextView) view.findViewById(R.id.era_power_txt);
        mMissionGridView = (GridView) view.findViewById(R.id.mission_list_gridview);

        mIvIntegral = (ImageView) view.findViewById(R.id.iv_free_practice_mission_integral);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_free_practice_mission_integral);
        mIvGiftbox = (ImageView) view.findViewById(R.id.iv_mission_box);
        mMissionPb = (ProgressBar) view.findViewById(R.id.pb_free_practice_mission);
        mTvGoldRate = (TextView) view.findViewById(R.id.tv_mission_gold_progress);
        mMissionItemAdapter = new FreePracticeMissionItemAdapter(getActivity());
        mMissionGridView.setAdapter(mMissionItemAdapter);
        mMissionItemAdapter.setItemClickListener(mMissionClickListener);
        mMissionItemAdapter.setBoxAnimOverListener(missionBoxAnimOveListener);

        mIvBack.setOnClickListener(this);
        mIvGiftbox.setOnClickListener(this);

        // The integral rules page is reachable only while the per-user isPure preference is false,
        // which is its default.
        if(!AppPreferences.getBoolean("isPure" + Utils.getCurrentUserId(), false)){
            mIvIntegral.setOnClickListener(this);
            mTvIntegral.setOnClickListener(this);
        }

        // Re-reads the user row from the database so the shown integral is the stored value, and
        // takes the level from the per-user preference, defaulting to 1. If there is no current
        // user, the views keep their layout values and mIntegral stays 0.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                UserItem userItem = Utils.getCurrentUser();
                if (userItem == null) {
                    return;
                }
                UserItem userItem2 = DataBaseManager.getDataBaseManager().getTable(UserTable.class).queryFirst("USERID = ?", new String[]{userItem.userId}, "USERID");
                int level = AppPreferences.getInt("key_free_practice_integral_level" + Utils.getCurrentUserId(), 1);
                mIvIntegral.setImageResource(Utils.getLevelDrawableId(String.valueOf(level)));
                mTvIntegral.setText(String.valueOf(userItem2.integral));
                mIntegral = userItem2.integral;
            }
        });
        loadDefaultData(1);
    }

    /**
     * Unregisters the integral listener and stops both shake animations so no callbacks or
     * animators outlive the view.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (mIntegralService != null) {
            mIntegralService.getIntegralObserver().removeIntegralListener(mIntegralListener);
        }
        if (mBoxShakeAnimator != null) {
            mBoxShakeAnimator.cancel();
        }
        mMissionItemAdapter.stopShakeAnimation();
    }

    @Override
    public void onPreAction(int actionId, int flag) {
        super.onPreAction(actionId, flag);
        // A transparent loading view leaves the list visible behind it.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onGet(int actionId, int flag, BaseObject result, Object... objects) {
        super.onGet(actionId, flag, result, objects);
        // A successful card use only shows a floating icon; the service updates already happened
        // in onProcess.
        if (actionId == ACTION_USECARD) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.icon_manual_added);
            getUIFragmentHelper().showFloatingView(imageView);
        } else if (actionId == ACTION_GIFTBOX) {
            // Example: mIntegral 120 and a gift of 30 give 150, broadcast with the locally stored
            // level, so the listener persists and displays it. The coin count grows by
            // giftInfo.coin.
            final OnlineAneraFreePracticeGiftInfo giftInfo = (OnlineAneraFreePracticeGiftInfo) result;
            final int integral = mIntegral + giftInfo.integral;
            int localLevel = AppPreferences.getInt("key_free_practice_integral_level" + Utils.getCurrentUserId(), 1);
            mIntegralService.getIntegralObserver().notifyIntegralChange(integral, 0, localLevel, null, null);
            mCardService.setCoinCount(mCardService.getCoinCount() + giftInfo.coin);
            if (mBoxShakeAnimator != null) {
                mBoxShakeAnimator.cancel();
            }

            // Shows the opened box and the rewards in adapter mode 3. Setting the status to 2
            // makes later box clicks only show a toast.
            mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_open_small);
            mMissionItemAdapter.setRewards(giftInfo.coin, giftInfo.integral);
            mMissionItemAdapter.setMode(3);
            mGiftboxStatus = 2;
            // On a level-up, after 2000 ms the integral is broadcast again with the new level so
            // the icon changes, then the upgrade dialog is shown with a finish listener that does
            // nothing.
            if (giftInfo.integralLevel != null && giftInfo.integralLevel.isUpgrade) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIntegralService.getIntegralObserver().notifyIntegralChange(integral, 0, giftInfo.integralLevel.level, null, null);
                        LevelUpgradeFragment fragment = (LevelUpgradeFragment) BaseUIFragment.newFragment(getActivity(), LevelUpgradeFragment.class);
                        fragment.setAnimationType(AnimType.ANIM_NONE);
                        fragment.setUpgradeInfo(giftInfo.integralLevel);
                        fragment.setOnFinishListener(new LevelUpgradeFragment.OnFinishListener() {
                            @Override
                            public void onFinish() {

                            }
                        });
                        showFragment(fragment);
                    }
                }, 2000);
            }
        } else {
            // giftBox 1 shows a closed, shaking box; 2 shows the opened box; any other value shows
            // a closed box that does not shake.
            OnlineSubSection subSection = (OnlineSubSection) result;
            mTvTitle.setText(subSection.sectionName);
            if (subSection.giftBox == 1) {
                mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_small);
                mBoxShakeAnimator = AnimationUtils.createShakeAnimator(mIvGiftbox, 3);
                // repeat indefinitely
                mBoxShakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                mBoxShakeAnimator.start();
            } else if (subSection.giftBox == 2) {
                mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_open_small);
            } else {
                mIvGiftbox.setImageResource(R.drawable.free_practice_mission_box_small);
            }
            List<OnlineSubSection.SubSectionItemInfo> subSectionItemInfos = subSection.subSectionItems;
            // Items with medalType 0 count toward progress. Example: 8 items, 5 of them with
            // medalType 0, give a bar of max 8 and progress 5 and the text "5/8"; an empty list
            // gives "0/0".
            int entireCount = subSectionItemInfos.size();
            int medalCount = 0;
            for(OnlineSubSection.SubSectionItemInfo itemInfo : subSectionItemInfos) {
                if(itemInfo.medalType == 0) {
                    medalCount++;
                }
            }
            mMissionPb.setMax(entireCount);
            mMissionPb.setProgress(medalCount);
            mTvGoldRate.setText(medalCount + "/" + entireCount);
            mMissionItemAdapter.setItems(subSection.subSectionItems);
            // Copying giftBox keeps onBoxClick in step with what is drawn. The adapter mode maps
            // giftBox 2 to 1, 1 to 2 and anything else to 0.
            mGiftboxStatus = subSection.giftBox;
            if (subSection.giftBox == 2) {
                mMissionItemAdapter.setMode(1);
            } else if (subSection.giftBox == 1){
                mMissionItemAdapter.setMode(2);
            } else {
                mMissionItemAdapter.setMode(0);
            }
        }
    }

    /**
     * Only a failed gift claim is handled: the loading view is hidden and the server's error
     * description is toasted. Other failed actions get no handling here.
     */
    @Override
    public void onFail(int actionId, int flag, BaseObject result, Object... objects) {
        if (actionId == ACTION_GIFTBOX) {
            this.getLoadingView().setVisibility(View.GONE);
            OnlineAneraFreePracticeGiftInfo aneraFreePracticeGiftInfo = (OnlineAneraFreePracticeGiftInfo) result;
            ToastUtils.showToast(getActivity(), aneraFreePracticeGiftInfo.getErrorDescription());
        }
    }

    /**
     * Performs the request for each action and returns its result, which the framework passes to
     * onGet or onFail. A card use posts the use request and, if the reply is available, pushes the
     * new power card and manual value into their services before returning.
     */
    @Override
    public BaseObject onProcess(int actionId, int flag, Object... objects) {
        if (actionId == ACTION_USECARD) {
            String url = OnlineServices.getPowerCardUseUrl();
            DataAcquirer<OnlinePowerCardInfo> dataAcquirer = new DataAcquirer<OnlinePowerCardInfo>();
            OnlinePowerCardInfo result = dataAcquirer.post(url, null,
                    OnlineServices.buildUsePowerCardParams(), new OnlinePowerCardInfo());
            if (result.isAvailable()) {
                if (mCardService != null) {
                    mCardService.setPowerCard(result.powerCard);
                }
                if (mManualService != null) {
                    mManualService.updateManual(result.manualValue);
                }
            }
            return result;
        } else if (actionId == ACTION_GIFTBOX) {
            // The claim request carries the section id and the app's version code.
            String url = OnlineServices.getReceiveGiftboxUrl(mSectionItemInfo.courseSectionId, VersionUtils.getVersionCode(getActivity()));
            DataAcquirer<OnlineAneraFreePracticeGiftInfo> dataAcquirer = new DataAcquirer<OnlineAneraFreePracticeGiftInfo>();
            OnlineAneraFreePracticeGiftInfo result = dataAcquirer.post(url, null, OnlineServices.buildSectionParams(mSectionItemInfo.courseSectionId), new OnlineAneraFreePracticeGiftInfo());
            return result;
        } else {
            String url = OnlineServices.getSubSectionListUrl(mSectionItemInfo.courseSectionId);
            DataAcquirer<OnlineSubSection> dataAcquirer = new DataAcquirer<OnlineSubSection>();
            // The sub-section list is read with acquire rather than post, with -1 as its last
            // argument.
            OnlineSubSection result = dataAcquirer.acquire(url, new OnlineSubSection(), -1l);
            return result;
        }
    }

    /**
     * Grid callbacks from the adapter: PK, level and box clicks.
     */
    private FreePracticeMissionItemAdapter.MissionItemClickListener mMissionClickListener = new FreePracticeMissionItemAdapter.MissionItemClickListener() {
        @Override
        public void onPkClick(OnlineSubSection.SubSectionItemInfo sectionInfo) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("secionInfo", sectionInfo);
            bundle.putString("gameEra", mGameEra);
            FreePracticePKListFragment fragment = (FreePracticePKListFragment) newFragment(getActivity(),
                    FreePracticePKListFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(mGradeInfo.gradeName, mGameEra);
            UMengUtils.onEvent("b_pk_grade_level_pk", hashMap);
        }

        // Does nothing but show a toast without a network, and nothing when checkEnoughPower
        // fails. Otherwise it opens the play screen with scene 12, the era, a from marker and the
        // item's section id and name.
        @Override
        public void onLevelClick(OnlineSubSection.SubSectionItemInfo sectionInfo) {
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }
            if (!getUIFragmentHelper().checkEnoughPower()) {
                return;
            }
            UMengUtils.onEvent("b_pk_mission_chuangguan");
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_args_scene", 12);
            bundle.putString("bundle_args_pk_gameEra", mGameEra);
            bundle.putString("bundle_args_from", "params_from_through");
            bundle.putString("bundle_args_sectionId", sectionInfo.courseSectionId);
            bundle.putString("bundle_args_sectionName", sectionInfo.sectionName);
            MainPlayFragment fragment = (MainPlayFragment) newFragment(getActivity(), MainPlayFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

        // Runs the same network and power checks as a level click. Then status 1 starts the claim,
        // status 2 shows one short toast, and any other status shows a different short toast.
        @Override
        public void onBoxClick() {
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }
            if (!getUIFragmentHelper().checkEnoughPower()) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(mGradeInfo.gradeName, mGameEra);
            UMengUtils.onEvent("b_pk_mission_box", hashMap);
            if (mGiftboxStatus == 1) {
                loadData(ACTION_GIFTBOX, 1);
            } else if (mGiftboxStatus == 2) {
                ToastUtils.showShortToast(getActivity(), "宝箱已经领取");
            } else {
                ToastUtils.showShortToast(getActivity(), "获得全部金杯即可领取");
            }
        }
    };

    /**
     * Runs when the adapter's box animation ends.
     */
    private FreePracticeMissionItemAdapter.MissionBoxAnimOveListener missionBoxAnimOveListener = new FreePracticeMissionItemAdapter.MissionBoxAnimOveListener() {

        @Override
        public void onBoxAnimOver() {
            // Clears the offset and rotation a shake may have left on the header box.
            mIvGiftbox.setTranslationX(0);
            mIvGiftbox.setRotation(0);
            // Sends the mission-change notice, and after one second switches the adapter to mode
            // 1, the same mode a reply with giftBox 2 selects.
            ActionUtils.notifyMissionChange(FreePracticeMissionListFragment.this);
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMissionItemAdapter.setMode(1);
                }
            }, 1000l);
        }
    };

    /**
     * Back closes the fragment. The integral icon or number opens the rules web page. The header
     * box scrolls the grid to its last position.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_freedom_back) {
            finish();
        } else if(id == R.id.tv_free_practice_mission_integral || id == R.id.iv_free_practice_mission_integral) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "积分规则");
            bundle.putString("weburl", "https://static-web.example/staticWeb-student/sort-rule.html");
            getUIFragmentHelper().openWeb(bundle);
        } else if(id == R.id.iv_mission_box) {
            mMissionGridView.setSelection(mMissionItemAdapter.getCount() - 1);
        }
    }

    /**
     * A missionChange action from a linked fragment reloads the sub-section list with flag 2, so
     * progress and box state are refreshed.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.friendAction);
        if (ActionUtils.missionChange.equals(action)) {
            loadDefaultData(2);
        }
    }

    /**
     * Links this fragment to FreePracticeFragment so the two can exchange data-change notices.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        return new Class[]{FreePracticeFragment.class};
    }

    /**
     * Friend id matching the scene name of the linked practice fragment.
     */
    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{"freePracticeFragment"};
    }

    /**
     * When the slide panel closes, sends linked fragments the task-complete action so they can
     * react to this screen's changes.
     */
    @Override
    public void onPanelClosed(View panel) {
        super.onPanelClosed(panel);
        Bundle data = new Bundle();
        data.putString(ActionUtils.friendAction, "action_free_practice_task_complete");
        notifyFriendsDataChange(data);
    }
}
