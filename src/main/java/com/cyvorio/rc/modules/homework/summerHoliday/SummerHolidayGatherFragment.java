/*
 * Shows a holiday homework calendar for one class and subject. Arguments read in onCreateImpl
 * choose the list URL, onProcess fetches an OnlineHomeworkInfo, and onGet fills the header (cover,
 * finished count, coins, progress) and gives the homework list to a horizontal date adapter.
 * Choosing a date through the adapter's observer or item-click listener calls showHomeworkInfo,
 * which switches the detail panel on the item's status. The start button opens either the overview
 * fragment for answered work or the homework player, whose close result also leads to the
 * overview. The static HolidayUtils.todayIndex drives the first scroll and is reset on destroy.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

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
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.HomeworkFlowLayout;
import com.cyvorio.rc.widgets.HomeworkTextView;

public class SummerHolidayGatherFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(R.id.id_cover_iv)
    ImageView coverImageView; //封面图片
    @AttachViewId(R.id.id_back_btn)
    ImageView backBtn; //返回按钮
    @AttachViewId(R.id.id_coin_rule)
    TextView coinRuleView; //学贝规则
    @AttachViewId(R.id.id_homework_count_progress)
    ProgressBar homeworkProgress; //作业进度
    @AttachViewId(R.id.id_finished_homework_tv)
    TextView finishedHomeworkView; //已完成的作业个数
    @AttachViewId(R.id.id_got_coins_tv)
    TextView gotCoinsView; //获得的学贝个数
    @AttachViewId(R.id.id_date_recycler_view)
    RecyclerView dateRecyclerView; //日期项查看器

    @AttachViewId(R.id.ll_btn_container)
    View btnContainer; //按钮容器
    @AttachViewId(R.id.id_start_homework)
    TextView startHomeworkView; //开始作业

    @AttachViewId(R.id.id_homework_info_sl)
    View homeworkInfoLayout; //作业信息容器
    @AttachViewId(R.id.id_no_homework_info_sl)
    View noHomeworkInfoLayout; //无作业信息容器
    @AttachViewId(R.id.id_stage_tv)
    TextView stageView; //阶段信息

    @AttachViewId(R.id.id_coins_info_ll)
    View coinsInfoLayout;//额外奖励信息容器
    @AttachViewId(R.id.id_coins_count)
    TextView coinsCountView; //额外奖励学贝数

    @AttachViewId(R.id.id_public_homework_container)
    HomeworkFlowLayout publicHomeworkContainer; //习题查看器
    @AttachViewId(R.id.id_personal_homework_info_ll)
    View personalHomeworkInfoLayout; //个性化作业
    @AttachViewId(R.id.id_homework_divider)
    View homeworkDivider; //分割线
    @AttachViewId(R.id.id_personal_homework_container)
    HomeworkFlowLayout personalHomeworkContainer; //个性化习题查看器

    @AttachViewId(R.id.id_no_homework_status_iv)
    ImageView noHomeworkStatusIcon; //无作业状态图片
    @AttachViewId(R.id.id_no_homework_status_tv)
    TextView noHomeworkStatusText; //无作业状态文本

    /**
     * The next four fields are filled only from the fragment arguments; without arguments they
     * keep their defaults (null, 0, 0, false), and subject 0 falls through to the math URL in
     * onProcess.
     */
    private String classId;
    private int subject;
    private int groupId;
    private boolean isSummerHomeworkPlan;

    /**
     * Null until the first onGet, so updateHeaderViews and showRuleDialog return early before
     * then.
     */
    private OnlineHomeworkInfo homeworkInfo = null;
    private SummerHolidayHomeworkListAdapter adapter = null;
    /**
     * Looked up in onViewCreatedImpl; getStartButtonText depends on it, so it must be set before
     * any item is shown.
     */
    protected QuestionRestoreService restoreService;
    /**
     * Both this observer and itemClickListener route the chosen item to showHomeworkInfo, so the
     * panel looks the same however a date was picked.
     */
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer = new Observable.Observer<OnlineHomeworkInfo.HomeworkInfo>() {
        @Override
        public void onChanged(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkInfo(homeworkInfo);
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkInfo(homeworkInfo);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);
        if (getArguments() != null) {
            classId = getArguments().getString("summer_holiday_class_id");
            subject = getArguments().getInt("summer_holiday_subject");
            groupId = getArguments().getInt("summer_holiday_group_id");
            isSummerHomeworkPlan = getArguments().getBoolean("is_summer_homework_plan");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_summer_holiday_homework, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Fetched by its string key from the helper; getStartButtonText later reads saved answers
        // from it.
        restoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        backBtn.setOnClickListener(this);
        coinRuleView.setOnClickListener(this);
        startHomeworkView.setOnClickListener(this);
        // Observer and click listener are attached before setAdapter, so the first selection after
        // data arrives already updates the panel.
        adapter = new SummerHolidayHomeworkListAdapter(getActivity());
        adapter.setObserver(observer);
        adapter.setItemClickListener(itemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(linearLayoutManager);
        dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spreads seven items across the measured width: the leftover space is split over
                // six gaps and halved, because each item gets half a gap on both sides. Example:
                // width 720 and a value of 60 from UIUtils.dip2px give (720 - 420) / 6 / 2 = 25 per
                // side.
                int hGap = (dateRecyclerView.getMeasuredWidth() - UIUtils.dip2px(30.0F) * 7) / (7 - 1) / 2; //7项中间6个间隔
                // The same gap goes on the left and right of every item, and there is no vertical
                // offset.
                outRect.set(hGap, 0, hGap, 0);

            }
        });

        dateRecyclerView.setAdapter(adapter);
        // Starts the fetch; onProcess builds the request and onGet receives the parsed result.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        // the gather page serves every subject: 1 Chinese (its builder takes groupId first), 2 English, else math
        String url = subject == 1 ? OnlineServices.getChineseHolidayListUrl(groupId, classId, subject)
                : subject == 2 ? OnlineServices.getEnglishHolidayListUrl(subject, classId, groupId)
                : OnlineServices.getMathHolidayListUrl(subject, classId, groupId);
        DataAcquirer reader = new DataAcquirer();
        // The result comes back as an OnlineHomeworkInfo and is passed on as the BaseObject that
        // onGet receives.
        return (OnlineHomeworkInfo) reader.acquire(url, new OnlineHomeworkInfo(), -1L);
    }

    @Override
    public void onGet(int what, int type, BaseObject baseObject, Object... params) {
        // The header is updated first, then the adapter gets the list, and only then is the
        // selected position read, since it depends on the new items.
        homeworkInfo = (OnlineHomeworkInfo) baseObject;
        updateHeaderViews();
        adapter.setItems(homeworkInfo.homeworkList);
        // -1 means the adapter picked no item from the new list; the page then shows the same
        // empty "no practice" state as status 0 and hides the button.
        if (adapter.getSelectedPosition() == -1) {
            homeworkInfoLayout.setVisibility(View.GONE);
            noHomeworkInfoLayout.setVisibility(View.VISIBLE);
            noHomeworkStatusIcon.setImageResource(R.drawable.no_homework_icon);
            noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
            btnContainer.setVisibility(View.GONE);
            // Scrolls so up to three earlier dates stay visible before today; for example,
            // todayIndex 5 scrolls to position 2. Indexes 0 to 2 skip the scroll because the
            // target would be negative.
            if (HolidayUtils.todayIndex > 2) {
                dateRecyclerView.scrollToPosition(HolidayUtils.todayIndex - 3);
            }
        } else {
            showHomeworkInfo((OnlineHomeworkInfo.HomeworkInfo) adapter.getItem(adapter.getSelectedPosition()));
        }
        // The base handling runs only after all views reflect the new data.
        super.onGet(what, type, baseObject, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back_btn:
                finish();
                break;
            case R.id.id_coin_rule:
                showRuleDialog();
                break;
            case R.id.id_start_homework:
                // The selected position must lie in the range 0 to itemCount - 1, so a tap with
                // nothing selected does nothing.
                if (adapter != null && adapter.getItemCount() > adapter.getSelectedPosition() && adapter.getSelectedPosition() > -1) {
                    final OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) adapter.getItem(adapter.getSelectedPosition());
                    if (info != null) {
                        // rightRate -1 marks work not yet answered, which starts the player; any
                        // other value opens the overview.
                        if (info.rightRate != -1) { //显示作业总览和结果
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", info);
                            bundle.putBoolean("is_summer_homework_plan", isSummerHomeworkPlan);
                            SummerHolidayHomeworkOverviewFragment summerHolidayHomeworkOverviewFragment = (SummerHolidayHomeworkOverviewFragment) newFragment
                                    (getActivity(), SummerHolidayHomeworkOverviewFragment.class);
                            summerHolidayHomeworkOverviewFragment.setArguments(bundle);
                            showFragment(summerHolidayHomeworkOverviewFragment);
                        } else { //开始作业
                            startHomework(info);
                        }
                    }
                }
                break;
        }
    }

    private void startHomework(final OnlineHomeworkInfo.HomeworkInfo info) {
        // Source type 10 is set on the item before it is passed to the player together with the
        // holiday flag.
        info.sourceType = 10;
        getUIFragmentHelper().startHomeworkPlayWithType(info.homeworkId, info.homeworkType,
                "params_from_holiday", info.sourceType,
                info.extraInfo, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject object) {
                        // Only a ThroughResultInfo result opens the overview; a null result or any
                        // other type leaves this page as it is.
                        if (object != null && object instanceof ThroughResultInfo) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", info);
                            // The firstResult flag and the level info are added only on this path,
                            // not when the overview is opened from the start button.
                            bundle.putInt("firstResult", 1);
                            bundle.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) object).integralLevel);
                            if (getArguments() != null) {
                                // Reads the flag again from the arguments, which gives the same
                                // value as isSummerHomeworkPlan when arguments were set.
                                bundle.putBoolean("is_summer_homework_plan", getArguments().getBoolean("is_summer_homework_plan"));
                            }
                            BaseUIFragment newFragment = BaseUIFragment.newFragment(getActivity(), SummerHolidayHomeworkOverviewFragment.class);
                            newFragment.setArguments(bundle);
                            showFragment(newFragment);
                        }
                    }
                });
    }

    public void updateHeaderViews() {
        // Without data, the header keeps whatever it showed before.
        if (homeworkInfo == null) {
            return;
        }
        //设置封面
        ImageFetcher.getInstance().loadImage(homeworkInfo.coverImg, coverImageView, R.drawable.default_holiday_homework);
        //设置作业完成情况
        finishedHomeworkView.setText(getString(R.string.holiday_science_practice_num, homeworkInfo.reward.finishedCount, homeworkInfo.reward.totalCount));
        //设置获得的学贝个数
        if (homeworkInfo.reward.totalCoins > 0) {
            gotCoinsView.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(getString(R.string.holiday_gather_get_coins, homeworkInfo.reward.totalCoins));
            // The span colors the text from character index 5 to the end.
            content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), cn.cyvorio.scanthing.R.color.color_5ebaff)), 5, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gotCoinsView.setText(content);
        } else {
            gotCoinsView.setVisibility(View.GONE);
        }
        //设置进度条
        float finishPercent = homeworkInfo.reward.finishedCount / (float) homeworkInfo.reward.totalCount;
        finishPercent = finishPercent * 100;
        homeworkProgress.setProgress((int) finishPercent);
    }

    public void showHomeworkInfo(OnlineHomeworkInfo.HomeworkInfo info) {
        // A null item leaves the panel unchanged.
        if (info == null) {
            return;
        }
        // Statuses 0, 5 and any unknown value show the empty panel without a button; 1 and 6 show
        // question details with a start button; 2 shows the finished text with a details button; 3
        // and 4 change nothing.
        switch (info.status) {
            case 0://无作业
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusIcon.setImageResource(R.drawable.no_homework_icon);
                noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
                btnContainer.setVisibility(View.GONE);
                break;
            case 1: //未作答
                homeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkInfoLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);//显示按钮
                //显示开始作答
                startHomeworkView.setText(getStartButtonText(info));
                //设置阶段信息
                stageView.setText(info.homeworkStage);
                //隐藏额外奖励信息
                coinsInfoLayout.setVisibility(View.GONE);
                //显示练习题
                publicHomeworkContainer.setVisibility(View.VISIBLE);
                // Cleared first so that selecting dates again does not stack chips.
                publicHomeworkContainer.removeAllViews();
                HomeworkTextView publicTextView = new HomeworkTextView(getActivity());
                publicTextView.setText(info.questionNum + "道题");
                publicHomeworkContainer.addView(publicTextView);
                //显示个性化练习题
                if (info.personalQuestionCount > 0) {
                    personalHomeworkInfoLayout.setVisibility(View.VISIBLE);
                    homeworkDivider.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.removeAllViews();
                    HomeworkTextView personalTextView = new HomeworkTextView(getActivity());
                    personalTextView.setText("个性化题 " + info.personalQuestionCount + "道");
                    personalHomeworkContainer.addView(personalTextView);
                } else {
                    personalHomeworkInfoLayout.setVisibility(View.GONE);
                    homeworkDivider.setVisibility(View.GONE);
                    personalHomeworkContainer.setVisibility(View.GONE);
                }
                break;
            case 2: //已作答
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusIcon.setImageResource(R.drawable.no_homework_icon);
                if (info.finishedNumber > 0) {
                    // Html.fromHtml ignores plain newlines, so each one becomes a br tag to keep
                    // the line break.
                    noHomeworkStatusText.setText(Html.fromHtml(getString(R.string.holiday_homework_finished, info.finishedNumber + "").replace("\n", "<br/>")));
                } else {
                    noHomeworkStatusText.setText(Html.fromHtml(String.format("这一天的练习完成啦")));
                }
                btnContainer.setVisibility(View.VISIBLE); //显示按钮
                //开始作答替换为查看详情
                startHomeworkView.setText("查看详情");
                break;
            case 3:
            // Leaves the panel as the previously chosen date set it.
            case 4:
                break;
            case 5://未发布
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusIcon.setImageResource(R.drawable.no_homework_publish);
                noHomeworkStatusText.setText("今天的练习还在赶来的路上");
                btnContainer.setVisibility(View.GONE);
                break;
            case 6://学贝作业
                homeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkInfoLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);//显示按钮
                //显示开始作答
                startHomeworkView.setText(getStartButtonText(info));
                //设置阶段信息
                stageView.setText(info.homeworkStage);
                // A maximum of zero or less hides the extra reward row.
                if (info.maxCoin <= 0) {
                    coinsInfoLayout.setVisibility(View.GONE);
                } else {
                    coinsInfoLayout.setVisibility(View.VISIBLE);
                    coinsCountView.setText(Html.fromHtml(getString(R.string.summer_holiday_homework_most_coin, info.maxCoin + "个学贝")));
                }
                publicHomeworkContainer.setVisibility(View.VISIBLE);
                publicHomeworkContainer.removeAllViews();
                HomeworkTextView textView = new HomeworkTextView(getActivity());
                textView.setText(info.questionNum + "道题");
                publicHomeworkContainer.addView(textView);
                //显示个性化练习题
                if (info.personalQuestionCount > 0) {
                    personalHomeworkInfoLayout.setVisibility(View.VISIBLE);
                    homeworkDivider.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.removeAllViews();
                    HomeworkTextView personalTextView = new HomeworkTextView(getActivity());
                    personalTextView.setText("个性化题 " + info.personalQuestionCount + "道");
                    personalHomeworkContainer.addView(personalTextView);
                } else {
                    personalHomeworkInfoLayout.setVisibility(View.GONE);
                    homeworkDivider.setVisibility(View.GONE);
                    personalHomeworkContainer.setVisibility(View.GONE);
                }
                break;
            default:
                homeworkInfoLayout.setVisibility(View.GONE);
                noHomeworkInfoLayout.setVisibility(View.VISIBLE);
                noHomeworkStatusIcon.setImageResource(R.drawable.no_homework_icon);
                noHomeworkStatusText.setText("这一天没有练习哦~\n好好享受你的假期吧！");
                btnContainer.setVisibility(View.GONE);
                break;
        }
    }

    private String getStartButtonText(OnlineHomeworkInfo.HomeworkInfo info) {
        // The key joins the homework id with the logged-in user id, so saved progress is kept per
        // user.
        String id = info.homeworkId + Utils.getLoginUserId();
        RestoreHomeworkInfo restoreHomeworkInfo = restoreService.findHomework("submitHomework", id);
        if (restoreHomeworkInfo == null) {
            return "开始作答";
        } else {
            // Only a saved record that holds at least one answer changes the label; an empty
            // record still shows the start text.
            if (restoreHomeworkInfo.answerList != null && restoreHomeworkInfo.answerList.size() > 0) {
                return "继续答题";
            } else {
                return "开始作答";
            }
        }
    }

    private void showRuleDialog() {
        // With no rule text there is nothing to show, so the tap does nothing.
        if (homeworkInfo == null || homeworkInfo.reward == null || TextUtils.isEmpty(homeworkInfo.reward.coinRule)) {
            return;
        }
        PlaySummerHolidayDialog choiceDialog = (PlaySummerHolidayDialog) FrameDialog.createDialog(getActivity(), PlaySummerHolidayDialog.class, 0);
        choiceDialog.setCanceledOnTouchOutside(false);
        choiceDialog.setCancelable(false);
        choiceDialog.reportError();
        choiceDialog.setHeaderImageRes(R.drawable.ic_summer_holiday_rule);
        choiceDialog.setContent(homeworkInfo.reward.coinRule);
        choiceDialog.setTitle("假期练习学贝规则");
        // Shown with this fragment as its host; outside touches and back are disabled above.
        choiceDialog.show(this);
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // A homework change reloads the whole list; any other action only refreshes the button
        // label, and only for statuses 1 and 6, because they are the only ones whose label depends
        // on saved answers.
        String action = data.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            loadDefaultData(1);
        } else if (startHomeworkView != null && startHomeworkView.getVisibility() == View.VISIBLE) {
            OnlineHomeworkInfo.HomeworkInfo info = (OnlineHomeworkInfo.HomeworkInfo) adapter.getItem(adapter.getSelectedPosition());
            if (info != null && (info.status == 1 || info.status == 6)) {
                startHomeworkView.setText(getStartButtonText(info));
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        // todayIndex is static, so it is set back to -1; otherwise a later instance would scroll
        // using this page's index.
        HolidayUtils.todayIndex = -1;
        super.onDestroyImpl();
    }

    /**
     * Implemented by itemClickListener and handed to the adapter, which reports the tapped date's
     * item through it.
     */
    public interface OnItemClickListener {
        void onItemClick(OnlineHomeworkInfo.HomeworkInfo homeworkInfo);
    }
}
