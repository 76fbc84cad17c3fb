/*
 * Runs the dictation preparation screen and then hands off to the dictation play scene and its
 * result page. onCreateImpl registers a play-status listener on the "player_bus" service and reads
 * the homework id, status and info from the arguments. onViewCreatedImpl pauses background audio,
 * sets up the title bar and both buttons, and starts a data load. onProcess fetches the question
 * list for the homework id, and onGet passes it to bindQuestionInfo, which shows the guide text,
 * plays the prompt audio and animates the play icon. Either button stops playback and opens the
 * play scene. onDestroyImpl stops playback and the animation, and resumes background audio unless
 * the result page was shown.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.chmodule.playnative.homework.dictation.ChListenResultFragment;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

/**
 * Desc: 听写准备界面
 */
public class ListenPrepareFragment extends BaseUIFragment<UIFragmentHelper> {

	/**
	 * Argument key for the homework id, which builds the question-list URL and is passed on to the
	 * play scene and the result fragment.
	 */
	public static String homeworkInfoIdArg = "intent_homework_info_id";

	/**
	 * Argument key for the homework status; Bundle.getInt gives 0 when the key is absent.
	 */
	public static String homeworkInfoStatusArg = "intent_homework_info_status";

	/** Bundle keys of the listen mode (the result page's retry) and of the dictation source. */
	public static String intentListenMode = "intent_listen_mode";
	public static String intentSourceKey = "intent_source_key";

	/**
	 * Comes from the "homeworkInfo" argument and may be null; openResultScene then passes homework
	 * mode -1.
	 */
	protected OnlineHomeworkInfo.HomeworkInfo homeworkInfo;//作业实体

	private String homeworkInfoId;

	private int homeworkStatus;

	private TextView descTopView;
	private TextView descBottomView;
	private ImageView playIconView;
	private TextView leftButton;
	private TextView rightButton;

	/**
	 * Stays null until bindQuestionInfo runs, so a result reached before loading carries a null
	 * result id.
	 */
	private OnlineQuestionInfo questionInfo;
	/**
	 * Set just before finishing when the result screen has been shown. onDestroyImpl then skips
	 * resumeBackgroundAudio.
	 */
	private boolean resultShown;
	/**
	 * Taken from the play icon's drawable once questions are bound; it is stopped by status 7 and
	 * in onDestroyImpl.
	 */
	private AnimationDrawable playAnimation;
	private PlayerBusService playerBusService;

	/**
	 * Both buttons do the same thing; after loading, bindQuestionInfo hides the left one, so only
	 * the right button stays visible.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_left_bt:
					openResultScene();
					break;
				case R.id.tv_right_bt:
					openResultScene();
					break;
			}
		}
	};

	private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
		@Override
		public void onStatusChange(Song song, int status) {
			switch (status) {
				case 3:
					break;
				// Status 7 stops the icon animation if it is running and shows
				// ic_play_listen_three as a still image.
				case 7:
					if (playAnimation != null && playAnimation.isRunning()) {
						playAnimation.stop();
					}
					playIconView.setImageResource(R.drawable.ic_play_listen_three);
					break;
			}
		}
	};

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		playerBusService = (PlayerBusService) getSystemService("player_bus");
		// stopPlayer removes this listener again, and both openResultScene and onDestroyImpl call
		// stopPlayer.
		playerBusService.getPlayerObserver().addPlayStatusChangeListener(playStatusListener);

		// Without arguments, the id stays null, the status stays 0 and the info stays null.
		if (getArguments() != null) {
			homeworkInfoId = getArguments().getString(homeworkInfoIdArg);
			homeworkStatus = getArguments().getInt(homeworkInfoStatusArg);
			homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
		}
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.layout_listen_prepare_fragment, null);
		return view;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		// This pairs with resumeBackgroundAudio in onDestroyImpl, which runs only when no result
		// page replaced this screen.
		getUIFragmentHelper().pauseBackgroundAudio();
		getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
		getUIFragmentHelper().getBoxTitleBar().setTitle("听写");
		getUIFragmentHelper().getBoxTitleBar().setTitleColor(R.color.color_002332);
		getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.enmodule.R.drawable.title_bar_back_dark);
		descTopView = (TextView) view.findViewById(R.id.tv_des_top);
		descBottomView = (TextView) view.findViewById(R.id.tv_des_bottom);
		playIconView = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.iv_play);
		leftButton = (TextView) view.findViewById(R.id.tv_left_bt);
		rightButton = (TextView) view.findViewById(R.id.tv_right_bt);
		leftButton.setOnClickListener(buttonClickListener);
		rightButton.setOnClickListener(buttonClickListener);
		loadDefaultData(1);
	}

	@Override
	public BaseObject onProcess(int taskId, int uiFlag, Object... params) {
		// The acquirer's result goes back to the framework, which delivers it to onGet as result.
		String url = OnlineServices.getChineseQuestionListUrl(homeworkInfoId);
		DataAcquirer<OnlineQuestionInfo> acquirer = new DataAcquirer<>();
		return acquirer.get(url, new OnlineQuestionInfo());
	}

	@Override
	public void onGet(int taskId, int uiFlag, BaseObject result, Object... params) {
		super.onGet(taskId, uiFlag, result, params);
		// The cast relies on onProcess being the only producer of results for this fragment.
		bindQuestionInfo((OnlineQuestionInfo) result);
	}

	private void bindQuestionInfo(OnlineQuestionInfo questionInfo) {
		this.questionInfo = questionInfo;
		leftButton.setVisibility(View.GONE);
		rightButton.setText("开始听写");
		descBottomView.setVisibility(View.GONE);
		descTopView.setText(
				getString(com.cyvorio.enmodule.R.string.dictation_guide, questionInfo.questionNum,
						getSpeedLabel(questionInfo.playSpeed)));
		// On an empty URL, playAudio only shows a toast, but the icon animation below is still
		// started.
		playAudio(questionInfo.audioUrl);
		// The cast requires the iv_play drawable in the layout to be an AnimationDrawable; the
		// isRunning check avoids restarting it on a second bind.
		playAnimation = (AnimationDrawable) playIconView.getDrawable();
		if (!playAnimation.isRunning()) {
			playAnimation.start();
		}
	}

	private void playAudio(String url) {
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showShortToast(getContext(), "音频内容为空");
			return;
		}
		Song mSongItem = new Song(true, url, "");
		try {
			// Playback errors are logged and shown as a toast instead of being thrown.
			playerBusService.play(mSongItem);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortToast(getContext(), "音频播放失败");
		}
	}

	private void openResultScene() {
		// This stops playback and unregisters the status listener, so no status callbacks reach
		// the icon after the scene opens.
		stopPlayer();
		String homeworkType = "48";
		int homeworkMode = homeworkInfo != null ? homeworkInfo.homeworkMode : -1;
		getUIFragmentHelper().startHomeworkPlayWithType(this.homeworkInfoId, 1, "params_from_homework",
				homeworkMode, homeworkType, new UIFragmentHelper.SceneCloseListener() {
					@Override
					public void onSceneClosed(BaseObject subResult) {
						// A null sub-result closes this screen without a result page;
						// onDestroyImpl then resumes background audio because resultShown is still
						// false.
						if (subResult == null) {
							finish();
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString(ChListenResultFragment.homeworkIdArg, homeworkInfoId);
						bundle.putString(ChListenResultFragment.resultIdArg, questionInfo != null ? questionInfo.resultId : null);
						bundle.putSerializable("homeworkInfo", homeworkInfo);
						BaseUIFragment fragment = newFragment(getActivity(), ChListenResultFragment.class);
						fragment.setArguments(bundle);
						showFragment(fragment);
						resultShown = true;
						finish();
					}
				});
	}

	@Override
	public void onDestroyImpl() {
		super.onDestroyImpl();
		// This covers leaving without starting dictation; the stop is wrapped in try/catch, so
		// repeating it after openResultScene only logs failures.
		stopPlayer();
		if (playAnimation != null) {
			if (playAnimation.isRunning()) {
				playAnimation.stop();
			}
			playAnimation = null;
		}
		if (!resultShown) {
			getUIFragmentHelper().resumeBackgroundAudio();
		}
	}

	private void stopPlayer() {
		if (playerBusService != null) {
			try {
				playerBusService.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			playerBusService.getPlayerObserver().removePlayStatusChangeListener(playStatusListener);
		}
	}

	/**
	 * Speed 7 maps to the slow label, 3 to fast, -1 to manual next question, and every other
	 * value, including 0, to medium.
	 */
	private String getSpeedLabel(int speed) {
		switch (speed) {
			case 7:
				return "慢速";
			case 3:
				return "快速";
			case -1:
				return "手动下一题";
		}
		return "中速";
	}

}
