/*
 * Shows one class's history of class-versus-class matches as a pull-to-refresh list and opens a
 * follow-up screen for a tapped entry. The class comes from the "class_info" argument in
 * onCreateImpl. Every reload calls loadDefaultData(1): onPreAction picks the progress display,
 * onProcess fetches an OnlineClassPKListInfo for that class, and onGet passes it to
 * handleLoadResult while onFail shows an error hint. The adapter, list, and refreshLayout are
 * shared between the load callbacks and the click listener, so they are created in
 * onViewCreatedImpl before the first load.
 */
package com.cyvorio.rc.modules.classgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.animation.ListTranslateInLayoutAnimation;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.bean.OnlineOppositeClassInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.adapter.ClassPkListAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class ClassPKHistoryListFragment extends BaseUIFragment<UIFragmentHelper> {

    private ListView historyList;
    private ClassPkListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set only from the "class_info" argument; onProcess reads classInfo.classId, so the arguments
     * must carry it.
     */
    private ClassInfoItem classInfo;

    public interface PKListFragmentListener {
        void onListLoaded(OnlineClassPKListInfo pkListInfo);
    }
    /**
     * Optional observer told about every successful load; stays null unless setListener is called.
     */
    private PKListFragmentListener listener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);

        if (getArguments() != null && getArguments().containsKey("class_info")) {
            classInfo = (ClassInfoItem) getArguments().getSerializable("class_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_classpk_list1, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Tapping the empty or error view retries the load from the start.
        getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefaultData(1);
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));

        historyList = (ListView) view.findViewById(R.id.block_history_list);
        // Empty spacer header above the first list item
        FrameLayout header = new FrameLayout(getActivity());
        header.addView(new View(getActivity()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(20.0F)));
        // Because of this header, ListView click positions are one greater than adapter indexes,
        // which itemClickListener corrects.
        historyList.addHeaderView(header);
        ListTranslateInLayoutAnimation translateAnim = new ListTranslateInLayoutAnimation();
        translateAnim.getAnimation().setDuration(200);
        historyList.setLayoutAnimation(translateAnim);
        adapter = new ClassPkListAdapter(getActivity());
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(itemClickListener);

        loadDefaultData(1);
    }

    @Override
    public void onPreAction(int action, int showStyle) {
        if (adapter != null && adapter.getCount() != 0) {
            refreshLayout.setRefreshing(true);
        } else {
            super.onPreAction(action, showStyle);
        }
    }

    @Override
    public BaseObject onProcess(int action, int beginPosition, Object... params) {
        // The URL uses the fixed arguments 0 and 10 whatever action or beginPosition is, so each
        // load requests the same range for the class.
        String url = OnlineServices.getClassPkListUrl(classInfo.classId, 0, 10);
        DataAcquirer<OnlineClassPKListInfo> mDataAcquirer = new DataAcquirer<OnlineClassPKListInfo>();
        return mDataAcquirer.get(url, new OnlineClassPKListInfo());
    }

    @Override
    public void onGet(int action, int beginPosition, BaseObject result) {
        super.onGet(action, beginPosition, result);
        handleLoadResult(action, beginPosition, result);
    }

    /**
     * The listener gets the raw result before the adapter is touched, so it is notified even when
     * the list turns out empty.
     */
    private void handleLoadResult(int action, int beginPosition, BaseObject result) {
        OnlineClassPKListInfo pkListInfo = (OnlineClassPKListInfo) result;
        if (listener != null) {
            listener.onListLoaded(pkListInfo);
        }

        // A beginPosition of 1 replaces all rows and replays the slide-in animation; any other
        // value appends, keeping existing rows.
        if (beginPosition == 1) {
            adapter.setItems(pkListInfo.pkList);
            historyList.startLayoutAnimation();
        } else {
            adapter.addItems(pkListInfo.pkList);
        }
        refreshLayout.setRefreshing(false);

        // An empty adapter leaves the refresh layout in whatever visibility it had and shows the
        // "no matches" box; otherwise the layout is made visible, which undoes the hiding done by
        // onFail.
        if (adapter.getCount() == 0) {
            getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.no_block_icon,
                    "暂时没有战斗发生", null, null, null);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFail(int action, int beginPosition, BaseObject result) {
        super.onFail(action, beginPosition, result);
        // Hiding the list lets the box view with the error hint show in its place; the next
        // non-empty result shows the list again.
        refreshLayout.setVisibility(View.GONE);
        String info = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(),
                result.getErrorDescription());
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.no_block_icon, info, null, null, null);
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // A change broadcast by the framework reloads the history from the start.
        loadDefaultData(1);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadDefaultData(1);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Converts the ListView position to an adapter index: with one header, tapping
            // position 1 gives index 0, and tapping the header gives -1, which the next check
            // ignores.
            position = position - historyList.getHeaderViewsCount();
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            UMengUtils.onEvent("b_class_fight_list");
            OnlineClassPKListInfo.ClassPKListItem itemInfo =
                    adapter.getItem(position);
            // A pkResult of -1 opens SelectPartinerFragment with both classes rebuilt from the
            // item's fields; any other result opens ClassPkDetailFragment with the whole item.
            if (itemInfo.pkResult == -1) {
                ClassInfoItem oneClass = new ClassInfoItem();
                // Concatenating with "" turns the numeric id into the String that
                // ClassInfoItem.classId holds; the opposing id below is converted the same way.
                oneClass.classId = "" + itemInfo.classId;
                oneClass.className = itemInfo.className;
                oneClass.headPhoto = itemInfo.headPhoto;
                oneClass.schoolName = itemInfo.schoolName;

                OnlineOppositeClassInfo oppositeClass = new OnlineOppositeClassInfo();
                oppositeClass.classId = "" + itemInfo.pkClassId;
                oppositeClass.className = itemInfo.pkClassName;
                oppositeClass.headPhoto = itemInfo.pkHeadPhoto;
                oppositeClass.schoolName = itemInfo.pkSchoolName;
                // The opposing class's count field carries this match's pkId to the next screen.
                oppositeClass.count = itemInfo.pkId;

                Bundle args = new Bundle();
                args.putInt("positive_or_negative", 11);
                args.putSerializable("class_info", oneClass);
                args.putSerializable("opposite_class_info", oppositeClass);
                SelectPartinerFragment fragment = (SelectPartinerFragment)
                        newFragment(getActivity(), SelectPartinerFragment.class);
                fragment.setArguments(args);
                showPushFragment(fragment);
            } else {
                Bundle args = new Bundle();
                args.putSerializable("bundle_pkiteminfo", itemInfo);
                ClassPkDetailFragment fragment = (ClassPkDetailFragment)
                        newFragment(getActivity(), ClassPkDetailFragment.class);
                fragment.setArguments(args);
                showPushFragment(fragment);
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setListener(PKListFragmentListener listener) {
        this.listener = listener;
    }
}
