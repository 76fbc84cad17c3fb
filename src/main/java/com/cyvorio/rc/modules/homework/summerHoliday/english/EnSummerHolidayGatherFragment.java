/*
 * Shows a student's English holiday homework as a summary header, a horizontal strip of days and a
 * detail panel for the selected day. loadDefaultData(1) runs onProcess to fetch the homework list
 * for the subject, class and group from the arguments, and onGet stores it, refreshes the summary,
 * fills the date adapter and shows either the selected day or a no-homework panel. Both the
 * adapter's observer and its item click route to showHomeworkState, which picks the panel from the
 * day's dayStatus. The start button opens an overview or plays the homework. A finished play shows
 * the overview, reloads the list and broadcasts completion. onDestroyImpl resets the shared
 * HolidayUtils.todayIndex.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;

/**
 * 暑假作业，有些天没有作业发布上去
 */
public class EnSummerHolidayGatherFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(com.cyvorio.enmodule.R.id.id_cover_iv)
    ImageView coverImage;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_back_btn)
    ImageView backButton;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_coin_rule)
    TextView coinRuleView;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_count_progress)
    ProgressBar progressBar;
    //完成习题多少道  、  获取多少学贝
    @AttachViewId(com.cyvorio.enmodule.R.id.id_finished_homework_tv)
    TextView finishedCountView;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_got_coins_tv)
    TextView gotCoinsView;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_date_recycler_view)
    RecyclerView dateRecyclerView;

    @AttachViewId(com.cyvorio.enmodule.R.id.ll_btn_container)
    View buttonContainer;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_homework)
    TextView startHomeworkButton;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_info_sl)
    View homeworkInfoView;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_info_sl)
    View noHomeworkView;

    //阶段
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_stage_tv)
    TextView stageView;
    //本次练习：
    @AttachViewId(com.cyvorio.enmodule.R.id.id_homework_name_tv)
    TextView homeworkNameView;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_coins_count)
    TextView coinsCountView;
    //今日没有习题
    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_status_iv)
    ImageView noHomeworkIcon;
    @AttachViewId(com.cyvorio.enmodule.R.id.id_no_homework_status_tv)
    TextView noHomeworkText;
    //共多少道题
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_quesion_count)
    TextView questionCountView;

    /**
     * Looked up in onViewCreatedImpl before the data load starts, so getStartButtonText can rely
     * on it when onGet renders a day.
     */
    protected QuestionRestoreService questionRestoreService;

    private String classId;
    private int subject;
    private int groupId;

    /**
     * Null until the first onGet; refreshSummary and showCoinRule return early while it is null.
     */
    private OnlineHomeworkInfo homeworkInfo = null;

    private SummerHolidayHomeworkListAdapter homeworkAdapter = null;

    /**
     * Given to the adapter; each homework item it reports re-renders the detail panel.
     */
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> homeworkObserver =
            new Observable.Observer<OnlineHomeworkInfo.HomeworkInfo>() {
        @Override
        public void onChanged(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkState(homeworkInfo);
        }
    };

    /**
     * Tapping a day renders that day's state without refetching data.
     */
    private SummerHolidayGatherFragment.OnItemClickListener itemClickListener
            = new SummerHolidayGatherFragment.OnItemClickListener() {
        @Override
        public void onItemClick(OnlineHomeworkInfo.HomeworkInfo info) {
            showHomeworkState(info);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);

        // Without arguments, classId stays null and subject and groupId stay 0, and these values
        // still go into the list URL.
        if(getArguments() != null) {
            classId = getArguments().getString("summer_holiday_class_id");
            subject = getArguments().getInt("summer_holiday_subject");
            groupId = getArguments().getInt("summer_holiday_group_id");
        }
    }
    
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.enmodule.R.layout.layout_english_holiday_homework, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        questionRestoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");

        backButton.setOnClickListener(this);
        coinRuleView.setOnClickListener(this);
        startHomeworkButton.setOnClickListener(this);

        homeworkAdapter = new SummerHolidayHomeworkListAdapter(getActivity());
        homeworkAdapter.setObserver(homeworkObserver);
        homeworkAdapter.setItemClickListener(itemClickListener);
        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(getActivity());
        dateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(dateLayoutManager);
        dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spreads seven 30dp cells across the strip: the spare width is split into six
                // gaps, and half of a gap goes on each side of every item. Example: width 1080px
                // and 30dp = 90px gives (1080 - 630) / 6 / 2 = 37px per side, with integer
                // division dropping the remainder.
                int space = (dateRecyclerView.getMeasuredWidth()
                        - UIUtils.dpToPx(30.0F) * 7) / 6 / 2;
                outRect.set(space, 0, space, 0);
            }
        } );
        dateRecyclerView.setAdapter(homeworkAdapter);

        // Runs last because onGet uses homeworkAdapter and questionRestoreService, which are set
        // up above.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int type, int pageSize, Object... oArgs) {
        String url = OnlineServices.getEnglishHolidayListUrl(subject, classId, groupId);

        DataAcquirer<OnlineHomeworkInfo> baseObjectDataAcquirer = new DataAcquirer<>();
        OnlineHomeworkInfo homeworkInfo = new OnlineHomeworkInfo();
        return baseObjectDataAcquirer.acquire(url, homeworkInfo, -1L);
    }

    @Override
    public void onGet(int type, int pageSize, BaseObject baseObject, Object... oArgs) {
        // Assigning the field, not a local, lets refreshSummary, showCoinRule and the click
        // handlers read the latest list.
        this.homeworkInfo = (OnlineHomeworkInfo) baseObject;
        refreshSummary();
        homeworkAdapter.setItems(homeworkInfo.homeworkList);
        // A selected position of -1 means the adapter picked no day, so the same "no practice"
        // panel as dayStatus 0 is shown.
        if(homeworkAdapter.getSelectedPosition() == -1) {
            homeworkInfoView.setVisibility(View.GONE);
            noHomeworkView.setVisibility(View.VISIBLE);
            noHomeworkIcon.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
            noHomeworkText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
            buttonContainer.setVisibility(View.GONE);
            // Scrolls toward three days before today. Example: todayIndex 10 scrolls to position
            // 7. The > 2 check keeps the position from going negative and skips scrolling when
            // todayIndex is -1.
            if(HolidayUtils.todayIndex > 2) {
                dateRecyclerView.scrollToPosition(HolidayUtils.todayIndex - 3);
            }
        } else {
            showHomeworkState((OnlineHomeworkInfo.HomeworkInfo)
                    homeworkAdapter.getItem(homeworkAdapter.getSelectedPosition()));
        }
        // The base callback runs only after the panels have been updated.
        super.onGet(type, pageSize, baseObject, oArgs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.cyvorio.enmodule.R.id.id_back_btn:
                finish();
                break;
            case com.cyvorio.enmodule.R.id.id_coin_rule:
                showCoinRule();
                break;
            case cn.cyvorio.scanthing.R.id.id_start_homework:
                // Position -1 or a position past the item count is rejected before getItem is
                // called.
                if(homeworkAdapter != null && homeworkAdapter.getItemCount() > homeworkAdapter.getSelectedPosition()
                        && homeworkAdapter.getSelectedPosition() > -1) {
                    final OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) homeworkAdapter.getItem(homeworkAdapter.getSelectedPosition());
                    if(info != null) {
                        // Any rightRate other than -1 opens the overview; -1 starts playing the
                        // homework.
                        if(info.rightRate != -1 ) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", info);
                            if (getArguments() != null) {
                                // Forwards the plan flag from this fragment's arguments; it is
                                // omitted when there are no arguments.
                                bundle.putBoolean("is_summer_homework_plan",
                                        getArguments().getBoolean("is_summer_homework_plan"));
                            }
                            EnSHOverviewFragment overviewFragment = (EnSHOverviewFragment) BaseUIFragment.newFragment(getActivity(), EnSHOverviewFragment.class);
                            overviewFragment.setArguments(bundle);
                            showFragment(overviewFragment);
                        } else {
                            openHomework(info);
                        }
                    }
                }
                break;
        }
    }


    private void openHomework(final OnlineHomeworkInfo.HomeworkInfo info) {
        getUIFragmentHelper().startHomeworkPlayWithFlag(info.homeworkId, info.subject, "params_from_holiday",
                info.questionType, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject object) {
                        // Only a ThroughResultInfo leads anywhere; any other close result leaves
                        // the screen unchanged.
                        if(object instanceof ThroughResultInfo) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", info);
                            bundle.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) object).integralLevel);
                            if(getArguments() != null) {
                                bundle.putBoolean("is_summer_homework_plan", getArguments().getBoolean("is_summer_homework_plan"));
                            }
                            BaseUIFragment fragment = newFragment(getActivity(), EnSHOverviewFragment.class);
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                            // Reloads the list so day statuses, counts and coins reflect the
                            // finished work, then notifies other screens through ActionUtils.
                            EnSummerHolidayGatherFragment.this.loadDefaultData(1);
                            ActionUtils.notifySummerHolidayFinishHomework(EnSummerHolidayGatherFragment.this);
                        }
                    }
                }, true);
    }

    /**
     * Fills the header from homeworkInfo.reward: cover image, finished/total count, coins earned
     * and the progress bar.
     */
    public void refreshSummary() {
        if (homeworkInfo == null) {
            return;
        }

        ImageFetcher.getInstance().loadImage(homeworkInfo.coverImg, coverImage, com.cyvorio.rc.student.R.drawable.default_holiday_homework);
        finishedCountView.setText(getString(com.cyvorio.rc.student.R.string.holiday_science_practice_num,
                homeworkInfo.reward.finishedCount, homeworkInfo.reward.totalCount));

        if (homeworkInfo.reward.totalCoins > 0) {
            gotCoinsView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getString(com.cyvorio.rc.student.R.string.holiday_gather_get_coins,
                    homeworkInfo.reward.totalCoins));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff));
            // Colours from character index 5 to the end, so the formatted string needs at least
            // five leading characters; a shorter one makes setSpan throw.
            spannableString.setSpan(colorSpan, 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            gotCoinsView.setText(spannableString);
        } else {
            gotCoinsView.setVisibility(View.GONE);
        }
        // Float division gives the percentage before truncation. Example: 3 of 8 gives 37.5, shown
        // as 37. With totalCount 0, 0/0 is NaN and casts to 0, while a positive count over 0 is
        // Infinity and casts to Integer.MAX_VALUE.
        float percent = (float) homeworkInfo.reward.finishedCount / homeworkInfo.reward.totalCount * 100;
        progressBar.setProgress((int) percent);
    }

    public void showHomeworkState(OnlineHomeworkInfo.HomeworkInfo info) {
        if(info == null) {
            return;
        }

        // Statuses 1 and 6 show the detail panel with a start or continue button, 2 shows a
        // finished message with a details button, 5 shows a not-yet-published notice and 0 shows
        // no practice. Any other value leaves the panels as they were.
        switch (info.dayStatus) {
            case 1:
            case 6:
                homeworkInfoView.setVisibility(View.VISIBLE);
                noHomeworkView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                startHomeworkButton.setText(getStartButtonText(info));
                stageView.setText(info.periodName);
                homeworkNameView.setText("本次练习：" + info.sectionName);
                questionCountView.setText("共" + info.questionNum + "道题，预计用时：" + info.spendTime / 60 + "分钟");
                coinsCountView.setText(Html.fromHtml(
                        getString(com.cyvorio.rc.student.R.string.summer_holiday_homework_most_coin, info.maxCoin + "个学贝")
                ));
                break;
            case 2:
                homeworkInfoView.setVisibility(View.GONE);
                noHomeworkView.setVisibility(View.VISIBLE);
                noHomeworkIcon.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                if(info.gotCoinCount > 0) {
                    noHomeworkText.setText(Html.fromHtml(getString(com.cyvorio.rc.student.R.string.holiday_homework_finished,
                            info.gotCoinCount + "").replace("\n", "<br/>")));
                } else {
                    noHomeworkText.setText(Html.fromHtml(String.format("这一天的练习完成啦")));
                }

                buttonContainer.setVisibility(View.VISIBLE);
                // The same button still goes through onClick, where rightRate decides between the
                // overview and playing.
                startHomeworkButton.setText("查看详情");
                break;
            case 5:
                homeworkInfoView.setVisibility(View.GONE);
                noHomeworkView.setVisibility(View.VISIBLE);
                noHomeworkIcon.setImageResource(com.cyvorio.rc.student.R.drawable.no_homework_publish);
                noHomeworkText.setText("今天的练习还在赶来的路上");
                buttonContainer.setVisibility(View.GONE);
                break;
            case 0:
                homeworkInfoView.setVisibility(View.GONE);
                noHomeworkView.setVisibility(View.VISIBLE);
                noHomeworkIcon.setImageResource(com.cyvorio.enmodule.R.drawable.no_homework_icon);
                noHomeworkText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
                buttonContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private String getStartButtonText(OnlineHomeworkInfo.HomeworkInfo hwInfo) {
        // Saved progress is keyed by homework id joined with the login user id, so each user on
        // the device has separate progress.
        RestoreHomeworkInfo mRestoreHomeworkInfo = questionRestoreService.findHomework("submitHomework", hwInfo.homeworkId + Utils.getLoginUserId());
        // "Continue" appears only when a saved record has a non-empty answer list; a missing
        // record or an empty list both show "start".
        if (mRestoreHomeworkInfo == null) {
            return "开始作答";
        } else if(mRestoreHomeworkInfo.answerList != null
                && mRestoreHomeworkInfo.answerList.size() > 0) {
            return "继续答题";
        } else {
            return "开始作答";
        }
    }

    private void showCoinRule() {
        // Without rule text no dialog is shown.
        if (homeworkInfo == null || homeworkInfo.reward == null
                || TextUtils.isEmpty(homeworkInfo.reward.coinRule)) {
            return;
        }
        PlaySummerHolidayDialog dialog = (PlaySummerHolidayDialog)
                FrameDialog.createDropDialog(getActivity(), PlaySummerHolidayDialog.class,
                        0);
        // The dialog can't be closed by touching outside it or by pressing back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.reportError();
        dialog.setHeaderImageRes(com.cyvorio.rc.student.R.drawable.ic_summer_holiday_rule);
        dialog.setContent(homeworkInfo.reward.coinRule);
        dialog.setTitle("假期练习学贝规则");
        dialog.show(this);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String friendAction = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A homework-change action reloads everything. Any other friend action only refreshes the
        // start button label, since saved answers may have changed.
        if(ActionUtils.ACTION_HOMEWORK_CHANGE.equals(friendAction)) {
            loadDefaultData(1);
        } else if(startHomeworkButton != null && startHomeworkButton.getVisibility() == View.VISIBLE) {
            final OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) homeworkAdapter.getItem(homeworkAdapter.getSelectedPosition());
            // Only statuses 1 and 6 show start or continue; status 2's "details" label must not be
            // overwritten.
            if(info != null && (info.dayStatus == 1 || info.dayStatus == 6))
                startHomeworkButton.setText(getStartButtonText(info));
        }
    }

    @Override
    public void onDestroyImpl() {
        // todayIndex is a static shared across instances. Resetting it to -1 makes onGet's > 2
        // check skip the scroll until something sets the index again.
        HolidayUtils.todayIndex = -1;
        super.onDestroyImpl();
    }
}
