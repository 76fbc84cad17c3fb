/*
 * Shows a student's school-performance history: a header with the positive rate as an animated
 * ring and the positive and negative counts, then a paged list of records drawn by
 * ChildPerformAdapter. The list superclass drives loading: onProcess builds the request from a
 * paging cursor and the current day range, and convertData2List fills the header and returns the
 * rows. The title-bar date button opens SelectDateDialog, whose choice comes back through
 * onDateSelected, changes dayRange and reloads. The ring animation restarts after each load and
 * whenever the fragment becomes visible, and showProgress posts every update to the UI thread.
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
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.widget.CircleHintView;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AnimationUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineChildrenPerformList;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class PerformanceFragment extends ListFragment<UIFragmentHelper, OnlineChildrenPerformList.ChildrenPerformItem> implements SelectDateDialog.OnSelectDateClickListener {
    private View rootView;
    @AttachViewId(R.id.tv_children_perform_title)
    public TextView titleView;
    @AttachViewId(R.id.tv_children_perform_positive_rate)
    public TextView positiveRateView;
    @AttachViewId(R.id.tv_children_perform_positive_cnt)
    public TextView positiveCntView;
    @AttachViewId(R.id.tv_children_perform_negative_cnt)
    public TextView negativeCntView;
    @AttachViewId(R.id.chv_children_preform_positive_hint)
    private CircleHintView positiveHintView;
    @AttachViewId(R.id.chv_children_preform_negative_hint)
    private CircleHintView negativeHintView;
    @AttachViewId(R.id.pcv_children_perform_progress)
    public ProgressCircleView progressView;

    /**
     * Day-range query value: "0" for all, "1" for today, "7" and "30" for recent days. Only
     * onDateSelected changes it.
     */
    private String dayRange = "0";
    /**
     * Positive rate from the last response. The value -1 means no data has loaded yet, and the
     * animation then shows 0%.
     */
    private int targetPercent = -1;
    /**
     * Id of the last chosen date option, passed to the dialog so that it highlights the current
     * choice.
     */
    private Integer selectedDateId = R.id.tv_all;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated before the superclass call, because newSwipeRefreshLayout looks up the refresh
        // layout inside rootView.
        rootView = View.inflate(getActivity(), R.layout.layout_children_perform, null);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(cn.cyvorio.scanthing.R.drawable.arrow_back_empty);
        getUIFragmentHelper().getBoxTitleBar().setTitle("我的表现");
        // The menu starts with an icon and a generic label, and onDateSelected later replaces the
        // label with the chosen range.
        getUIFragmentHelper().getBoxTitleBar().setMenuBtn(R.drawable.icon_date_select, "日期", dateClickListener);
        super.onCreateViewImpl(savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // The header holding the ring and the counts is added as a list header, so it scrolls
        // together with the records.
        View header = View.inflate(getActivity(), R.layout.layout_children_perform_header, null);
        mLvListView.addHeaderView(header);
        super.onViewCreatedImpl(view, savedInstanceState);
        // The hint circles act only as colour swatches: empty text, green for positive and red for
        // negative, matching the adapter's score colours.
        positiveHintView.setText("");
        negativeHintView.setText("");
        positiveHintView.setColor(0xFF14CFA0);
        negativeHintView.setColor(0xFFFF6666);
        showEmpty();
        refresh();
    }

    @Override
    protected void showEmpty() {
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.no_performance, "", "暂无学校表现", null, null);
    }

    @Override
    protected SingleTypeAdapter buildListAdapter() {
        return new ChildPerformAdapter(getActivity());
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return (SwipeRefreshLayout) rootView.findViewById(R.id.srl_children_perform_refresh);
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        LoadMoreListView lv = super.newLoadMoreListView();
        lv.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        lv.setSelector(android.R.color.transparent);
        lv.setBackgroundColor(getResources().getColor(android.R.color.white));
        return lv;
    }

    @Override
    public BaseObject onProcess(int requestType, int resultType, Object... objects) {
        // Cursor paging: "0" requests the first page, both on a refresh and on a load-more against
        // an empty list.
        String lastId = "0";
        // 2: loading the next page, continue after the last loaded item
        if (resultType == 2) {
            ChildPerformAdapter adapter = (ChildPerformAdapter) mListAdapter;
            if (!adapter.isEmpty()) {
                // The last row's behaviourId becomes the cursor, so the next page continues after
                // it.
                lastId = adapter.getItem(adapter.getCount() - 1).behaviourId;
            }
        }
        String mUrl = OnlineServices.getChildrenPerformUrl(lastId, dayRange);
        DataAcquirer<OnlineChildrenPerformList> mDataAcquirer = new DataAcquirer<>();
        return mDataAcquirer.acquire(mUrl, new OnlineChildrenPerformList(), -1L);
    }

    @Override
    public List convertData2List(BaseObject baseObject) {
        // Runs for each loaded page: it updates the has-more flag, the title and the counts, then
        // restarts the ring toward the new positiveRate before returning the rows.
        OnlineChildrenPerformList baseData = (OnlineChildrenPerformList) baseObject;
        this.setHasMore(baseData.hasMore);
        titleView.setText(baseData.studentName + "的学校表现");
        int negativeScore = baseData.negativeScore;
        int positiveScore = baseData.positiveScore;
        positiveCntView.setText(String.valueOf(positiveScore));
        negativeCntView.setText(String.valueOf(negativeScore));
        // The ring's maximum is fixed at 100, so positiveRate is read as a percentage, and
        // setProgress clamps any higher value.
        progressView.setMax(100);
        targetPercent = baseData.positiveRate;
        startProgressAnimation();
        return baseData.list;
    }

    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectDateDialog dialog = (SelectDateDialog) FrameDialog.createDialogWithMargin(getActivity(), SelectDateDialog.class,
                    0, 0, DialogFragment.AnimStyle.STYLE_BOTTOM);
            dialog.setAlign(12);
            dialog.setWinsHorizontalMarginDp(0);
            dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
            // Passes the current choice so the dialog highlights it. This fragment receives the
            // result through onDateSelected.
            dialog.setSelectedId(selectedDateId);
            dialog.setOnSelectDateClickListener(PerformanceFragment.this);
            dialog.show(PerformanceFragment.this);
        }
    };

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Replays the ring animation each time the fragment becomes visible after setup.
        if (isVisibleToUser && isInited()) {
            startProgressAnimation();
        }
    }

    @Override
    public void onDateSelected(int id) {
        String data = "0";
        selectedDateId = id;
        // The month id comes from another R class, so it is tested outside the switch and maps to
        // "30".
        if (id != cn.cyvorio.scanthing.R.id.tv_month) {
            switch (id) {
                case R.id.tv_today:
                    data = "1";
                    getUIFragmentHelper().getBoxTitleBar().setMenuText("今日", dateClickListener);
                    break;
                case R.id.tv_week:
                    data = "7";
                    getUIFragmentHelper().getBoxTitleBar().setMenuText("近7日", dateClickListener);
                    break;
                case R.id.tv_all:
                    data = "0";
                    getUIFragmentHelper().getBoxTitleBar().setMenuText("全部", dateClickListener);
                    break;
                // Any other id keeps data at "0" and leaves the menu label as it was.
                default:
                    break;
            }
        } else {
            data = "30";
            getUIFragmentHelper().getBoxTitleBar().setMenuText("近30日", dateClickListener);
        }
        // Reloads only when the range changes. Picking the current option again updates only the
        // label.
        if (!dayRange.equals(data)) {
            dayRange = data;
            refresh();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra("friend_action");
        // Only the "refresh_attach" action reloads. Every other broadcast goes no further than the
        // superclass.
        if ("refresh_attach".equals(action)) {
            refresh();
        }
    }

    private void startProgressAnimation() {
        // Until data arrives targetPercent is -1, so the ring resets to 0% without animating.
        if (targetPercent < 0) {
            showProgress(0);
            return;
        }
        showProgress(0);
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Duration scales at 10 ms per percent: 80% animates in 800 ms, and 0% finishes at once.
        long during = (long) (1000.0F * targetPercent / 100.0F);
        va.setDuration(during);
        AnimationUtils.ValueAnimatorListener listener = new AnimationUtils.ValueAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                showProgress(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showProgress(targetPercent);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Both end and cancel jump to the final rate, so the ring never stays partway.
                showProgress(targetPercent);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The linear fraction times the target gives the value, so halfway through an 80%
                // run shows 40.
                int cur = (int) ((Float) animation.getAnimatedValue() * targetPercent);
                showProgress(cur);
            }
        };
        // One object serves as both listener types, which is why it is cast twice.
        va.addListener((Animator.AnimatorListener) listener);
        va.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
        va.setInterpolator(new LinearInterpolator());
        va.start();
    }

    private void showProgress(final int progress) {
        // Posted to the UI thread so that the text and the ring are updated there, whichever
        // thread calls this method.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                positiveRateView.setText(String.valueOf(progress) + "%");
                progressView.setProgress(progress);
            }
        });
    }
}
