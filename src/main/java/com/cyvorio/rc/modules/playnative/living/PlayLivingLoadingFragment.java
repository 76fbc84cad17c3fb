/*
 * Shows a countdown while it fetches a question set, and moves on only when both the countdown has
 * finished and the data has arrived. readArguments runs in onCreateImpl, so onProcess can choose
 * the URL from scene. onGet and the countdown listener each set their own flag, and whichever of
 * them runs second calls notifyLoadSuccess. If the list is empty at that point, the load is
 * cancelled with a "获取数据失败" (failed to get data) toast. The back key is consumed, so the user
 * cannot leave during loading.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineLivingCardQuestionInfo;
import com.cyvorio.rc.base.bean.OnlineLivingQuestionInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.rc.widgets.TimerCountDownView;

public class PlayLivingLoadingFragment extends CommonLoadingFragment {
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setTitleStyle(0);
		// readArguments must run here so that title is set before onCreateViewImpl builds the
		// title bar.
		setSlideable(false);
		readArguments();
	}

	private int scene;
	private String knowId;
	private String collectionCardId;
	// 标题
	private String title = "";
	private String courseSectionId;
	private String classId;
	private String lessonId;
	private String grade;

	private void readArguments() {
		if (getArguments() != null) {
			scene = getArguments().getInt("bundle_args_scene");
			collectionCardId = getArguments().getString("collectionCardId");
			title = getArguments().getString("title");
			knowId = getArguments().getString("know_id");
			courseSectionId = getArguments().getString("course_section_id");
			classId = getArguments().getString("class_id");
			lessonId = getArguments().getString("lesson_id");
			grade = getArguments().getString("grade");
		}
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// 标题
		if (!TextUtils.isEmpty(title)) {
			// An empty or null title is replaced with a single space.
			getUIFragmentHelper().getBoxTitleBar().setTitle("" + title);
		} else {
			getUIFragmentHelper().getBoxTitleBar().setTitle(" ");
		}
		getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xFF728CA3);
		getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(Color.WHITE);
		getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(false);

		return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.living_play_loading, null);
	}

	private TimerCountDownView countDownView;
	/**
	 * These flags are set but never cleared. The one that arrives second sees the other already
	 * true and finishes the load.
	 */
	private boolean hasCountDownFinished;
	private boolean hasDataLoaded;
	private OnlineLivingQuestionInfo loadedInfo;

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		countDownView = (TimerCountDownView) view
				.findViewById(com.cyvorio.rc.student.R.id.count_down);
		countDownView.setImages(com.cyvorio.rc.student.R.drawable.living_play_loading_cutdown_1,
                com.cyvorio.rc.student.R.drawable.living_play_loading_cutdown_2,
                com.cyvorio.rc.student.R.drawable.living_play_loading_cutdown_3);
		// The countdown starts before its listener is attached.
		countDownView.start();
		countDownView
				.setOnCountDownListener(new TimerCountDownView.OnCountDownListener() {

					@Override
					public void onCountDownFinish() {
						hasCountDownFinished = true;
						if (hasDataLoaded) {
							if (loadedInfo != null && loadedInfo.questions == null ||
									loadedInfo.questions.isEmpty()) {
								notifyLoadCancelled();
								ToastUtils.showShortToast(getContext(), "获取数据失败");
							} else {
								notifyLoadSuccess(loadedInfo);
							}
						}
					}

				});
	}

	@Override
	public void onPreAction(int action, int type) {
		// The framework loading view is hidden so that only the countdown shows.
		getLoadingView().setBackgroundColor(0);
		getLoadingView().setVisibility(View.GONE);
	}

	@Override
	public BaseObject onProcess(int action, int type, Object... items) {
		String url = "";
		// Scenes 70, 71 and 72 share the OnlineLivingQuestionInfo request and differ only in which
		// URL builder they call. Scene 73 returns early with an OnlineLivingCardQuestionInfo. Any
		// other scene still runs a request, with url left as "".
		if (scene == 70) {
			url = OnlineServices.getTaskQuestionUrl(classId, knowId, lessonId);

		}else if (scene == 71) {
			url = OnlineServices.getLivingReviewQuestionUrl(grade);
		} else if(scene == 73){
			url = OnlineServices.getBeginTestUrl(grade,collectionCardId);
			DataAcquirer<OnlineLivingCardQuestionInfo> livingCardQuestionInfoAcquirer = new DataAcquirer<>();
			OnlineLivingCardQuestionInfo livingCardQuestionInfo = new OnlineLivingCardQuestionInfo();
			return livingCardQuestionInfoAcquirer.acquire(url, livingCardQuestionInfo, -1L);
		} else if(scene == 72){
			url = OnlineServices.getDayPracticeQuestionUrl(classId, courseSectionId, lessonId);

		}
		DataAcquirer<OnlineLivingQuestionInfo> acquirer = new DataAcquirer<>();
		OnlineLivingQuestionInfo questionInfo = new OnlineLivingQuestionInfo();
		return acquirer.acquire(url, questionInfo, -1L);
	}

	@Override
	public void onGet(int action, int type, BaseObject result,
			Object... items) {
		super.onGet(action, type, result, items);
		// The result is cast to OnlineLivingQuestionInfo whatever the scene.
		loadedInfo = (OnlineLivingQuestionInfo) result;
		hasDataLoaded = true;
		if (hasCountDownFinished) {
			if (loadedInfo.questions != null && !loadedInfo.questions.isEmpty()) {
				notifyLoadSuccess(result);
			} else {
				notifyLoadCancelled();
				ToastUtils.showShortToast(getContext(), "获取数据失败");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that loading cannot be left. All other keys go to the base
		// class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroyImpl() {
		super.onDestroyImpl();
		// The null check covers a destroy that happens before the view was created.
		if (countDownView != null) {
			countDownView.stop();
		}
	}
}
