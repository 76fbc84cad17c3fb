/*
 * Shows the grades from the entry-page service with pull-to-refresh and opens EraFragment for the
 * grade the user taps. Each load goes through loadDefaultData(1). It runs when the view is
 * created, on a pull and when a mission-change broadcast arrives. Each type 1 result replaces the
 * adapter. The swipe refresh is enabled only while the list is scrolled to its very top, and the
 * normal pre-action step is skipped while the swipe indicator is spinning.
 */
package com.cyvorio.rc.modules.tranining;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.EraFragment;
import com.cyvorio.rc.modules.blockade.adapter.BlockGradeListAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

@Scene("tSelfStudyBlockadeFragment")
public class TSelfStudyBlockadeFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Rebuilt on every type 1 result; it is null until the first result arrives, and the click
     * listener is attached in the same step.
     */
    private BlockGradeListAdapter mBlockGradeListAdapter;

    private OnlineConfigService mConfigService;
    private ListView mGradeList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * A pull reloads with the same type 1 request as the first load.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadDefaultData(1);
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setTitle("速算闯关");

        mConfigService = (OnlineConfigService) getSystemService("service_config");
        return View.inflate(getActivity(), R.layout.layout_selfstudy_blockade, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        mGradeList = (ListView) view.findViewById(R.id.selfstudy_blockade_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.selfstudy_blockade_swipelayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));

        mGradeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list leaves this false, so the refresh gesture is off until items are
                // laid out.
                boolean enabled = false;
                if (mGradeList != null && mGradeList.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mGradeList.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mGradeList.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enabled = firstItemVisible && topOfFirstItemVisible;
                }

                // For example, with position 0 first but its top at -20, the list is not at the
                // top, so pulling scrolls the list and does not refresh.
                mSwipeRefreshLayout.setEnabled(enabled);
            }
        });
        // First load, with type 1 so that onGet builds the adapter.
        loadDefaultData(1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... values) {
        super.onGet(action, type, result, values);
        OnlineGradeInfo onlineGradeInfo = (OnlineGradeInfo) result;
        // The adapter is cleared, then a new adapter with the fresh grades is set, so no stale
        // items or positions remain.
        if (type == 1) {
            mGradeList.setAdapter(null);
            mBlockGradeListAdapter = new BlockGradeListAdapter(getActivity());
            mBlockGradeListAdapter.setItems(onlineGradeInfo.grades);
            mGradeList.setAdapter(mBlockGradeListAdapter);
            mGradeList.setOnItemClickListener(mBlockGradeClickListener);
        }
        // The refresh listener is attached only once a result arrives; onFail does not attach it.
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        // Stops the swipe indicator whether the load came from a pull or not.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... values) {
        super.onFail(action, type, result, values);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPreAction(int action, int type) {
        // While a pull-to-refresh is running, the superclass pre-action step is skipped, so the
        // swipe indicator is the only progress display.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            super.onPreAction(action, type);
        }
    }

    @Override
    public UrlModelPair getRequestUrlModelPair(int action, int type, Object... values) {
        // Ignores action, type and values; every request goes to the entry-page URL.
        String url = OnlineServices.getEntryPageUrl();
        return new UrlModelPair(url, new OnlineGradeInfo());
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... values) {
        // Fetches the same entry-page URL that getRequestUrlModelPair names, into a new
        // OnlineGradeInfo.
        String url = OnlineServices.getEntryPageUrl();
        DataAcquirer<OnlineGradeInfo> acquirer = new DataAcquirer<OnlineGradeInfo>();
        return acquirer.acquire(url, new OnlineGradeInfo(), -1);
    }

    private AdapterView.OnItemClickListener mBlockGradeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header views, so the header count is subtracted to get the
            // adapter index; with one header, position 3 is grade 2.
            OnlineGradeInfo.GradeInfo info = mBlockGradeListAdapter.getItem(position-mGradeList.getHeaderViewsCount());

            // 统计点击几年级
            HashMap<String, String> umengParam = new HashMap<>();
            // The grade's name is logged as the "click" value before the grade opens.
            umengParam.put("click", info.gradeName);
            UMengUtils.onEvent("b_pk_grade", umengParam);

            Bundle bundle = new Bundle();
            bundle.putSerializable("grade", info);
            // EraFragment receives the chosen GradeInfo under the key "grade".
            EraFragment fragment = (EraFragment) Fragment.instantiate(getActivity(), EraFragment.class.getName(), bundle);
            showFragment(fragment);
        }
    };

    @Override
    public void onFriendsDataChange(Intent extras) {
        super.onFriendsDataChange(extras);
        String action = extras.getStringExtra(ActionUtils.FRIEND_ACTION);
        // Only the mission-change action reloads the grades; other friend actions are ignored.
        if (ActionUtils.ACTION_MISSION_CHANGE.equals(action)) {
            loadDefaultData(1);
        }
    }
}
