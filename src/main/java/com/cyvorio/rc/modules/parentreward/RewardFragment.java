/*
 * Shows the parent-reward page. It loads the page data, fills a horizontal list of subjects whose
 * cards can still be claimed and a grid of received cards, and lets the student claim one
 * subject's cards at a time. Each request goes through loadData, then onProcess, which runs the
 * HTTP call, then onGet or onFail. A claim's result drives flyRewardCards, whose last card
 * listener either reloads the page or shows the special-card dialog. The isAnimationRunning flag
 * spans that whole cycle so that only one claim runs at once. A first-visit guide overlay and a
 * pending new-card dialog are handled alongside, and a static instance counter tells callers
 * whether a reward page is already alive.
 */
package com.cyvorio.rc.modules.parentreward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.parentreward.adapter.RewardedCardAdapter;
import com.cyvorio.rc.modules.parentreward.adapter.UnrewardCardAdapter;
import com.cyvorio.rc.modules.parentreward.beans.ReceiveRewardResult;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.parentreward.beans.RewardPageResult;
import com.cyvorio.rc.modules.parentreward.beans.SubjectReward;
import com.cyvorio.rc.modules.parentreward.dialog.NewCardDialog;
import com.cyvorio.rc.modules.parentreward.dialog.RewardCardDetailDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.List;

import org.json.JSONObject;

@Scene("reward")
public class RewardFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    /**
     * Key for a RewardCardModel carried both in fragment arguments and in friend-change broadcast
     * extras; either way it ends up in newCard and is shown by showNewCardDialog.
     */
    public static final String BUNDLE_KEY_NEW_CARD = "bundle.key.new.card";
    private final static String DOWNLOAD_URL = "https://link.example/parent-guide";
    /**
     * Resolved once when the class loads, so every instance opens the rules page with the URL
     * OnlineServices returned at that moment.
     */
    private final static String INSTRUCTION_URL = OnlineServices.getAwardRuleUrl();
    /**
     * Format for the toast after the last flying card lands; %s is filled with
     * ReceiveRewardResult.getIntegral().
     */
    private final static String REWARD_POINT = "获得%s积分";
    /**
     * Action codes passed as the type to loadData and switched on in onProcess, onGet and onFail.
     */
    private final static int ACTION_GET_REWARD_PAGE_DATA = 1;
    private final static int ACTION_RECEIVE_PARENT_REWARD = 2;

    @AttachViewId(R.id.id_reward_instruction)
    private View instructionBtn;
    @AttachViewId(R.id.id_reward_download_btn)
    private Button downloadBtn;
    @AttachViewId(R.id.id_reward_bonus)
    private TextView rewardBonusTv;
    @AttachViewId(R.id.id_reward_animation_layout)
    private AbsoluteLayout animationLayout;

    @AttachViewId(R.id.id_unreward_list)
    private RecyclerView unrewardList;
    @AttachViewId(R.id.id_rewarded_grid)
    private GridView rewardedGrid;
    private UnrewardCardAdapter unrewardCardAdapter;
    private RewardedCardAdapter rewardedCardAdapter;

    private AnimationSet animationSet;
    @AttachViewId(R.id.reward_page_scrollview)
    private ScrollView scrollView;
    @AttachViewId(R.id.reward_page_top)
    private View pageTop;
    @AttachViewId(R.id.reward_page_center)
    private View pageCenter;

    @AttachViewId(R.id.reward_page_guider_top)
    private View guiderTop;
    @AttachViewId(R.id.reward_page_guider_bottom)
    private View guiderBottom;
    @AttachViewId(R.id.reward_page_guider_next_layout)
    private View guiderNextLayout;
    @AttachViewId(R.id.reward_page_guider_next_btn)
    private View guiderNextBtn;
    @AttachViewId(R.id.reward_page_guider_center)
    private View guiderCenter;
    @AttachViewId(R.id.reward_page_guider_center_light)
    private View guiderCenterLight;
    @AttachViewId(R.id.reward_page_guider_skip_btn)
    private View guiderSkipBtn;

    @AttachViewId(R.id.id_unreward_empty_layout)
    private View unrewardEmptyLayout;
    @AttachViewId(R.id.id_unreward_empty_text)
    private TextView emptyTv;
    @AttachViewId(R.id.id_unreward_have_a_look_btn)
    private Button haveALookBtn;

    @AttachViewId(R.id.reward_page_total)
    private View total;
    @AttachViewId(R.id.reward_back_btn)
    private View backBtn;

    /**
     * Compared with RewardPageResult.getRedirect() to pick the empty-list text, whether the button
     * shows and where the button leads.
     */
    private final static int EMPTY_STATUS_HOMEWORK = 1;
    private final static int EMPTY_STATUS_BLOCKADE = 2;
    private final static int EMPTY_STATUS_EXERCISE = 3;


    /**
     * Set only by setEmptyStatus and read by onHaveALookBtnClick; it stays 0 until the unclaimed
     * list is first found empty, and 0 makes the button click do nothing.
     */
    private int emptyStatus;
    /**
     * Y of the last ACTION_DOWN on the grid, used to tell whether a later move goes upward.
     */
    private float touchY;
    /**
     * Guard against a second claim: set on a claim click, cleared by onFail, by onGet when nothing
     * was granted, by the end of the last card's animation, and by any page reload.
     */
    private boolean isAnimationRunning;
    private RewardPageResult rewardPageResult;

    /**
     * Card waiting to be announced; cleared as soon as its dialog is shown so it appears only
     * once.
     */
    private RewardCardModel newCard;
    private boolean isFirstEnter;
    /**
     * Static, so it counts every RewardFragment that has been created and not yet destroyed;
     * startRewardFragment reads it through isInTask().
     */
    private static int isInTask = 0;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Balanced by the decrement in onDestroyImpl.
        isInTask++;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);
        return View.inflate(getContext(), R.layout.fragment_reward, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("hzxx404");
        UMengUtils.onEvent("b_student_parental_rewards_page_load");

        instructionBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        haveALookBtn.setOnClickListener(this);
        guiderNextBtn.setOnClickListener(this);
        guiderSkipBtn.setOnClickListener(this);

        total.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // Defaults to true, so the guide shows on every visit until the skip button stores false.
        isFirstEnter = AppPreferences.getBoolean("parent_reward_first_enter", true);
        if (isFirstEnter) {
            guiderTop.setVisibility(View.VISIBLE);
            guiderBottom.setVisibility(View.VISIBLE);
            guiderCenterLight.setVisibility(View.VISIBLE);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key may be absent, because startRewardFragment only adds it when another
            // instance is alive; newCard is then null and showNewCardDialog does nothing.
            newCard = (RewardCardModel) bundle.getSerializable(BUNDLE_KEY_NEW_CARD);
            showNewCardDialog();
        }

        unrewardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Shares vertical drags between the grid and the outer ScrollView; returning false lets
        // the grid still scroll itself.
        rewardedGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // An upward move (for example, down at y=300 and now at 280 gives -20)
                        // while the grid is at its bottom lets the ScrollView take over and scroll
                        // the page; every other move keeps the gesture inside the grid.
                        if (event.getY() - touchY < 0 && isReachRewardedGrideBottom()) {
                            rewardedGrid.requestDisallowInterceptTouchEvent(false);
                        } else {
                            rewardedGrid.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }
        });

        rewardedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list given to RewardedCardAdapter in initData, so grid
                // cells and models line up.
                RewardCardModel card = rewardPageResult.getRewardedCards().get(position);

                //未获得的普通则不显示弹出
                if (card.getType() == RewardCardModel.COMMON_CARD && card.getStatus() == RewardCardModel.UNREWARD_CARD) {
                    return;
                }

                if (card.getType() == RewardCardModel.COMMON_CARD) {
                    UMengUtils.onEvent("b_student_parental_rewards_page_ordinary_card_click");
                } else {
                    UMengUtils.onEvent("b_student_parental_rewards_page_special_card_click");
                }

                FrameDialog dialog = FrameDialog.createDropDialog(getActivity(), RewardCardDetailDialog.class, 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle.key.card.model", card);
                dialog.setArguments(bundle);
                dialog.show(RewardFragment.this);
            }
        });

        // what=2 makes initData scroll the grid to the last rewarded card once the data arrives.
        loadData(ACTION_GET_REWARD_PAGE_DATA, 2);
        BoxLogUtils.logEvent("jz0103", null, true);
        // Runs on its own thread as a one-off GET; the returned object is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
                dataAcquirer.get("https://gxbr.cnzz.com/app.htm?si=YOUR_SITE_ID&gid=YOUR_GROUP_ID&rpid=YOUR_RPID&cid=YOUR_CID&ht=appview"
                        , new BaseObject());
            }
        }).start();

    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Registers a new layout listener on every resume; each one runs on every later global
        // layout of pageCenter.
        initPageTopHeight();
    }

    @Override
    public BaseObject onProcess(int type, int what, Object... arg) {
        switch (type) {
            case ACTION_GET_REWARD_PAGE_DATA: {
                String url = OnlineServices.getParentAwardMainUrl();
                DataAcquirer<RewardPageResult> dataAcquirer = new DataAcquirer<>();
                return dataAcquirer.get(url, new RewardPageResult());
            }

            case ACTION_RECEIVE_PARENT_REWARD: {
                String url = OnlineServices.getAwardUrl();
                try {
                    JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                    // arg[0] is the SubjectReward passed by the claim click; the body is the
                    // device-info JSON plus that subject.
                    jsonObject.put("subject", ((SubjectReward) arg[0]).getSubject());
                    DataAcquirer<ReceiveRewardResult> dataAcquirer = new DataAcquirer<>();
                    return dataAcquirer.post(url, jsonObject.toString(), new ReceiveRewardResult());
                } catch (Exception e) {
                }
                // Reached only when building or posting the claim throws; control then falls
                // through to the superclass result below.
                break;
            }
        }

        // Result for unknown action codes and for a claim that threw.
        return super.onProcess(type, what, arg);
    }

    @Override
    public void onGet(int type, int what, BaseObject o, Object... arg) {
        super.onGet(type, what, o, arg);
        switch (type) {
            case ACTION_GET_REWARD_PAGE_DATA:
                // Replaces the whole model; initData then rebuilds both adapters from it.
                rewardPageResult = (RewardPageResult) o;
                initData(what);
                // A fresh page load ends any claim cycle, so the guard is released here.
                isAnimationRunning = false;
                // Tells other screens that reward data changed so they can refresh their prize
                // entry.
                MsgCenter.sendLocalBroadcast(new Intent(ActionUtils.ACTION_REFRESH_PRIZE_ENTRY));
                break;
            case ACTION_RECEIVE_PARENT_REWARD:
                SubjectReward subjectReward = (SubjectReward) arg[0];
                ReceiveRewardResult receiveRewardResult = (ReceiveRewardResult) o;
                // Count is how many cards were granted; with 0 there is nothing to fly, so the
                // guard is released at once.
                if (receiveRewardResult.getCount() > 0) {
                    // arg[1] is the clicked list item view, passed through loadData by the claim
                    // click.
                    ViewGroup itemView = (ViewGroup) arg[1];
                    View unrewardCardView = itemView.findViewById(R.id.unreward_item_img);
                    int[] startPos = new int[2];
                    unrewardCardView.getLocationInWindow(startPos);
                    int[] endPos = new int[2];
                    rewardedGrid.getLocationInWindow(endPos);
                    int[] animLayoutPos = new int[2];
                    animationLayout.getLocationInWindow(animLayoutPos);
                    // Only Y is moved into animationLayout's coordinates, while X stays in window
                    // coordinates; for example, a card at window y=900 and a layout at y=100 start
                    // at y=800.
                    startPos[1] -= animLayoutPos[1];
                    endPos[1] -= animLayoutPos[1];
                    // Aims so the card's centre lands on the grid's centre: a grid at x=40 that is
                    // 600 wide and a card 120 wide give 40+300-60=280.
                    endPos[0] = endPos[0] + rewardedGrid.getWidth() / 2 - unrewardCardView.getWidth() / 2;
                    endPos[1] = endPos[1] + rewardedGrid.getHeight() / 2 - unrewardCardView.getHeight() / 2;

                    // Flies the first count cards of the subject; subList throws if count is
                    // larger than the subject's card list.
                    flyRewardCards(startPos, endPos, subjectReward.getCards().subList(0, receiveRewardResult.getCount()), receiveRewardResult);
                    BoxLogUtils.logEvent("hzxx1155", null, true);
                } else {
                    isAnimationRunning = false;
                }

                break;
        }
    }

    @Override
    public void onFail(int type, int what, BaseObject o, Object... arg) {
        super.onFail(type, what, o, arg);
        switch (type) {
            case ACTION_GET_REWARD_PAGE_DATA:
                isAnimationRunning = false;
                break;
            case ACTION_RECEIVE_PARENT_REWARD:
                isAnimationRunning = false;
                break;
        }
    }

    /**
     * Rebuilds the whole page from rewardPageResult; what==2 also moves the grid to the newest
     * rewarded card.
     */
    private void initData(int what) {
        if (rewardPageResult != null) {
            rewardBonusTv.setText(rewardPageResult.getIntegral() + "");
            // A null or empty unclaimed list shows the empty layout instead, set up by
            // setEmptyStatus.
            if (rewardPageResult.getUnrewardCards() != null && !rewardPageResult.getUnrewardCards().isEmpty()) {
                unrewardList.setVisibility(View.VISIBLE);
                unrewardEmptyLayout.setVisibility(View.GONE);
                unrewardCardAdapter = new UnrewardCardAdapter(getActivity());
                unrewardCardAdapter.setSubjects(rewardPageResult.getUnrewardCards());
                unrewardCardAdapter.setOnItemClickListener(new UnrewardCardAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Positions match the list given to setSubjects, so this is the tapped
                        // subject.
                        SubjectReward subjectReward = rewardPageResult.getUnrewardCards().get(position);
                        // Locked subjects cannot be claimed; the tap only scrolls the page down by
                        // one viewport height, and the ScrollView clamps that at its end.
                        if (subjectReward.getSubject() == RewardCardModel.SUBJECT_TYPE_LOCKED) {
                            UMengUtils.onEvent("b_student_parental_rewards_waiting_card_unable_click");
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        } else if (!isAnimationRunning) {
                            // Set before the request is queued so that rapid taps cannot send a
                            // second claim for any subject.
                            isAnimationRunning = true;
                            loadData(ACTION_RECEIVE_PARENT_REWARD, 2, subjectReward, view);

                            switch (subjectReward.getSubject()) {
                                case RewardCardModel.SUBJECT_TYPE_MATH:
                                    UMengUtils.onEvent("b_student_parental_rewards_waiting_card_math_click");
                                    break;
                                case RewardCardModel.SUBJECT_TYPE_CHINESE:
                                    UMengUtils.onEvent("b_student_parental_rewards_waiting_card_chinese_click");
                                    break;
                                case RewardCardModel.SUBJECT_TYPE_ENGLISH:
                                    UMengUtils.onEvent("b_student_parental_rewards_waiting_card_english_click");
                                    break;
                            }
                        }
                    }
                });
                unrewardList.setAdapter(unrewardCardAdapter);
            } else {
                unrewardList.setVisibility(View.GONE);
                unrewardEmptyLayout.setVisibility(View.VISIBLE);
                setEmptyStatus();
            }

            rewardedCardAdapter = new RewardedCardAdapter(getActivity());
            rewardedCardAdapter.setCards(rewardPageResult.getRewardedCards());
            rewardedGrid.setAdapter(rewardedCardAdapter);

            if (what == 2) {
                // Jumps to the last rewarded card so that newly received cards are in view after a
                // claim.
                int index = rewardedCardAdapter.getLastRewardedIndex();
                rewardedGrid.setSelection(index);
            }
        }
    }

    private void onInstructionBtnClick() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "家长奖励规则");
        // Opens the rules page in the app's web view with a fixed title.
        bundle.putString("weburl", INSTRUCTION_URL);
        getUIFragmentHelper().openWeb(bundle);
    }

    private void onDownloadBtnClick() {
        // The guide link comes from the server data, so the button does nothing before the first
        // load succeeds.
        if (rewardPageResult != null) {
            Utils.openLink(this, rewardPageResult.parentGuideUrl);
        }
    }

    private void onHaveALookBtnClick() {
        // Blockade status has no case here; setEmptyStatus hides the button for it, so it cannot
        // be tapped.
        switch (emptyStatus) {
            case EMPTY_STATUS_HOMEWORK:
                UMengUtils.onEvent("parentsRewardPage_doHomework_click");
                gotoHomework(rewardPageResult.getHomeworkId());
                break;
            case EMPTY_STATUS_EXERCISE:
                UMengUtils.onEvent("parentsRewardPage_doSyncMath_click");
                gotoExerciseMath();
                break;
        }
    }

    private void onTotalBtnClick() {
        // Opens the prize-record page without a transition animation.
        BaseUIFragment<UIFragmentHelper> fragment = BaseUIFragment.newFragment(getActivity(), PrizeRecodFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        showFragment(fragment);
    }

    /**
     * Second guide step: swaps the bottom hint for the centre hint, shows the skip button and
     * scrolls down to the area it points at.
     */
    private void onGuiderNextBtnClick() {
        guiderNextLayout.setVisibility(View.INVISIBLE);
        guiderCenter.setVisibility(View.VISIBLE);
        guiderCenterLight.setVisibility(View.INVISIBLE);
        guiderNextBtn.setVisibility(View.INVISIBLE);
        guiderBottom.setVisibility(View.INVISIBLE);
        guiderSkipBtn.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, scrollView.getHeight());
    }

    /**
     * Closes the guide and stores the preference; this is the only place that writes false, so the
     * guide returns on every visit until skip is tapped.
     */
    private void onGuiderSkipBtnClick() {
        guiderTop.setVisibility(View.INVISIBLE);
        guiderCenter.setVisibility(View.INVISIBLE);
        guiderCenterLight.setVisibility(View.INVISIBLE);
        guiderBottom.setVisibility(View.INVISIBLE);
        guiderSkipBtn.setVisibility(View.INVISIBLE);
        AppPreferences.setBoolean("parent_reward_first_enter", false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of each view registered as a click listener in onViewCreatedImpl.
        switch (v.getId()) {
            case R.id.reward_back_btn:
                finish();
                break;

            case R.id.id_reward_instruction:
                UMengUtils.onEvent("b_student_rewards_rules_click");
                onInstructionBtnClick();
                break;

            case R.id.reward_page_total:
                onTotalBtnClick();
                break;

            case R.id.reward_page_guider_next_btn:
                onGuiderNextBtnClick();
                break;

            case R.id.id_reward_download_btn:
                onDownloadBtnClick();
                BoxLogUtils.logEvent("hzxx405");
                UMengUtils.onEvent("b_student_parental_rewards_page_download_click");
                break;

            case R.id.reward_page_guider_skip_btn:
                onGuiderSkipBtnClick();
                break;

            case R.id.id_unreward_have_a_look_btn:
                onHaveALookBtnClick();
                break;
        }
    }

    /**
     * One listener per flying card; only the one built with isLastCard set ends the claim cycle.
     */
    class FlyCardAnimationListener implements Animation.AnimationListener {

        private ImageView animView;
        private RewardCardModel rewardCard;
        private boolean isLastCard;
        private ReceiveRewardResult receiveRewardResult;

        public FlyCardAnimationListener(ImageView animView, RewardCardModel rewardCard, ReceiveRewardResult receiveRewardResult, boolean isLastCard) {
            this.animView = animView;
            this.rewardCard = rewardCard;
            this.receiveRewardResult = receiveRewardResult;
            this.isLastCard = isLastCard;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Each card's view is removed when its own flight ends.
            animationLayout.removeView(animView);

            // The last card has the largest start offset and the same duration, so it lands after
            // all the others and can safely finish the cycle.
            if (isLastCard) {
                animationLayout.setVisibility(View.INVISIBLE);
                // A special card shows its dialog, and cancelling that dialog reloads the page;
                // otherwise the page is reloaded directly.
                if (receiveRewardResult.getSpecial() > 0) {
                    showSpecialCard();
                } else {
                    loadData(ACTION_GET_REWARD_PAGE_DATA, 2);
                }

                ToastUtils.showShortToast(getActivity(), String.format(REWARD_POINT, receiveRewardResult.getIntegral()));
                isAnimationRunning = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Adds one ImageView per card at startPos and moves each to endPos over 800 ms, staggered by
     * 200 ms: three cards start at 0, 200 and 400 ms and land at 800, 1000 and 1200 ms.
     */
    private void flyRewardCards(int[] startPos, int[] endPos, List<RewardCardModel> rewardCards, ReceiveRewardResult receiveRewardResult) {
        animationLayout.setVisibility(View.VISIBLE);
        // Clears views left from an earlier flight before adding new ones.
        animationLayout.removeAllViews();
        animationSet = new AnimationSet(false);
        for (int i = 0; i < rewardCards.size(); i++) {
            RewardCardModel rewardCard = rewardCards.get(i);
            ImageView iv = new ImageView(getActivity());
            // Default image for any card type not matched below.
            int res = R.mipmap.unreward_card_single_1;
            switch (rewardCard.getCardType()) {
                case RewardCardModel.CARD_TYPE_3:
                    res = R.mipmap.unreward_card_single_3;
                    break;
                case RewardCardModel.CARD_TYPE_5:
                    res = R.mipmap.unreward_card_single_5;
                    break;
                case RewardCardModel.CARD_TYPE_EXERCISE:
                    res = R.mipmap.unrewarded_card_single_exercise;
                    break;
            }

            iv.setImageResource(res);

            // AbsoluteLayout places the view with its top-left corner at startPos.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, startPos[0], startPos[1]);
            animationLayout.addView(iv, params);
            // TranslateAnimation deltas are relative to the view's own position, so each delta is
            // end minus start.
            TranslateAnimation anim = new TranslateAnimation(0, endPos[0] - startPos[0], 0, endPos[1] - startPos[1]);
            iv.setAnimation(anim);
            anim.setStartOffset(200 * i);
            anim.setDuration(800);

            anim.setAnimationListener(new FlyCardAnimationListener(iv, rewardCard, receiveRewardResult, i == rewardCards.size() - 1));

            animationSet.addAnimation(anim);
        }

        animationSet.start();
    }

    /**
     * Returns true when there are no rewarded cards, so that the page can scroll; otherwise it
     * requires the last card to be visible with its bottom inside the grid.
     */
    private boolean isReachRewardedGrideBottom() {
        if (rewardPageResult == null || rewardPageResult.getRewardedCards() == null || rewardPageResult.getRewardedCards().isEmpty()) {
            return true;
        }

        return rewardedGrid.getLastVisiblePosition() == rewardPageResult.getRewardedCards().size() - 1 && rewardedGrid.getChildAt(rewardedGrid.getChildCount() - 1).getBottom() <= rewardedGrid.getHeight();
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (TextUtils.equals(action, ActionUtils.ACTION_CLOSE_PARENT_PRIZE)) {
            finish();
        }

        if (TextUtils.equals(action, ActionUtils.ACTION_REWARD_NEW_CARD)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                newCard = (RewardCardModel) bundle.getSerializable(BUNDLE_KEY_NEW_CARD);
            }
        }
    }

    /**
     * Announces a newly received special card; the cancel listener reloads the page, which also
     * refreshes the grid to include that card.
     */
    private void showSpecialCard() {
        FrameDialog dialog = FrameDialog.createDropDialog(getActivity(), RewardCardDetailDialog.class, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle.key.is.new.special.card", true);
        dialog.setArguments(bundle);
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                loadData(ACTION_GET_REWARD_PAGE_DATA, 2);
            }
        });
        dialog.show(this);
    }

    private void initPageTopHeight() {
        // When the centre section runs past the scroll viewport, resizes the top area so top plus
        // centre fill exactly one viewport: a 1600 viewport with a 1000 centre gives a top of 600.
        pageCenter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pageCenter.getBottom() > scrollView.getHeight()) {
                    pageTop.getLayoutParams().height = scrollView.getHeight() - pageCenter.getHeight();
                }
            }
        });
    }

    private void gotoHomework(String homeworkId) {
        Bundle args = new Bundle();
        // The homework id comes from the page data; matchStatus 1 is passed as it stands to the
        // homework fragment.
        args.putString("bundle.key.homework.id", homeworkId);
        args.putInt("matchStatus", 1);
        HWDetailUnDoneFragment homeworkFragment = (HWDetailUnDoneFragment) Fragment.instantiate(getActivity(),
                HWDetailUnDoneFragment.class.getName(), args);
        showFragment(homeworkFragment);
    }

    private void gotoBlockAde() {
    }

    private void gotoExerciseMath() {
        // Obtains the module manager through a named system service and opens the exercise
        // secondary home page.
        ModuleManager manager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        manager.showScene(this, "exercise", "exerciseSecondaryHomePage", null);
    }

    private void setEmptyStatus() {
        // Redirect values other than the three statuses leave the text and button as they are in
        // the layout.
        emptyStatus = rewardPageResult.getRedirect();
        switch (emptyStatus) {
            case EMPTY_STATUS_HOMEWORK:
                emptyTv.setText("你有未完成的练习哦，正确率超过 60% 可得家长奖励！");
                haveALookBtn.setText("去完成");
                haveALookBtn.setVisibility(View.VISIBLE);
                break;
            case EMPTY_STATUS_BLOCKADE:
            case EMPTY_STATUS_EXERCISE:
                emptyTv.setText("完成作业就有机会获得家长奖励哦～");
                haveALookBtn.setVisibility(emptyStatus == EMPTY_STATUS_EXERCISE ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{MainFragment.class};
    }

    @Override
    public void onDestroyImpl() {
        // Decremented before the superclass teardown, matching the increment in onCreateImpl.
        isInTask--;
        super.onDestroyImpl();
    }

    public static boolean isInTask() {
        // True while at least one reward page exists.
        return isInTask > 0;
    }

    /**
     * Opens a new reward page after removing all fragments from the caller; the new card goes into
     * the arguments only when a reward page is already alive.
     */
    public static void startRewardFragment(BaseUIFragment from, RewardCardModel newCard) {
        BaseUIFragment<UIFragmentHelper> fragment = BaseUIFragment.newFragment(from.getActivity(), RewardFragment.class);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        Bundle args = new Bundle();
        if (RewardFragment.isInTask()) {
            args.putSerializable(RewardFragment.BUNDLE_KEY_NEW_CARD, newCard);
        }
        from.removeAllFragment();
        fragment.setArguments(args);
        from.showFragment(fragment);
    }

    /**
     * Delivers a card to friend fragments through notifyFriendsDataChange; onFriendsDataChange
     * stores it in newCard.
     */
    public static void sendNewCardBroadcast(BaseUIFragment from, RewardCardModel card) {
        Bundle args = new Bundle();
        args.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_REWARD_NEW_CARD);
        args.putSerializable(RewardFragment.BUNDLE_KEY_NEW_CARD, card);
        from.notifyFriendsDataChange(args);
    }

    /**
     * Shows the pending card once, clears it so later calls do nothing, and reloads the page so
     * the grid includes it.
     */
    private void showNewCardDialog() {
        if (newCard != null) {
            FrameDialog dialog = FrameDialog.createDropDialog(getActivity(), NewCardDialog.class, 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle.key.card.model", newCard);
            dialog.setArguments(bundle);
            dialog.show(this);
            newCard = null;
            loadData(ACTION_GET_REWARD_PAGE_DATA, 2);
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (isVisibleToUser) {
            showNewCardDialog();
        }
    }
}
