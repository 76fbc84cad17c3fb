/*
 * Shows a holiday homework collection: a header with cover, completion progress and earned coins,
 * a horizontal strip of day entries, and a panel describing the selected day. The collection's
 * group class id arrives in the "homeworkInfo" argument; onProcess fetches the collection, and
 * onGet stores it in onlineHomeworkInfo, fills the header and the strip, and then scrolls the
 * strip or refreshes the panel. Selecting a day, through either the adapter's item click listener
 * or its observer, leads to showHomeworkStatus, which switches the panel by the day's status code.
 * The start button opens the overview fragment for an answered day or launches the play scene,
 * whose result can also lead to the overview. The static HolidayUtils.todayIndex steers the first
 * scroll and is reset to -1 on destroy.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.HomeworkFlowLayout;
import com.cyvorio.rc.widgets.HomeworkTextView;

/**
 * 寒暑假首页
 */
public class HWHolidayGatherNewFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    @AttachViewId(R.id.id_back_btn)
    ImageView backButton;
    @AttachViewId(R.id.id_coin_rule)
    TextView coinRuleView;
    @AttachViewId(R.id.id_date_recycler_view)
    RecyclerView dateRecyclerView;
    @AttachViewId(R.id.id_cover_iv)
    ImageView coverImage;
    @AttachViewId(R.id.id_homework_count_progress)
    ProgressBar homeworkCountProgress;
    @AttachViewId(R.id.id_finished_homework_tv)
    TextView finishedHomeworkTv;
    @AttachViewId(R.id.id_got_coins_tv)
    TextView gotCoinsTv;
    @AttachViewId(R.id.ll_btn_container)
    View buttonContainer;
    @AttachViewId(R.id.id_start_homework)
    TextView startHomeworkTv;
    @AttachViewId(R.id.id_homework_info_sl)
    View homeworkInfoView;
    @AttachViewId(R.id.id_no_homework_info_sl)
    View noHomeworkInfoView;
    @AttachViewId(R.id.id_stage_tv)
    TextView stageTv;
    @AttachViewId(R.id.id_homework_name_tv)
    TextView homeworkNameTv;
    @AttachViewId(R.id.id_coins_info_ll)
    View coinsInfoView;
    @AttachViewId(R.id.id_coins_count)
    TextView coinsCountTv;
    @AttachViewId(R.id.id_public_homework_container)
    HomeworkFlowLayout publicHomeworkContainer;
    @AttachViewId(R.id.id_personal_homework_info_ll)
    View personalHomeworkInfoView;
    @AttachViewId(R.id.id_homework_divider)
    View homeworkDivider;
    @AttachViewId(R.id.id_personal_homework_container)
    HomeworkFlowLayout personalHomeworkContainer;
    @AttachViewId(R.id.id_no_homework_status_iv)
    ImageView noHomeworkStatusIv;
    @AttachViewId(R.id.id_no_homework_status_tv)
    TextView noHomeworkStatusTv;
    /**
     * Looked up in onViewCreatedImpl; getStartButtonText reads from it, so the panel for status 1
     * or 6 can only be built after that lookup.
     */
    protected QuestionRestoreService restoreService;
    /**
     * Null until the first onGet; updateHeader and showCoinRule return early while it is null.
     */
    private OnlineHomeworkInfo onlineHomeworkInfo = null;
    private HolidayHomeworkListAdapter homeworkListAdapter = null;
    /**
     * The argument that names the collection to load, not the day currently selected in the strip;
     * onClick and other methods use local variables of the same name for the selected day.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(0);
        if (getArguments() != null) {
            // Stays null when no arguments were given, and onProcess reads groupClassId from it
            // without a check.
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not resolved against
        // a container here.
        View mView = View.inflate(getActivity(), R.layout.layout_new_holiday_homework, null);
        return mView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Fetched before the first load is requested, because rendering a day with status 1 or 6
        // calls getStartButtonText, which uses this service.
        restoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(this);
        coinRuleView.setOnClickListener(this);
        startHomeworkTv.setOnClickListener(this);

        // The adapter reports selection both through the observer and through the item click
        // listener; both end in showHomeworkStatus.
        homeworkListAdapter = new HolidayHomeworkListAdapter(getActivity());
        homeworkListAdapter.setObserver(homeworkObserver);
        homeworkListAdapter.setOnItemClickListener(itemClickListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecyclerView.setLayoutManager(layoutManager);
        dateRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // spread seven day items evenly across the list width
                int itemWidth = UIUtils.dip2px(30.0F);
                // Integer arithmetic: 7 items leave 6 gaps, and each gap is split between the
                // right offset of one item and the left offset of the next. With a measured width
                // of 1080 px and items of 90 px, (1080 - 630) / 6 / 2 = 37 px on each side, giving
                // 74 px between neighbours. Width is read at layout time, so it is zero before the
                // list is measured.
                int space = (dateRecyclerView.getMeasuredWidth() - itemWidth * 7) / 6 / 2;
                outRect.set(space, 0, space, 0);
            }
        });
        dateRecyclerView.setAdapter(homeworkListAdapter);
        // Requested after the adapter, listeners and layout manager are in place, so the result
        // can fill the strip as soon as it arrives.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int loadType, int pageNo, Object... objects) {
        // homeworkInfo must have been passed as the "homeworkInfo" argument, since the collection
        // to load is taken from its groupClassId.
        String url = OnlineServices.getCollectionFolderUrl(homeworkInfo.groupClassId, "0", "0");
        DataAcquirer<OnlineHomeworkInfo> dataAcquirer = new DataAcquirer<OnlineHomeworkInfo>();
        // The returned object is handed to onGet as its result argument and cast back to
        // OnlineHomeworkInfo there.
        return dataAcquirer.acquire(url, new OnlineHomeworkInfo(), -1l);
    }

    @Override
    public void onGet(int loadType, int pageNo, BaseObject result, Object... objects) {
        onlineHomeworkInfo = (OnlineHomeworkInfo) result;
        // The header is filled before the adapter receives the new list.
        updateHeader();

        homeworkListAdapter.setItems(onlineHomeworkInfo.homeworkList);
        // A selected position of -1 means no day is selected yet, so only the strip's scroll is
        // adjusted and the panel is left as it is.
        if (homeworkListAdapter.getSelectedPosition() == -1) {
            // For a todayIndex of 10 the strip scrolls to position 7, three entries before today;
            // an index of 0 to 2 causes no scroll at all.
            if (HolidayUtils.todayIndex > 2) {
                dateRecyclerView.scrollToPosition(HolidayUtils.todayIndex - 3);
            } else if (HolidayUtils.todayIndex < 0) {
                // A negative todayIndex scrolls to the last day of the list; with an empty list
                // this asks for position -1.
                dateRecyclerView.scrollToPosition(onlineHomeworkInfo.homeworkList.size() - 1);
            }
        } else {
            // After a reload with a day already selected, the panel is rebuilt from the freshly
            // loaded item so its status and button text match the new data.
            showHomeworkStatus((OnlineHomeworkInfo.HomeworkInfo) homeworkListAdapter.getItem(homeworkListAdapter.getSelectedPosition()));
        }
        super.onGet(loadType, pageNo, result, objects);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back_btn:
                finish();
                break;
            case R.id.id_coin_rule:
                showCoinRule();
                break;
            case R.id.id_start_homework:
                // Proceeds only when the selected position lies in the range 0 to itemCount - 1;
                // no selection (-1) or a position beyond the reloaded list does nothing.
                if (homeworkListAdapter == null || homeworkListAdapter.getItemCount() <= homeworkListAdapter.getSelectedPosition() || homeworkListAdapter.getSelectedPosition() <= -1) {
                    return;
                }
                OnlineHomeworkInfo.HomeworkInfo homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) homeworkListAdapter.getItem(homeworkListAdapter.getSelectedPosition());
                if (homeworkInfo == null) {
                    return;
                }
                // A rightRate of exactly -1.0 starts the play scene; any other value opens the
                // overview for this day with the item passed as "homeworkInfo".
                if (homeworkInfo.rightRate != -1.0F) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    HomeworkNewOverviewFragment mOverviewFragment = (HomeworkNewOverviewFragment) BaseUIFragment.newFragment(getActivity(), HomeworkNewOverviewFragment.class);
                    mOverviewFragment.setArguments(bundle);
                    showFragment(mOverviewFragment);
                } else {
                    startHomeworkScene(homeworkInfo);
                }

                break;
        }
    }

    /**
     * Clicking a day in the strip only redraws the panel; the start button later reads the
     * adapter's selected position again.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkStatus(homeworkInfo);
        }
    };

    private void startHomeworkScene(final OnlineHomeworkInfo.HomeworkInfo info) {
        // The play scene is started with "params_from_holiday" as its source; what happens after
        // it closes is decided by the listener below.
        getUIFragmentHelper().startHomeworkPlayWithType(info.homeworkId, info.subject, "params_from_holiday", info.homeworkType, info.questionType, new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                // Only a ThroughResultInfo result opens the overview; a null or any other result
                // leaves this screen unchanged.
                if (result != null && result instanceof ThroughResultInfo) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("homeworkInfo", info);
                    // Unlike the overview opened from onClick, this one gets firstResult set to 1
                    // and the level info carried by the result.
                    arguments.putInt("firstResult", 1);
                    arguments.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) result).integralLevel);

                    BaseUIFragment mOverviewFragment = BaseUIFragment.newFragment(getActivity(), HomeworkNewOverviewFragment.class);
                    mOverviewFragment.setArguments(arguments);
                    showFragment(mOverviewFragment);
                }
            }
        });
    }

    public void updateHeader() {
        if (onlineHomeworkInfo == null) {
            return;
        }
        ImageFetcher.getInstance().loadImage(onlineHomeworkInfo.coverImg, coverImage, R.drawable.default_holiday_homework);
        // Shows finished over total, for example "已完成练习 3/10".
        finishedHomeworkTv.setText("已完成练习 " + onlineHomeworkInfo.reward.finishedCount + "/" + onlineHomeworkInfo.reward.totalCount);
        // The earned coin line is shown only when totalCoins is above zero and hidden otherwise,
        // so a reload with zero coins clears an older value.
        if (onlineHomeworkInfo.reward.totalCoins > 0) {
            gotCoinsTv.setVisibility(View.VISIBLE);
            gotCoinsTv.setText(Html.fromHtml(getString(R.string.holiday_homework_gotten_coin, "" + onlineHomeworkInfo.reward.totalCoins)));
        } else {
            gotCoinsTv.setVisibility(View.GONE);
        }

        // The finished count is cast to float before dividing, so 3 of 10 gives 30.0 and a
        // progress of 30 rather than integer division to 0.
        float progress = (float) onlineHomeworkInfo.reward.finishedCount / onlineHomeworkInfo.reward.totalCount * 100;
        homeworkCountProgress.setProgress((int) progress);
    }

    public void showHomeworkStatus(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
        if (homeworkInfo == null) {
            return;
        }
        // Only status codes 0, 1, 2, 5 and 6 change the panel; any other code leaves whatever the
        // previous day showed.
        switch (homeworkInfo.status) {
            // Status 0 is the rest-day message: the no-homework panel with a fixed text and no
            // button.
            case 0:
                homeworkInfoView.setVisibility(View.GONE);
                noHomeworkInfoView.setVisibility(View.VISIBLE);
                noHomeworkStatusIv.setImageResource(R.drawable.no_homework_icon);
                noHomeworkStatusTv.setText("这一天没有练习哦~\n好好享受你的假期吧！");
                buttonContainer.setVisibility(View.GONE);
                break;
            case 1:
                homeworkInfoView.setVisibility(View.VISIBLE);
                noHomeworkInfoView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                // Button text depends on whether saved answers exist for this homework and user,
                // as decided by getStartButtonText.
                startHomeworkTv.setText(getStartButtonText(homeworkInfo));
                stageTv.setText(homeworkInfo.homeworkStage);
                homeworkNameTv.setText("本次练习：" + homeworkInfo.homeworkName);

                // Status 1 never shows the coin line; status 6 shows it when maxCoin is
                // positive. Otherwise the two branches build the same views.
                coinsInfoView.setVisibility(View.GONE);

                publicHomeworkContainer.setVisibility(View.VISIBLE);
                // Cleared before adding, because the same container is reused each time another
                // day is selected and would otherwise keep the earlier day's items.
                publicHomeworkContainer.removeAllViews();
                if (homeworkInfo.typeCountList != null && homeworkInfo.typeCountList.size() > 0) {
                    // One HomeworkTextView per typeCountList entry, in list order.
                    for (int i = 0; i < homeworkInfo.typeCountList.size(); i++) {
                        HomeworkTextView itemView = new HomeworkTextView(getActivity());
                        itemView.setText(homeworkInfo.typeCountList.get(i));
                        publicHomeworkContainer.addView(itemView);
                    }
                }
                // The personal section, its divider and its container are shown together only when
                // the count is above zero, with a single item giving the count.
                if (homeworkInfo.personalQuestionCount > 0) {
                    personalHomeworkInfoView.setVisibility(View.VISIBLE);
                    homeworkDivider.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.removeAllViews();
                    HomeworkTextView itemView = new HomeworkTextView(getActivity());
                    itemView.setText("个性化题 " + homeworkInfo.personalQuestionCount + "道");
                    personalHomeworkContainer.addView(itemView);
                } else {
                    personalHomeworkInfoView.setVisibility(View.GONE);
                    homeworkDivider.setVisibility(View.GONE);
                    personalHomeworkContainer.setVisibility(View.GONE);
                }
                break;
            // Status 2 is a finished day: the no-homework panel with the completion text, but the
            // button stays visible.
            case 2:
                homeworkInfoView.setVisibility(View.GONE);
                noHomeworkInfoView.setVisibility(View.VISIBLE);
                noHomeworkStatusIv.setImageResource(R.drawable.no_homework_icon);
                if (homeworkInfo.gotCoinCount > 0) {
                    // Html.fromHtml ignores plain newlines, so each "\n" in the resource is turned
                    // into a line break tag before parsing.
                    noHomeworkStatusTv.setText(Html.fromHtml(getString(R.string.holiday_homework_finished, "" + homeworkInfo.gotCoinCount).replace("\n", "<br/>")));
                } else {
                    noHomeworkStatusTv.setText(Html.fromHtml(String.format("这一天的练习完成啦")));
                }
                buttonContainer.setVisibility(View.VISIBLE);
                // The start button's action does not depend on this text; onClick still branches
                // on rightRate.
                startHomeworkTv.setText("查看详情");
                break;
            // Status 5 shows the not-yet-published image and text with no button.
            case 5:
                homeworkInfoView.setVisibility(View.GONE);
                noHomeworkInfoView.setVisibility(View.VISIBLE);
                noHomeworkStatusIv.setImageResource(R.drawable.no_homework_publish);
                noHomeworkStatusTv.setText("今天的练习还在赶来的路上");
                buttonContainer.setVisibility(View.GONE);
                break;
            // Same views as status 1, except that the coin line is shown here when maxCoin is
            // positive.
            case 6:
                homeworkInfoView.setVisibility(View.VISIBLE);
                noHomeworkInfoView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                startHomeworkTv.setText(getStartButtonText(homeworkInfo));
                stageTv.setText(homeworkInfo.homeworkStage);
                homeworkNameTv.setText("本次练习：" + homeworkInfo.homeworkName);
                if (homeworkInfo.maxCoin > 0) {
                    coinsInfoView.setVisibility(View.VISIBLE);
                    coinsCountTv.setText(Html.fromHtml(getString(R.string.holiday_homework_most_coin, homeworkInfo.maxCoin + "个学贝")));
                } else {
                    coinsInfoView.setVisibility(View.GONE);
                }

                publicHomeworkContainer.setVisibility(View.VISIBLE);
                publicHomeworkContainer.removeAllViews();
                if (homeworkInfo.typeCountList != null && homeworkInfo.typeCountList.size() > 0) {
                    for (int i = 0; i < homeworkInfo.typeCountList.size(); i++) {
                        HomeworkTextView itemView = new HomeworkTextView(getActivity());
                        itemView.setText(homeworkInfo.typeCountList.get(i));
                        publicHomeworkContainer.addView(itemView);
                    }
                }
                if (homeworkInfo.personalQuestionCount > 0) {
                    personalHomeworkInfoView.setVisibility(View.VISIBLE);
                    homeworkDivider.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.setVisibility(View.VISIBLE);
                    personalHomeworkContainer.removeAllViews();
                    HomeworkTextView itemView = new HomeworkTextView(getActivity());
                    itemView.setText("个性化题 " + homeworkInfo.personalQuestionCount + "道");
                    personalHomeworkContainer.addView(itemView);
                } else {
                    personalHomeworkInfoView.setVisibility(View.GONE);
                    homeworkDivider.setVisibility(View.GONE);
                    personalHomeworkContainer.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private String getStartButtonText(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
        // Saved answers are looked up under "submitHomework" with a key built from the homework id
        // and the logged-in user id, so each user has separate progress for a homework.
        RestoreHomeworkInfo rInfo = restoreService.findHomework(
                "submitHomework",
                homeworkInfo.homeworkId + Utils.getLoginUserId());

        // No saved record, or a record with a null or empty answer list, gives the start text;
        // only a record with at least one saved answer gives the continue text.
        if (rInfo == null) {
            return "开始作答";
        }

        if (rInfo.answerList != null && rInfo.answerList.size() > 0) {
            return "继续答题";
        }
        return "开始作答";
    }

    private void showCoinRule() {
        // Does nothing until data has loaded and a non-empty coin rule is present, so a click
        // before the first load is ignored.
        if (onlineHomeworkInfo == null || onlineHomeworkInfo.reward == null || TextUtils.isEmpty(onlineHomeworkInfo.reward.coinRule)) {
            return;
        }
        // The dialog shows the coin rule as its message, and its button only dismisses the dialog.
        DialogUtils.getMessageDialog(getContext(),
                "学贝规则", "确定", "", onlineHomeworkInfo.reward.coinRule, new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show(HWHolidayGatherNewFragment.this);
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        // The action extra decides between a full reload and refreshing only the button text.
        String action = data.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            // A homework change reloads the whole collection; onGet then refreshes the header, the
            // strip and the panel for the selected day.
            loadDefaultData(1);
        } else {
            // For other actions, only the button text is recomputed, since saved answers may have
            // changed.
            if (startHomeworkTv != null && startHomeworkTv.getVisibility() == View.VISIBLE) {
                OnlineHomeworkInfo.HomeworkInfo homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) homeworkListAdapter.getItem(homeworkListAdapter.getSelectedPosition());
                // Limited to statuses 1 and 6 because those are the statuses whose button text
                // comes from getStartButtonText; status 2 keeps its fixed text.
                if (homeworkInfo != null && (homeworkInfo.status == 1 || homeworkInfo.status == 6)) {
                    startHomeworkTv.setText(getStartButtonText(homeworkInfo));
                }
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        // todayIndex is static and so outlives this fragment; resetting it to -1 makes a later
        // instance treat today as unknown until something sets it again.
        HolidayUtils.todayIndex = -1;
        super.onDestroyImpl();
    }

    /**
     * Lets the adapter report the tapped day's item to this fragment.
     */
    interface OnItemClickListener {
        void onItemClick(OnlineHomeworkInfo.HomeworkInfo homeworkInfo);
    }

    /**
     * Registered on the adapter in onViewCreatedImpl; each change it reports redraws the panel for
     * the given item.
     */
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> homeworkObserver = new Observable.Observer<OnlineHomeworkInfo.HomeworkInfo>() {
        @Override
        public void onChanged(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
            showHomeworkStatus(homeworkInfo);
        }
    };
}
