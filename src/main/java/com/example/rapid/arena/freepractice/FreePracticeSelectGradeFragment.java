/*
 * Shows a list of grades fetched from an online service, pre-selects the grade stored for the
 * current user, and on a tap saves the chosen grade, tells its friend fragment and closes. Both
 * the view setup and the refresh listener call loadDefaultData(1); onProcess fetches an
 * OnlineGradeInfo, and onGet fills the list when the result type is 1. The chosen grade reaches
 * other screens only through AppPreferences keys built from a fixed prefix plus the current user
 * id, and through the change bundle sent to friends.
 */
package com.example.rapid.arena.freepractice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.freepractice.adapter.FreePracticeSelectGradeAdapter;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;

@Scene("freePracticeSelectGradeFragment")
public class FreePracticeSelectGradeFragment extends BaseUIFragment {

	public static final String KEY_GRADE = "key_free_practice_grade";
	public static final String KEY_GRADE_NAME = "key_free_practice_grade_name";

	private OnlineConfigService mConfigService;

	private ListView mGradeList;

	private FreePracticeSelectGradeAdapter mAdapter;

	private ImageView mIvClose;

	/**
	 * Reloads with the same result type as the first load, so a refresh goes through the same
	 * onGet branch that rebuilds the adapter from scratch.
	 */
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			loadDefaultData(1);
		}
	};

	@Override
	public void onCreateImpl(Bundle bundle) {
		super.onCreateImpl(bundle);
		setSlideable(true);
		setTitleStyle(1);
	}
	
	/**
	 * 创建视图
	 * @param savedInstance 视图保存的状态
	 * @return 返回View对象
	 */
	public View onCreateViewImpl(Bundle savedInstance) {
		mConfigService = (OnlineConfigService) getSystemService("service_config");
		return View.inflate(getActivity(), R.layout.arena_layout_free_practice_select_grade, null);
	}
	
	/**
	 * 视图创建完成
	 * @param view 视图
	 * @param savedInstance 视图保存的状态
	 */
	public void onViewCreatedImpl(View view, Bundle savedInstance) {
		super.onViewCreatedImpl(view, savedInstance);
		mGradeList = (ListView) view.findViewById(R.id.selfstudy_blockade_list);
		mGradeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Guards against an empty list, since getChildAt(0) returns null before any row is
				// laid out.
				if (mGradeList != null && mGradeList.getChildCount() > 0) {
					boolean firstItemVisible = mGradeList.getFirstVisiblePosition() == 0;
					boolean topOfFirstItemVisible = mGradeList.getChildAt(0).getTop() == 0;
					
				}
			}});
		
		// The close icon leaves through finish(), the same exit a grade tap uses after saving.
		mIvClose = (ImageView) view.findViewById(R.id.iv_close);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first grade fetch starts only after mGradeList is assigned, because onGet writes
		// into it.
		loadDefaultData(1);
	}
	
	@Override
	protected Animation getAnimationIn() {
		// Fades from fully transparent to opaque over 300 ms, speeding up toward the end;
		// getAnimationOut runs the same curve in reverse.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	@Override
	protected Animation getAnimationOut() {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
	}

	@Override
	public void onGet(int actionId, int resultType, BaseObject result,
			Object... obj) {
		super.onGet(actionId, resultType, result, obj);
		// Only result type 1 is acted on, and for it the result must be non-null because gradeList
		// is read from it.
		OnlineGradeInfo gradeInfo = (OnlineGradeInfo) result;
		if(resultType == 1){
			// Detaching the old adapter and building a new one replaces every row on each load
			// instead of merging with an earlier list.
			mGradeList.setAdapter(null);
			mAdapter = new FreePracticeSelectGradeAdapter(getActivity());
			mAdapter.setItems(gradeInfo.gradeList);
			mGradeList.setAdapter(mAdapter);
			mGradeList.setOnItemClickListener(mBlockGradeClickListener);

			// The key carries the user id, so each signed-in user keeps a separate stored grade.
			String key = "pref_arena_grade" + Utils.getCurrentUserId();
			String grade = AppPreferences.getStringValue(key);
			// With no stored grade, the first entry's grade is selected when that entry exists and
			// is non-null; a list whose first item has grade "3" selects "3". If the list is empty
			// or starts with null, the empty stored value is passed on unchanged.
			if (TextUtils.isEmpty(grade) && gradeInfo.gradeList!=null && !gradeInfo.gradeList.isEmpty() && gradeInfo.gradeList.get(0)!=null) {
				mAdapter.setSelectedGrade(gradeInfo.gradeList.get(0).grade);
			} else {
				mAdapter.setSelectedGrade(grade);
			}
		}
	}

	@Override
	public void onFail(int actionId, int resultType, BaseObject result,
			Object... obj) {
		super.onFail(actionId, resultType, result, obj);
	}

	@Override
	public void onPreAction(int actionId, int where) {
		super.onPreAction(actionId, where);
		// Clears the loading view's background for every action, so the screen behind it stays
		// visible while fetching.
		getLoadingView().setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public UrlModelPair getRequestUrlModelPair(int actionId, int resultType, Object... obj) {
		String url = OnlineServices.getUmengService();
		OnlineGradeInfo gradeInfo = new OnlineGradeInfo();
		UrlModelPair pair = new UrlModelPair(url, gradeInfo);
		return pair;
	}

	@Override
	public BaseObject onProcess(int actionId, int resultType, Object... obj) {
		String url = OnlineServices.getSecurityService();
		// Fetches synchronously through DataAcquirer into a fresh OnlineGradeInfo and hands it
		// back for onGet.
		OnlineGradeInfo gradeInfo = new DataAcquirer<OnlineGradeInfo>().acquire(url, new OnlineGradeInfo(), -1);
		return gradeInfo;
	}

	private AdapterView.OnItemClickListener mBlockGradeClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Adapter indexes exclude list headers, so the header count is subtracted; with one
			// header, tapping position 1 picks adapter item 0.
			OnlineGradeInfo.GradeInfo gradeInfo = mAdapter.getItem(position - mGradeList.getHeaderViewsCount());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("grade", position + "");
			BoxLogUtils.logEvent("ssnj01");
			// The bundle carries the action "change_grade" and the chosen GradeInfo to the friends
			// named by getFriendsTags and getFriendIds.
			Bundle bundle = new Bundle();
			bundle.putString(ActionUtils.friendAction, "change_grade");
			bundle.putSerializable("grade", gradeInfo);
			notifyFriendsDataChange(bundle);

			// Grade and grade name are saved under per-user keys; the grade key is the one onGet
			// reads for the next pre-selection.
			AppPreferences.setStringValue("pref_arena_grade" + Utils.getCurrentUserId(), gradeInfo.grade);
			AppPreferences.setStringValue("pref_arena_grade_name" + Utils.getCurrentUserId(), gradeInfo.gradeName);
			finish();
		}

	};
	
	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
		// The single friend tag here and the single id in getFriendIds both name the free practice
		// screen that receives the grade change.
		return new Class[]{FreePracticeFragment.class};
	}

	@Override
	public String[] getFriendIds(Bundle bundle) {
		return new String[]{"freePracticeFragment"};
	}

}
