/*
 * Runs one round of play inside a single container view. It reads the scene and ids from its
 * arguments, fetches a question set from the online services for the PK, through-level or
 * single-question scene, and puts the matching play fragment in the container. Each play fragment
 * reports back through a PlayListener whose onResult stops the game audio, pushes the new totals
 * to the shared services and swaps in a result fragment, from which the user can replay, challenge
 * a ranked user or leave. mCurrentFragment holds the child last placed in the container, and key
 * events go to it. Closing goes through finish: for PK and through-level rounds it may first show
 * an eye-protection screen or dialog, and it calls the base finish only when that check reports
 * false or the protection panel is closed. The integral and eye-protection listeners are added in
 * onCreateViewImpl and removed in onDestroyViewImpl.
 */
package com.cyvorio.rc.modules.play;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.BookDetailInfo;
import com.cyvorio.rc.base.bean.OnlineSQuestionResultInfo;
import com.cyvorio.rc.base.bean.PKResultInfo;
import com.cyvorio.rc.base.bean.ReadingMultiBookInfo;
import com.cyvorio.rc.base.services.eye.CheckEyeProtectionFragmentListener;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.base.services.eye.OnAttemptToHideListener;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.EraItemFragment;
import com.cyvorio.rc.modules.blockade.MissionListFragment;
import com.cyvorio.rc.modules.blockade.PKResultFragment;
import com.cyvorio.rc.modules.blockade.ThroughOrPkFragment;
import com.cyvorio.rc.modules.blockade.ThroughResultFragment;
import com.cyvorio.rc.modules.eyeProtection.EyeProtectionFragment;
import com.cyvorio.rc.modules.eyeProtection.EyeProtectionHelper;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.homework.HWHolidayGatherNewFragment;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.TResultFragment;
import com.cyvorio.rc.modules.tranining.TSelfStudyBlockadeFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.modules.wrong.WrongResultFragment;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//游戏容器
@Scene("mainPlayFragment")
public class MainPlayFragment extends BaseUIFragment<UIFragmentHelper> {
	private static final String TAG = "MainPlayFragment";

	private QuestionRestoreService mRestoreService;

	/**
	 * Scene ids are read from BUNDLE_ARGS_SCENE into mScene. Only SCENE_PK, SCENE_THOUGH and
	 * SCENE_SINGLE_QUESTION fetch questions and open a play fragment here; several others only
	 * affect checkTemplate, onPreAction or initArgs.
	 */
	public static final int SCENE_PK = 1;

	public static final int SCENE_THOUGH = 2;

	public static final int SCENE_SINGLE_QUESTION = 4;

	public static final int SCENE_GMC = 5;

	public static final int SCENE_SAS = 6;

	public static final int SCENE_SAS_TEST = 7;

	public static final int SCENE_ABILITY = 10;

	public static final int SCENE_ARENA_PK = 11;
	public static final int SCENE_ARENA_FREE_PRACTICE_THOUGH = 12;
	public static final int SCENE_ARENA_FREE_PRACTICE_PK = 13;

	public static final int SCENE_SCIENCE = 14;

	public static final int SCENE_GRADED_EXAM = 17;
	public static final int SCENE_GRADED_TEST = 16;
	public static final int SCENE_GRADED_PLAY = 18;
	public static final int SCENE_READING = 15;
	public static final int SCENE_READING_MULTI = 19;
	/**
	 * Compared with the raw result of a failed request in onFailImpl. A match starts a version
	 * check instead of showing an error toast.
	 */
	public static final String ENGLISH_CHINESE_VERSION_ERROR_CODE = "20073";

	/**
	 * Argument keys shared with child fragments. Each play and result fragment gets a copy of this
	 * fragment's arguments plus the entries added under these keys.
	 */
	public static final String BUNDLE_ARGS_BOOK_ID = "bundle_args_bookId";

	public static final String BUNDLE_ARGS_HOMEWORK_ID = "bundle_args_homeworkId";

	public static final String BUNDLE_ARGS_HOMEWORK_INFO = "bundle_args_homework_info";

	public static final String BUNDLE_ARGS_SECTION_ID = "bundle_args_sectionId";

	public static final String BUNDLE_ARGS_SECTION_NAME = "bundle_args_sectionName";

	public static final String BUNDLE_ARGS_PK_STUDENT_ID = "bundle_args_pk_studentId";

	public static final String BUNDLE_ARGS_PK_ADD_INTEGRAL = "bundle_args_pk_addIntegral";

	public static final String BUNDLE_ARGS_PK_GAME_ERA = "bundle_args_pk_gameEra";

	public static final String BUNDLE_ARGS_PK_RANK = "bundle_args_pk_rank";

	/**
	 * Written into this fragment's own arguments when a ranked user is picked on the through-level
	 * result screen. The next PK fragment's copied arguments then carry the opponent's photo and
	 * name.
	 */
	public static final String BUNDLE_ARGS_PK_OTHER_HEAD_PHOTO = "bundle_args_pk_other_headPhoto";

	public static final String BUNDLE_ARGS_PK_OTHER_USERNAME = "bundle_args_pk_other_userName";

	public static final String BUNDLE_ARGS_PK_OTHER_VIP = "bundle_args_pk_other_vip";

	public static final String BUNDLE_ARGS_SAS_LAST_ROUND_ADD_INTEGRAL = "bundle_args_sas_last_round_add_integral";

	public static final String BUNDLE_ARGS_SAS_HOMEWORKTYPE = "bundle_args_homework_type";

	//科学
	public static final String BUNDLE_ARGS_SCIENCE_MAP_ID = "bundle_args_science_map_id";

	public static final String BUNDLE_ARGS_SCIENCE_QUESTION_ID = "bundle_args_science_question_id";

	//科学答题结果
	public static final String BUNDLE_ARGS_SCIENCE_QUESTION_INFO = "bundle_args_science_question_info";

	//答题结果信息
	public static final String BUNDLE_ARGS_RESULT_INFO = "bundle_args_result_info";

	//场景
	public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";

	//gmc:分析、购买
	public static final String BUNDLE_ARGS_GMC_BUY_ANALYS = "bundle_args_gmc_buy_analys";

	public static final String BUNDLE_ARGS_GMC_INDEX = "bundle_args_gmc_index";
	//在线成绩
	public static final String BUNDLE_ARGS_ONLINE_GRADE = "bundle_args_online_grade";

	public static final String BUNDLE_ARGS_CHALLENGE_INFO = "bundle_args_challenge_info";
	//考试结果
	public static final String BUNDLE_ARGS_EXAM_RESULT = "bundle_args_exam_result";

	//系统上次做到的题目内容id
	public static final String BUNDLE_ARGS_LAST_SECTION = "bundle_args_last_section";

	//来源
	public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
	/**
	 * Holds a BookDetailInfo for SCENE_READING and a ReadingBookInfo for SCENE_READING_MULTI.
	 * initArgs picks the cast by scene, so one key can carry either type.
	 */
	public static final String BUNDLE_ARGS_BOOK_INFO = "bundle_args_book_info";

	// 游戏开始从班内来
	public static final String PARAMS_FROM_CLASS_PK = "params_from_classPk";
	// 游戏开始从修补 来
	public static final String PARAMS_FROM_REVISE = "params_from_revise";
	// 游戏开始从错题本来
	public static final String PARAMS_FROM_WRONG = "params_from_wrong";
	// 游戏开始从对抗赛来
	public static final String PARAMS_FROM_MATCH = "params_from_match";
	public static final String PARAMS_PUZZLE_RESULT = "";
	/**
	 * Values stored under BUNDLE_ARGS_FROM that the isFrom helpers compare against to choose URLs
	 * and result screens.
	 */
	public static final String PARAMS_FROM_GMC = "params_from_gmc";
	public static final String PARAMS_FROM_HOLIDAY = "params_from_holiday";
	//考试 入口
	public static final String PARAMS_FROM_EXAM = "params_from_exam";
	//科学 入口
	public static final String PARAMS_FROM_SCIENCE = "params_from_science";
	public static final String PARAMS_FROM_SAS = "params_from_sas";
	public static final String PARAMS_FROM_SAS_TEST = "params_from_sas_test";
	//作业 入口
	public static final String PARAMS_FROM_HOMEWORK = "params_from_homework";
	public static final String PARAMS_FROM_PK = "params_from_pk";
	public static final String PARAMS_FROM_THROUGH = "params_from_through";

	/**
	 * Static, so it outlives this fragment. This class only ever sets it to true, when the server
	 * answers with ENGLISH_CHINESE_VERSION_ERROR_CODE.
	 */
	public static boolean UPDATE_FROM_HOMEWORK = false;
	/**
	 * Zero until initArgs runs. Bundle.getInt also gives zero when no scene was passed, and zero
	 * matches no scene, so onProcess then defers to the base class and onGet opens no play screen.
	 */
	private int mScene = 0;

	/**
	 * Used only to build the class-PK URLs. WrongResultFragment's onContinue overwrites it before
	 * reloading.
	 */
	private String mHomeworkId;

	/**
	 * Section to play. The rank-user handler replaces it with the chosen user's section before
	 * switching the scene to PK.
	 */
	private String mSectionId;

	private String mBookId;

	private String mSectionName;
	private String mThoughType;
	// PK
	private String mPkStudentId;

	/**
	 * These PK fields go into the JSON body that onProcess posts for a PK that does not come from
	 * a class.
	 */
	private String mGameEra;

	private int mPkAddIntegral;

	private String mPkRank;

	private int mIndex;

	private LevelUpgradeInfo mLevelUpgradeInfo;

	private PlayLoadingFragment mLoadingFragment;

	/**
	 * The child currently in the container. onKeyDown forwards keys to it, and onAttemptToHide
	 * checks whether it is the eye-protection screen.
	 */
	private BaseUIFragment<?> mCurrentFragment;

	/**
	 * Children covered by replaceFragment with isSubFragment true. They stay attached under the
	 * new child until removeDiedFragment removes them.
	 */
	private List<BaseUIFragment<?>> mDiedFragments = new ArrayList<BaseUIFragment<?>>();

	/**
	 * Set once from checkTemplate in onCreateViewImpl. When true, no view is built and finish
	 * skips the eye-protection check.
	 */
	private boolean mTemplateNeedUpdate = false;

	private BookDetailInfo mBookDetailInfo;
	private ReadingMultiBookInfo.ReadingBookInfo mMultiBookInfo;

	private ILoadFinishListener mILoadFinishListener;

	private IPKSuccessListener mIPKSuccessListener;

	private IntegralService mIntegralService;

	private AudioServiceGraded mAudioService;

	private CardService mCardService;

	private ManualService mManualService;

	/**
	 * Receives the result of the eye-protection check that finish starts. True means a protection
	 * screen is now showing and the fragment stays; false means close now.
	 */
	CheckEyeProtectionFragmentListener mCheckEyeProtectionFragmentListener = new CheckEyeProtectionFragmentListener(){

		@Override
		public void onCheckResult(boolean result) {
			if(!result){
				// Calls the base finish directly, because this class's finish would run the eye
				// check again and never close.
				MainPlayFragment.super.finish();
			}
		}
	};

	/*****
	 * 判断是否需要显示时间检查
	 */
	private EyeProtectionService mEyeProtectionService ;


	/*****
	 * 当应该隐藏保护模式时通知
	 */
	private OnAttemptToHideListener mOnAttemptToHideListener = new OnAttemptToHideListener(){

		@Override
		public void onAttemptToHide() {
			// Only a visible EyeProtectionFragment is closed. Any other child, or a protection
			// screen that is not visible, is left as it is.
			if (mCurrentFragment instanceof EyeProtectionFragment) {
				if((mCurrentFragment).isVisible()) {
					((EyeProtectionFragment) mCurrentFragment).cancelAlarm();
					mCurrentFragment.finish();

				}
			}
		}
	};

	/**
	 * Added to the integral observer while the view exists. It acts only on changes that carry a
	 * level upgrade with isUpgrade set.
	 */
	private IntegralListener mIntegralListener = new IntegralListener() {

		@Override
		public void onIntegralChange(int type, int score, int mMedal, String mMedalPic, LevelUpgradeInfo levelUpgradeInfo) {
			if (levelUpgradeInfo != null && levelUpgradeInfo.isUpgrade) {
				// The upgrade screen is shown through showFragment, not replaceFragment, so
				// mCurrentFragment still points at the screen beneath it.
				LevelUpgradeFragment levelUpgradeFragment = (LevelUpgradeFragment) newFragment(getActivity(),
						LevelUpgradeFragment.class);
				levelUpgradeFragment.setAnimationType(AnimType.ANIM_NONE);
				levelUpgradeFragment.setUpgradeInfo(levelUpgradeInfo);
				showFragment(levelUpgradeFragment);
				// When the reward is named 体力卡, the reward count is added to the card count held
				// by CardService. For example, 3 cards held plus a rewardCount of 2 stores 5.
				if ("体力卡".equals(levelUpgradeInfo.rewardName)) {
					mCardService.setStudyCard(mCardService.getStudyCard() + levelUpgradeInfo.rewardCount);
				}
			}
		}
	};

	@Override
	@SuppressLint("WrongConstant")
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(false);
		setTitleStyle(1);
		setAnimationType(AnimType.BOTTOM_TO_TOP);
		setDisableTouch();
		// Services are looked up by name through the activity. Each cast expects the activity to
		// return that type for that name, and later code uses them without a null check, so each
		// one must be registered.
		mIntegralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
		mAudioService = (AudioServiceGraded) getActivity()
				.getSystemService("srv_bg_audio_graded");
		mRestoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
		mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
		mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
		// Looked up through this fragment's own getSystemService rather than the activity's.
		mEyeProtectionService = (EyeProtectionService) getSystemService("com.cyvorio.eye");
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Arguments must be read before checkTemplate, which switches on mScene.
		initArgs();
		mTemplateNeedUpdate = checkTemplate();
		// When a template update is pending, the fragment closes at once and returns no view.
		// Because the flag is true, finish goes straight to the base finish, and onViewCreatedImpl
		// also checks the flag before loading.
		if (mTemplateNeedUpdate) {
			finish();
			return null;
		}
		// Listeners are added only after the template check passes; onDestroyViewImpl removes
		// both.
		mIntegralService.getIntegralObserver().addIntegralListener(mIntegralListener);
		mEyeProtectionService.getObserver().addListener(mOnAttemptToHideListener);

		// This transparent FrameLayout with id fl_id_empty is the container that replaceFragment
		// places every child fragment in.
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.setId(R.id.fl_id_empty);
		frameLayout.setBackgroundColor(Color.TRANSPARENT);
		return frameLayout;
	}

	private void initArgs() {
		// getArguments must not be null. A missing key yields null for strings and zero for ints.
		mScene = getArguments().getInt(BUNDLE_ARGS_SCENE);
		mHomeworkId = getArguments().getString(BUNDLE_ARGS_HOMEWORK_ID);
		mSectionId = getArguments().getString(BUNDLE_ARGS_SECTION_ID);
		mBookId = getArguments().getString(BUNDLE_ARGS_BOOK_ID);
		mSectionName = getArguments().getString(BUNDLE_ARGS_SECTION_NAME);
		mPkStudentId = getArguments().getString(BUNDLE_ARGS_PK_STUDENT_ID);
		mPkAddIntegral = getArguments().getInt(BUNDLE_ARGS_PK_ADD_INTEGRAL);
		mPkRank = getArguments().getString(BUNDLE_ARGS_PK_RANK);
		mGameEra = getArguments().getString(BUNDLE_ARGS_PK_GAME_ERA);
		mIndex = getArguments().getInt(BUNDLE_ARGS_GMC_INDEX);
		mThoughType = getArguments().getString(BUNDLE_ARGS_SAS_HOMEWORKTYPE);
		// Casting by scene keeps the other book type in BUNDLE_ARGS_BOOK_INFO from being cast to
		// the wrong class.
		if (mScene == MainPlayFragment.SCENE_READING) {
			mBookDetailInfo = (BookDetailInfo) getArguments().getSerializable(BUNDLE_ARGS_BOOK_INFO);
		}
		if (mScene == MainPlayFragment.SCENE_READING_MULTI) {
			mMultiBookInfo = (ReadingMultiBookInfo.ReadingBookInfo) getArguments().getSerializable(BUNDLE_ARGS_BOOK_INFO);
		}
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		if (!mTemplateNeedUpdate) {
			mLoadingFragment = getLoadingFragment();
			// getLoadingFragment returns null, so the else branch runs: the box loading view shows
			// and loadDefaultData(1) starts the fetch.
			if (mLoadingFragment != null) {
				mLoadingFragment.setLoadingDataListener(mLoadingDataListener);
				replaceFragment(mLoadingFragment);
			} else {
				getUIFragmentHelper().getBoxLoadingView().showLoading();
				loadDefaultData(1);
			}
		}
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// Mirrors the additions in onCreateViewImpl, so the services stop calling into a destroyed
		// view.
		mIntegralService.getIntegralObserver().removeIntegralListener(mIntegralListener);
		mEyeProtectionService.getObserver().removeListener(mOnAttemptToHideListener);
	}

	@Override
	public void onPreAction(int action, int flag) {
		super.onPreAction(action, flag);
		// The loading view is made transparent while questions load. The SAS scene shows its
		// content at once.
		getLoadingView().setBackgroundColor(Color.TRANSPARENT);
		if (mScene == SCENE_SAS) {
			showContent();
		}

	}

	@Override
	public BaseObject onProcess(int action, int flag, Object... objParams) {
		// Fetches the question set for the same three scenes that onGet can display. Every other
		// scene defers to the base class.
		switch (mScene) {
			case SCENE_PK:
				// A class PK starts from the homework id with a GET. Any other PK posts the device
				// info plus the opponent fields as JSON.
				if (isFromClassPK()) {
					DataAcquirer<OnlineQuestionInfo> dataAcquirerClassPK = new DataAcquirer<OnlineQuestionInfo>();
					return dataAcquirerClassPK.get(OnlineServices.getStartPkUrl(mHomeworkId), new OnlineQuestionInfo());
				} else {
					DataAcquirer<OnlineQuestionInfo> dataAcquirerPK = new DataAcquirer<OnlineQuestionInfo>();
					String pkUrl = OnlineServices.getPkUrl();
					try {
						JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
						// The keys are the field names in the request body. mPkAddIntegral is sent
						// as a number and the rest as strings; a null value leaves its key out, as
						// JSONObject.put removes a key given null.
						jsonObject.put("sectionID", mSectionId);
						jsonObject.put("studentID", mPkStudentId);
						jsonObject.put("addIntegral", mPkAddIntegral);
						jsonObject.put("pkRank", mPkRank);
						jsonObject.put("gameEra", mGameEra);
						return dataAcquirerPK.post(pkUrl, jsonObject.toString(), new OnlineQuestionInfo());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 请求参数构建失败时按闯关题目请求
			case SCENE_THOUGH:
				// URL choice: a class PK uses the homework id, the wrong-question book uses the
				// cleanup list, and anything else uses the section's questions.
				DataAcquirer<OnlineQuestionInfo> dataAcquirer = new DataAcquirer<OnlineQuestionInfo>();
				String url = null;
				if (isFromClassPK()) {
					url = OnlineServices.getStartThroughPkUrl(mHomeworkId);
				} else if (isFromWrong()) {
					url = OnlineServices.getCleanupQuestionListUrl();
				} else {
					url = OnlineServices.getSectionQuestionsUrl(mSectionId);
				}
				return dataAcquirer.get(url, new OnlineQuestionInfo());
			case SCENE_SINGLE_QUESTION:
				DataAcquirer<OnlineQuestionInfo> dataAcquirerSQ = new DataAcquirer<OnlineQuestionInfo>();
				String urlSQ = OnlineServices.getMapLevelTaskDetailUrl(mSectionId);
				return dataAcquirerSQ.get(urlSQ, new OnlineQuestionInfo());
		}
		return super.onProcess(action, flag, objParams);
	}

	/**
	 * Only the listed scenes ask Utils.checkTemplateUpdate with type 1. Reading, graded, science
	 * and the other unlisted scenes return false.
	 */
	private boolean checkTemplate() {
		switch (mScene) {
			case SCENE_THOUGH:
			case SCENE_ABILITY:
			case SCENE_PK:
			case SCENE_SAS:
			case SCENE_ARENA_PK:
			case SCENE_ARENA_FREE_PRACTICE_THOUGH:
			case SCENE_ARENA_FREE_PRACTICE_PK:
			case SCENE_GMC:
			case SCENE_SINGLE_QUESTION:
				return Utils.checkTemplateUpdate(getActivity(), 1);
		}
		return false;
	}

	@Override
	public void onGet(int action, int flag, final BaseObject object, Object... objParams) {
		super.onGet(action, flag, object, objParams);
		OnlineQuestionInfo onlineQuestionInfo = null;
		// A missing or empty question list counts as a failed load. A toast shows, the load
		// listener is told, and the fragment closes before any play screen is built.
		if (object instanceof OnlineQuestionInfo) {
			onlineQuestionInfo = (OnlineQuestionInfo) object;
			if (onlineQuestionInfo == null || onlineQuestionInfo.questionList == null || onlineQuestionInfo.questionList.isEmpty()) {
				ToastUtils.showShortToast(getActivity(), "获取数据失败");
				if (mILoadFinishListener != null) {
					mILoadFinishListener.onLoadFinish(mScene);
				}
				finish();
				return;
			}
		}

		// Dispatches the same three scenes that onProcess fetches for.
		switch (mScene) {
			case SCENE_THOUGH:
				showThroughScene(onlineQuestionInfo);
				break;
			case SCENE_PK:
				showPkScene(onlineQuestionInfo);
				break;
			case SCENE_SINGLE_QUESTION:
				showSingleQuestionScene(onlineQuestionInfo);
				break;
		}

	}

	@Override
	public void onFail(int action, int flag, BaseObject object, Object... objParams) {
		super.onFail(action, flag, object, objParams);
		onFailImpl(object);
	}

	private void onFailImpl(BaseObject object) {
		// The load listener is told first, on every failure path.
		if (mILoadFinishListener != null) {
			mILoadFinishListener.onLoadFinish(mScene);
		}
		// No network takes precedence over any server error code.
		if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
			ToastUtils.showToast(getActivity(), "暂无网络请稍后再试!");
			finish();
			return;
		}
		if (object != null && !TextUtils.isEmpty(object.getRawResult())) {
			// For example, a raw result of 20073 sets UPDATE_FROM_HOMEWORK and calls
			// UpdateService.checkVersion(true, null) instead of showing a toast. Any other code is
			// turned into a hint by ErrorManager from the code and its error description.
			if (TextUtils.equals(ENGLISH_CHINESE_VERSION_ERROR_CODE, object.getRawResult())) {
				UPDATE_FROM_HOMEWORK = true;
				UpdateService service = (UpdateService) getSystemService("com.cyvorio.wb_update");
				service.checkVersion(true, null);
			}else{
				String ecode = ErrorManager.getErrorManager().getErrorHint(object.getRawResult(),
						object.getErrorDescription());
				ToastUtils.showToast(getActivity(), ecode);
			}
		} else {
			ToastUtils.showToast(getActivity(), "获取数据失败!");
		}
		// Every branch that reaches here closes the fragment.
		finish();
	}

	@Override
	public boolean onKeyDown(int curCode, KeyEvent event) {
		// Key events, back included, are consumed while loading, so they do nothing until loading
		// ends.
		if (isLoading()) {
			return true;
		}
		if (mCurrentFragment == null) {
			return super.onKeyDown(curCode, event);
		} else {
			// The active child handles the key, so play and result screens decide what back does.
			return mCurrentFragment.onKeyDown(curCode, event);
		}
	}

	/**
	 * Each show method follows one pattern: copy the arguments, add the question set, build the
	 * play fragment, make it current and attach a PlayListener, then put it on screen with
	 * replaceFragment.
	 */
	private void showSingleQuestionScene(final OnlineQuestionInfo homeworkInfo) {
		UMengUtils.onEvent("b_aoshu_grade_level");
		Bundle args = new Bundle(getArguments());
		args.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, homeworkInfo);
		PlaySQuestionFragment playSQuestionFragment = (PlaySQuestionFragment) newFragment(getActivity(),
				PlaySQuestionFragment.class);
		playSQuestionFragment.setArguments(args);
		playSQuestionFragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
		this.mCurrentFragment = playSQuestionFragment;
		playSQuestionFragment.setPlayListener(new PlayListener<OnlineSQuestionResultInfo>() {

			@Override
			public void onLoaded() {
				if (mILoadFinishListener != null) {
					mILoadFinishListener.onLoadFinish(mScene);
				}
			}

			@Override
			public void onResult(OnlineSQuestionResultInfo onlineSQuestionResultInfo) {
				mAudioService.stop();
				// Integral, level, power-card and manual totals from the result are pushed to the
				// shared services before the result screen appears.
				mIntegralService.getIntegralObserver().notifyIntegralChange(onlineSQuestionResultInfo.integral, 0, onlineSQuestionResultInfo.level,
						onlineSQuestionResultInfo.levelName, onlineSQuestionResultInfo.integralLevel);
				// setStudyCard stores the server's count as it is, not as an increment.
				mCardService.setStudyCard(onlineSQuestionResultInfo.powerCardCount);
				mManualService.updateManual(onlineSQuestionResultInfo.totalManual);
				// A fresh copy of the arguments carries the result, section and question set to
				// TResultFragment.
				Bundle args = new Bundle(getArguments());
				args.putSerializable(BUNDLE_ARGS_RESULT_INFO, onlineSQuestionResultInfo);
				args.putString(BUNDLE_ARGS_SECTION_ID, mSectionId);
				args.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, homeworkInfo);
				mCurrentFragment = (TResultFragment) newFragment(getActivity(), TResultFragment.class);
				mCurrentFragment.setArguments(args);
				((TResultFragment) mCurrentFragment).setOnCallBackListener(new TResultFragment.OnCallBackListener() {
					@Override
					public void onFinish() {
						finish();
					}

					@Override
					public void onReplay(OnlineQuestionInfo homeworkInfo) {
						mAudioService.resume();
						// Replay resumes the audio that onResult stopped and fetches the same
						// section again under the same scene.
						loadDefaultData(1);
					}
				});
				replaceFragment(mCurrentFragment);
			}

			@Override
			public void onQuit() {
				// Quitting mid-round restores the background audio before closing.
				getUIFragmentHelper().resumeBackgroundAudio();
				finish();
			}

			@Override
			public void onResultWithArgs(Bundle bundle, OnlineSQuestionResultInfo wrongResultInfo) {

			}

		});
		replaceFragment(playSQuestionFragment);
	}

	private void showThroughScene(final OnlineQuestionInfo homeworkInfo) {
		UMengUtils.onEvent("b_pk_level");
		Bundle args = new Bundle(getArguments());
		args.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, homeworkInfo);
		PlayThroughFragment playThroughFragment = (PlayThroughFragment) newFragment(getActivity(), PlayThroughFragment.class);
		playThroughFragment.setArguments(args);
		playThroughFragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
		this.mCurrentFragment = playThroughFragment;
		playThroughFragment.setPlayListener(new PlayListener<ThroughResultInfo>() {

			@Override
			public void onLoaded() {
				if (mILoadFinishListener != null) {
					mILoadFinishListener.onLoadFinish(mScene);
				}
			}

			@Override
			public void onResult(ThroughResultInfo throughResultInfo) {
				// Order: stop the game audio, notify mission changes, resume background audio,
				// then push the new integral.
				mAudioService.stop();
				ActionUtils.notifyMissionChange(MainPlayFragment.this);
				getUIFragmentHelper().resumeBackgroundAudio();
				mIntegralService.getIntegralObserver().notifyIntegralChange(throughResultInfo.userIntegral, 0, throughResultInfo.gradeId, throughResultInfo.gradeName, throughResultInfo.integralLevel);
				// A round from the wrong-question book sends ACTION_WRONG_FINISHED to friends and
				// shows WrongResultFragment; any other source shows ThroughResultFragment.
				if (isFromWrong()) {
					getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_WRONG_FINISHED, null);
					Bundle bundle = new Bundle(getArguments());
					bundle.putSerializable(BUNDLE_ARGS_RESULT_INFO, throughResultInfo);
					//答题成功
					mCurrentFragment = (WrongResultFragment) newFragment(getActivity(), WrongResultFragment.class);
					mCurrentFragment.setArguments(bundle);
					((WrongResultFragment) mCurrentFragment).setListener(new WrongResultFragment.WrongResultListener() {
						@Override
						public void onContinue(String homeworkId) {
							// The scene stays SCENE_THOUGH and BUNDLE_ARGS_FROM still names the
							// wrong book, so the reload requests the cleanup list again.
							mHomeworkId = homeworkId;
							loadDefaultData(1);
						}

						@Override
						public void onConfirm() {
							finish();
						}
					});
					replaceFragment(mCurrentFragment);
				} else {
					Bundle args = new Bundle(getArguments());
					args.putSerializable(BUNDLE_ARGS_RESULT_INFO, throughResultInfo);
					// Fragment.instantiate attaches the copied arguments when it creates the
					// fragment.
					mCurrentFragment = (ThroughResultFragment) Fragment.instantiate(getActivity(),
							ThroughResultFragment.class.getName(), args);
					((ThroughResultFragment) mCurrentFragment).setListener(
							new ThroughResultFragment.ThroughResultListener() {

								@Override
								public void onRankUserClick(
										OnlineRankInfo.RankUserInfo info) {
									// Without a network, the switch to PK is refused and the
									// result screen stays.
									if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
										getUIFragmentHelper().showNoNetworkToast();
										return;
									}
									// The chosen user becomes the opponent. These fields feed the
									// PK request, and mScene flips to SCENE_PK so onProcess and
									// onGet take the PK path on the reload.
									mSectionId = info.sectionId;
									mPkStudentId = info.studentId;
									mPkAddIntegral = info.addIntegral;
									mPkRank = info.rank;
									getArguments().putString(BUNDLE_ARGS_PK_OTHER_HEAD_PHOTO, info.headPhoto);
									getArguments().putString(BUNDLE_ARGS_PK_OTHER_USERNAME, info.userName);
									mScene = SCENE_PK;
									loadDefaultData(1);
								}

								@Override
								public void onContinue() {
									finish();
								}
							});
					replaceFragment(mCurrentFragment);

				}
			}

			@Override
			public void onQuit() {
				getUIFragmentHelper().resumeBackgroundAudio();
				finish();
			}

			@Override
			public void onResultWithArgs(Bundle bundle, ThroughResultInfo wrongResultInfo) {

			}

		});
		replaceFragment(playThroughFragment);
	}

	private void showPkScene(final OnlineQuestionInfo homeworkInfo) {
		UMengUtils.onEvent("b_pk_result");
		Bundle args = new Bundle(getArguments());
		args.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, homeworkInfo);
		PlayPKFragment playPKFragment = (PlayPKFragment) newFragment(getActivity(), PlayPKFragment.class);
		playPKFragment.setArguments(args);
		playPKFragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
		this.mCurrentFragment = playPKFragment;
		playPKFragment.setPlayListener(new PlayListener<PKResultInfo>() {

			@Override
			public void onLoaded() {
				if (mILoadFinishListener != null) {
					mILoadFinishListener.onLoadFinish(mScene);
				}
			}

			@Override
			public void onResult(PKResultInfo pkResultInfo) {
				mAudioService.stop();
				getUIFragmentHelper().resumeBackgroundAudio();
				ActionUtils.notifyMissionChange(MainPlayFragment.this);
				// PK results carry an optional levelUpgrade. Without one, level 0 and a null level
				// name are pushed.
				mIntegralService.getIntegralObserver().notifyIntegralChange(pkResultInfo.addIntegral, 0,
						pkResultInfo.levelUpgrade != null ? pkResultInfo.levelUpgrade.level : 0,
						pkResultInfo.levelUpgrade != null ? pkResultInfo.levelUpgrade.levelName : null, pkResultInfo.levelUpgrade);
				Bundle args = new Bundle(getArguments());
				args.putSerializable(BUNDLE_ARGS_RESULT_INFO, pkResultInfo);
				PKResultFragment pkResultFragment = (PKResultFragment) Fragment.instantiate(getActivity(),
						PKResultFragment.class.getName(), args);
				mCurrentFragment = pkResultFragment;
				pkResultFragment
						.setFinishListener(new ThroughOrPkFragment.FinishListener<PKResultInfo>() {
							@Override
							public void onFinish() {
								finish();
							}
						});
				replaceFragment(pkResultFragment);
			}

			@Override
			public void onQuit() {
				getUIFragmentHelper().resumeBackgroundAudio();
				finish();
			}

			@Override
			public void onResultWithArgs(Bundle bundle, PKResultInfo wrongResultInfo) {

			}

		});
		replaceFragment(playPKFragment);
	}

	@Override
	public void finish() {
		// With a template update pending, the fragment closes directly. Otherwise closing waits on
		// the eye-protection check, whose callback calls the base finish when no protection screen
		// is shown.
		if (mTemplateNeedUpdate) {
			super.finish();
		} else {
			checkEyeProtectionMode(mCheckEyeProtectionFragmentListener);
		}
	}

	/**
	 * Replaces whatever child is in the container.
	 */
	public void replaceFragment(BaseUIFragment uiFragment) {
		replaceFragment(uiFragment, false);
	}

	public void replaceFragment(BaseUIFragment uiFragment, boolean isSubFragment) {
		FragmentTransaction transation = getChildFragmentManager().beginTransaction();
		if (isSubFragment) {
			// The covered child is kept in mDiedFragments rather than removed, so it stays
			// attached under the new one until removeDiedFragment runs.
			mDiedFragments.add(mCurrentFragment);
			transation.add(R.id.fl_id_empty, uiFragment);
		} else {
			transation.replace(R.id.fl_id_empty, uiFragment);
		}
		// commitAllowingStateLoss lets the swap go through even after the host's state has been
		// saved, at the cost of losing the transaction if that state is later restored.
		transation.commitAllowingStateLoss();
		// mCurrentFragment is set after the commit is queued. Callers that set it beforehand end
		// up with the same value.
		mCurrentFragment = uiFragment;
	}

	public void removeDiedFragment() {
		if (mDiedFragments != null) {
			if (mDiedFragments != null) {
				// Each covered child gets its own remove transaction. The list is then cleared, so
				// a second call does nothing.
				for (int i = 0; i < mDiedFragments.size(); i++) {
					FragmentTransaction transaction1 = getChildFragmentManager()
							.beginTransaction();
					transaction1.remove(mDiedFragments.get(i));
					transaction1.commitAllowingStateLoss();
				}
			}
			mDiedFragments.clear();
		}
	}

	public LevelUpgradeInfo getLevelUpgradeInfo() {
		return mLevelUpgradeInfo;
	}

	private boolean mSubmit = false;

	public boolean isSubmit() {
		return mSubmit;
	}

	private boolean isFromClassPK() {
		// Each check calls equals on the constant, so a missing BUNDLE_ARGS_FROM gives false
		// instead of a NullPointerException.
		return PARAMS_FROM_CLASS_PK.equals(getArguments().getString(BUNDLE_ARGS_FROM));
	}

	private boolean isFromRevise() {
		return PARAMS_FROM_REVISE.equals(getArguments().getString(BUNDLE_ARGS_FROM));
	}

	private boolean isFromWrong() {
		return PARAMS_FROM_WRONG.equals(getArguments().getString(BUNDLE_ARGS_FROM));
	}

	private boolean isFromMatch() {
		return PARAMS_FROM_MATCH.equals(getArguments().getString(BUNDLE_ARGS_FROM));
	}

	private boolean isFromExam() {
		return PARAMS_FROM_EXAM.equals(getArguments().getString(BUNDLE_ARGS_FROM));
	}

	private boolean isFromHomework() {
		return PARAMS_FROM_HOMEWORK.equals(getArguments().getString(BUNDLE_ARGS_FROM));
	}

	/**
	 * Called with the current scene when loading ends: after a play fragment reports onLoaded,
	 * after an empty question list, or on any failure.
	 */
	public interface ILoadFinishListener {
		void onLoadFinish(int scene);
	}

	public void setILoadFinishListener(ILoadFinishListener loadFinishListener) {
		mILoadFinishListener = loadFinishListener;
	}

	public interface IPKSuccessListener {

	}

	public void setIPKSuccesslistener(IPKSuccessListener successlistener) {
		this.mIPKSuccessListener = successlistener;
	}

	@Override
	public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
		// A new array is built on each call, and args is not read.
		return new Class[] { MainHomeworkFragment.class, HWGatherDetailFragment.class,
				HWHolidayGatherNewFragment.class, HWRankFragment.class, HomeworkNewOverviewFragment.class,
				EraItemFragment.class, MissionListFragment.class, TSelfStudyBlockadeFragment.class,
				HomeworkDetailFragment.class};//在此添加需要唤醒的Tag

	}

	@Override
	public String[] getFriendIds(Bundle args) {
		// Friend fragments named by scene id rather than by class; args is not read here either.
		return new String[] { "freePracticeFragment", "freePracticeMissionListFragment",
				"freePracticeSelectGradeFragment"};//在此添加需要唤醒的Fragment ID
	}

	/** 不使用单独的loading页面，直接加载数据 */
	private PlayLoadingFragment getLoadingFragment(){
		return null;
	}

	@Override
	protected Animation getAnimationIn() {
		// Returns no custom entry animation.
		return null;
	}

	//加载数据
	private PlayLoadingFragment.LoadingDataListener mLoadingDataListener = new PlayLoadingFragment.LoadingDataListener() {

		@Override
		public void onDataLoaded(BaseObject baseObject) {
		}

		@Override
		public void onLoadingCanceled() {
			// Cancelling the loading closes through finish, so the eye check still applies.
			finish();
		}

		@Override
		public void onDataLoadFailed(BaseObject loadingData) {
			// Load failures share onFailImpl with onFail.
			onFailImpl(loadingData);
		}
	};

	/*****
	 * 检查护眼模式
	 */
	private void checkEyeProtectionMode(CheckEyeProtectionFragmentListener listener){
		// Only PK and through-level rounds get an eye-protection check. Every other scene reports
		// false and so closes at once.
		if(mScene != SCENE_PK && mScene != SCENE_THOUGH) {
			listener.onCheckResult(false);
			return;
		}

		// A protection screen is considered only when the service says one is due and the server
		// has it enabled.
		if (mEyeProtectionService.isProtectionDue()
				&& mEyeProtectionService.isEnableServer()) {///是否到时间
			// With local protection on, the protection fragment replaces the current child right
			// away, and the current time is recorded through setColdAtTime.
			if (mEyeProtectionService.isEnableLocal()) {
				showContent();
				mEyeProtectionService.setColdAtTime(System.currentTimeMillis());
				// The panel listener passed in closes the whole fragment when the protection panel
				// is closed.
				mCurrentFragment = EyeProtectionHelper.getInstance().openProtectionFragment(this,mPanelSlideListener);
				replaceFragment(mCurrentFragment);
				listener.onCheckResult(true);
			}else{
				long currentTime = System.currentTimeMillis();
				long lastShowTime = mEyeProtectionService.getShowDialogAtTime();
				// A stored show time above zero means the dialog was shown before. If the day
				// difference to now is zero or less, for example shown this morning and checked
				// this evening, no dialog appears and the fragment closes.
				if(mEyeProtectionService.getShowDialogAtTime() > 0 && DateUtil.getDayDiff(lastShowTime, currentTime) <= 0){
					listener.onCheckResult(false);
				}else{
					// The show time is stored before the dialog appears, so declining also counts
					// as shown for that day.
					mEyeProtectionService.setShowDialogAtTime(System.currentTimeMillis());
					EyeProtectionHelper.getInstance().showProtectionDialog(this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Accepting turns local protection on, so later due checks skip the
							// dialog and open the protection screen directly.
							showContent();
							mEyeProtectionService.setColdAtTime(System.currentTimeMillis());
							mEyeProtectionService.setEnableLocal(true);
							mCurrentFragment = EyeProtectionHelper.getInstance().openProtectionFragment(MainPlayFragment.this,mPanelSlideListener);
							replaceFragment(mCurrentFragment);
							listener.onCheckResult(true);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Declining closes the fragment.
							listener.onCheckResult(false);
						}
					});
				}
			}

		}else{
			listener.onCheckResult(false);
		}
	}

	/*****
	 * 关闭护眼保护模式
	 */
	private HSlidingPaneLayout.PanelSlideListener mPanelSlideListener = new HSlidingPaneLayout.SimplePanelSlideListener() {

		@Override
		public void onPanelClosed(View panel) {
			// Closing the protection panel ends the whole fragment. It uses the base finish so the
			// eye check does not run again.
			MainPlayFragment.super.finish();
		}
	};
}
