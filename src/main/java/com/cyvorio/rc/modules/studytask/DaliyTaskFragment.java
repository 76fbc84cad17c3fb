/*
 * Shows the student's daily task list under a header of day and week diligence reward boxes, and
 * handles claiming both task prizes and box prizes. Requests are keyed by an int type: 1 fetches
 * diligence data, 2 claims a finished task, 3 claims a diligence box, and any other type fetches
 * the task list. Each task-list result in onGet is followed by a diligence fetch, and each claim
 * result triggers a reload, so the list and header are redrawn from server data after a claim.
 * diligentInfo is the shared state: bindDiligentInfo builds the header boxes, tick lines and
 * labels from it, and updateProgress reads its day thresholds again whenever a task prize reports
 * a new score.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.GetHardPrizeInfo;
import com.cyvorio.rc.base.bean.TaskDiligentInfo;
import com.cyvorio.rc.base.bean.TaskListInfo;
import com.cyvorio.rc.base.bean.TaskPrizeBean;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.task.TaskFirstRewardDialog;
import com.cyvorio.rc.modules.task.TaskListRewardDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Requests are identified by a type number that onProcess, onGet and onFail each switch on, so the
 * same number must be used across all three when a new request is added.
 */
public class DaliyTaskFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * The header-related fields here (score, box, tick, label, bar and day bubble views) are
     * assigned again in createHeaderView from the inflated header, and those assignments are the
     * views later code changes.
     */
    @AttachViewId(R.id.hard_working_score)
    private BebasNeueBoldTextView hardWorkingScore;
    @AttachViewId(R.id.recycler_view)
    private ListView recyclerView;
    @AttachViewId(R.id.gift_box_layout)
    private LinearLayout giftBoxLayout;
    @AttachViewId(R.id.process_point_layout)
    private LinearLayout processPointLayout;
    @AttachViewId(R.id.process_text_layout)
    private LinearLayout processTextLayout;
    @AttachViewId(R.id.process_bar)
    private ProgressBar processBar;
    @AttachViewId(R.id.award_tips_layout)
    private LinearLayout awardTipsLayout;
    @AttachViewId(R.id.knowledge_chip_count)
    private BebasNeueBoldTextView knowledgeChipCount;
    @AttachViewId(R.id.coin_count)
    private BebasNeueBoldTextView coinCount;
    /**
     * The week views are not looked up in createHeaderView, so they keep whatever the annotation
     * binding gives them.
     */
    @AttachViewId(R.id.week_award_tips_layout)
    private LinearLayout weekAwardTipsLayout;
    @AttachViewId(R.id.week_knowledge_chip_count)
    private BebasNeueBoldTextView weekKnowledgeChipCount;
    @AttachViewId(R.id.week_coin_count)
    private BebasNeueBoldTextView weekCoinCount;
    @AttachViewId(R.id.week_hard_working_score)
    private BebasNeueBoldTextView weekHardWorkingScore;
    /**
     * Unlike the day boxes, which are recreated on each bind, the two week boxes are fixed views
     * whose image and click listener are reset by each bindDiligentInfo call that has a matching
     * week item.
     */
    @AttachViewId(R.id.week_gift_box1)
    private LottieAnimationView weekGiftBox1;
    @AttachViewId(R.id.week_gift_box2)
    private LottieAnimationView weekGiftBox2;
    /**
     * Show the score threshold of the first and second week box.
     */
    @AttachViewId(R.id.status1)
    private TextView firstStatusText;
    @AttachViewId(R.id.status2)
    private TextView secondStatusText;

    /**
     * Replaced by a new adapter each time a task list arrives in onGet.
     */
    private DailyTaskItemAdapter taskAdapter;

    /**
     * Looked up in onCreateImpl; after each claim its piece and coin counts are overwritten with
     * the totals from the server response.
     */
    private CardService cardService;

    /**
     * Latest diligence response, set on each type 1 result and null before the first one.
     * updateProgress reads its dayItems, so a score from a task prize is drawn against the
     * thresholds of the last fetch.
     */
    private TaskDiligentInfo diligentInfo;
    /**
     * Set just before a task prize claim so the type 2 result can show that task's coin and piece
     * awards; it is not cleared afterwards.
     */
    public TaskListInfo.TaskInfo currentTask;

    /**
     * Value of the "from" argument, used only for the entry analytics event.
     */
    private String fromSource = "";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Fetched from the activity by a custom service name, so the fragment must be attached
        // here and the activity must answer that name with a CardService.
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.daliy_task_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The entry event is logged only when arguments were passed; without them fromSource stays
        // empty and nothing is logged.
        if (getArguments() != null) {
            fromSource = getArguments().getString("from");
            HashMap<String, String> params = new HashMap<>();
            params.put("from", fromSource);
            BoxLogUtils.logEvent("dailytask1", params, false);
        }
        // The header is added before onGet sets any adapter; on older Android versions ListView
        // does not accept addHeaderView after setAdapter.
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setDivider(null);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_transparent_12);
        dividerItemDecoration.setDrawable(drawable);
        // Initial load. When the task list arrives, onGet follows it with loadData(1, 2), so the
        // header is filled after the list.
        loadDefaultData(1);
    }


    @Override
    public BaseObject onProcess(int type, int what, Object... params) {
        super.onProcess(type, what, params);
        // Type 1 fetches the day and week thresholds and the user's scores that bindDiligentInfo
        // renders.
        if (type == 1) {
            return new DataAcquirer<TaskDiligentInfo>().acquire(OnlineServices.getHardValueUrl(), new TaskDiligentInfo(), -1L);
        } else if (type == 3) {
            HashMap<String, String> map = new HashMap<>();
            map.put("level", params[1] + "");
            BoxLogUtils.logEvent("dailytask4", map, false);
            ArrayList<KeyValuePair> list = new ArrayList<>();
            list.add(new KeyValuePair("hardValue", params[1] + ""));
            list.add(new KeyValuePair("type", params[0] + ""));
            return new DataAcquirer<GetHardPrizeInfo>().post(OnlineServices.getHardPrizeUrl(), list, new GetHardPrizeInfo());
        } else if (type == 2) {
            ArrayList<KeyValuePair> list = new ArrayList<>();
            list.add(new KeyValuePair("taskId", params[0] + ""));
            list.add(new KeyValuePair("type", params[1] + ""));
            list.add(new KeyValuePair("taskRank", params[2] + ""));
            return new DataAcquirer<TaskPrizeBean>().post(OnlineServices.getTaskPrizeUrl(), list, new TaskPrizeBean());
        }
        // Every other type loads the task list; the URL argument is fixed at 1, so the request
        // does not vary with type or params.
        return new DataAcquirer<TaskListInfo>().acquire(OnlineServices.getTaskListUrl(1), new TaskListInfo(), -1L);
    }

    @Override
    public void onGet(int type, int what, BaseObject result, Object... params) {
        super.onGet(type, what, result, params);
        if (type == 1) {
            // A null result leaves diligentInfo null, which later makes updateProgress do nothing.
            diligentInfo = (TaskDiligentInfo) result;
            if (diligentInfo != null) {
                // Called before the user null check below; when dayItems is non-empty
                // bindDiligentInfo reads user itself, so a response with day items must carry
                // user.
                bindDiligentInfo(diligentInfo);
                if (diligentInfo.user != null) {
                    hardWorkingScore.setText(diligentInfo.user.dayHardValue + "");
                    weekHardWorkingScore.setText(diligentInfo.user.weekHardValue + "");
                }
            }
        } else if (type == 3) {
            // Refetches diligence data so the claimed box redraws as opened; the dialog below is
            // shown without waiting for it.
            loadData(1, 2);
            final GetHardPrizeInfo prizeInfo = (GetHardPrizeInfo) result;
            TaskListRewardDialog dialog = FrameDialog.createCenterDialog(getActivity(), TaskListRewardDialog.class, 0);
            // The third value is params[1], the threshold of the claimed box, passed through from
            // the request.
            dialog.setRewardsWithType(prizeInfo.awardPieces + "", prizeInfo.awardCoins + "", params[1] + "");
            dialog.setDismissListener(new TaskListRewardDialog.DialogDismissListenr() {
                @Override
                public void onDismiss() {
                    // The follow-up dialog shows only while the per-user flag is true (true when
                    // unset); it is cleared right after showing, so each user id sees it once.
                    if (AppPreferences.getBooleanValue("first_get_reward" + Utils.getLoginUserId(), true)) {
                        TaskFirstRewardDialog dialog = FrameDialog.createCenterDialog(getActivity(), TaskFirstRewardDialog.class, 0);
                        dialog.show(DaliyTaskFragment.this);
                        AppPreferences.setBooleanValue("first_get_reward" + Utils.getLoginUserId(), false);
                    }
                }
            });
            dialog.show(DaliyTaskFragment.this);
            // Overwrites the cached counts with the server's totals after the claim rather than
            // adding the award to them.
            cardService.setPiecesNum(prizeInfo.finalPieces);
            cardService.setCoinCount(prizeInfo.finalCoins);
        } else if (type == 2) {
            // Refreshes through loadDefaultData(2), the same call onFriendsDataChange uses when a
            // task finishes elsewhere.
            loadDefaultData(2);
            final TaskListRewardDialog dialog = FrameDialog.createCenterDialog(getActivity(), TaskListRewardDialog.class, 0);
            // Without currentTask the dialog gets no reward amounts.
            if (currentTask != null) {
                dialog.setRewards(currentTask.awardPieces + "", currentTask.awardCoins + "");
            }
            dialog.setDismissListener(new TaskListRewardDialog.DialogDismissListenr() {
                @Override
                public void onDismiss() {
                    if (AppPreferences.getBooleanValue("first_get_reward" + Utils.getLoginUserId(), true)) {
                        TaskFirstRewardDialog dialog = FrameDialog.createCenterDialog(getActivity(), TaskFirstRewardDialog.class, 0);
                        dialog.setDismissListener(new TaskFirstRewardDialog.DialogDismissListenr() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialog.show(DaliyTaskFragment.this);
                        AppPreferences.setBooleanValue("first_get_reward" + Utils.getLoginUserId(), false);
                    }
                }
            });
            dialog.show(DaliyTaskFragment.this);

            // updatePrizeScores redraws the day score and bar right away from the prize response,
            // without waiting for the refreshed diligence data.
            TaskPrizeBean prizeBean = (TaskPrizeBean) result;
            updatePrizeScores(prizeBean);
            cardService.setPiecesNum(prizeBean.finalPieces);
            cardService.setCoinCount(prizeBean.finalCoins);
        } else {
            // Task-list branch, also reached for any type other than 1, 2 and 3. It requests
            // diligence data first so the header follows every list load.
            loadData(1, 2);
            TaskListInfo taskListInfo = (TaskListInfo) result;
            // A fresh adapter on each load replaces the previous one together with its click
            // listener.
            taskAdapter = new DailyTaskItemAdapter(getContext(), taskListInfo.taskList);
            recyclerView.setAdapter(taskAdapter);
            // Sends the visible action when the daily and points red counts add up to more than
            // zero.
            updateRedDot(taskListInfo.dailyTaskRed,taskListInfo.pointsTaskRed);
            taskAdapter.setItemClickListener(new DailyTaskItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(TaskListInfo.TaskInfo taskInfo) {
                    // A finished task can be claimed only while not yet rewarded; tapping a
                    // finished, rewarded task only logs the tap.
                    if (taskInfo.finished) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", taskInfo.taskId + "");
                        BoxLogUtils.logEvent("dailytask3", map, false);
                        if (!taskInfo.rewarded) {
                            currentTask = taskInfo;
                            // The values after type and what become params: taskId, claim type 1
                            // and taskRank, matching the order onProcess type 2 reads.
                            loadData(2, 2, taskInfo.taskId, 1, taskInfo.taskRank);
                        }
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", taskInfo.taskId + "");
                        BoxLogUtils.logEvent("dailytask2", map, false);
                        String webUrl = "";
                        // An unfinished task with no jump URL logs the tap and does nothing else.
                        if (TextUtils.isEmpty(taskInfo.jumpUrl)) return;
                        webUrl = taskInfo.jumpUrl;
                        // Adds from=1 with the right separator: a path like /task/read becomes
                        // /task/read?from=1, and /task/read?id=5 becomes /task/read?id=5&from=1.
                        if (webUrl.contains("?")) {
                            webUrl += "&from=1";
                        } else {
                            webUrl += "?from=1";
                        }
                        WebUtils.openHybirdUrlInMain(DaliyTaskFragment.this, webUrl);
                    }
                }
            });
        }
    }

    @Override
    public void onFail(int type, int what, BaseObject result, Object... params) {
        super.onFail(type, what, result, params);
        if (type == 0) {
            loadData(1, 2);
        }
    }

    /**
     * Inflates the ListView header and points the header fields at its views, replacing the
     * earlier binding, so later updates change the views the list actually shows.
     */
    private View createHeaderView() {
        View view = View.inflate(getContext(), R.layout.daliy_task_header_view, null);
        hardWorkingScore = (BebasNeueBoldTextView) view.findViewById(R.id.hard_working_score);
        giftBoxLayout = (LinearLayout) view.findViewById(R.id.gift_box_layout);
        processPointLayout = (LinearLayout) view.findViewById(R.id.process_point_layout);
        processTextLayout = (LinearLayout) view.findViewById(R.id.process_text_layout);
        processBar = (ProgressBar) view.findViewById(R.id.process_bar);
        awardTipsLayout = (LinearLayout) view.findViewById(R.id.award_tips_layout);
        knowledgeChipCount = (BebasNeueBoldTextView) view.findViewById(R.id.knowledge_chip_count);
        coinCount = (BebasNeueBoldTextView) view.findViewById(R.id.coin_count);
        awardTipsLayout = (LinearLayout) view.findViewById(R.id.award_tips_layout);
        return view;
    }

    /**
     * Applies a task prize's new day and week scores; the bar is recomputed against diligentInfo's
     * current thresholds.
     */
    private void updatePrizeScores(TaskPrizeBean prizeBean) {
        hardWorkingScore.setText(prizeBean.dayHardValue + "");
        updateProgress(prizeBean.dayHardValue);
        weekHardWorkingScore.setText(prizeBean.weekHardValue + "");
    }

    /**
     * Maps a day score onto 0 to 100, giving each of the N day thresholds an equal share: scores
     * up to threshold k (0-based) fill from 100*k/N to 100*(k+1)/N, matching the box centers
     * bindDiligentInfo lays out. With thresholds 20, 40, 60, 70, score 10 gives 12, 30 gives 37
     * and 70 gives 100. Thresholds must rise, and the list needs two entries once the score passes
     * the first and three once it reaches the second.
     */
    private void updateProgress(int currentScore){
        if(diligentInfo != null && diligentInfo.dayItems != null && diligentInfo.dayItems.size() > 0) {
            int totalValue =  diligentInfo.dayItems.size();
            int progress = 0;
            // Above the first threshold and below the second, the score is interpolated within the
            // second share.
            if(currentScore > diligentInfo.dayItems.get(0).value) {
                if(currentScore < diligentInfo.dayItems.get(1).value) {
                    progress = (int)((float) 100/totalValue  + (float) 100/totalValue * ((float) (currentScore - diligentInfo.dayItems.get(0).value)/(diligentInfo.dayItems.get(1).value - diligentInfo.dayItems.get(0).value)));
                }
                else {
                    // An exact hit on the second threshold hides the tick lines under the first
                    // two boxes.
                    if(currentScore == diligentInfo.dayItems.get(1).value) {
                        processPointLayout.getChildAt(1).setVisibility(View.INVISIBLE);
                        processPointLayout.getChildAt(0).setVisibility(View.INVISIBLE);
                    }
                    // Advances to the first index from 2 whose threshold is at least the score,
                    // stopping at the last index. A score above the last threshold gives a
                    // fraction over 1 and a value over 100, which the bar, with max 100, shows as
                    // full.
                    int seg = 2;
                    while (seg + 1 < totalValue && currentScore > diligentInfo.dayItems.get(seg).value) {
                        seg++;
                    }
                    // Score 50 with thresholds 20, 40, 60, 70: seg stays 2 since 50 is not above
                    // 60, so progress = 25*2 + 25*(50-40)/(60-40) = 62.5, truncated to 62.
                    progress = (int)((float) 100/(float) totalValue *seg + (float) 100/(float) totalValue * ((float) (currentScore - diligentInfo.dayItems.get(seg - 1).value)/(float)(diligentInfo.dayItems.get(seg).value - diligentInfo.dayItems.get(seg - 1).value)));
                }
            } else {
                // At or below the first threshold; an exact hit hides the first tick line.
                if(currentScore == diligentInfo.dayItems.get(0).value) {
                    processPointLayout.getChildAt(0).setVisibility(View.INVISIBLE);
                }
                // Scales within the first share: score 10 against threshold 20 with N = 4 gives 25
                // * 0.5 = 12.5, truncated to 12.
                progress = (int)((float) 100/totalValue * ((float) (currentScore)/diligentInfo.dayItems.get(0).value));
            }
            processBar.setProgress(progress);
        }
    }
    /**
     * Rebuilds the day boxes, tick marks and labels from dayItems, then sets the two week boxes
     * from weekItems. When dayItems is non-empty, diligentInfo.user must be non-null and hold
     * dayRewardValues.
     */
    public void bindDiligentInfo(final TaskDiligentInfo diligentInfo) {
        List<View> dayItemViewList = new ArrayList<>();
        List<View> dayItemLineList = new ArrayList<>();
        List<View> dayItemTextList = new ArrayList<>();
        // The bar always runs 0 to 100, matching the percentage updateProgress computes.
        processBar.setMax(100);
        if(diligentInfo.dayItems != null && diligentInfo.dayItems.size() > 0) {
            final int totalValue =  diligentInfo.dayItems.size();
            // Day views are rebuilt from scratch, so old boxes, their listeners and labels are
            // dropped on each bind that has day items.
            giftBoxLayout.removeAllViews();
            processPointLayout.removeAllViews();
            processTextLayout.removeAllViews();

            for (int i = 0; i < totalValue; i++) {
                final TaskDiligentInfo.DiligentItem item = diligentInfo.dayItems.get(i);
                final LottieAnimationView imageView = new LottieAnimationView(getContext());
                // Only indexes 0 to 3 get an image, so a fifth or later box is added with no
                // picture. A box shows opened when its value is in dayRewardValues, a looping
                // animation when the day score has reached it but it is unclaimed, and the closed
                // image otherwise.
                switch (i) {
                    case 0:
                        if (diligentInfo.user.dayRewardValues.contains(diligentInfo.dayItems.get(i).value)) {
                            imageView.setImageResource(R.drawable.diligent_box_open_20);
                        } else if (diligentInfo.user.dayHardValue >= diligentInfo.dayItems.get(i).value) {
                            imageView.setImageAssetsFolder("task/one/images/");
                            imageView.setAnimation("task/one/data.json");
                            imageView.loop(true);
                            imageView.playAnimation();
                        } else {
                            imageView.setImageResource(R.drawable.diligent_box_20);
                        }
                        break;
                    case 1:
                        if (diligentInfo.user.dayRewardValues.contains(diligentInfo.dayItems.get(i).value)) {
                            imageView.setImageResource(R.drawable.diligent_box_open_40);
                        } else if (diligentInfo.user.dayHardValue >= diligentInfo.dayItems.get(i).value) {
                            imageView.setImageAssetsFolder("task/two/images/");
                            imageView.setAnimation("task/two/data.json");
                            imageView.loop(true);
                            imageView.playAnimation();
                        } else {
                            imageView.setImageResource(R.drawable.diligent_box_40);
                        }
                        break;
                    case 2:
                        if (diligentInfo.user.dayRewardValues.contains(diligentInfo.dayItems.get(i).value)) {
                            imageView.setImageResource(R.drawable.diligent_box_open_60);
                        } else if (diligentInfo.user.dayHardValue >= diligentInfo.dayItems.get(i).value) {
                            imageView.setImageAssetsFolder("task/theer/images/");
                            imageView.setAnimation("task/theer/data.json");
                            imageView.loop(true);
                            imageView.playAnimation();
                        } else {
                            imageView.setImageResource(R.drawable.diligent_box_60);
                        }
                        break;
                    case 3:
                        if (diligentInfo.user.dayRewardValues.contains(diligentInfo.dayItems.get(i).value)) {
                            imageView.setImageResource(R.drawable.diligent_box_open_70);
                        } else if (diligentInfo.user.dayHardValue >= diligentInfo.dayItems.get(i).value) {
                            imageView.setImageAssetsFolder("task/four/images/");
                            imageView.setAnimation("task/four/data.json");
                            imageView.loop(true);
                            imageView.playAnimation();
                        } else {
                            imageView.setImageResource(R.drawable.diligent_box_70);
                        }
                        break;

                }
                final int index = i;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Spaces box centers one bar-width/N apart: boxes are 50dp wide, so the first gets
                // width/N minus half a box (25dp) and later ones width/N minus a whole box (50dp),
                // putting box i's center at (i+1)*width/N. With a 300px bar, 4 items and 1dp =
                // 1px, margins are 50, 25, 25, 25. getWidth() is 0 until the bar has been laid
                // out.
                layoutParams.setMargins(processBar.getWidth() / totalValue - UIUtils.dip2px(25) * (i == 0 ? 1 : 2), 0, 0, 0);
                LogUtil.debug("gtt", giftBoxLayout.getWidth() + " %" + layoutParams.leftMargin + " %%" + imageView.getMeasuredWidth() + " ^^" + UIUtils.dip2px(312));


                // The 50dp width set here is the box width the margin above assumes.
                layoutParams.width = UIUtils.dip2px(50);
                layoutParams.height = UIUtils.dip2px(45);

                imageView.setLayoutParams(layoutParams);

                // Claimed boxes get no click listener; an unclaimed box either shows its reward
                // bubble or claims.
                if(!diligentInfo.user.dayRewardValues.contains(item.value)){
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Score not reached yet: show the box's coins and pieces in the bubble
                            // above it for two seconds instead of claiming.
                            if (diligentInfo.user.dayHardValue < item.value) {
                                coinCount.setText("+" + item.awardCoins);
                                knowledgeChipCount.setText("+" + item.awardPieces);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // The last box uses a fixed 235dp offset and a different bubble
                                // background; other bubbles are placed from the box center at
                                // (index+1)*width/N, shifted left by 54dp and back by 25dp, a net
                                // 29dp.
                                if (index == totalValue - 1) {
                                    awardTipsLayout.setBackgroundResource(R.drawable.daily_task_award_buddle_1);
                                    params.setMargins(UIUtils.dip2px(235), 0, 0, 0);
                                } else {
                                    awardTipsLayout.setBackgroundResource(R.drawable.daily_task_award_buddle);
                                    params.setMargins(processBar.getWidth() / totalValue * (index + 1) - UIUtils.dip2px(54) + UIUtils.dip2px(25) , 0, 0, 0);
                                }
                                LogUtil.debug("gtt", " mAwardLayout" + params.leftMargin);
                                awardTipsLayout.setLayoutParams(params);
                                awardTipsLayout.setVisibility(View.VISIBLE);

                                // The handler holds the fragment weakly, so the pending hide of
                                // the day bubble (message 17) neither keeps the fragment alive nor
                                // runs once it is collected.
                                new MyHandler(DaliyTaskFragment.this).sendEmptyMessageDelayed(17, 2000);
                            } else {
                                // Reached but unclaimed: claims as type 3 with box kind 3 and this
                                // box's value; the onGet type 3 branch then refetches diligence
                                // data.
                                loadData(3, 2, 3, item.value);
                            }
                        }
                    });
                }
                giftBoxLayout.addView(imageView);
                dayItemViewList.add(imageView);
            }
            //悬线
            for (int i = 0; i < totalValue - 1; i++) {
                // One 2dp tick line per gap between boxes, N-1 in all.
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = UIUtils.dip2px(7);
                layoutParams.width = UIUtils.dip2px(2);
                imageView.setImageResource(cn.cyvorio.scanthing.R.drawable.bg_corner_1_cccccc);
                // Each line starts width/N minus 1dp after the previous 2dp line, so line k is
                // centered at k*width/N, under box k-1; the last box has no line.
                layoutParams.setMargins(processBar.getWidth() / totalValue - UIUtils.dip2px(1), UIUtils.dip2px(5), 0, 0);
                imageView.setLayoutParams(layoutParams);
                processPointLayout.addView(imageView);
                dayItemLineList.add(imageView);
            }
            //文字说明
            for (int i = 0; i < totalValue + 1; i++) {
                BebasNeueBoldTextView tv = new BebasNeueBoldTextView(getContext());
                tv.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6b6c1));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // N+1 labels: "0" for the start of the bar, then each day threshold in order.
                tv.setText(i == 0 ? "0" : (diligentInfo.dayItems.get(i - 1).value + ""));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Labels are spaced width/N apart less an allowance for the label text, 15dp
                // before the last label and 10dp otherwise; the first has no margin.
                layoutParams.setMargins(i == 0 ? 0 :(i == totalValue ? (processBar.getWidth() / totalValue - UIUtils.dip2px(15)) : (processBar.getWidth() / totalValue - UIUtils.dip2px(10))), 0, 0, 0);
                LogUtil.debug("gtt", "tv   " + layoutParams.leftMargin + "###" + tv.getMeasuredWidth());
                tv.setLayoutParams(layoutParams);
                processTextLayout.addView(tv);
                dayItemTextList.add(tv);
            }

            // Runs after the tick lines exist, because an exact threshold hit hides some of them;
            // user must be non-null here.
            updateProgress(diligentInfo.user.dayHardValue);

        }
        // Week boxes are handled whether or not there were day items, and only the first two week
        // items are shown.
        if(diligentInfo.weekItems != null && diligentInfo.weekItems.size() > 0) {
            final TaskDiligentInfo.DiligentItem item = diligentInfo.weekItems.get(0);
            firstStatusText.setText(item.value+"");
            // The check on weekRewardValues only decides whether the opened state can apply. With
            // no opened week values, the box always shows the closed image, but a tap still claims
            // it once the week score is reached.
            if(diligentInfo.user != null && diligentInfo.user.weekRewardValues != null && diligentInfo.user.weekRewardValues.size() >= 1) {
                if(diligentInfo.user.weekRewardValues.contains(diligentInfo.weekItems.get(0).value)) {
                    weekGiftBox1.setImageResource(R.drawable.week150_open);
                    weekGiftBox1.setOnClickListener(null);
                }  else {
                    if(diligentInfo.user.weekHardValue >= diligentInfo.weekItems.get(0).value) {
                        weekGiftBox1.setImageAssetsFolder("task/five/images/");
                        weekGiftBox1.setAnimation("task/five/data.json");
                        weekGiftBox1.loop(true);
                        weekGiftBox1.playAnimation();
                    }else {
                        weekGiftBox1.setImageResource(R.drawable.week150box);
                    }
                    // Taps on an unclaimed week box work like the day boxes, but the bubble sits
                    // at a fixed 108dp above the week row and claims use box kind 4.
                    weekGiftBox1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (diligentInfo.user.weekHardValue < item.value) {
                                weekCoinCount.setText("+" + item.awardCoins);
                                weekKnowledgeChipCount.setText("+" + item.awardPieces);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.leftMargin = UIUtils.dip2px(108);
                                params.addRule(RelativeLayout.ABOVE, R.id.week_layout);
                                weekAwardTipsLayout.setLayoutParams(params);
                                weekAwardTipsLayout.setVisibility(View.VISIBLE);

                                new MyHandler(DaliyTaskFragment.this).sendEmptyMessageDelayed(18, 2000);
                            } else {
                                // Claims the first week box as type 3 with box kind 4; the value
                                // sent is the same one captured in item.
                                loadData(3, 2, 4, diligentInfo.weekItems.get(0).value);
                            }
                        }
                    });
                }
            } else {
                weekGiftBox1.setImageResource(R.drawable.week150box);
                weekGiftBox1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (diligentInfo.user.weekHardValue < item.value) {
                            weekCoinCount.setText("+" + item.awardCoins);
                            weekKnowledgeChipCount.setText("+" + item.awardPieces);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.leftMargin = UIUtils.dip2px(108);
                            params.addRule(RelativeLayout.ABOVE, R.id.week_layout);
                            weekAwardTipsLayout.setLayoutParams(params);
                            weekAwardTipsLayout.setVisibility(View.VISIBLE);
                            new MyHandler(DaliyTaskFragment.this).sendEmptyMessageDelayed(18, 2000);
                        } else {
                            loadData(3, 2, 4, diligentInfo.weekItems.get(0).value);
                        }
                    }
                });
            }

            // The second week box is set only when a second week item exists; otherwise it keeps
            // the image and listener it already had.
            if(diligentInfo.weekItems.size() > 1) {
                final TaskDiligentInfo.DiligentItem item2 = diligentInfo.weekItems.get(1);
                secondStatusText.setText(item2.value+"");
                if(diligentInfo.user != null && diligentInfo.user.weekRewardValues != null && diligentInfo.user.weekRewardValues.size() >= 1) {
                    if(diligentInfo.user.weekRewardValues.contains(diligentInfo.weekItems.get(1).value)) {
                        weekGiftBox2.setImageResource(R.drawable.week350_open);
                        weekGiftBox2.setOnClickListener(null);
                    }  else {
                        if(diligentInfo.user.weekHardValue >= diligentInfo.weekItems.get(1).value) {
                            weekGiftBox2.setImageAssetsFolder("task/six/images/");
                            weekGiftBox2.setAnimation("task/six/data.json");
                            weekGiftBox2.loop(true);
                            weekGiftBox2.playAnimation();
                        }else {
                            weekGiftBox2.setImageResource(R.drawable.week350box);
                        }
                        weekGiftBox2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (diligentInfo.user.weekHardValue < item2.value) {
                                    weekCoinCount.setText("+" + item2.awardCoins);
                                    weekKnowledgeChipCount.setText("+" + item2.awardPieces);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // The second box's bubble sits at 215dp instead of 108dp; the
                                    // rest of the tap logic matches the first week box.
                                    params.leftMargin = UIUtils.dip2px(215);
                                    params.addRule(RelativeLayout.ABOVE, R.id.week_layout);
                                    weekAwardTipsLayout.setLayoutParams(params);
                                    weekAwardTipsLayout.setVisibility(View.VISIBLE);
                                    new MyHandler(DaliyTaskFragment.this).sendEmptyMessageDelayed(18, 2000);
                                } else {
                                    loadData(3, 2, 4, diligentInfo.weekItems.get(1).value);
                                }
                            }
                        });
                    }
                } else {
                    weekGiftBox2.setImageResource(R.drawable.week350box);
                    weekGiftBox2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (diligentInfo.user.weekHardValue < item2.value) {
                                weekCoinCount.setText("+" + item2.awardCoins);
                                weekKnowledgeChipCount.setText("+" + item2.awardPieces);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.leftMargin = UIUtils.dip2px(215);
                                params.addRule(RelativeLayout.ABOVE, R.id.week_layout);
                                weekAwardTipsLayout.setLayoutParams(params);
                                weekAwardTipsLayout.setVisibility(View.VISIBLE);
                                new MyHandler(DaliyTaskFragment.this).sendEmptyMessageDelayed(18, 2000);
                            } else {
                                loadData(3, 2, 4, diligentInfo.weekItems.get(1).value);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends one of two red-dot actions through notifyFriendsDataChange: visible when the daily and
     * points counts sum above zero, gone otherwise.
     */
    private void updateRedDot(int daily , int week){
        if ( daily + week > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_main_block_learning_task_red_visable");
            notifyFriendsDataChange(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_main_block_learning_task_red_gone");
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
            if (ActionUtils.ACTION_TASK_FINISH.equals(action)) {
                loadDefaultData(2);
            }
        }
    }

    /**
     * Delayed hider for the reward bubbles, static and holding a WeakReference so queued messages
     * keep no fragment alive. The no-argument Handler binds to the creating thread's Looper, the
     * UI thread for the click handlers that create it.
     */
    protected static class MyHandler extends Handler {
        protected WeakReference<DaliyTaskFragment> fragmentRef;
        protected MyHandler(DaliyTaskFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            // 17 hides the day bubble, 18 the week bubble; other codes are ignored.
            switch (msg.what) {
                case 17 :
                    fragmentRef.get().awardTipsLayout.setVisibility(View.GONE);
                    break;
                case 18:
                    fragmentRef.get().weekAwardTipsLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

}
