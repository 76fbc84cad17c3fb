/*
 * Shows the parent's reward history as a pull-to-refresh list built on the framework ListFragment.
 * onCreateViewImpl inflates the layout and keeps the refresh panel and the list, so the
 * newSwipeRefreshLayout and newLoadMoreListView hooks can hand them back. onViewCreatedImpl then
 * wires the buttons and starts the first load. Each load fetches the whole record list from one
 * URL in onProcess, convertData2List turns the response into rows for PrizeRecodAdapter, and onGet
 * then turns off paging. If a load fails with nothing shown, the list is swapped for an empty view
 * whose button switches to tab 0 and clears the fragment stack.
 */
package com.cyvorio.rc.modules.parentreward;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlinePrizeReocdInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.parentreward.adapter.PrizeRecodAdapter;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.List;

public class PrizeRecodFragment extends ListFragment<UIFragmentHelper, OnlinePrizeReocdInfo.PrizeReocdInfo> {

    /**
     * Set in onViewCreatedImpl, so showEmpty and the click listener rely on that having run first.
     */
    private View layoutEmpty, btnDoNow;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView loadMoreListView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    finish();
                    break;
                // Sends a tab-change action with tabId 0 to the friends listeners, then removes
                // every fragment, which closes this record page with the rest.
                case R.id.btn_do_now:
                    Bundle bundle = new Bundle();
                    bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_TAB_CHANGE);
                    bundle.putSerializable("tabId", 0);
                    notifyFriendsDataChange(bundle);
                    removeAllFragment();
                    break;
            }
        }
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View mView = View.inflate(getContext(), R.layout.fragment_prize_recode_list, null);
        // Both views are looked up before the base call, because the two new* hooks just return
        // these fields and would hand back null if they ran first.
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.mSwipeRefreshLayout);
        loadMoreListView = (LoadMoreListView) mView.findViewById(R.id.mLoadMoreListView);
        super.onCreateViewImpl(savedInstanceState);
        setTitleStyle(1);
        return mView;
    }

    @Override
    protected SwipeRefreshLayout newSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        // The transparent selector and zero divider height remove the default press highlight and
        // the row separators.
        loadMoreListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        loadMoreListView.setDividerHeight(0);
        loadMoreListView.setHorizontalScrollBarEnabled(false);
        loadMoreListView.setVerticalScrollBarEnabled(false);
        return loadMoreListView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        UMengUtils.onEvent("b_student_rewards_history_page_load");
        layoutEmpty = view.findViewById(R.id.layout_empty);
        btnDoNow = view.findViewById(R.id.btn_do_now);
        view.findViewById(R.id.img_back).setOnClickListener(clickListener);
        loadDefaultData(1);
        btnDoNow.setOnClickListener(clickListener);
    }

    @Override
    protected SingleTypeAdapter buildListAdapter() {

        return new PrizeRecodAdapter(getActivity());
    }

    @Override
    public void onPreAction(int action, int type) {
        super.onPreAction(action, type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        super.onProcess(action, type, objects);
        String url = OnlineServices.getParentAwardRecordUrl();
        return new DataAcquirer<OnlinePrizeReocdInfo>().get(url, new OnlinePrizeReocdInfo());
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        super.onFail(action, type, result, objects);
        // Stops both the refresh spinner and the load-more footer, so a failed request leaves
        // nothing spinning. The empty view appears only when no rows were loaded before, so
        // earlier data stays on screen.
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);
        if (mListAdapter == null || mListAdapter.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        // onProcess sends no page parameter, so load-more is switched off after every successful
        // fetch and the first response stands as the whole list.
        setHasMore(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<OnlinePrizeReocdInfo.PrizeReocdInfo> convertData2List(BaseObject data) {
        OnlinePrizeReocdInfo result = (OnlinePrizeReocdInfo) data;
        // Returns the response's list as it is, with no copy and no null check.
        List<OnlinePrizeReocdInfo.PrizeReocdInfo> dataList = result.prizeRecordList;
        return dataList;
    }

    @Override
    protected void showEmpty() {
        layoutEmpty.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }
}
