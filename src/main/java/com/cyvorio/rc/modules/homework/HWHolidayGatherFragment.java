/*
 * Shows a class's holiday homework as a two-column grid under a header holding today's exercise
 * card and a reward progress bar. The fragment reads its group from the "homeworkInfo" argument,
 * fetches the folder's homework list in onProcess, and parseData splits that list into today's
 * item (bound to the header card) and the remaining history items (returned for the grid). The
 * same pass fills the unfinished count and the reward progress. The reward and today's item are
 * kept in fields so the rules menu and the card tap can use them later. Taps on either the card or
 * a grid item go through openHomework, which opens the result overview for answered work and a
 * start dialog for unanswered work.
 */
package com.cyvorio.rc.modules.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.RecycleViewListFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.Observable;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.adapter.HWHolidayGatherItemAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.main.dialog.HWHolidayDetailDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * 假期作业 - 集合页
 */
public class HWHolidayGatherFragment
        extends RecycleViewListFragment<UIFragmentHelper, OnlineHomeworkInfo.HomeworkInfo> {
    /**
     * Group descriptor passed in as an argument; when it is null the fragment skips all header
     * setup and loading.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView homeworkCountText;
    private ImageView progressHintIcon;
    private TextView todayText;
    private TextView todayNameText;
    private TextView todaySummaryText;
    private TextView questionDetailText;
    private TextView todayStartText;
    private TextView historyCountText;
    /**
     * Set by parseData on each load and read by the today card's click listener, so it is null
     * until the first load finishes.
     */
    private OnlineHomeworkInfo.HomeworkInfo todayHomework = null;
    /**
     * Last reward shown by showReward; showRules needs it for the rule text.
     */
    private OnlineHomeworkInfo.Reward reward = null;

    private View titleDayLayout;
    private View titleDayLeft;
    private View titleDayRight;
    private View todayLayout;
    private View titleHistoryLayout;
    private View titleHistoryLeft;
    private View titleHistoryRight;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);
        // Without arguments homeworkInfo stays null, which later makes onCreateViewImpl,
        // onViewCreatedImpl and onProcess take their early-return paths.
        if(getArguments()!=null){
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(0xFFFFFFFF);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0XFF333333);
        getUIFragmentHelper().getBoxTitleBar().setSubTitleColor(0XFF90969E);
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(0xFF00B0FF);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);

        // Returns the plain base view before the header is inflated, so every header view field
        // stays null in this case.
        if(homeworkInfo==null){
            return super.onCreateViewImpl(savedInstanceState);
        }

        getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.groupName);
        getUIFragmentHelper().getBoxTitleBar().setSubTitle(homeworkInfo.className);
        getUIFragmentHelper().getBoxTitleBar().setMenuText("学贝规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRules();
            }
        });
        // The base view must exist first because it creates recyclerView, which the grid layout
        // and header are attached to.
        View rootView = super.onCreateViewImpl(savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Adapter position 0 is the header added below and spans both columns; every other item
        // takes one column, giving two cards per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        View headerView = View.inflate(getContext(),R.layout.layout_hw_holiday_gather_header,null);
        recyclerView.addHeaderView(headerView);
        rootView.setBackgroundColor(0XFF60DBFF);

        progressText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_progress);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_hw_holiday_gather_progress);
        homeworkCountText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_homework_count);
        progressHintIcon = (ImageView) headerView.findViewById(R.id.iv_hw_holiday_gather_progress_hint);
        todayText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_today);
        todayNameText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_today_name);
        todaySummaryText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_today_summary);
        questionDetailText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_question_detail);
        todayStartText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_today_start);
        historyCountText = (TextView) headerView.findViewById(R.id.tv_hw_holiday_gather_history_count);

        titleDayLayout = headerView.findViewById(R.id.rl_hw_holiday_gather_title_day);
        titleDayLeft = headerView.findViewById(R.id.iv_hw_holiday_gather_title_day_left);
        titleDayRight = headerView.findViewById(R.id.iv_hw_holiday_gather_title_day_right);
        todayLayout = headerView.findViewById(R.id.rl_hw_holiday_gather_today);
        titleHistoryLayout = headerView.findViewById(R.id.rl_hw_holiday_gather_title_history);
        titleHistoryLeft = headerView.findViewById(R.id.iv_hw_holiday_gather_title_history_left);
        titleHistoryRight = headerView.findViewById(R.id.iv_hw_holiday_gather_title_history_right);

        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Clearing both listeners turns off load-more and pull-to-refresh, so the whole list comes
        // from a single page-1 load.
        recyclerView.setOnLastItemVisibleListener(null);
        getRefreshLayout().setOnRefreshListener(null);
        if(homeworkInfo == null){
            return;
        }
        // Only reached when homeworkInfo is set, because todayLayout is only found when the header
        // was inflated.
        todayLayout.setOnClickListener(todayClickListener);
        loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public BaseObject onProcess(int miId, int pageNum, Object... objects) {
        if(homeworkInfo == null){
            return null;
        }
        // Fetches the folder for the group's class id; the whole list, the today flag and the
        // reward come back in this one response.
        String url = OnlineServices.getCollectionFolderUrl(homeworkInfo.groupClassId,"0","0");
        DataAcquirer<OnlineHomeworkInfo> dataAcquirer = new DataAcquirer<>();
        OnlineHomeworkInfo onlineHomeworkInfo = dataAcquirer.acquire(url, new OnlineHomeworkInfo(), -1L);
        return onlineHomeworkInfo;
    }

    private void showReward(OnlineHomeworkInfo.Reward reward){
        this.reward = reward;
        // Float division then rounding, e.g. 3 finished of 8 gives 300/8 = 37.5, which rounds to
        // 38%.
        int progress = Math.round(reward.finishedCount*100f/reward.totalCount);
        progressText.setText("已完成" + reward.finishedCount
                + "份，完成度" + progress
                + "%，已获得" + reward.totalCoins + "枚学贝");
        homeworkCountText.setText("（共" + reward.totalCount + "份练习）");
        updateProgress(reward.finishedCount, reward.totalCount);
    }

    private void bindTodayCard(OnlineHomeworkInfo.HomeworkInfo homeworkInfo){
        // A rightRate of -1 marks an exercise not yet answered, so the card shows the start
        // button; any other value shows the done badge.
        if(homeworkInfo.rightRate==-1){
            todayStartText.setBackgroundResource(R.drawable.bg_hw_holiday_gather_start);
            todayStartText.setText("答题");
        }else{
            todayStartText.setBackgroundResource(R.drawable.bg_hw_holiday_gather_done);
            todayStartText.setText("已完成");
        }
        todayText.setText("(" + DateUtil.formatDate(homeworkInfo.pubTime) + ")");
        todayNameText.setText(homeworkInfo.sectionName);
        todaySummaryText.setText(homeworkInfo.addCoin);
        questionDetailText.setText(homeworkInfo.questionNum
                +"道普通题+"+ homeworkInfo.personalQuestionCount
                +"道个性题");
    }

    /**
     * Hides the "today" title, its two side decorations and the card together, used when the
     * response has no item flagged as today.
     */
    private void setTitleDayVisible(boolean show){
        titleDayLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        titleDayLeft.setVisibility(show ? View.VISIBLE : View.GONE);
        titleDayRight.setVisibility(show ? View.VISIBLE : View.GONE);
        todayLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Besides hiding the history title, this clears the adapter's items so no stale cards remain
     * from an earlier load.
     */
    private void setHistoryVisible(boolean show){
        titleHistoryLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        titleHistoryLeft.setVisibility(show ? View.VISIBLE : View.GONE);
        titleHistoryRight.setVisibility(show ? View.VISIBLE : View.GONE);
        listAdapter.setItems(null);
    }

    private void updateProgress(int current, int total){
        progressBar.setMax(total);
        progressBar.setProgress(current);

        // Maps progress onto the bar's track, which is the screen width minus 17dp on each side.
        // For example, at density 3 on a 1080px screen, 3 of 8 gives 3*978/8 + 51, about 417px.
        float iconLeft = current * (UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(34f)) / total
                + UIUtils.dip2px(17f);
        // The 5dp shift places the icon's left edge slightly before the computed point, so the
        // icon sits over the progress position rather than starting at it.
        ViewHelper.setX(progressHintIcon, iconLeft - UIUtils.dip2px(5f));

        // keep the progress text centered on the hint icon, clamped to the screen edges
        float textWidth = UIUtils.dip2px(254f);
        float min = UIUtils.dip2px(5f);
        // In the same example, the text is 762px wide, so its left edge may range from 15px to
        // 303px. 417 - 381 = 36 falls inside that range, so the text is centered on the icon.
        float max = UIUtils.getScreenWidth(getActivity()) - textWidth - UIUtils.dip2px(5f);
        ViewHelper.setX(progressText,
                Math.min(Math.max(iconLeft - textWidth / 2f, min), max));
    }




    @Override
    protected SingleRecycleViewAdapter<OnlineHomeworkInfo.HomeworkInfo> createAdapter() {
        HWHolidayGatherItemAdapter adapter = new HWHolidayGatherItemAdapter(getActivity());
        // Item taps in the grid arrive through this observer and go to openHomework, just like
        // taps on the today card.
        adapter.setObserver(homeworkObserver);
        return adapter;
    }

    @Override
    public List<OnlineHomeworkInfo.HomeworkInfo> parseData(BaseObject baseObject) {
        OnlineHomeworkInfo onlineHomeworkInfo = (OnlineHomeworkInfo) baseObject;
        // A missing list returns null before any header binding, so the card, counts and reward
        // keep their previous values.
        if(onlineHomeworkInfo.homeworkList==null){
            return null;
        }
        int unFinishCount = 0;
        List<OnlineHomeworkInfo.HomeworkInfo> homeworkInfos = onlineHomeworkInfo.homeworkList;
        todayHomework = null;
        // If several items are flagged as today, the last one wins. Unfinished items are counted
        // only among the non-today items, so the count describes history alone.
        for(int i=0; i<homeworkInfos.size(); i++){
            OnlineHomeworkInfo.HomeworkInfo temp = homeworkInfos.get(i);
            if(temp.isToday ){
                todayHomework = temp;
            }else if(temp.rightRate == -1){
                unFinishCount++;
            }
        }

        if(todayHomework != null){
            // Removing today's item from the response list itself means the grid shows only
            // history while the header shows today's card. For example, 5 items with one today
            // leave 4 cards.
            homeworkInfos.remove(todayHomework);
            bindTodayCard(todayHomework);
        }else{
            setTitleDayVisible(false);
        }
        // Checked after the removal, so a response containing only today's item still hides the
        // history section.
        if(homeworkInfos.isEmpty()){
            setHistoryVisible(false);
        }

        if(onlineHomeworkInfo.reward!=null){
            showReward(onlineHomeworkInfo.reward);
        }

        // For example, two history items with rightRate -1 show "(2份未完成)"; when there are none,
        // the all-done text shows instead.
        if(unFinishCount == 0){
            historyCountText.setText("(全部已完成)");
        }else{
            historyCountText.setText("(" + unFinishCount + "份未完成)");
        }
        return homeworkInfos;
    }

    private View.OnClickListener todayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null check covers taps made before the first load has set todayHomework.
            if(v.getId()==R.id.rl_hw_holiday_gather_today
                    && todayHomework != null){
                openHomework(todayHomework);
            }
        }
    };

    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> homeworkObserver = new Observable.Observer<OnlineHomeworkInfo.HomeworkInfo>() {
        @Override
        public void onChanged(final OnlineHomeworkInfo.HomeworkInfo info) {
            openHomework(info);
            }

    };

    private void openHomework(OnlineHomeworkInfo.HomeworkInfo info){
        if(info == null){
            return;
        }

        // Answered work goes straight to its overview fragment. Unanswered work first shows the
        // detail dialog, whose start callback launches the player and closes the dialog.
        if(info.rightRate!=-1){
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeworkInfo", info);
            HomeworkNewOverviewFragment homeworkFragment =
                    (HomeworkNewOverviewFragment) newFragment(getActivity(), HomeworkNewOverviewFragment.class);
            homeworkFragment.setArguments(bundle);
            showFragment(homeworkFragment);
        }else{
            final HWHolidayDetailDialog dialog = (HWHolidayDetailDialog)
                    FrameDialog.createDropDialog(getActivity(), HWHolidayDetailDialog.class, 30);
            dialog.setHomeworkInfo(info);
            dialog.setStartListener(new HWHolidayDetailDialog.StartListener() {
                @Override
                public void onStart() {
                    startHomework(info);
                    dialog.dismiss();
                }
            });
            dialog.show(this);
        }
    }

    private void startHomework(final OnlineHomeworkInfo.HomeworkInfo info){
        // Launches the player with the holiday source tag. When the scene closes, only a
        // ThroughResultInfo result opens the overview, with firstResult set to 1 and the returned
        // level info. A null or other result leaves this page as it is.
        getUIFragmentHelper().startHomeworkPlayWithType(info.homeworkId,info.homeworkMode, "params_from_holiday",
                info.homeworkType,
                info.questionType, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject data) {
                        if (data != null && data instanceof ThroughResultInfo) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", info);
                            bundle.putInt("firstResult", 1);
                            bundle.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) data).integralLevel);
                            BaseUIFragment fragment = newFragment(getActivity(), HomeworkNewOverviewFragment.class);
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                        }
                    }
                });
    }

    /**
     * Left empty, so an empty result runs no extra handling here and the header keeps whatever
     * parseData set.
     */
    @Override
    protected void onEmptyData() {

    }

    /**
     * 显示学贝规则弹窗
     */
    private void showRules() {
        // Before the first load, or when the server sends no rule text, the title-bar menu tap
        // does nothing.
        if (reward == null || TextUtils.isEmpty(reward.coinRule)){
            return;
        }
        // Builds a message dialog with the rule text and a single confirm button that only
        // dismisses it.
        DialogUtils.createMessageDialog(getContext(),
                "学贝规则",
                "确定",
                "",
                reward.coinRule,
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog frameDialog, int i) {
                        if (frameDialog != null) {
                            frameDialog.dismiss();
                        }
                    }
                }).show(this);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // A homework-change broadcast reloads the list, so parseData runs again and refreshes
        // today's card, the unfinished count and the reward progress.
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if(ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)){
            refresh();
        }
    }
}
