/*
 * Lists avatar frames and lets the user switch to a frame they own, or opens the page where an
 * unowned frame can be obtained. onViewCreatedImpl calls loadDefaultData(1), which fetches the
 * list; onGet stores it in frameListInfo and hands the frames to the adapter. Selecting an owned
 * frame not in use updates the cached login user and notifies friend pages, then sends a type 11
 * choose request. When that returns, the list is reloaded with 11 as a parameter, and the reload's
 * onGet finishes the page. A pay-success friend notification reloads the list, and three custom
 * events are logged along the way.
 */
package com.cyvorio.rc.modules.profile;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.rc.base.bean.OnlineHeadFrameListInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.profile.adapter.HeadFrameListAdapter;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.HashMap;

public class HeadFrameListFragment extends BaseUIFragment<UIFragmentHelper> {

	@AttachViewId(com.cyvorio.rc.student.R.id.head_frame_list)
	private RecyclerView frameList;
	private HeadFrameListAdapter adapter;
	/**
	 * Last loaded list; null until the first list response, and read by frameListener to map an
	 * adapter position to a frame.
	 */
	private OnlineHeadFrameListInfo frameListInfo;

	private ModuleManager moduleManager;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(0);
		setSlideable(true);
		// Logs the page-open event (sm8x) with no parameters.
		logFrameEvent(SM8X);
		moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_head_frame_list, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getTitleBar().setTitle("更换头像框");
		adapter = new HeadFrameListAdapter(getContext());
		adapter.setFrameListener(frameListener);
		frameList.setAdapter(adapter);
		frameList.setLayoutManager(new LinearLayoutManager(getContext()));
		frameList.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.bottom = 0;
			}
		});
		loadDefaultData(1);
	}

	@Override
	public BaseObject onProcess(int type, int flag, Object... params) {
		// Type 11 chooses the frame whose id is params[0]; every other type fetches the frame
		// list.
		if (type == 11) {
			String url = OnlineServices.chooseHeadFrameUrl(params[0] + "");
			DataAcquirer<BaseObject> acquirer = new DataAcquirer<BaseObject>();
			return acquirer.get(url, new BaseObject());
		} else {
			String url = OnlineServices.getHeadFrameListUrl();
			DataAcquirer<OnlineHeadFrameListInfo> acquirer = new DataAcquirer<OnlineHeadFrameListInfo>();
			return acquirer.get(url, new OnlineHeadFrameListInfo());
		}
	}

	@Override
	public void onGet(int type, int flag, BaseObject data, Object... params) {
		super.onGet(type, flag, data, params);
		if (type == 11) {
			// Reloads the list with 11 as a parameter so the list response can tell it follows a
			// frame change and close the page.
			loadDefaultData(2, 11);
		} else {
			frameListInfo = (OnlineHeadFrameListInfo) data;
			adapter.setFrames(frameListInfo.frames);
			// params[0] is unboxed to int; the pay-success reload passes no parameters, so in that
			// case the page stays open.
			if (params != null && params.length > 0 && (int) params[0] == 11) {
				finish();
			}
		}
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
	}

	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
		return new Class[]{ModifyUserInfoFragment.class};
	}

	@Override
	public String[] getFriendIds(Bundle data) {
		return new String[]{CommonSceneIds.mainTeachingFragment};
	}

	@Override
	public void onFriendsDataChange(Intent intent) {
		super.onFriendsDataChange(intent);
		String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
		// Only the exercise pay-success action triggers a reload, so frames obtained by paying
		// show up; other actions are ignored.
		if (TextUtils.equals(action, "com.cyvorio.rc.action_exercise_pay_success")) {
			//支付成功，需要刷新
			loadDefaultData(2);
		}
	}

	private HeadFrameListAdapter.FrameListener frameListener = new HeadFrameListAdapter.FrameListener() {
		@Override
		public void onFrameSelected(int pos) {
			OnlineHeadFrameListInfo.HeadFrame selectFrame = frameListInfo.frames.get(pos);
			if (frameListInfo == null || frameListInfo.frames == null || selectFrame == null) {
				return;
			}

			// Owned but not in use: switch to it. Not owned: open a page to obtain it. A frame
			// already in use does nothing.
			if (selectFrame.obtained && !selectFrame.inUse) {
				HashMap<String, String> eventParams = new HashMap<>();
				eventParams.put("frameId", selectFrame.frameId);
				UMengUtils.onEvent("b_books_settings_touxiang_change", eventParams);
				logFrameEvent(SM8Z, selectFrame.frameId);
				//已获取
                Utils.getLoginUser().headPhotoFrame = selectFrame.image;
				Bundle bundle = new Bundle();
				bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_frame_changed");
				notifyFriendsDataChange(bundle);
				// Passes frameId as params[0] for the type 11 request in onProcess.
				loadData(11, 2, selectFrame.frameId);
			} else if (!selectFrame.obtained && !selectFrame.inUse){
				// The frame id is used directly as the kind, so only frames with ids "2", "7",
				// "8", "9" or "10" open a page.
				openPageByKind(selectFrame.frameId);
				logFrameEvent(SM8Y, selectFrame.frameId);
			}
		}
	};

	/**
	 * 打开对应的功能页面
	 *
	 * @param kind 获取方式
	 */
	private void openPageByKind(String kind) {
		//是否是学习卡用户
		boolean isStudyCardUser = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1 ? true : false;
		// "2" opens the VIP center and "7" the graded scene. "8", "9" and "10" open exercise pay
		// pages, using the study-card variant when the "isStudyCardUser" preference parses to 1.
		// Any other kind does nothing.
		switch (kind) {
			case "2":
				VipCenterFragment centerFragment = (VipCenterFragment) BaseUIFragment.newFragment(getActivity(), VipCenterFragment.class);
				showFragment(centerFragment);
				break;
			case "7":
				ModuleManager mModuleMgr = (ModuleManager) getSystemService("com.cyvorio.module_manager");
				mModuleMgr.showScene(this, "graded", "scene_graded_main", null);
				break;
			case "8":
				if (isStudyCardUser) {
					moduleManager.showScene(this, "exercise", "studyCardAndMoneyExercisePayPageFragment", null);
				} else {
					moduleManager.showScene(this, "exercise", "exercisePayPage", null);
				}
				break;
			case "9":
				if (isStudyCardUser) {
					moduleManager.showScene(this, "exercise", "studyCardAndMoneyExerciseChinesePayPageFragment", null);
				} else {
					moduleManager.showScene(this, "exercise", "exerciseChinesePayPage", null);
				}
				break;
			case "10":
				if (isStudyCardUser) {
					moduleManager.showScene(this, "exercise", "studyCardAndMoneyExerciseEnglishPayPageFragment", null);
				} else {
					moduleManager.showScene(this, "exercise", "exerciseEnglishPayPage", null);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Event codes for logFrameEvent: SM8X is page open, SM8Y an unowned frame tapped, and SM8Z an
	 * owned frame chosen.
	 */
	private static final int SM8X = 1;
	private static final int SM8Y = 2;
	private static final int SM8Z = 3;

	/**
	 * SM8X logs with no parameters; SM8Y and SM8Z need objs[0], logged under "kind". Any other
	 * type logs nothing.
	 */
	protected void logFrameEvent(int type, Object... objs) {
		String eventId = "";
		HashMap<String, String> params = new HashMap<>();
		switch (type) {
			case SM8X:
				eventId = "sm8x";
				BoxLogUtils.logEvent(eventId, null, false);
				break;
			case SM8Y:
			case SM8Z:
				if (type == SM8Y) {
					eventId = "sm8y";
				} else {
					eventId = "sm8z";
				}
				params.put("kind", objs[0] + "");
				BoxLogUtils.logEvent(eventId, params, false);
				break;
		}
	}

}
