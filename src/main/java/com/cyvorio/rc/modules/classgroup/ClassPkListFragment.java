/*
 * Shows the signed-in user's class PK battles as a paged list with pull-to-refresh and load-more.
 * A first-page load (updateType 1) runs on creation, on pull-down and when a friend fragment
 * reports changed data. A load-more (updateType 2) runs when the last row becomes visible, unless
 * an earlier page came back empty. onProcess builds the request URL from the updateType, and both
 * cached and network results go through handleResult, which replaces or appends rows. Tapping a
 * row opens either partner selection or the battle detail, depending on the row's pkResult.
 */
package com.cyvorio.rc.modules.classgroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.bean.OnlineOppositeClassInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.adapter.ClassPkListAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.widgets.LoadMoreListView;

import java.util.List;

/**
 * 班群PK列表页面
 */
public class ClassPkListFragment extends BaseUIFragment<UIFragmentHelper>{
	private ClassPkListAdapter adapter;
	private LoadMoreListView listView;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Set by handleResult when a response has a null or empty pkList, and cleared in onPreAction
	 * on every refresh; while true, reaching the last row starts no new request.
	 */
	private boolean noMoreData = false;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}
	
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		getUIFragmentHelper().getBoxTitleBar().setTitle("班群大乱斗");
		View root = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_classpk_list, null);
		// The inflated layout's root must itself be the SwipeRefreshLayout, or this cast throws.
		refreshLayout = (SwipeRefreshLayout)root;
		refreshLayout.setOnRefreshListener(refreshListener);
		refreshLayout.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));

		listView = (LoadMoreListView) root.findViewById(com.cyvorio.rc.student.R.id.classpk_list);
		listView.setOnLastItemVisibleListener(lastItemListener);
		adapter = new ClassPkListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The first load uses updateType 1, so it goes through the refresh path and replaces any
		// rows.
		loadDefaultData(1);
		return root;
	}

	@Override
	public void setVisibleToUser(boolean b) {
		super.setVisibleToUser(b);
	}

	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
		return super.getFriendsTags(bundle);
	}
	
	@Override
	public void onFriendsDataChange(Intent data) {
		super.onFriendsDataChange(data);
		// Data changed by a friend fragment is picked up by reloading from the first page.
		loadDefaultData(1);
	}

	// updateType: 1 刷新，2 加载更多
	@Override
	public void onPreAction(int action, int updateType) {
		// A refresh resets paging, and if rows are already shown it uses the swipe spinner instead
		// of the base loading UI; an empty list and load-more both keep the base behaviour.
		if(updateType == 1){
			noMoreData = false;
			if(adapter.getCount() > 0)
				refreshLayout.setRefreshing(true);
			else
				super.onPreAction(action, updateType);
		}
		else
			super.onPreAction(action, updateType);
	}

	@Override
	public UrlModelPair getRequestUrlModelPair(int action, int updateType, Object... params) {
		return super.getRequestUrlModelPair(action, updateType, params);
	}

	@Override
	public BaseObject onProcess(int action, int updateType, Object... params) {
		String url;
		// The first page is anchored at 0 and asks for 10 entries.
		if(updateType == 1)
			url = OnlineServices.getClassPkListUrl(null, 0, 10);
		else{
			List<OnlineClassPKListInfo.ClassPKListItem> list = adapter.getItems();
			// Load-more is anchored at the last loaded pkId: with rows whose pkIds end in 57, the
			// request asks for 10 entries after 57; with no rows it falls back to the first-page
			// anchor 0.
			if(list != null && !list.isEmpty())
				url = OnlineServices.getClassPkListUrl(null, list.get(list.size() - 1).pkId, 10);
			else
				url = OnlineServices.getClassPkListUrl(null, 0, 10);
		}
		DataAcquirer<OnlineClassPKListInfo> data = new DataAcquirer<OnlineClassPKListInfo>();
		return data.get(url, new OnlineClassPKListInfo());
	}

	@Override
	public void onGetCache(int action, int updateType, BaseObject result) {
		super.onGetCache(action, updateType, result);
		// Cached and network results take the same path, so a cached first page is shown and then
		// replaced when the network page arrives.
		handleResult(action, updateType, result);
	}

	@Override
	public void onGet(int action, int updateType, BaseObject result) {
		super.onGet(action, updateType, result);
		handleResult(action, updateType, result);
	}

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadDefaultData(1);
		}
	};

	private LoadMoreListView.OnLastItemVisibleListener lastItemListener = new LoadMoreListView.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if(noMoreData)
				return;
			loadDefaultData(2);
		}
	};

	/**
	 * Assumes the result is an OnlineClassPKListInfo. updateType 1 replaces the rows and replays
	 * the layout animation; updateType 2 appends. In both cases the spinner stops and an empty
	 * adapter shows the empty view.
	 */
	private void handleResult(int action, int updateType, BaseObject result){
		OnlineClassPKListInfo info = (OnlineClassPKListInfo) result;
		if(info.pkList == null || info.pkList.isEmpty())
			noMoreData = true;
		if(updateType == 1){
			adapter.setItems(info.pkList);
			listView.startLayoutAnimation();
		}
		else
			adapter.addItems(info.pkList);
		refreshLayout.setRefreshing(false);
		if(adapter.getCount() == 0)
			getUIFragmentHelper().getBoxEmptyView().showEmpty(com.cyvorio.rc.student.R.drawable.empty_noclass, "您还没进行过班群战", "快去叫课代表开启班群战吧!~", null, null);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OnlineClassPKListInfo.ClassPKListItem item = adapter.getItem(position);
			// A pkResult of -1 sends the user to partner selection for this battle; any other
			// value opens its detail page.
			if(item.pkResult == -1){
				ClassInfoItem classInfoItem = new ClassInfoItem();
				// classId is a number on the list item but a string on ClassInfoItem, hence the
				// concatenation.
				classInfoItem.classId = item.classId + "";
				classInfoItem.className = item.className;
				classInfoItem.schoolName = item.schoolName;
				classInfoItem.headPhoto = item.headPhoto;
				OnlineOppositeClassInfo oppositeClassInfo = new OnlineOppositeClassInfo();
				oppositeClassInfo.classId = item.pkClassId + "";
				oppositeClassInfo.className = item.pkClassName;
				oppositeClassInfo.headPhoto = item.pkHeadPhoto;
				oppositeClassInfo.schoolName = item.pkSchoolName;
				// The battle's pkId travels with the opposing class so the selection page is tied
				// to this battle.
				oppositeClassInfo.pkId = item.pkId;
				Bundle bundle = new Bundle();
				bundle.putInt("positive_or_negative", 11);
				bundle.putSerializable("class_info", classInfoItem);
				bundle.putSerializable("opposite_class_info", oppositeClassInfo);
				SelectPartinerFragment selectFragment = (SelectPartinerFragment) newFragment(getActivity(), SelectPartinerFragment.class);
				selectFragment.setArguments(bundle);
				showPushFragment(selectFragment);
				UMengUtils.onEvent("b_class_fight_choose_2");
			}else{
				Bundle bundle = new Bundle();
				// The detail page receives the whole list item rather than just its id.
				bundle.putSerializable("bundle_pkiteminfo", item);
				ClassPkDetailFragment detailFragment = (ClassPkDetailFragment) newFragment(getActivity(), ClassPkDetailFragment.class);
				detailFragment.setArguments(bundle);
				showPushFragment(detailFragment);
			}
		}
	};
}
