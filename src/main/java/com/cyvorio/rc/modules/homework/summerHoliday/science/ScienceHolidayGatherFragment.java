/*
 * Shows the science holiday practice screen: a header with cover, progress and coins, a horizontal
 * strip of days, and a panel for the selected day. The class id, subject and group id come from
 * the arguments in onCreateImpl, onProcess fetches the list with them, and onGet binds the header
 * and the adapter. It then shows the adapter's selected day, or an empty panel when none is
 * selected. Day taps and adapter selection changes both go through showHomeworkStatus. The start
 * button either opens ScienceHolidayOverviewFragment or starts answering. A finished play reloads
 * the list and notifies the paired main entry screen.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.science;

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
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo.HomeworkInfo;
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
 * Description :科学假期列表页
 */
public class ScienceHolidayGatherFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener{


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
    View btnContainer;

    /**
     * This id is also the one onClick matches to review or start the selected day.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_homework)
    TextView startHomeworkButton;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_info_sl)
    View homeworkInfoLayout;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_info_sl)
    View noHomeworkInfoLayout;

    /**
     * Shown only for day statuses 1 and 6, filled with the day's periodName.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_stage_tv)
    TextView stageText;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_name_tv)
    TextView homeworkNameText;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_coins_count)
    TextView coinsCountText;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_status_iv)
    ImageView noHomeworkStatusImage;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_status_tv)
    TextView noHomeworkStatusText;

    @AttachViewId(com.cyvorio.enmodule.R.id.tv_quesion_count)
    TextView questionCountText;

    /**
     * 作业列表信息
     */
    private OnlineHomeworkInfo homeworkListInfo = null;

    /**
     * 作业列表adapter
     */
    private SummerHolidayHomeworkListAdapter homeworkAdapter = null;

    /**
     * 班级id
     */
    private String classId;

    /**
     * 学科id
     */
    private int subject;

    /**
     * 组id
     */
    private int groupId;

    /**
     * 答题进度恢复服务
     */
    protected QuestionRestoreService questionRestoreService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);
        // Arguments are optional here, so each key is read only when a Bundle is present.
        if (getArguments() != null) {
            classId = getArguments().getString("summer_holiday_class_id");
            subject = getArguments().getInt("summer_holiday_subject");
            groupId = getArguments().getInt("summer_holiday_group_id");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_science_holiday_homework, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fetched before the first load so getStartButtonText can use it when onGet binds a day
        // with status 1 or 6.
        questionRestoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(this);
        coinRuleText.setOnClickListener(this);
        startHomeworkButton.setOnClickListener(this);

        homeworkAdapter = new SummerHolidayHomeworkListAdapter(getActivity());
        // The observer and the item click listener both lead to showHomeworkStatus, so the panel
        // follows either kind of selection.
        homeworkAdapter.setObserver(homeworkObserver);
        homeworkAdapter.setItemClickListener(itemClickListener);

        dateRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spreads seven 30dp items across the strip: the width left over is split into six
                // gaps, and each item takes half a gap on each side. For example, 1080px wide with
                // 30dp = 90px gives (1080 - 630) / 6 / 2 = 37px per side, using integer division.
                int width = (dateRecyclerView.getMeasuredWidth() - UIUtils.dip2px(30) * 7) / 6 / 2;
                outRect.set(width, 0, width, 0);
            }
        });
        dateRecyclerView.setAdapter(homeworkAdapter);
        // Loads the list. The same call reloads it after a homework change broadcast and after a
        // finished play.
        loadDefaultData(1);
    }

    @Override
    public void onDestroyImpl() {
        // HolidayUtils.todayIndex is static state that onGet reads to scroll the strip. Resetting
        // it to -1 here keeps a later screen from scrolling by a stale index.
        HolidayUtils.todayIndex = -1;
        super.onDestroyImpl();
    }

    @Override
    public BaseObject onProcess(int loadFrom, int loadType, Object... params) {
        // The URL is built from the subject, class id and group id taken from the arguments.
        String url = OnlineServices.getEnglishHolidayListUrl(subject, classId, groupId);
        DataAcquirer<OnlineHomeworkInfo> dataAcquirer = new DataAcquirer<OnlineHomeworkInfo>();
        return dataAcquirer.acquire(url, new OnlineHomeworkInfo(), -1L);
    }

    @Override
    public void onGet(int loadFrom, int loadType, BaseObject result, Object... params) {
        homeworkListInfo = (OnlineHomeworkInfo) result;
        updateHeader();
        // The adapter decides the selected position from these items; the branch below reads that
        // position right after this call.
        homeworkAdapter.setItems(homeworkListInfo.homeworkList);
        // A selected position of -1 means no day is selected, so the same empty-day panel as
        // dayStatus 0 is shown.
        if (homeworkAdapter.getSelectedPosition() == -1) {
            homeworkInfoLayout.setVisibility(View.GONE);
            noHomeworkInfoLayout.setVisibility(View.VISIBLE);
            noHomeworkStatusImage.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
            noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
            btnContainer.setVisibility(View.GONE);
            // Scrolls so up to three days come before today. For example, todayIndex 5 scrolls to
            // position 2, while an index of 0 to 2 needs no scroll and -1 skips it.
            if (HolidayUtils.todayIndex > 2) {
                dateRecyclerView.scrollToPosition(HolidayUtils.todayIndex - 3);
            }
        } else {
            showHomeworkStatus((HomeworkInfo) homeworkAdapter.getItem(homeworkAdapter.getSelectedPosition()));
        }
        // The base class is called only after all views are bound.
        super.onGet(loadFrom, loadType, result, params);
    }
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A homework change reloads the whole list. Any other action only refreshes the start
        // button label, because saved answers may have changed it from start to continue.
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            loadDefaultData(1);
        } else {
            if (startHomeworkButton == null || startHomeworkButton.getVisibility() != View.VISIBLE) {
                return;
            }

            HomeworkInfo homeworkInfo = (HomeworkInfo) homeworkAdapter.getItem(homeworkAdapter.getSelectedPosition());
            // Only statuses 1 and 6 show the start or continue label; status 2 keeps its fixed
            // label.
            if (homeworkInfo != null && (homeworkInfo.dayStatus == 1 || homeworkInfo.dayStatus == 6)) {
                startHomeworkButton.setText(getStartButtonText(homeworkInfo.homeworkId));
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.cyvorio.enmodule.R.id.id_back_btn:
                finish();
                break;
            case com.cyvorio.enmodule.R.id.id_coin_rule:
                showCoinRule();
                break;
            case cn.cyvorio.scanthing.R.id.id_start_homework:
                // Proceeds only when the selected position is a valid index, from 0 to itemCount -
                // 1.
                if (homeworkAdapter != null && homeworkAdapter.getItemCount() > homeworkAdapter.getSelectedPosition() && homeworkAdapter.getSelectedPosition() > -1) {
                    HomeworkInfo homeworkInfo = (HomeworkInfo) homeworkAdapter.getItem(homeworkAdapter.getSelectedPosition());
                    if (homeworkInfo != null) {
                        // A rightRate other than -1 opens the overview with this day's homework. A
                        // rightRate of -1 starts answering instead.
                        if (homeworkInfo.rightRate != -1) {
                            // 重做回顾
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", homeworkInfo);
                            if (getArguments() != null) {
                                // ScienceHolidayOverviewFragment reads this flag in
                                // bindHomeworkResult to choose its page title.
                                bundle.putBoolean("is_summer_homework_plan", getArguments().getBoolean("is_summer_homework_plan"));
                            }
                            ScienceHolidayOverviewFragment scienceHolidayOverviewFragment = (ScienceHolidayOverviewFragment) newFragment(getActivity(), ScienceHolidayOverviewFragment.class);
                            scienceHolidayOverviewFragment.setArguments(bundle);
                            showFragment(scienceHolidayOverviewFragment);
                        } else {//开始答题
                            startHomework(homeworkInfo);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Pairs this screen with SummerHolidayHomeworkMainEntryFragment for friend data changes.
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class};
    }

    /**
     * 跳转到假期作业答题页
     *
     * @param homeworkInfo HomeworkInfo 作业数据结构
     */
    private void startHomework(final HomeworkInfo homeworkInfo) {
        // Starts the answering scene with the homework's id, subject, types and the holiday source
        // tag. The listener runs when that scene closes.
        getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId, homeworkInfo.subject, "params_from_holiday", homeworkInfo.homeworkType, homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                // Only a ThroughResultInfo result opens the overview, reloads the list and
                // notifies. A null or any other result leaves the screen unchanged.
                if (result != null && result instanceof ThroughResultInfo) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    // firstResult 1 and the level upgrade info are added only on this path; the
                    // review path in onClick sends neither.
                    bundle.putInt("firstResult", 1);
                    bundle.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) result).integralLevel);
                    if (getArguments() != null) {
                        bundle.putBoolean("is_summer_homework_plan", getArguments().getBoolean("is_summer_homework_plan"));
                    }
                    BaseUIFragment<?> fragment = BaseUIFragment.newFragment(getActivity(), ScienceHolidayOverviewFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    loadDefaultData(1);
                    ActionUtils.notifySummerHolidayFinishHomework(ScienceHolidayGatherFragment.this);
                }
            }
        });
    }

    /**
     * 更新科学头部视图
     */
    public void updateHeader() {
        if (homeworkListInfo == null) {
            return;
        }
        ImageFetcher.getInstance().loadImage(homeworkListInfo.coverImg, coverImage, com.cyvorio.rc.student.R.drawable.default_holiday_homework);
        // Fills the finished and total counts into the format string, for example 3 of 20.
        finishedHomeworkText.setText(getString(com.cyvorio.rc.student.R.string.holiday_science_practice_num, homeworkListInfo.reward.finishedCount, homeworkListInfo.reward.totalCount));
        if (homeworkListInfo.reward.totalCoins > 0) {
            gotCoinsText.setVisibility(View.VISIBLE);
            String str = getString(com.cyvorio.rc.student.R.string.holiday_gather_get_coins, homeworkListInfo.reward.totalCoins);
            SpannableString spannableString = new SpannableString(str);
            // Colors from index 5 to the end, so the formatted string must have at least five
            // characters or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff)), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gotCoinsText.setText(spannableString);
        } else {
            gotCoinsText.setVisibility(View.GONE);
        }
        // Float division, so 3 finished of 20 gives 15.0 and progress 15. With a totalCount of 0,
        // 0/0 gives NaN, which casts to 0 instead of throwing.
        float rate = (homeworkListInfo.reward.finishedCount / (float) (homeworkListInfo.reward.totalCount)) * 100;
        homeworkProgress.setProgress((int) rate);
    }

    /**
     * 设置选中作业状态页
     *
     * @param homeworkInfo HomeworkInfo 作业数据结构
     */
    public void showHomeworkStatus(HomeworkInfo homeworkInfo) {
        // getItem can return null for the selected position, so a null day leaves the panel as it
        // is.
        if (homeworkInfo == null) {
            return;
        }

        // Statuses 1 and 6 get the same filled panel with a start or continue button. Status 2
        // shows the finished text and a details button. Statuses 0 and 5 show the empty panel
        // without buttons. Any other status leaves the views unchanged.
        switch (homeworkInfo.dayStatus) {
            case 0:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
                btnContainer.setVisibility(View.GONE);
                break;
            case 1:
                homeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkInfoLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                startHomeworkButton.setText(getStartButtonText(homeworkInfo.homeworkId));
                stageText.setText(homeworkInfo.periodName);
                homeworkNameText.setText("本次练习：" + homeworkInfo.sectionName);
                // Whole minutes by integer division, so a spendTime of 150 seconds shows 2.
                questionCountText.setText("共"+ homeworkInfo.questionNum +"道题，预计用时："+ (homeworkInfo.spendTime / 60) +"分钟");
                coinsCountText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.summer_holiday_homework_most_coin, homeworkInfo.maxCoin + "个学贝")));
                break;
            case 2:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                if (homeworkInfo.gotCoinCount > 0) {
                    // Newlines become <br/> because Html.fromHtml treats plain newlines as
                    // whitespace.
                    noHomeworkStatusText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.holiday_homework_finished, homeworkInfo.gotCoinCount + "").replace("\n", "<br/>")));
                } else {
                    noHomeworkStatusText.setText(Html.fromHtml(String.format("这一天的练习完成啦")));
                }
                btnContainer.setVisibility(View.VISIBLE);
                startHomeworkButton.setText("查看详情");
                break;
            case 5:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.no_homework_publish);
                noHomeworkStatusText.setText("今天的练习还在赶来的路上");
                btnContainer.setVisibility(View.GONE);
                break;
            case 6:
                homeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkInfoLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                startHomeworkButton.setText(getStartButtonText(homeworkInfo.homeworkId));
                stageText.setText(homeworkInfo.periodName);
                homeworkNameText.setText("本次练习：" + homeworkInfo.sectionName);
                questionCountText.setText("共"+ homeworkInfo.questionNum +"道题，预计用时："+ (homeworkInfo.spendTime / 60) +"分钟");
                coinsCountText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.summer_holiday_homework_most_coin, homeworkInfo.maxCoin + "个学贝")));
                break;
            default:
                break;
        }
    }

    /**
     * 获取开始做作业按钮文本
     * @param homeworkId    HomeworkId
     * @return  String
     */
    private String getStartButtonText(String homeworkId) {
        // The saved record is keyed by the homework id joined with the logged-in user id, under
        // "submitHomework". A record with at least one answer switches the label to continue.
        RestoreHomeworkInfo restoreHomeworkInfo = questionRestoreService.findHomework("submitHomework", homeworkId + Utils.getLoginUserId());
        boolean isHasAnswered = restoreHomeworkInfo != null && restoreHomeworkInfo.answerList != null
                && restoreHomeworkInfo.answerList.size() > 0;
        return isHasAnswered ? "继续答题" : "开始作答";
    }

    /**
     * 显示假期练习规则弹框
     */
    private void showCoinRule() {
        // Does nothing until the list has loaded with a non-empty coin rule.
        if (homeworkListInfo == null || homeworkListInfo.reward == null || TextUtils.isEmpty(homeworkListInfo.reward.coinRule)) {
            return;
        }
        PlaySummerHolidayDialog dialog = (PlaySummerHolidayDialog) FrameDialog.createDropDialog(getActivity(), PlaySummerHolidayDialog.class, 0);
        // The dialog can't be closed by touching outside it or by the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.reportError();
        dialog.setHeaderImageRes(com.cyvorio.rc.student.R.drawable.ic_summer_holiday_rule);
        dialog.setContent(homeworkListInfo.reward.coinRule);
        dialog.setTitle("假期练习学贝规则");
        dialog.show(this);
    }

    /**
     * 作业对象观察者
     */
    private Observable.Observer<HomeworkInfo> homeworkObserver = new Observable.Observer<HomeworkInfo>() {
        @Override
        public void onChanged(HomeworkInfo homeworkInfo) {
            showHomeworkStatus(homeworkInfo);
        }
    };

    /**
     * 条目点击监听
     */
    private SummerHolidayGatherFragment.OnItemClickListener itemClickListener = new SummerHolidayGatherFragment.OnItemClickListener() {
        @Override
        public void onItemClick(HomeworkInfo homeworkInfo) {
            showHomeworkStatus(homeworkInfo);
        }
    };
}
