/*
 * Shows a class's holiday Chinese homework as a horizontal strip of days with a panel for the
 * chosen day. onProcess fetches the list from a URL built from the class, subject and group
 * arguments, and onGet stores it, refreshes the header, fills the adapter and picks which day to
 * show. Day taps and adapter observer events both go through showHomeworkInfo, which switches the
 * panel on the day's dayStatus. The start button opens the overview for days with a rightRate or
 * starts a play scene, whose result reopens the overview and reloads the list.
 * HolidayUtils.todayIndex is static state shared with other code and is reset to -1 when this
 * fragment is destroyed.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.chinese;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.Observable;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.xutils.HolidayUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.PlaySummerHolidayDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayGatherFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkListAdapter;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;

/**
 * 语文的暑假作业首页
 *
 */
public class ChSummerHolidayGatherFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    /**
     * Views are bound from the layout by their AttachViewId annotations, so ids from several
     * resource modules must all exist in layout_ch_holiday_homework.
     */
    @AttachViewId(com.cyvorio.enmodule.R.id.id_cover_iv)
    ImageView coverImage;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_back_btn)
    ImageView backButton;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_coin_rule)
    TextView coinRuleText;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_count_progress)
    ProgressBar homeworkProgress;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_finished_homework_tv)
    TextView finishedHomeworkText;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_got_coins_tv)
    TextView gotCoinsText;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_date_recycler_view)
    RecyclerView dateRecyclerView;
    @AttachViewId(com.cyvorio.enmodule.R.id.ll_btn_container)
    View buttonContainer;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_homework)
    TextView startHomeworkButton;

    /**
     * Exactly one of these two panels is shown for a day; showHomeworkInfo swaps them and the
     * button container together.
     */
    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_info_sl)
    View homeworkInfoLayout;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_info_sl)
    View noHomeworkInfoLayout;

    @AttachViewId(com.cyvorio.rc.student.R.id.type_name)
    TextView typeNameText;
    @AttachViewId(com.cyvorio.rc.student.R.id.type_cnt)
    TextView typeCountText;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_coins_info_ll)
    View coinsInfoLayout;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_coins_count)
    TextView coinsCountText;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_status_iv)
    ImageView noHomeworkStatusImage;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_status_tv)
    TextView noHomeworkStatusText;

    @AttachViewId(com.cyvorio.rc.student.R.id.homework_week)
    TextView homeworkWeekText;



    /**
     * Looked up in onViewCreatedImpl; getStartButtonText reads saved answers from it, so it has to
     * be set before any day with status 1 or 6 is shown.
     */
    protected QuestionRestoreService questionRestoreService;

    /**
     * These three come from the arguments in onCreateImpl and only feed the list URL; with no
     * arguments they stay null and 0.
     */
    private String classId;
    private int subject;
    private int groupId;
    /**
     * Null until the first onGet; refreshHeaderViews and showRuleDialog return early while it is
     * null.
     */
    private OnlineHomeworkInfo onlineHomeworkInfo = null;
    private SummerHolidayHomeworkListAdapter homeworkListAdapter = null;


    /**
     * The adapter's observer and the item click listener below both end in showHomeworkInfo, so a
     * selection change from either path redraws the same panel.
     */
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> homeworkObserver = new Observable.Observer<OnlineHomeworkInfo.HomeworkInfo>() {
        @Override
        public void onChanged(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkInfo(homeworkInfo);
        }
    };

    private SummerHolidayGatherFragment.OnItemClickListener itemClickListener = new SummerHolidayGatherFragment.OnItemClickListener() {
        @Override
        public void onItemClick(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkInfo(homeworkInfo);
        }
    };


    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setTitleStyle(0);
        if (getArguments() != null) {
            classId = getArguments().getString("summer_holiday_class_id");
            subject = getArguments().getInt("summer_holiday_subject");
            groupId = getArguments().getInt("summer_holiday_group_id");
        }

    }


    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_ch_holiday_homework, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // The service is fetched by its registered name string and cast, so the registry must hold
        // a QuestionRestoreService under that name.
        questionRestoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(this);
        coinRuleText.setOnClickListener(this);
        startHomeworkButton.setOnClickListener(this);

        // The observer and click listener are wired before the adapter is attached, so the first
        // selection reaches showHomeworkInfo.
        homeworkListAdapter = new SummerHolidayHomeworkListAdapter(getActivity());
        homeworkListAdapter.setObserver(homeworkObserver);
        homeworkListAdapter.setItemClickListener(itemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // spread seven 30dp items evenly across the width
                int margin = (dateRecyclerView.getMeasuredWidth() - UIUtils.dip2px(30) * 7) / 6;
                // Half the gap goes on each side so two neighbours add up to one full gap.
                // Example: a 1080 px width at 3 px per dp gives 7 × 90 = 630, (1080 − 630) / 6 =
                // 75, then 37 per side with integer division.
                margin = margin / 2;
                outRect.set(margin, 0, margin, 0);
            }
        });
        dateRecyclerView.setAdapter(homeworkListAdapter);

        // The first load; the same call is repeated after a finished scene and on a
        // homework-change broadcast.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int id, int priority, Object... parameters) {
        String url = OnlineServices.getChineseHolidayListUrl(groupId, classId, subject);

        DataAcquirer<OnlineHomeworkInfo> acquirer = new DataAcquirer<OnlineHomeworkInfo>();
        return acquirer.acquire(url, new OnlineHomeworkInfo(), -1);
    }

    @Override
    public void onGet(int id, int priority, BaseObject result, Object... parameters) {

        // The result is cast without a check, so onProcess must return an OnlineHomeworkInfo.
        onlineHomeworkInfo = (OnlineHomeworkInfo) result;
        refreshHeaderViews();
        homeworkListAdapter.setItems(onlineHomeworkInfo.homeworkList);
        // With no day selected yet, the initial view depends on todayIndex; with a selection, that
        // day's panel is redrawn so it reflects the fresh data.
        if (homeworkListAdapter.getSelectedPosition() == -1) {
            // Targets three days before today, e.g. todayIndex 10 scrolls to position 7, so
            // earlier days stay near today in the strip. For todayIndex 0 to 2 no branch runs: no
            // scroll and no panel change.
            if (HolidayUtils.todayIndex > 2) {
                dateRecyclerView.scrollToPosition(HolidayUtils.todayIndex - 3);
            } else if (HolidayUtils.todayIndex < 0){
                dateRecyclerView.scrollToPosition(0);
                OnlineHomeworkInfo.HomeworkInfo info = new OnlineHomeworkInfo.HomeworkInfo();
                info.dayStatus = -1;
                showHomeworkInfo(info);
            }
        } else {
            OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) homeworkListAdapter.getItem(homeworkListAdapter.getSelectedPosition());
            showHomeworkInfo(info);
        }
        super.onGet(id, priority, result, parameters);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case com.cyvorio.enmodule.R.id.id_back_btn:
                finish();
                break;
            case com.cyvorio.enmodule.R.id.id_coin_rule:
                showRuleDialog();
                break;
            case cn.cyvorio.scanthing.R.id.id_start_homework:
                // Both checks together need a selected position from 0 to itemCount − 1 before
                // reading the item.
                if (homeworkListAdapter != null && homeworkListAdapter.getItemCount() > homeworkListAdapter.getSelectedPosition()) {
                    if (homeworkListAdapter.getSelectedPosition() > -1) {
                        final OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) homeworkListAdapter.getItem(homeworkListAdapter.getSelectedPosition());
                        if (info != null) {
                            // A rightRate other than -1 is treated as already answered and opens
                            // the overview; -1 starts the play scene instead.
                            if (info.rightRate != -1) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("homeworkInfo", info);
                                if (getArguments() != null) {
                                    bundle.putBoolean("is_summer_homework_plan",
                                            getArguments().getBoolean("is_summer_homework_plan"));
                                }
                                ChSummerHolidayHomeworkOverviewFragment overviewFragment = (ChSummerHolidayHomeworkOverviewFragment)
                                        newFragment(getActivity(), ChSummerHolidayHomeworkOverviewFragment.class);
                                overviewFragment.setArguments(bundle);
                                showFragment(overviewFragment);
                            } else {
                                startHomeworkScene(info);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The listener captures info, so the overview opened after the scene shows the same day that
     * was started.
     */
    private void startHomeworkScene(final OnlineHomeworkInfo.HomeworkInfo info) {
        UIFragmentHelper.SceneCloseListener listener = new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject baseObject) {
                // Only a ThroughResultInfo result continues; any other result or null closes the
                // scene without opening the overview or reloading.
                if (baseObject != null && baseObject instanceof ThroughResultInfo) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", info);
                    // firstResult 1 and the level info mark this overview as opened straight from
                    // a just-finished scene, unlike the one opened from onClick.
                    bundle.putInt("firstResult", 1);
                    bundle.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) baseObject).integralLevel);
                    if (getArguments() != null) {
                        bundle.putBoolean("is_summer_homework_plan",
                                getArguments().getBoolean("is_summer_homework_plan"));
                    }

                    BaseUIFragment<?> pages = BaseUIFragment.newFragment(getActivity(), ChSummerHolidayHomeworkOverviewFragment.class);
                    pages.setArguments(bundle);
                    showFragment(pages);
                    // Reloading refreshes the finished count, coins and day statuses that the
                    // finished homework changed.
                    loadDefaultData(1);
                    ActionUtils.notifySummerHolidayFinishHomework(ChSummerHolidayGatherFragment.this);
                }
            }
        };

        // The listener is handed over here, so its callback only runs when this play scene closes.
        getUIFragmentHelper().startHomeworkPlayWithType(info.homeworkId, info.subject,
                "params_from_holiday", info.homeworkType, info.questionType, listener);

    }


    public void refreshHeaderViews() {
        if (onlineHomeworkInfo == null) {
            return;
        }

        ImageFetcher.getFetcher().loadImage(onlineHomeworkInfo.coverImg, coverImage, com.cyvorio.rc.student.R.drawable.default_holiday_homework);

        finishedHomeworkText.setText(getString(com.cyvorio.rc.student.R.string.holiday_science_practice_num, onlineHomeworkInfo.reward.finishedCount, onlineHomeworkInfo.reward.totalCount));
        // The coin line is hidden when no coins have been earned.
        if (onlineHomeworkInfo.reward.totalCoins > 0) {
            gotCoinsText.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getString(com.cyvorio.rc.student.R.string.holiday_gather_get_coins, onlineHomeworkInfo.reward.totalCoins));
            // Colour starts at character 5 and runs to the end, so the first five characters of
            // the formatted string keep the default colour.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    cn.cyvorio.scanthing.R.color.color_5ebaff)), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gotCoinsText.setText(spannableString);
        } else {
            gotCoinsText.setVisibility(View.GONE);
        }

        // The cast to float makes this a real division before scaling, e.g. 3 of 7 gives 42.857,
        // which setProgress gets as 42.
        float rat = (float)onlineHomeworkInfo.reward.finishedCount / onlineHomeworkInfo.reward.totalCount * 100;
        homeworkProgress.setProgress((int) rat);
    }


    /**
     * 根据状态显示当天练习的内容
     */
    public void showHomeworkInfo(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
        // A null day leaves the current panel untouched.
        if (homeworkInfo == null) {
            return;
        }
        // dayStatus picks the panel. 0 and unknown values show the no-homework view. 1 and 6
        // show the homework detail with a start button. 2 shows the finished view with a details
        // button. 5 uses the no_homework_publish image. 3 and 4 change nothing.
        switch (homeworkInfo.dayStatus) {
            case 0:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");

                buttonContainer.setVisibility(View.GONE);
                break;
            case 1:
                homeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkInfoLayout.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                // The button text depends on saved answers in the restore service, not on
                // dayStatus.
                startHomeworkButton.setText(getStartButtonText(homeworkInfo));

                // Days 1 and 6 fill the same detail fields; only the button text varies with saved
                // answers.
                typeNameText.setText("本次练习：" + homeworkInfo.sectionName);
                typeCountText.setText("共" + homeworkInfo.questionNum + "道题");

                homeworkWeekText.setText("第" + homeworkInfo.homeworkStage + "周");

                if (homeworkInfo.coinsNotice == null || "".equals(homeworkInfo.coinsNotice)) {
                    coinsInfoLayout.setVisibility(View.GONE);
                } else {
                    coinsInfoLayout.setVisibility(View.GONE);

                    coinsCountText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.summer_holiday_homework_most_coin,
                            homeworkInfo.coinsNotice + "个学贝")));
                }

                break;
            case 2:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                if (homeworkInfo.gotCoinCount > 0) {
                    // Html.fromHtml folds plain newlines into spaces, so they are turned into
                    // <br/> to keep the line break of the string resource.
                    noHomeworkStatusText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.holiday_homework_finished, homeworkInfo.gotCoinCount + "")
                            .replace("\n","<br/>")));
                } else {
                    noHomeworkStatusText.setText(Html.fromHtml(String.format("这一天的练习完成啦")));
                }

                buttonContainer.setVisibility(View.VISIBLE);
                // For a finished day the button opens details; onClick sends it to the overview
                // when rightRate is not -1.
                startHomeworkButton.setText("查看详情");

                break;
            case 3:
            case 4:
                break;
            case 5:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.no_homework_publish);
                noHomeworkStatusText.setText("今天的练习还在赶来的路上");

                buttonContainer.setVisibility(View.GONE);
                break;
            case 6:
                homeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkInfoLayout.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                startHomeworkButton.setText(getStartButtonText(homeworkInfo));

                typeNameText.setText("本次练习：" + homeworkInfo.sectionName);
                typeCountText.setText("共" + homeworkInfo.questionNum + "道题");
                homeworkWeekText.setText("第" + homeworkInfo.homeworkStage + "周");

                if (homeworkInfo.coinsNotice == null || "".equals(homeworkInfo.coinsNotice)) {
                    coinsInfoLayout.setVisibility(View.GONE);
                } else {
                    coinsInfoLayout.setVisibility(View.GONE);
                    coinsCountText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.summer_holiday_homework_most_coin,
                            homeworkInfo.coinsNotice + "个学贝")));
                }

                break;
            // The placeholder from onGet, with dayStatus -1, lands here.
            default:
                homeworkInfoLayout.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");

                break;
        }

    }

    /**
     * Saved answers are looked up under "submitHomework" with a key of the homework id followed by
     * the login user id, so each user's progress is kept apart.
     */
    private String getStartButtonText(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
        RestoreHomeworkInfo info = questionRestoreService.findHomework(
                "submitHomework", homeworkInfo.homeworkId + Utils.getLoginUserId());
        if (info == null) {
            return "开始作答";
        } else {
            // A stored record with no answers still counts as not started.
            if (info.answerList != null && info.answerList.size() > 0) {
                return "继续答题";
            } else {
                return "开始作答";
            }
        }
    }

    private void showRuleDialog() {
        // Without a coin rule no dialog is shown, including before the first load.
        if (onlineHomeworkInfo == null
                || onlineHomeworkInfo.reward == null
                || TextUtils.isEmpty(onlineHomeworkInfo.reward.coinRule)) {
            return;
        }

        PlaySummerHolidayDialog summerHolidayDialog = (PlaySummerHolidayDialog) FrameDialog.createDropDialog(getActivity(),
                PlaySummerHolidayDialog.class, 0);
        // Touching outside or pressing back does not close this dialog.
        summerHolidayDialog.setCanceledOnTouchOutside(false);
        summerHolidayDialog.setCancelable(false);
        summerHolidayDialog.reportError();
        summerHolidayDialog.setHeaderImageRes(com.cyvorio.rc.student.R.drawable.ic_summer_holiday_rule);
        summerHolidayDialog.setContent(onlineHomeworkInfo.reward.coinRule);
        summerHolidayDialog.setTitle("假期练习学贝规则");
        summerHolidayDialog.show(this);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String flag = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A homework-change broadcast reloads everything; any other friend intent only refreshes
        // the start button text.
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(flag)) {
            loadDefaultData(1);
        } else {
            if (startHomeworkButton != null && startHomeworkButton.getVisibility() == View.VISIBLE) {
                OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) homeworkListAdapter.getItem(homeworkListAdapter.getSelectedPosition());
                if (info != null) {
                    // Only statuses 1 and 6 use the restore-based text; status 2 keeps its details
                    // label.
                    if (info.dayStatus == 1
                            || info.dayStatus == 6) {
                        startHomeworkButton.setText(getStartButtonText(info));
                    }
                }
            }
        }

    }

    @Override
    public void onDestroyImpl() {
        // Runs before super so the shared static index is cleared before the fragment is torn
        // down; a later instance then sees no today until something sets it again.
        HolidayUtils.todayIndex = -1;
        super.onDestroyImpl();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        // Names the fragment class this one pairs with for friend intents handled in
        // onFriendsDataChange.
        return new Class[]{
                SummerHolidayHomeworkMainEntryFragment.class,
        };
    }
}
