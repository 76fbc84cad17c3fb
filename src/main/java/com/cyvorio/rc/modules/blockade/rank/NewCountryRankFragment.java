/*
 * Shows a national leaderboard: a scrolling list of ranked users under a header that describes the
 * current user, plus a floating copy of that header that appears once the list scrolls.
 * onCreateViewImpl builds both header copies and the list, and onViewCreatedImpl wires
 * pull-to-refresh and starts the first load. onProcess then fetches the ranking, and onGet fills
 * the list and writes every user field into both header copies. rankType, set through setRankType,
 * picks the overall or monthly ranking URL and whether the deadline line shows. Score changes sent
 * through the integral service are copied into both headers while the view exists.
 */
package com.cyvorio.rc.modules.blockade.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineClassRankInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.modules.blockade.adapter.RankAdapter;
import com.cyvorio.rc.modules.classgroup.dialog.ClassGroupStudentInfoDialog;
import com.cyvorio.rc.modules.classgroup.dialog.StudentInfoDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.modules.task.TaskRewardShowDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;

/**
 * The list and the two header copies are built anew in each onCreateViewImpl call; the fields
 * below keep the latest set.
 */
public class NewCountryRankFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * 列表
     */
    protected ListView rankList;

    /**
     * 适配器
     */
    protected RankAdapter adapter;

    /**
     * Deadline line in the scrolling header; hidden when rankType is 0, and written by onGet only
     * when the deadline is not -1.
     */
    protected TextView headerDeadline = null;

    /**
     * Matching deadline line in the floating copy, kept in step with headerDeadline.
     */
    protected TextView stickyDeadline = null;
    /**
     * headerView
     */
    protected View headerView;

    /**
     * Floating copy of the header, taken from the root layout rather than the list, so it stays
     * put while rows scroll; starts hidden and is toggled by the scroll listener.
     */
    protected View stickyHeader;

    /**
     * 0 selects the overall ranking and hides deadlines, and any other value selects the monthly
     * ranking; it is also matched against the type passed to integralListener.
     */
    protected int rankType = 0;

    /**
     * Header and sticky fields come in pairs, and every update in onGet and integralListener
     * writes both so the two copies look the same.
     */
    private ImageView headerAvatar;
    private TextView headerName;
    private TextView headerRank;
    private TextView headerScore;

    private ImageView stickyAvatar;
    private TextView stickyName;
    private TextView stickyRank;
    private TextView stickyScore;

    private ImageView headerBg;
    private ImageView stickyBg;

    private LottieAnimationView headerLottie;
    private LottieAnimationView stickyLottie;

    private View stickyDivider;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        //头部
        headerView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_rank_item_header1, null);
        headerAvatar = (ImageView) headerView.findViewById(com.cyvorio.rc.student.R.id.rank_item_usericon);
        headerName = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.rank_item_username);
        headerRank = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.rank_item_rank);
        headerScore = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.rank_item_score);
        headerDeadline = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.rank_dealine_txt);
        headerBg = (ImageView) headerView.findViewById(com.cyvorio.rc.student.R.id.iv_user_bg);
        headerLottie = (LottieAnimationView) headerView.findViewById(com.cyvorio.rc.student.R.id.bg_lottie);

        //头部悬浮
        View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.new_layout_rank_item, null);
        // Looked up in the fragment's own inflated layout, not in headerView, so it lies over the
        // list instead of scrolling with it.
        stickyHeader = view.findViewById(com.cyvorio.rc.student.R.id.sticky_rank_item_header);
        stickyHeader.setVisibility(View.GONE);
        stickyAvatar = (ImageView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.rank_item_usericon);
        stickyName = (TextView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.rank_item_username);
        stickyRank = (TextView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.rank_item_rank);
        stickyScore = (TextView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.rank_item_score);
        stickyDeadline = (TextView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.rank_dealine_txt);
        stickyBg = (ImageView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.iv_user_bg);
        stickyDivider = stickyHeader.findViewById(com.cyvorio.rc.student.R.id.header_divider);
        stickyLottie = (LottieAnimationView) stickyHeader.findViewById(com.cyvorio.rc.student.R.id.bg_lottie);
        // Only the floating copy shows a divider, separating it from the rows beneath.
        stickyDivider.setVisibility(View.VISIBLE);

        //动态拉伸背景高
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                //按屏幕宽度比例计算背景高度
                int height = (int) (UIUtils.getScreenWidth(getActivity()) * 116f / 375f + headerDeadline.getHeight());
                ViewGroup.LayoutParams params = headerBg.getLayoutParams();
                params.height = height;
                headerBg.setLayoutParams(params);

                // The floating background gets the same height so the two copies line up.
                ViewGroup.LayoutParams paramsSticky = stickyBg.getLayoutParams();
                paramsSticky.height = height;
                stickyBg.setLayoutParams(paramsSticky);
            }
        });

        // rankType is read once here, so setRankType must run before the view is created for the
        // deadline lines to match the ranking shown.
        if (rankType == 0) {
            headerDeadline.setVisibility(View.GONE);
            stickyDeadline.setVisibility(View.GONE);
        } else {
            headerDeadline.setVisibility(View.VISIBLE);
            stickyDeadline.setVisibility(View.VISIBLE);
        }

        rankList = (ListView) view.findViewById(com.cyvorio.rc.student.R.id.rank_item_list);
        //只添加一次
        if (rankList.getHeaderViewsCount() == 0) {
            rankList.addHeaderView(headerView);
        }

        // The adapter comes from the overridable createAdapter, and onGet later feeds rows through
        // this same field.
        rankList.setAdapter(adapter = createAdapter());

        // An avatar tap always opens a student dialog, while a row tap may show the user's honor
        // instead.
        adapter.setClickListener(new RankAdapter.ViewClickListener() {
            @Override
            public void onAvatarClick(OnlineRankInfo.RankUserInfo item) {
                showStudentDialog(item);
            }

            @Override
            public void onItemClick(OnlineRankInfo.RankUserInfo item) {
                showHonorOrStudentDialog(item);
            }
        });

        rankList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Position 0 is the list header; the floating copy is hidden only while that
                // header sits exactly at the top, and shown once it has moved by even one pixel or
                // a later row comes first.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = rankList.getChildAt(0);
                    // No child exists before the first layout pass; visibility is then left as it
                    // was.
                    if (firstVisibleItemView != null) {
                        if (firstVisibleItemView.getTop() == 0) {
                            stickyHeader.setVisibility(View.GONE);
                        } else {
                            stickyHeader.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    stickyHeader.setVisibility(View.VISIBLE);
                }
            }
        });
        // The service is obtained by name from the activity; the listener added here is removed
        // again in onDestroyViewImpl.
        integralService = (IntegralService) getActivity()
                .getSystemService("com.cyvorio.wb_integral");
        integralService.getIntegralObserver().addIntegralListener(integralListener);
        return view;
    }

    private SwipeRefreshLayout refreshLayout;
    private IntegralService integralService;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // refreshLayout is assigned only here, and onPreAction, onGet and onFail all use it, so
        // loads must start after the view exists.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(com.cyvorio.rc.student.R.id.rank_item_swipelayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and the initial load both pass flag 1, while broadcast-driven
                // reloads pass 2.
                loadDefaultData(1);
            }
        });
        loadDefaultData(1);
    }

    /**
     * GrayUtil.isGray() picks the dialog: a centered ClassGroupStudentInfoDialog or a drop-down
     * StudentInfoDialog, each wrapping the row item in its own info type.
     */
    public void showStudentDialog(OnlineRankInfo.RankUserInfo item) {
        if (GrayUtil.isGray()) {
            ClassGroupStudentInfoDialog studentInfoDialog = FrameDialog.createCenterDialog(getActivity(), ClassGroupStudentInfoDialog.class,
                    20);
            studentInfoDialog.setStudentInfo(new OnlineClassRankInfo.StudentInfoItem(item));
            studentInfoDialog.show(this);
        } else {
            StudentInfoDialog studentInfoDialog = (StudentInfoDialog) com.cyvorio.rc.modules.classgroup.dialog.FrameDialog.createDropDialog(getActivity(), StudentInfoDialog.class,
                    35);
            studentInfoDialog.bindStudentInfo(new OnlineStudentInfo.StudentInfoItem(item));
            studentInfoDialog.show(this);
        }
    }

    /**
     * When isGray() is true, the honor dialog is used only if the item has an honor with a
     * non-empty image or animation URL; every other case matches showStudentDialog.
     */
    public void showHonorOrStudentDialog(OnlineRankInfo.RankUserInfo item) {
        if (GrayUtil.isGray()) {
            if (item.honor != null && (!TextUtils.isEmpty(item.honor.imgUrl) || !TextUtils.isEmpty(item.honor.animationUrl))) {
                // Copies the honor's fields plus the row user's photo, name and score into a new
                // HonorInfo, with source fixed at 3.
                OnlineHonorInfo.HonorInfo honorInfo = new OnlineHonorInfo.HonorInfo();
                honorInfo.imgUrl = item.honor.imgUrl;
                honorInfo.decorationName = item.honor.decorationName;
                honorInfo.decorationDesc = item.honor.decorationDesc;
                honorInfo.imgIcon = item.honor.imgIcon;
                honorInfo.animationUrl = item.honor.animationUrl;
                honorInfo.addTime = item.honor.addTime;
                honorInfo.source = 3;
                honorInfo.type = item.honor.type;
                honorInfo.honorId = item.honor.honorId;
                honorInfo.headPhoto = item.headPhoto;
                honorInfo.userName = item.userName;
                honorInfo.score = item.score;


                TaskRewardShowDialog taskRewardShowDialog = FrameDialog.createCenterDialog(getActivity(), TaskRewardShowDialog.class,
                        20);
                taskRewardShowDialog.show(this);
                taskRewardShowDialog.setHonorInfo(honorInfo);
            } else {
                ClassGroupStudentInfoDialog studentInfoDialog = FrameDialog.createCenterDialog(getActivity(), ClassGroupStudentInfoDialog.class,
                        20);
                studentInfoDialog.setStudentInfo(new OnlineClassRankInfo.StudentInfoItem(item));
                studentInfoDialog.show(this);
            }
        } else {
            StudentInfoDialog studentInfoDialog = (StudentInfoDialog) com.cyvorio.rc.modules.classgroup.dialog.FrameDialog.createDropDialog(getActivity(), StudentInfoDialog.class,
                    35);
            studentInfoDialog.bindStudentInfo(new OnlineStudentInfo.StudentInfoItem(item));
            studentInfoDialog.show(this);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The lazy-load hook reloads only once isInited() is true; the first load otherwise comes
        // from onViewCreatedImpl.
        if (isInited()) {
            loadDefaultData(1);
        }
    }


    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // integralService stays null if the view was never created; unregistering keeps the
        // listener from writing to a destroyed view.
        if (integralService != null) {
            integralService.getIntegralObserver().removeIntegralListener(integralListener);
        }
    }

    /**
     * Posts to the UI thread before touching views. Only a change whose type equals rankType
     * updates the score, so with rankType 0 a type-1 change is ignored; the headerScore check
     * skips updates before the view exists.
     */
    private IntegralListener integralListener = new IntegralListener() {
        @Override
        public void onIntegralChange(final int score, final int type, final int levelId, String levelName,
                                     LevelUpgradeInfo levelInfo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rankType == type && headerScore != null) {
                        headerScore.setText(score + "分");
                        stickyScore.setText(score + "分");
                    }
                }
            });
        }
    };

    /**
     * Same as RankAdapter except that the school line also carries the user's title.
     */
    public class CountryRankAdapter extends RankAdapter {

        public CountryRankAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindSchool(TextView textview, OnlineRankInfo.RankUserInfo item) {
            // Title "A" with school "B" gives "A   B"; a lone school gives just the school, and
            // neither gives an empty string, which still clears the text view.
            String tempStr = "";
            if (!TextUtils.isEmpty(item.title)) {
                tempStr = item.title + "   ";
            }

            if (!TextUtils.isEmpty(item.schoolName)) {
                tempStr = tempStr + item.schoolName;
            }
            if (tempStr != null) {
                textview.setText(tempStr);
            }
        }
    }

    /**
     * 创建适配器
     */
    public RankAdapter createAdapter() {
        // A new adapter is made on each view creation and bound to that view's list.
        return new CountryRankAdapter(getActivity());
    }

    @Override
    public void onPreAction(int type, int flag) {
        // The superclass pre-action step is skipped while the pull-to-refresh spinner is already
        // showing.
        if (!refreshLayout.isRefreshing()) {
            super.onPreAction(type, flag);
        }
    }

    @Override
    public BaseObject onProcess(int type, int flag, Object... params) {
        String url;
        // Same rule as the deadline visibility: 0 loads the overall ranking, any other value the
        // monthly one.
        if (rankType == 0) {
            url = OnlineServices.getNationalRankUrl();
        } else {
            url = OnlineServices.getMonthNationalRankUrl();
        }
        DataAcquirer<OnlineRankInfo> dataAcquirer = new DataAcquirer<>();
        return dataAcquirer.acquire(url, new OnlineRankInfo(), -1);
    }

    @Override
    public void onGet(int type, int flag, BaseObject data) {
        super.onGet(type, flag, data);
        // The spinner is stopped here and in onFail, so both outcomes end the pull-to-refresh.
        refreshLayout.setRefreshing(false);
        OnlineRankInfo rankInfo = (OnlineRankInfo) data;
        // An empty ranking shows the empty box and returns before the list or headers are touched;
        // rankUsers is expected to be non-null.
        if (rankInfo.rankUsers.size() == 0) {
            getUIFragmentHelper().getBoxEmptyView().showEmpty("暂无数据");
            return;
        }

        // Only the rows are replaced here; the current user's own rank comes from myRank, not from
        // this list.
        adapter.setItems(rankInfo.rankUsers);
        //通知当前分数与等级
        int level = MathUtils.parseInt(rankInfo.myRank.level);
        // This also reaches this fragment's own integralListener, which rewrites both score copies
        // for the same rankType. No upgrade info is passed.
        integralService.getIntegralObserver().notifyIntegralChange(rankInfo.myRank.score, rankType, level, rankInfo.myRank.levelName, null);

        // The avatar is loaded once per header copy, round-cropped, with the default student
        // drawable as fallback.
        ImageFetcher.getFetcher().loadImage(rankInfo.myRank.headPhoto, new RoundDisplayer(headerAvatar), cn.cyvorio.scanthing.R.drawable.default_student);
        ImageFetcher.getFetcher().loadImage(rankInfo.myRank.headPhoto, new RoundDisplayer(stickyAvatar), cn.cyvorio.scanthing.R.drawable.default_student);

        headerName.setText(rankInfo.myRank.userName);
        stickyName.setText(rankInfo.myRank.userName);
        // The parsed value is discarded and only checks that rank is numeric: "12" shows "第12名",
        // while null, "0" or "-1" show "暂无排名". A value such as "12a" throws, and the catch prints
        // it raw followed by "名".
        try {
            if (rankInfo.myRank.rank != null) {
                Integer.valueOf(rankInfo.myRank.rank);
            }
            String rankStr = "";
            if (rankInfo.myRank.rank == null || rankInfo.myRank.rank.equals("0") || rankInfo.myRank.rank.equals("-1")) {
                rankStr = "暂无排名";
            } else {
                rankStr = "第" + rankInfo.myRank.rank + "名";
            }
            headerRank.setText(rankStr);
            stickyRank.setText(rankStr);
        } catch (Exception e) {
            headerRank.setText(rankInfo.myRank.rank + "名");
            stickyRank.setText(rankInfo.myRank.rank + "名");
        }
        // Unlike rank, score is printed as-is with its unit suffix.
        headerScore.setText(rankInfo.myRank.score + "分");
        stickyScore.setText(rankInfo.myRank.score + "分");
        //-1 是没限时
        int timespan = rankInfo.myRank.deadline;
        // -1 leaves the deadline text untouched; 0 shows the ended text; any other value is split
        // by DateUtil.splitTime and its first two parts go into the deadline_time format.
        if (timespan != -1) {
            if (timespan == 0) {
                headerDeadline.setText(getText(com.cyvorio.rc.student.R.string.deadline_time_end));
                stickyDeadline.setText(getText(com.cyvorio.rc.student.R.string.deadline_time_end));
            } else {
                int[] times = DateUtil.splitTime(timespan, 0);
                String format = String.format(getResources().getString(com.cyvorio.rc.student.R.string.deadline_time), times[0], times[1]);
                headerDeadline.setText(format);
                stickyDeadline.setText(format);
            }
        }

        // With isGray() true, an honor animation is preferred over an honor image, and with
        // neither, both backgrounds and both animations are hidden. Otherwise only backgroundUrl
        // is used, and an empty one leaves every visibility as it was.
        if (GrayUtil.isGray()) {
            if (rankInfo.myRank.honor != null && !TextUtils.isEmpty(rankInfo.myRank.honor.animationUrl)) {
                headerBg.setVisibility(View.GONE);
                stickyBg.setVisibility(View.GONE);
                headerLottie.setVisibility(View.VISIBLE);
                stickyLottie.setVisibility(View.VISIBLE);
                LottieDownloadManager.loadAnimation(getContext(), headerLottie, rankInfo.myRank.honor.animationUrl);
                LottieDownloadManager.loadAnimation(getContext(), stickyLottie, rankInfo.myRank.honor.animationUrl);
            } else {
                if (rankInfo.myRank.honor != null && !TextUtils.isEmpty(rankInfo.myRank.honor.imgUrl)) {
                    headerBg.setVisibility(View.VISIBLE);
                    stickyBg.setVisibility(View.VISIBLE);
                    headerLottie.setVisibility(View.GONE);
                    stickyLottie.setVisibility(View.GONE);
                    ImageFetcher.getFetcher().loadImage(rankInfo.myRank.honor.imgUrl, new RoundedBitmapDisplayer(headerBg, 0), 0);
                    ImageFetcher.getFetcher().loadImage(rankInfo.myRank.honor.imgUrl, new RoundedBitmapDisplayer(stickyBg, 0), 0);
                } else {
                    headerBg.setVisibility(View.GONE);
                    stickyBg.setVisibility(View.GONE);
                    headerLottie.setVisibility(View.GONE);
                    stickyLottie.setVisibility(View.GONE);

                }
            }
        } else {
            if (!TextUtils.isEmpty(rankInfo.myRank.backgroundUrl)) {
                headerBg.setVisibility(View.VISIBLE);
                stickyBg.setVisibility(View.VISIBLE);
                ImageFetcher.getFetcher().loadImage(rankInfo.myRank.backgroundUrl, new RoundedBitmapDisplayer(headerBg, 0), 0);
                ImageFetcher.getFetcher().loadImage(rankInfo.myRank.backgroundUrl, new RoundedBitmapDisplayer(stickyBg, 0), 0);
            }
        }
        // Shown after every successful load, even while the list is at the top; the next scroll
        // event at the top hides it again.
        stickyHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFail(int type, int flag, BaseObject data) {
        super.onFail(type, flag, data);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Only stores the value: the URL follows it on the next load, but deadline visibility changes
     * only on the next view creation.
     */
    public void setRankType(int type) {
        rankType = type;
    }

    /**
     * 广播通知
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Three actions, from two different ActionUtils classes, trigger a reload with flag 2, and
        // any other action is ignored.
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (TextUtils.equals("com.cyvorio.rc.action_userinfochange", action)
                || TextUtils.equals(com.cyvorio.rc.commons.xutils.ActionUtils.actionRankRefresh, action)
                || TextUtils.equals(ActionUtils.ACTION_DRESS_FINISH, action)) {
            loadDefaultData(2);
        }
    }
}
