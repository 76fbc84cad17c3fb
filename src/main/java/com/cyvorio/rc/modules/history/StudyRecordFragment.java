/*
 * Shows a child's study records as a paged list under a summary header with a title, an animated
 * correct-rate circle and three counts. onProcess builds each request from the current dateRange
 * and, when paging, from the last loaded record's logId. convertData2List fills the header from
 * each response and returns the rows for the adapter. Picking a different date range in the
 * dialog, or receiving the "refresh_attach" broadcast, reloads the list. The rate animation is
 * replayed each time the fragment becomes visible again after initialisation.
 */
package com.cyvorio.rc.modules.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AnimationUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineChildrenStudyList;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class StudyRecordFragment extends ListFragment implements SelectDateDialog.OnSelectDateClickListener {
    @AttachViewId(R.id.tv_children_study_title)
    private TextView titleView;
    @AttachViewId(R.id.pcv_children_study_progress)
    private ProgressCircleView progressView;
    @AttachViewId(R.id.tv_children_study_right_rate)
    private TextView rightRateView;
    @AttachViewId(R.id.tv_children_study_homework_cnt)
    private TextView homeworkCountView;
    @AttachViewId(R.id.tv_children_study_pk_cnt)
    private TextView pkCountView;
    @AttachViewId(R.id.tv_children_study_wrong_cnt)
    private TextView wrongCountView;

    /**
     * Holds the root layout; newSwipeRefreshLayout looks up the refresh panel inside it, so it
     * must be set before that method is called.
     */
    private View contentView;

    //筛选条件，默认30天
    private String dateRange = "30";
    //正确率
    private int targetRate = -1;

    @Override
    protected SingleTypeAdapter buildListAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated before calling the superclass so that contentView is already set when the
        // superclass setup needs the refresh panel or list built from it.
        contentView = View.inflate(getActivity(), R.layout.layout_children_study, null);
        super.onCreateViewImpl(savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The header carries every summary view bound by @AttachViewId, and it is added to the
        // list before the superclass finishes its view setup.
        View headerView = View.inflate(getActivity(), R.layout.layout_children_study_header, null);
        mLvListView.addHeaderView(headerView);
        super.onViewCreatedImpl(view, savedInstanceState);
        // The empty view shows until the first refresh returns data.
        showEmpty();
        refresh();
    }

    protected ChildStudyAdapter createAdapter() {
        return new ChildStudyAdapter(getActivity());
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) contentView.findViewById(R.id.srl_children_study_refresh);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        LoadMoreListView loadMoreListView = super.newLoadMoreListView();
        loadMoreListView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        loadMoreListView.setSelector(android.R.color.transparent);
        loadMoreListView.setBackgroundColor(getResources().getColor(android.R.color.white));
        return loadMoreListView;
    }

    @Override
    public BaseObject onProcess(int type, int action, Object... params) {
        // "0" asks for records from the start; this is used for a refresh and for paging on an
        // empty list.
        String statId = "0";
        if (action == 2) {
            ChildStudyAdapter adapter = (ChildStudyAdapter) mListAdapter;
            if (!adapter.isEmpty()) {
                // When paging (action 2), the cursor is the logId of the last loaded row, e.g.
                // with 20 rows the logId of item 19 is sent.
                statId = adapter.getItem(adapter.getCount() - 1).logId;
            }
        }
        String url = OnlineServices.getStudyRecordUrl(statId, dateRange);
        DataAcquirer dataAcquirer = new DataAcquirer();
        return (OnlineChildrenStudyList) dataAcquirer.acquire(url, new OnlineChildrenStudyList(), -1L);
    }

    @Override
    public List convertData2List(BaseObject baseObject) {
        OnlineChildrenStudyList onlineChildrenStudyList = (OnlineChildrenStudyList) baseObject;
        // Tells the list whether to offer loading another page.
        setHasMore(onlineChildrenStudyList.hasMore);

        titleView.setText(onlineChildrenStudyList.studentName + "的学习记录");
        // The circle's maximum is fixed at 100, so progress values read directly as percentages.
        progressView.setMax(100);
        // Stored so animateRate, and later replays from setVisibleToUser, count up to this value.
        targetRate = onlineChildrenStudyList.rightRateAverage;
        animateRate();

        homeworkCountView.setText(String.valueOf(onlineChildrenStudyList.homeworkMatchNum));
        pkCountView.setText(String.valueOf(onlineChildrenStudyList.pkNum));
        wrongCountView.setText(String.valueOf(onlineChildrenStudyList.errorCleanNum));

        return onlineChildrenStudyList.list;
    }

    private void showRate(final int rate) {
        // Posted through UiThreadHandler so the views are changed on the UI thread, whichever
        // thread the animation or data callback calls from.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                rightRateView.setText(String.valueOf(rate) + "%");
                progressView.setProgress(rate);
            }
        });
    }

    @Override
    public void onDateSelected(int id) {
        // Maps the clicked dialog item to a day count: month gives "30", today "1", week "7" and
        // all "0"; any other id falls back to "0".
        String newRange = "0";
        if (id != cn.cyvorio.scanthing.R.id.tv_month) {
            switch (id) {
                case R.id.tv_today:
                    newRange = "1";
                    break;
                case R.id.tv_week:
                    newRange = "7";
                    break;
                case R.id.tv_all:
                    newRange = "0";
                    break;
            }
        } else {
            newRange = "30";
        }
        // Reloads only when the range actually changed, so choosing the current range again costs
        // no request.
        if (!dateRange.equals(newRange)) {
            dateRange = newRange;
            refresh();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        if("refresh_attach".equals(action)) {
            refresh();
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // Replays the count-up animation whenever the already initialised fragment is shown again.
        if (visibleToUser && isInited()) {
            animateRate();
        }
    }

    private void animateRate() {
        // Before any data has arrived targetRate is still -1, so the display is reset to 0% and no
        // animation runs.
        if (targetRate < 0) {
            showRate(0);
            return;
        }
        showRate(0);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // The duration scales with the rate: a 75% rate takes 750 ms and 0% takes 0 ms, so the
        // count always climbs at the same speed.
        valueAnimator.setDuration((long) (1000.0F * targetRate / 100.0F));
        AnimationUtils.ValueAnimatorListener listener = new AnimationUtils.ValueAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                showRate(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Ending or cancelling snaps the display to the exact target, covering any
                // truncation in the update steps.
                showRate(targetRate);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                showRate(targetRate);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated fraction is scaled to the target and truncated; with a target of 80
                // a fraction of 0.5 shows 40%.
                int current = (int) ((Float)animator.getAnimatedValue() * targetRate);
                showRate(current);
            }
        };
        valueAnimator.addListener(listener);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }
}
