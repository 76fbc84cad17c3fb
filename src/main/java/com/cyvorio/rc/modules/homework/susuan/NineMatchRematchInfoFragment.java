/*
 * Shows the rematch info page for a nine-grid match, then starts the rematch homework and its
 * result page. Action 1 loads NineMatchCoverInfo, whose fields fill the views, and leftTime seeds
 * remainingSeconds; action 2 fetches the homework id and passes it to openResult. The start
 * button, a "skip" argument and a remaining time already at zero all trigger action 2. When
 * matchStatus is 1 a Handler ticks once per second against SystemClock.elapsedRealtime and
 * finishes the page when time runs out, and finish() tells closeListener each time it runs.
 */
package com.cyvorio.rc.modules.homework.susuan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.NineMatchCoverInfo;
import com.cyvorio.rc.base.bean.NineMatchHomeworkId;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

/**
 * 九宫格比赛重赛说明页
 */
public class NineMatchRematchInfoFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(R.id.id_match_title)
    TextView titleView;

    @AttachViewId(R.id.id_rematch_time)
    TextView rematchTimeView;

    @AttachViewId(R.id.id_rematch_homework)
    TextView rematchHomeworkView;

    @AttachViewId(R.id.id_pub_time)
    TextView pubTimeView;

    @AttachViewId(R.id.id_left_time)
    TextView leftTimeView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_homework)
    TextView startHomeworkView;

    private NineMatchCoverInfo coverInfo;
    private String matchId;
    private String classId;
    /**
     * matchStatus 1 changes the button text and is the only value that starts the countdown.
     */
    private int matchStatus;
    /**
     * Not used by either request; only forwarded to startRematchHomework.
     */
    private int matchType;


    /**
     * Counts down only in whole seconds; the tick handler keeps it in step with lastTickTime.
     */
    private long remainingSeconds; //剩余的时间（单位：秒）

    private NineMatchSignUpFragment.CloseFragmentListener closeListener;
    //last tick count
    private long lastTickTime = 0;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setBackButton(cn.cyvorio.scanthing.R.drawable.back_gray, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));

        matchId = getArguments().getString("nine_match_matchid");
        classId = getArguments().getString("nine_match_classid");
        matchStatus = getArguments().getInt("match_status", 0);
        matchType = getArguments().getInt("ssmatch_type", 0);
        return View.inflate(getContext(), R.layout.layout_nine_match_rematch_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // With "skip" set the cover is never loaded and the button gets no listener; the homework
        // id is requested at once.
        if (getArguments() != null && getArguments().getBoolean("skip")) {
            loadData(2, 1);
            return;
        }

        startHomeworkView.setText(matchStatus == 1 ? "继续答题" : "开始答题");
        startHomeworkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadData(2, 1);
            }
        });
        loadData(1, 1);
    }

    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... objects) {
        if (actionType == 1) {
            String url = OnlineServices.getReMatchInfoUrl(matchId, classId);
            return new DataAcquirer<NineMatchCoverInfo>().get(url, new NineMatchCoverInfo());
        } else if (actionType == 2) {
            // The arena type, arena id and sign-up name are sent as 0, 0 and an empty string.
            String url = OnlineServices.getNineMatchHomeworkIdUrl(matchId + "", classId + "", 0, 0,"");
            return new DataAcquirer<NineMatchHomeworkId>().get(url, new NineMatchHomeworkId());
        }
        return super.onProcess(actionType, loadType, objects);
    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject object, Object... objects) {
        if (actionType == 1) {
            coverInfo = (NineMatchCoverInfo) object;
            // Resets the countdown to the server value on each cover load.
            remainingSeconds = coverInfo.leftTime;
            getUIFragmentHelper().getBoxTitleBar().setTitle(coverInfo.matchTitle);
            refreshViews();
        } else if (actionType == 2) {
            NineMatchHomeworkId homeworkId = (NineMatchHomeworkId) object;
            // The listener is told here and again by each finish() call, so one session can send
            // matchId to it more than once.
            if (closeListener != null) {
                closeListener.onFragmentClosed(matchId);
            }
            openResult(homeworkId.homeworkId + "", matchId, classId, matchType);
        }

        super.onGet(actionType, loadType, object, objects);
    }

    private void refreshViews() {
        titleView.setText(coverInfo.matchTitle);
        // Whole minutes only: a totalTime of 150 shows "2分钟".
        rematchTimeView.setText((int) (coverInfo.totalTime / 60) + "分钟");
        rematchHomeworkView.setText(coverInfo.questionCount + "道");
        // A publish time on today's date shows only the time; any other day shows the date.
        if (DateUtil.isToday(coverInfo.pubTime)) {
            pubTimeView.setText("榜单将在(" + DateUtil.formatTime(coverInfo.pubTime) + ")公布");
        } else {
            pubTimeView.setText("榜单将在(" + DateUtil.formatDate(coverInfo.pubTime) + ")公布");
        }
        if (remainingSeconds > 0) {
            // Sets the baseline that the first tick measures its elapsed time from.
            lastTickTime = SystemClock.elapsedRealtime();
            if (remainingSeconds <= 60) {
                leftTimeView.setText("比赛限时 " + remainingSeconds + " 秒，中途退出倒计时将继续");
            } else {
                // Whole minutes are shown above 60 seconds: 125 seconds shows "2 分钟", and 60 or
                // fewer show the exact seconds.
                leftTimeView.setText("比赛限时 " + (int) (remainingSeconds / 60) + " 分钟，中途退出倒计时将继续");
            }
            if (matchStatus == 1) {
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            // With no time left the cover is skipped and the homework id is requested straight
            // away.
            loadData(2, 1);
        }
    }


    /**
     * Every exit through finish, including the back button and both openResult paths, notifies
     * closeListener first.
     */
    @Override
    public void finish() {
        if (closeListener != null) {
            closeListener.onFragmentClosed(matchId);
        }
        super.finish();
    }

    /**
     * 进入数独做题页，完成后展示结果页
     */
    private void openResult(final String homeworkId, final String matchId, final String classId, int matchType) {

        getUIFragmentHelper().startRematchHomework(homeworkId, 0, "params_from_homework",
                null, matchType, 1, new UIFragmentHelper.SceneCloseListener() {

                    @Override
                    public void onSceneClosed(BaseObject closeInfo) {
                        if (closeInfo == null) {
                            finish();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("nine_match_matchid", matchId);
                        bundle.putString("nine_match_classid", classId);
                        bundle.putString("nine_match_homeworkid", homeworkId);
                        NineMatchResultFragment resultFragment = (NineMatchResultFragment) Fragment.instantiate(getActivity(),
                                NineMatchResultFragment.class.getName(), bundle);
                        showFragment(resultFragment);

                        finish();
                    }
                });
    }

    public void setCloseListener(NineMatchSignUpFragment.CloseFragmentListener listener) {
        this.closeListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Returns a one-element array holding MainHomeworkFragment.
        return new Class[]{MainHomeworkFragment.class};
    }

    @Override
    public void onDestroyImpl() {
        // Drops pending ticks so no countdown message runs after the fragment is destroyed; the
        // field is then null.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.onDestroyImpl();
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates this fragment, so ticks
     * and view updates run on that thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only whole elapsed seconds are subtracted and the baseline moves forward by
                    // the same whole seconds. Example: a tick arriving after 1999 ms subtracts 1 second.
                    long elapsedSeconds = (SystemClock.elapsedRealtime() - lastTickTime) / 1000;
                    remainingSeconds -= elapsedSeconds;
                    lastTickTime += elapsedSeconds * 1000;
                    // Each tick reschedules itself while time remains; after the last second it
                    // sends ACTION_HOMEWORK_CHANGE through notifyFriends and finishes the page.
                    if (remainingSeconds > 0) {
                        if (remainingSeconds <= 60) {
                            leftTimeView.setText("比赛限时 " + remainingSeconds + " 秒，中途退出倒计时将继续");
                        } else {
                            leftTimeView.setText("比赛限时 " + (int) (remainingSeconds / 60) + " 分钟，中途退出倒计时将继续");
                        }
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_HOMEWORK_CHANGE, null);
                        finish();
                    }
                    break;
            }
        }
    };
}
