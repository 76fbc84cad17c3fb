/*
 * Shows the detail screen of one class-versus-class battle. The header is first filled from the
 * list item passed in the arguments, then a network load replaces the win, loss and draw counts,
 * the result state, the list of pairings and a two-column grid of members who took no part.
 * onProcess builds the request from the item's pkId and classId, and onGet renders the returned
 * detail; while pkResult is 0 it also starts a once-per-second countdown driven by timerHandler
 * messages with what 1. Pull-to-refresh, the countdown reaching its last minute and a return from
 * a launched MainPlayFragment all reload with loadType 2. Row callbacks open a PkDetailDialog or
 * launch MainPlayFragment in one of two scenes.
 */
package com.cyvorio.rc.modules.classgroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineClassPKDetailInfo;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.adapter.ClassPKDetailUserAdapter;
import com.cyvorio.rc.modules.classgroup.adapter.ClassPkDetailListAdapter;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.PkDetailDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.play.MainPlayFragment;

/**
 * 班级对战详情
 */
public class ClassPkDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    
    private SwipeRefreshLayout swipeRefresh;
    private TextView countdownText;
    private TextView resultText;
    private TextView pkLabel;
    //pk文字
    private TextView pkCountText;

    private ImageView myAvatar;
    private TextView myClassName;
    private TextView mySchoolName;
    private TextView winCount;
    private TextView failureCount;
    private TextView drawCount;

    private ImageView otherAvatar;
    private TextView otherClassName;
    private TextView otherSchoolName;
    private TextView otherWinCount;
    private TextView otherFailureCount;
    private TextView otherDrawCount;

    private ImageView myStatusImage;
    private ImageView otherStatusImage;

    private LinearLayout listLayout;
    private LinearLayout undoGridLayout;

    private PkDetailDialog pkDetailDialog;

    /**
     * Read from the arguments in onCreateViewImpl. Its pkId and classId build the request URL, and
     * it is the only source of the class names, school names and avatars, because onGet never
     * rewrites those views.
     */
    private OnlineClassPKListInfo.ClassPKListItem pkItem;
    /**
     * The latest loaded detail. onCountdownTick reads endTime from it, so ticks only make sense
     * after the first onGet.
     */
    private OnlineClassPKDetailInfo detailInfo;

    /**
     * Rebuilt on every onGet. Its count tells onPreAction and onFail whether the screen already
     * shows rows; it stays null until the first successful load.
     */
    private ClassPkDetailListAdapter listAdapter;

    /**
     * Bound to the main looper, so ticks run on the UI thread and may touch views. Message what 1
     * is the only tick message, so removeMessages(1) cancels the whole chain.
     */
    private Handler timerHandler = null;

    /**
     * Routes row callbacks: an opponent tap starts a scene 2 play, a challenge tap starts a scene
     * 1 play with the opponent's photo and name, and a row tap opens the detail dialog.
     */
    private ClassPkDetailListAdapter.PKDetailListListener listener = new ClassPkDetailListAdapter.PKDetailListListener() {
        @Override
        public void onOpponentClick(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
            startPlay(item);
        }

        @Override
        public void onChallengeClick(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
            startChallenge(item);
        }

        @Override
        public void onItemClick(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
            showPkDetailDialog(item);
            // Logs the analytics event after the dialog is shown.
            UMengUtils.onEvent("b_class_fight_list_grade");
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The list screen must put the item under this key; bindPkItem tolerates null, but
        // onProcess reads pkItem's ids.
        pkItem = (OnlineClassPKListInfo.ClassPKListItem) getArguments().getSerializable("bundle_pkiteminfo");

        getUIFragmentHelper().getBoxTitleBar().setTitle("对战详情");
        getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);

        View contentView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_classpk_detail, null);
        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_swiperefresh);
        countdownText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_countdown);
        resultText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_result);
        resultText.setVisibility(View.GONE);

        pkLabel = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_pk);
        pkCountText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.pk_count_text);
        // Places the same App.pkCountLabel on both sides of " V ".
        pkCountText.setText(App.pkCountLabel + " V " + App.pkCountLabel);

        myAvatar = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_my);
        otherAvatar = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other);
        myClassName = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_my_classname);
        mySchoolName = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_my_schoolname);
        winCount = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_win_cnt);
        failureCount = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_failure_cnt);
        drawCount = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_draw_cnt);
        otherClassName = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other_classname);
        otherSchoolName = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other_schoolname);
        otherWinCount = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other_win_cnt);
        otherFailureCount = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other_failure_cnt);
        otherDrawCount = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other_draw_cnt);
        myStatusImage = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_my_status);
        otherStatusImage = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_other_status);
        listLayout = (LinearLayout) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_list);
        undoGridLayout = (LinearLayout) contentView.findViewById(com.cyvorio.rc.student.R.id.classpk_detail_undogridview);

        swipeRefresh.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        // A pull always reloads with loadType 2, so the list animation in onGet is skipped and
        // existing rows stay visible under the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDefaultData(2);
            }
        });

        // The margins are set and the header is bound before the first load, so the header shows
        // the list item's data while the request is pending.
        adjustLoadingMargins(); // 调整空白页或错误页显示的位置
        bindPkItem(); // 绑定数据
        loadDefaultData(1);

        initEmptyHook();

        // The handler is created after loadDefaultData(1) is called, but before any onGet can call
        // startCountdown on it.
        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onCountdownTick(msg);
            }
        };

        return contentView;
    }




    /**
     * Recomputes the remaining time from detailInfo.endTime against the current epoch second. The
     * array is read as days, hours, minutes and seconds, matching the labels in the text.
     */
    private void onCountdownTick(Message msg) {
        int[] used = DateUtil.getRemainingTime((int)detailInfo.endTime, (int) (System.currentTimeMillis() / 1000));
        countdownText.setText("距战斗结束时间还剩:" + used[0] + "天" + used[1] + "小时" + used[2] + "分钟" + used[3] + "秒");
        // Once days, hours and minutes are all 0, the screen reloads instead of ticking again,
        // even though seconds may remain. For example, {0,0,0,45} triggers loadDefaultData(2),
        // while {0,0,1,5} schedules the next tick. The reload's onGet then decides from pkResult
        // whether to restart the countdown.
        if (used[0] == 0 && used[1] == 0 && used[2] == 0) {
            loadDefaultData(2);
        } else {
            // Each tick schedules exactly one follow-up after 1000 ms, so only one tick is pending
            // per chain.
            Message m = timerHandler.obtainMessage(1);
            timerHandler.sendMessageDelayed(m, 1000);
        }
    }

    private void startCountdown() {
        // Posts the first tick with no delay. It rewrites the text onGet just set, then starts the
        // one-second chain.
        timerHandler.obtainMessage(1).sendToTarget();
    }

    private void stopCountdown() {
        timerHandler.removeMessages(1);
    }

    /**
     * Removes any pending tick, so no tick runs against this fragment's views after its view is
     * destroyed.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // 取消定时器的任务
        stopCountdown();
    }

    @Override
    public void onPreAction(int actionType, int loadingType) {
        // Once rows are displayed, a load only shows the swipe spinner. On the first load, or when
        // the list is empty, the base class shows its full loading view.
        if (listAdapter != null && listAdapter.getCount() > 0) {
            swipeRefresh.setRefreshing(true);
        } else {
            super.onPreAction(actionType, loadingType);
        }
    }

    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... result) {
        // Fetches the detail for this battle and class. onGet casts the data it receives to
        // OnlineClassPKDetailInfo, the type built here.
        String url = OnlineServices.getClassPkDetailUrl(pkItem.pkId, pkItem.classId);

        DataAcquirer<OnlineClassPKDetailInfo> acquirer = new DataAcquirer<OnlineClassPKDetailInfo>();
        return acquirer.get(url, new OnlineClassPKDetailInfo());

    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject data) {
        showContent();
        swipeRefresh.setRefreshing(false);

        OnlineClassPKDetailInfo pkDetailInfo = (OnlineClassPKDetailInfo) data;
        detailInfo = pkDetailInfo;

        // The record* fields fill this class's counters and the pk* fields fill the opponent's.
        winCount.setText(pkDetailInfo.recordWin + "");
        failureCount.setText(pkDetailInfo.recordLose + "");
        drawCount.setText(pkDetailInfo.recordDraw + "");

        otherWinCount.setText(pkDetailInfo.pkWin + "");
        otherFailureCount.setText(pkDetailInfo.pkLose + "");
        otherDrawCount.setText(pkDetailInfo.pkDraw + "");

        // Cancels any running chain before deciding whether to start a new one. Without this, each
        // refresh during an open battle would add another chain, and the text would update several
        // times per second.
        stopCountdown();
        // pkResult 0 means the battle is still open: the countdown runs, the result line is
        // hidden, and neither side gets a status badge.
        if (pkDetailInfo.pkResult == 0) {
            // 战斗未结束
            int[] used = DateUtil.getRemainingTime((int)pkDetailInfo.endTime, (int) (System.currentTimeMillis() / 1000));
            countdownText.setText("距战斗结束时间还剩:" + used[0] + "天" + used[1] + "小时" + used[2] + "分钟" + used[3] + "秒");
            startCountdown();
            countdownText.setBackgroundColor(0xFFFF6357);
            resultText.setVisibility(View.GONE);

            int colorId = getResources().getColor(cn.cyvorio.scanthing.R.color.color_main);
            pkLabel.setTextColor(colorId);
            myStatusImage.setImageResource(0);
            otherStatusImage.setImageResource(0);


        } else if (pkDetailInfo.pkResult == 1) {
            // 战斗结束,
            countdownText.setText("战斗已结束");
            countdownText.setBackgroundColor(0xFFC1C1C1);
            // A non-empty pkAward from the server overrides the default win message.
            if (!TextUtils.isEmpty(pkDetailInfo.pkAward)) {
                resultText.setText(pkDetailInfo.pkAward);
            } else {
                resultText.setText("你的班群赢取了战斗");
            }
            resultText.setTextColor(0xFFFF6F55);
            resultText.setVisibility(View.VISIBLE);

            int colorId = 0xFFC1C1C1;
            pkLabel.setTextColor(colorId);
            myStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_win);
            otherStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_failure);
        } else if (pkDetailInfo.pkResult == 2) {
            // 2 失败
            int colorId = 0xFFC1C1C1;
            // pkResult 2 mirrors the win case with the badges swapped, and uses its own fallback
            // text and result color.
            pkLabel.setTextColor(colorId);
            myStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_failure);
            otherStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_win);

            countdownText.setText("战斗已结束");
            countdownText.setBackgroundColor(0xFFC1C1C1);
            if (!TextUtils.isEmpty(pkDetailInfo.pkAward)) {
                resultText.setText(pkDetailInfo.pkAward);
            } else {
                resultText.setText("你的战斗失败了 下次努力吧");
            }
            resultText.setTextColor(0xFF999999);
            resultText.setVisibility(View.VISIBLE);
        } else {
            // 平局
            int colorId = 0xFFC1C1C1;
            // Any pkResult other than 0, 1 or 2 is drawn as a draw: both sides get the draw badge
            // and there is no result line.
            pkLabel.setTextColor(colorId);
            myStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_draw);
            otherStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_draw);

            countdownText.setText("战斗已结束");
            countdownText.setBackgroundColor(0xFFC1C1C1);

            resultText.setVisibility(View.GONE);
        }


        // A fresh adapter per load feeds the rows below. The rows are placed in a plain
        // LinearLayout, not a ListView, so every item is created up front.
        listAdapter = new ClassPkDetailListAdapter(getActivity());
        listAdapter.setListener(listener);
        listAdapter.setItems(pkDetailInfo.pkList);

        // Each row is 80dp high with 5dp above and below, so neighbouring rows sit 10dp apart.
        int itemHeight = UIUtils.dip2px(80);
        int itemMargin = UIUtils.dip2px(5);

        // Clearing first keeps a refresh from appending a second copy of the rows.
        listLayout.removeAllViews();
        if (listAdapter.getCount() > 0) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // With a null convertView and parent, the adapter builds a new view for every row.
                View item = listAdapter.getView(i, null, null);
                LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                paramsItem.topMargin = itemMargin;
                paramsItem.bottomMargin = itemMargin;
                listLayout.addView(item, paramsItem);
            }
            // The layout animation runs only on the initial load (loadType 1), not on refreshes.
            if (loadType == 1) {
                listLayout.startLayoutAnimation();
            }
        }

        ClassPKDetailUserAdapter undoAdapter = new ClassPKDetailUserAdapter(getActivity());
        undoAdapter.setItems(pkDetailInfo.notInvolvedList);
        // With no one left out, the whole panel is hidden; otherwise it is shown and rebuilt from
        // scratch.
        if (undoAdapter.getCount() == 0) {
            getView().findViewById(com.cyvorio.rc.student.R.id.classpk_detail_undopanel).setVisibility(View.GONE);
        } else {
            getView().findViewById(com.cyvorio.rc.student.R.id.classpk_detail_undopanel).setVisibility(View.VISIBLE);
            undoGridLayout.removeAllViews();
            // Screen width minus 30dp of side padding, split into two equal cells. For example, if
            // the screen is 1080px wide and dip2px(30) gives 90, each cell is (1080 - 90) / 2 =
            // 495px.
            int totalWidth = UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(15 * 2);

            int w = totalWidth / 2;

            // 两列排布，行间加分隔线
            LinearLayout undoRow = null;
            for (int i = 0; i < undoAdapter.getCount(); i++) {

                View item = undoAdapter.getView(i, null, null);

                // Even indexes start a new horizontal row, and every row after the first is
                // preceded by a 0.5dp separator line. Five members give rows {0,1}, {2,3} and {4},
                // with two separators; the last row then holds a single half-width cell.
                if (i % 2 == 0) {
                    if (i != 0) {
                        View line = new View(getActivity());
                        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
                        lineParams.leftMargin = itemMargin * 2;
                        lineParams.rightMargin = itemMargin * 2;
                        line.setBackgroundColor(0xFFC1C1C1);
                        undoGridLayout.addView(line, lineParams);

                    }
                    undoRow = new LinearLayout(getActivity());
                    undoRow.setOrientation(LinearLayout.HORIZONTAL);
                    undoGridLayout.addView(undoRow, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(w,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // undoRow is always set on index 0, which is even, before any cell is added.
                if (undoRow != null) {
                    undoRow.addView(item, paramsItem);
                }
            }
        }
    }

    @Override
    public void onFail(int actionType, int loadType, BaseObject result) {
        // When rows are already on screen, a failed refresh only stops the spinner and keeps the
        // old content. Otherwise the empty view shows a failure message.
        super.onFail(actionType, loadType, result);
        if (listAdapter != null && listAdapter.getCount() > 0) {
            swipeRefresh.setRefreshing(false);
        } else {
            getUIFragmentHelper().getBoxEmptyView().showEmpty("获取数据失败");
        }
    }

    /**
     * 调整加载页和空白页显示的位置
     */
    private void adjustLoadingMargins() {
        // The loading view is offset 80dp from the top and the empty view 130dp.
        getLoadingView().setTopMargin(UIUtils.dip2px(80));
        getEmptyView().setTopMargin(UIUtils.dip2px(80 + 50));
    }

    private void bindPkItem() {
        // Pre-fills the header from the list item. pkResult 0 to 3 set the label color and badges
        // the same way onGet does; any other value leaves them untouched. All six counters are
        // reset to "0" until onGet supplies real numbers.
        if (pkItem != null) {

            if (pkItem.pkResult == 0) {
                int colorId = getResources().getColor(cn.cyvorio.scanthing.R.color.color_main);
                pkLabel.setTextColor(colorId);
                myStatusImage.setImageResource(0);
                otherStatusImage.setImageResource(0);

            } else if (pkItem.pkResult == 1) {
                int colorId = 0xFFC1C1C1;
                pkLabel.setTextColor(colorId);
                myStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_win);
                otherStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_failure);

            } else if (pkItem.pkResult == 2) {
                int colorId = 0xFFC1C1C1;
                pkLabel.setTextColor(colorId);
                myStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_failure);
                otherStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_win);
            } else if (pkItem.pkResult == 3) {
                int colorId = 0xFFC1C1C1;
                pkLabel.setTextColor(colorId);
                myStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_draw);
                otherStatusImage.setImageResource(com.cyvorio.rc.student.R.drawable.classpk_draw);
            }
            // Both avatars are loaded into round displays, with the default class photo as the
            // fallback.
            ImageFetcher.getInstance().loadImage(pkItem.headPhoto, new RoundDisplayer(myAvatar),
                    com.cyvorio.rc.student.R.drawable.default_class_headphoto);
            ImageFetcher.getInstance().loadImage(pkItem.pkHeadPhoto, new RoundDisplayer(otherAvatar),
                    com.cyvorio.rc.student.R.drawable.default_class_headphoto);

            myClassName.setText(pkItem.className);
            mySchoolName.setText(pkItem.schoolName);
            otherClassName.setText(pkItem.pkClassName);
            otherSchoolName.setText(pkItem.pkSchoolName);

            winCount.setText("0");
            failureCount.setText("0");
            drawCount.setText("0");

            otherWinCount.setText("0");
            otherFailureCount.setText("0");
            otherDrawCount.setText("0");
        }
    }

    /**
     * 弹出对战详情弹窗
     *
     * @param item
     */
    private void showPkDetailDialog(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
        // Dismisses any earlier dialog, so this fragment shows at most one detail dialog at a
        // time.
        if (pkDetailDialog != null) {
            pkDetailDialog.dismiss();
        }
        pkDetailDialog = (PkDetailDialog) FrameDialog.createDropDialog(getActivity(), PkDetailDialog.class,
                35);
        // The item is set on the dialog before show is called.
        pkDetailDialog.showDetail(item);
        pkDetailDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        pkDetailDialog.show(this);
    }

    /**
     * 跳答题界面，带上对手信息
     *
     * @param item
     */
    private void startChallenge(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
        // Without a network, only a toast is shown and nothing is launched.
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            getUIFragmentHelper().showNoNetworkToast();
            return;
        }
        Bundle arguments = new Bundle();
        // Scene 1 is the challenge mode. Unlike startPlay, it also passes the opponent's photo and
        // student name.
        arguments.putInt("bundle_args_scene", 1);
        arguments.putString(
                "bundle_args_from",
                "params_from_classPk");
        arguments.putString("bundle_args_homeworkId",
                item.homeworkId + "");
        arguments.putString(
                "bundle_args_pk_other_headPhoto",
                item.pkHeadPhoto);
        arguments.putString(
                "bundle_args_pk_other_userName",
                item.pkStudentName);

        MainPlayFragment fragment = (MainPlayFragment) newFragment(getActivity(),
                MainPlayFragment.class);
        fragment.setArguments(arguments);
        // Only the close callback acts: on return from play, the detail reloads as a refresh and
        // the friend fragments are notified, so results from the finished round are shown.
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                loadDefaultData(2);
                notifyFriendsDataChange();
            }
        });
        showFragment(fragment);
    }

    /**
     * 跳答题界面
     *
     * @param item
     */
    private void startPlay(OnlineClassPKDetailInfo.ClassPKDetailItem item) {
        // Same network guard as startChallenge.
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            getUIFragmentHelper().showNoNetworkToast();
            return;
        }
        Bundle arguments = new Bundle();
        // Scene 2 passes only the origin and the homeworkId; no opponent data is sent.
        arguments.putInt("bundle_args_scene", 2);
        arguments.putString(
                "bundle_args_from",
                "params_from_classPk");
        arguments.putString("bundle_args_homeworkId",
                item.homeworkId + "");

        MainPlayFragment fragment = (MainPlayFragment) newFragment(getActivity(),
                MainPlayFragment.class);
        fragment.setArguments(arguments);

        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                loadDefaultData(2);
                notifyFriendsDataChange();
            }
        });
        showFragment(fragment);
    }

    @Override
    public void finish() {
        // Leaving this screen also notifies the friend fragments.
        super.finish();
        notifyFriendsDataChange();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(
            Bundle bundle) {
        // ClassPKHistoryListFragment is the only class returned, so it alone is the target of
        // notifyFriendsDataChange calls here.
        return new Class[]{ClassPKHistoryListFragment.class};
    }

    private void initEmptyHook() {
    }
}
