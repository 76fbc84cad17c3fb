/*
 * Shows the player's standing in a free-practice PK section and the opponents they can challenge.
 * onCreateViewImpl reads the section info and era from the fragment arguments, and
 * onViewCreatedImpl binds the views, fills the player's header from the local user and starts a
 * load. onProcess fetches an OnlineRankInfo from the section's PK URL, and onGet renders it either
 * as a champion screen when the player is first or as a top-three podium plus an adapter list of
 * the rest. A challenge on a list row opens a MainPlayFragment that reloads the ranking
 * afterwards, and lastRank carries the previous rank across reloads so the change can be animated.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.base.ArenaBaseUIFragment;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.freepractice.adapter.FreePracticePKItemAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由练习界面
 */

public class FreePracticePKListFragment extends ArenaBaseUIFragment implements View.OnClickListener {


    /**
     * Looked up by name through the activity's getSystemService in onCreateImpl and cast to the
     * service types.
     */
    private CardService cardService;
    private ManualService manualService;
    /**
     * Set from the "secionInfo" argument; sectionName titles the screen, and courseSectionId
     * builds the fetch URL and is passed to every challenge, so all three places dereference it.
     */
    private OnlineSubSection.SubSectionItemInfo sectionItem;
    /**
     * Read from the "gameEra" argument and forwarded unchanged to the play fragment as
     * bundle_args_pk_gameEra.
     */
    private String gameEra;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().setBackgroundAudio("music/combat_planning_music.mp3", true);
        // Without arguments both fields stay null, yet onViewCreatedImpl and onProcess dereference
        // sectionItem, so callers must supply the "secionInfo" argument.
        if(getArguments() != null) {
            sectionItem = (OnlineSubSection.SubSectionItemInfo) getArguments().getSerializable("secionInfo");
            gameEra = getArguments().getString("gameEra");
        }
        // Inflated with a null parent, so the root's own layout params are not applied until the
        // framework attaches the view.
        return View.inflate(getActivity(), R.layout.arena_layout_free_practice_pk_list, null);
    }

    @Override
    public List<MenuItem> getMenuItems() {
        // A single item with id 0 labelled ranking ("排名"); onMenuItemClick does not check the id,
        // so any item opens the rank scene.
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(0, "排名"));
        return menuItems;
    }

    private ImageView backButton;
    private TextView eraPowerText;
    private TextView titleText;

    private ImageView userIcon;
    private ImageView userFrame;
    private TextView userName;
    private View vipView;
    private TextView schoolName;
    private TextView rankText;
    private TextView upNumText;
    private View pkListLayout;
    private View championLayout;//冠军界面

    private ListView pkList;
    private FreePracticePKItemAdapter adapter;

    private View othersButton;
    private View sunshineBg;//背景阳光
    /**
     * Rank from the previous onGet; it starts at 0, which onGet treats as having no earlier rank,
     * so the first load never animates.
     */
    private int lastRank;

    //冠军元素
    private ImageView goldHead;
    private ImageView goldFrame;
    private TextView goldName;
    private TextView goldSchool;
    private ImageView silverHead;
    private ImageView silverFrame;
    private TextView silverName;
    private TextView silverSchool;
    private ImageView copperHead;
    private ImageView copperFrame;
    private TextView copperName;
    private TextView copperSchool;

    @Override
    public void onMenuItemClick(MenuItem menuItem) {
        super.onMenuItemClick(menuItem);
        // A missing scene is only printed to the log; the click then does nothing else.
        try {
            getUIFragmentHelper().openScene("missionRankFragment", null);
        } catch (SceneNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view,savedInstanceState);

        backButton = (ImageView) view.findViewById(R.id.iv_freedom_back);
        backButton.setOnClickListener(this);
        eraPowerText = (TextView) view.findViewById(R.id.era_power_txt);
        View eraPowerLayout = view.findViewById(R.id.ll_freedom_power);
        eraPowerLayout.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_freedom_title);
        titleText.setText(sectionItem.sectionName);

        userIcon = (ImageView) view.findViewById(R.id.rank_item_usericon);
        userFrame = (ImageView) view.findViewById(R.id.rank_item_user_frame);
        userName = (TextView) view.findViewById(R.id.rank_item_username);
        vipView = view.findViewById(R.id.rank_item_is_vip);
        schoolName = (TextView) view.findViewById(R.id.rank_item_school_name);
        rankText = (TextView) view.findViewById(R.id.rank_item_rank);
        pkListLayout = view.findViewById(R.id.pklist_layout);
        championLayout = view.findViewById(R.id.champion_layout);

        othersButton = view.findViewById(R.id.pk_list_others);
        // Changing opponents reloads with action 2, the same code used after a PK; only the first
        // load in onViewCreatedImpl passes 1.
        othersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengUtils.onEvent("b_pk_result_change");

                //更换对手
                loadDefaultData(2);
            }
        });
        sunshineBg = view.findViewById(R.id.sunshine_bg);//背景阳光
        //冠军元素
        goldHead = (ImageView) view.findViewById(R.id.iv_pk_head_gold);
        goldFrame = (ImageView) view.findViewById(R.id.iv_pk_head_frame);
        goldName = (TextView) view.findViewById(R.id.tv_pk_head_gold_name);
        goldSchool = (TextView) view.findViewById(R.id.tv_pk_head_gold_school);
        silverHead = (ImageView) view.findViewById(R.id.iv_pk_head_silver);
        silverFrame = (ImageView) view.findViewById(R.id.iv_pk_head_silver_frame);
        silverName = (TextView) view.findViewById(R.id.tv_pk_head_silver_name);
        silverSchool = (TextView) view.findViewById(R.id.tv_pk_head_silver_school);
        copperHead = (ImageView) view.findViewById(R.id.iv_pk_head_copper);
        copperFrame = (ImageView) view.findViewById(R.id.iv_pk_head_copper_frame);
        copperName = (TextView) view.findViewById(R.id.tv_pk_head_copper_name);
        copperSchool = (TextView) view.findViewById(R.id.tv_pk_head_copper_school);

        upNumText = (TextView) view.findViewById(R.id.tv_rank_item_upnum);

        // The header shows the locally stored user's photo, name and school at once, before any
        // network result; onGet later adds the frame, VIP badge and rank.
        UserItem userItem = Utils.getCurrentUser();
        if (userItem != null) {
            ImageFetcher.getInstance().loadImage(userItem.headPhoto,
                    new RoundDisplayer(userIcon, Integer.valueOf(-1),
                            UIUtils.dip2px(2.0f)), R.drawable.default_student);
            userName.setText(userItem.userName);
            schoolName.setText(userItem.school);
        }
        pkList = (ListView) view.findViewById(R.id.pk_list);
        adapter = new FreePracticePKItemAdapter(getActivity());
        adapter.setPKListClickListener(pkListClickListener);
        pkList.setAdapter(adapter);

        // The load starts only after every view field is bound, since onGet writes to them.
        loadDefaultData(1);

        // The listener, if one was set through setLoadFinishListener, is told 0 right after the
        // load is started, not when its data arrives.
        if(loadFinishListener != null) {
            loadFinishListener.onLoadFinish(0);
        }
    }

    private OnlineRankInfo rankInfo;

    @Override
    public void onGet(int action, int resultType, BaseObject result) {
        super.onGet(action, resultType, result);
        // The cast relies on the result being the OnlineRankInfo built in onProcess; the two
        // methods must stay in step.
        rankInfo = (OnlineRankInfo) result;


        // Frame state comes from the user table record, while pure mode is a per-user boolean
        // preference keyed "isPure" plus the user id, defaulting to false. With pure mode on, no
        // frames or VIP styling are applied below.
        String currentFrameUrl = Utils.findCurrentUserInTable().headPhotoFrame;
        boolean isPureMode = AppPreferences.getBooleanValue("isPure" + Utils.getCurrentUserId(), false);

        if(!isPureMode && !TextUtils.isEmpty(currentFrameUrl)){
            userFrame.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImage(Utils.defaultIfEmpty(rankInfo.myRank.headFrame, 1), userFrame, 0);
        }

        // vipType 1 only recolours the name with the deadline colour; 2 and 3 swap the badge to
        // the super-VIP image and turn the name red; other types keep the default badge and the
        // current colour. Pure mode or a non-VIP result resets the name to dark grey.
        if(!isPureMode && rankInfo.myRank.isVip){
            vipView.setVisibility(View.VISIBLE);
            switch (rankInfo.myRank.vipType) {
                case 1://普通会员 到期
                    userName.setTextColor(getActivity().getResources().getColor(R.color.color_rank_deadline));
                    break;
                case 2:
                case 3:
                    vipView.setBackgroundResource(R.drawable.super_vip_img);
                    userName.setTextColor(Color.RED);
                    break;
                default:
                    break;
            }
        }else{
            userName.setTextColor(getActivity().getResources().getColor(R.color.color_black_333333));
        }

        // rank arrives as a string, shown with the suffix "名" and parsed to an int for comparison,
        // so it must be numeric.
        rankText.setText(rankInfo.myRank.rank + "名");
        int currentRank = Integer.parseInt(rankInfo.myRank.rank);
        // Example: the previous load ranked 12 and this one 9, so upNumText shows "3" and slides
        // up 60 pixels over 800 ms before being hidden; a fall from 9 to 12 shows "-3". An
        // unchanged rank or a first load skips the animation.
        if(lastRank != 0 && lastRank != currentRank) {
            upNumText.setText(String.valueOf(lastRank - currentRank));
            upNumText.setVisibility(View.VISIBLE);
            //动画
            ObjectAnimator alphaAnimate = ObjectAnimator.ofFloat(upNumText, "translationY", 0f, -60f);
            alphaAnimate.setDuration(800);
            alphaAnimate.setInterpolator(new DecelerateInterpolator());
            alphaAnimate.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //注：我们希望之后，View不再参与布局。因此我们做了如下设置
                    upNumText.setVisibility(View.GONE);
                }
            });
            alphaAnimate.start();
        }
        // Stored after the comparison so the next reload compares against this result.
        lastRank = currentRank;

        // Compared as a string with "1"; the champion layout replaces the list layout, and the
        // podium and adapter are not refreshed in this branch.
        if("1".equals(rankInfo.myRank.rank)) {//显示冠军界面
            pkListLayout.setVisibility(View.GONE);
            championLayout.setVisibility(View.VISIBLE);

            // The rotation is loaded and restarted on every result that ranks first, with a linear
            // interpolator replacing whatever the resource sets.
            Animation circle_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
            circle_anim.setInterpolator(interpolator);
            sunshineBg.startAnimation(circle_anim);
        } else {
            pkListLayout.setVisibility(View.VISIBLE);
            championLayout.setVisibility(View.GONE);

            // Badge drawables are loaded once per result and shared by the three podium slots.
            final Drawable isVip = ContextCompat.getDrawable(getActivity(), R.drawable.is_vip_img);
            final Drawable superVip = ContextCompat.getDrawable(getActivity(), R.drawable.super_vip_img);

            //本次排名信息
            if (rankInfo.rankList.size() > 0) {
            OnlineRankInfo.RankUserInfo gold = rankInfo.rankList.get(0);
            ImageFetcher.getInstance().loadImage(gold.headPhoto,
                    new RoundDisplayer(goldHead), R.drawable.default_student);
            goldName.setText(gold.userName);
            goldSchool.setText(gold.school);
            String goldFrameUrl = gold.headFrame;
            // As in the header, whether the podium frame shows depends on the current user's own
            // frame URL from the table and pure mode; the entry's headFrame is only the image that
            // gets loaded.
            if(!isPureMode && !TextUtils.isEmpty(currentFrameUrl)){
                goldFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(goldFrameUrl, goldFrame, 0);
            }
            // An expired member (type 1) gets the deadline colour, the plain VIP badge to the
            // right of the name and the frame hidden again; types 2 and 3 get a red name and the
            // super-VIP badge; non-VIP or pure mode resets the colour and clears the badge. Other
            // VIP types leave the earlier styling in place.
            if(!isPureMode && gold.isVip){
                switch (gold.vipType) {
                    case 1: //普通会员 到期
                        goldName.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_rank_deadline));
                        goldName.setCompoundDrawablesWithIntrinsicBounds(null, null, isVip, null);
                        goldFrame.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        goldName.setTextColor(Color.RED);
                        goldName.setCompoundDrawablesWithIntrinsicBounds(null, null, superVip, null);
                        break;
                    default:
                        break;
                }
            } else {
                goldName.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_728ca3));
                goldName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            }

            // Same rules as the gold slot, for the entry at index 1.
            if (rankInfo.rankList.size() > 1) {
            OnlineRankInfo.RankUserInfo silver = rankInfo.rankList.get(1);
            ImageFetcher.getInstance().loadImage(silver.headPhoto,
                    new RoundDisplayer(silverHead), R.drawable.default_student);
            silverName.setText(silver.userName);
            silverSchool.setText(silver.school);
            String silverFrameUrl = silver.headFrame;
            if(!isPureMode && !TextUtils.isEmpty(currentFrameUrl)){
                silverFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(silverFrameUrl, silverFrame, 0);
            }
            if(!isPureMode && silver.isVip){
                switch (silver.vipType) {
                    case 1: //普通会员 到期
                        silverName.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_rank_deadline));
                        silverName.setCompoundDrawablesWithIntrinsicBounds(null, null, isVip, null);
                        silverFrame.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        silverName.setTextColor(Color.RED);
                        silverName.setCompoundDrawablesWithIntrinsicBounds(null, null, superVip, null);
                        break;
                    default:
                        break;
                }
            } else {
                silverName.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_728ca3));
                silverName.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
            }
            }

            // Same rules as the gold slot, for the entry at index 2.
            if (rankInfo.rankList.size() > 2) {
            OnlineRankInfo.RankUserInfo copper = rankInfo.rankList.get(2);
            ImageFetcher.getInstance().loadImage(copper.headPhoto,
                    new RoundDisplayer(copperHead), R.drawable.default_student);
            copperName.setText(copper.userName);
            copperSchool.setText(copper.school);
            String copperFrameUrl = copper.headFrame;
            if(!isPureMode && !TextUtils.isEmpty(currentFrameUrl)){
                copperFrame.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(copperFrameUrl, copperFrame, 0);
            }
            if(!isPureMode && copper.isVip){
                switch (copper.vipType) {
                    case 1: //普通会员 到期
                        copperName.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_rank_deadline));
                        copperName.setCompoundDrawablesWithIntrinsicBounds(null, null, isVip, null);
                        copperFrame.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                        copperName.setTextColor(Color.RED);
                        copperName.setCompoundDrawablesWithIntrinsicBounds(null, null, superVip, null);
                        break;
                    default:
                        break;
                }
            } else {
                copperName.setTextColor(ContextCompat.getColor(getActivity(),R.color.color_728ca3));
                copperName.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
            }
            }


            // Example: 10 entries give subList(3, 10), seven rows below the podium; 2 entries give
            // subList(2, 2), an empty list. The sublist is a view over rankInfo.rankList, not a
            // copy.
            int size = rankInfo.rankList.size();
            List<OnlineRankInfo.RankUserInfo> array = rankInfo.rankList.subList(Math.min(3, size), size);
            adapter.setItems(array);
        }
    }

    @Override
    public void onPreAction(int action, int resultType) {
        super.onPreAction(action, resultType);
        // A transparent loading view leaves the current screen visible behind it while the fetch
        // runs.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public BaseObject onProcess(int actionType, int flag, Object... args) {
        // The action type, flag and args are ignored, so actions 1 and 2 fetch the same URL for
        // the section's courseSectionId.
        String url = OnlineServices.getPkSelectUrl(sectionItem.courseSectionId);
        return new DataAcquirer<>().acquire(url, new OnlineRankInfo(), -1L);
    }

    /**
     * A challenge returns early without opening the game if there is no network (after a toast) or
     * if the power check fails; only then is the event logged and the play fragment built.
     */
    private FreePracticePKItemAdapter.PKListClickListener pkListClickListener = new FreePracticePKItemAdapter.PKListClickListener() {
        @Override
        public void onChallengeClick(OnlineRankInfo.RankUserInfo userInfo) {
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }
            if (!getUIFragmentHelper().checkEnoughPower()) {
                return;
            }
            UMengUtils.onEvent("b_pk_result_pklist_tiaozhan");
            Bundle bundle = new Bundle();
            // The bundle carries the section, the chosen opponent's id, rank, integral bonus,
            // photo, name and VIP flag, plus gameEra taken from this fragment's arguments.
            bundle.putInt("bundle_args_scene", 13);
            bundle.putString("bundle_args_sectionId", sectionItem.courseSectionId);
            bundle.putString("bundle_args_sectionName", sectionItem.sectionName);
            bundle.putString("bundle_args_pk_studentId", userInfo.studentId);
            bundle.putInt("bundle_args_pk_addIntegral", userInfo.addIntegral);
            bundle.putString("bundle_args_pk_rank", userInfo.rank);
            bundle.putString("bundle_args_pk_gameEra", gameEra);
            bundle.putString("bundle_args_pk_other_headPhoto", userInfo.headPhoto);
            bundle.putString("bundle_args_pk_other_userName", userInfo.userName);
            bundle.putBoolean("bundle_args_pk_other_vip", userInfo.isVip);
            final MainPlayFragment mainPlayFragment = (MainPlayFragment) BaseUIFragment.newFragment(getActivity(), MainPlayFragment.class);
            mainPlayFragment.setArguments(bundle);
            // Both a PK success and the play panel closing reload with action 2, so a won PK
            // followed by closing the panel triggers two reloads.
            mainPlayFragment.setIPKSuccesslistener(new MainPlayFragment.IPKSuccessListener() {
                @Override
                public void onPkSuccess() {
                    loadDefaultData(2);
                }
            });
            mainPlayFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {

                }

                @Override
                public void onPanelOpened(View panel) {

                }

                @Override
                public void onPanelClosed(View panel) {
                    loadDefaultData(2);
                }
            });
            showFragment(mainPlayFragment);
        }
    };

    /**
     * Set by the owner through setLoadFinishListener; it may stay null, which onViewCreatedImpl
     * checks before calling it.
     */
    private MainPlayFragment.ILoadFinishListener loadFinishListener;

    public void setLoadFinishListener(MainPlayFragment.ILoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }


    @Override
    public void onClick(View v) {
        // Only the back icon registers this fragment as its click listener, so other ids fall
        // through without effect.
        if (v.getId() == R.id.iv_freedom_back) {
            finish();
        }
    }
}
