/*
 * Hosts one play session inside a transparent container and swaps child fragments into it as the
 * session moves from loading to play to result. The scene code in the arguments picks the path:
 * the arena PK scene loads through a dedicated loading fragment, while the two free-practice
 * scenes fetch questions through the base class's loadDefaultData, onProcess and onGet chain. Each
 * play fragment reports back through a PlayListener; on finish this class stops background audio,
 * refreshes mission and guide state, publishes integral changes and shows the matching result
 * fragment. Load failures and exits from any stage end by calling finish, and ILoadFinishListener
 * is told when loading ends.
 */
package com.example.rapid.arena;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.example.rapid.arena.bean.PKResultInfo;
import com.example.rapid.arena.freepractice.FreePracticePKFragment;
import com.example.rapid.arena.freepractice.FreePracticePKResultFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughResultFragment;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralObserver;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

@Scene("mainPlayFragment")
public class MainPlayFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    private static final String TAG="MainPlayFragment";
    /**
     * Scene codes read from BUNDLE_ARGS_SCENE into mScene; a missing key reads back as 0, which
     * matches none of them, so no scene-specific branch runs.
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


    /**
     * Argument keys shared with the child fragments, which receive copies of this fragment's
     * arguments with extra entries added.
     */
    public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
    public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";
    public static final String BUNDLE_ARGS_RESULT = "bundle_args_exam_result";
    public static final String BUNDLE_ARGS_EXAM_RESULT = "bundle_args_exam_result";
    public static final String BUNDLE_ARGS_HOMEWORK_INFO = "bundle_args_homework_info";
    public static final String BUNDLE_ARGS_HOMEWORK_ID = "bundle_args_homeworkId";
    public static final String BUNDLE_ARGS_SAS_HOMEWORKTYPE = "bundle_args_homework_type";
    public static final String BUNDLE_ARGS_SECTION_ID = "bundle_args_sectionId";
    public static final String BUNDLE_ARGS_BOOK_ID = "bundle_args_bookId";
    public static final String BUNDLE_ARGS_ONLINE_GRADE = "bundle_args_online_grade";
    public static final String BUNDLE_ARGS_SCIENCE_MAP_ID = "bundle_args_science_map_id";
    public static final String BUNDLE_ARGS_SCIENCE_QUESTION_INFO = "bundle_args_science_question_info";
    public static final String BUNDLE_ARGS_SCIENCE_QUESTION_ID = "bundle_args_science_question_id";
    public static final String BUNDLE_ARGS_CHALLENGE_INFO = "bundle_args_challenge_info";
    public static final String BUNDLE_ARGS_RESULT_INFO = "bundle_args_result_info";
    public static final String BUNDLE_ARGS_SAS_LAST_ROUND_ADD_INTEGRAL = "bundle_args_sas_last_round_add_integral";
    public static final String BUNDLE_ARGS_GMC_INDEX="bundle_args_gmc_index";
    public static final String BUNDLE_ARGS_GMC_BUY_ANALYS="bundle_args_gmc_buy_analys";

    public static final String BUNDLE_ARGS_SECTION_NAME="bundle_args_sectionName";

    public static final String BUNDLE_ARGS_PK_STUDENT_ID="bundle_args_pk_studentId";
    public static final String BUNDLE_ARGS_PK_ADD_INTEGRAL="bundle_args_pk_addIntegral";
    public static final String BUNDLE_ARGS_PK_GAME_ERA="bundle_args_pk_gameEra";
    public static final String BUNDLE_ARGS_PK_RANK="bundle_args_pk_rank";
    public static final String BUNDLE_ARGS_PK_OTHER_USERNAME="bundle_args_pk_other_userName";
    public static final String BUNDLE_ARGS_PK_OTHER_HEAD_PHOTO="bundle_args_pk_other_headPhoto";
    public static final String BUNDLE_ARGS_PK_OTHER_VIP="bundle_args_pk_other_vip";

    /**
     * Values stored under BUNDLE_ARGS_FROM and matched by the isFrom helpers below.
     */
    public static final String PARAMS_FROM_WRONG = "params_from_wrong";
    public static final String PARAMS_FROM_MATCH="params_from_match";
    public static final String PARAMS_FROM_EXAM="params_from_exam";
    public static final String PARAMS_FROM_HOMEWORK="params_from_homework";
    public static final String PARAMS_FROM_CLASS_PK="params_from_classPk";
    public static final String PARAMS_FROM_REVISE="params_from_revise";
    public static final String PARAMS_FROM_THROUGH="params_from_through";

    public static final String ENGLISH_CHINESE_VERSION_ERROR_CODE = "20073";//中英文切换的错误code
    /**
     * Static, so the value outlives this instance; this class only ever sets it to true, just
     * before asking the update service to check the version.
     */
    public static boolean UPDATE_FROM_HOMEWORK = false;

    private LevelUpgradeInfo mLevelUpgradeInfo;

    /**
     * Copied from the arguments in initArgs; mSectionId and mPkStudentId, mPkAddIntegral, mPkRank
     * and mGameEra feed the question URLs built in onProcess.
     */
    private  String mHomeworkId,mSectionId;
    private  String  mPkStudentId,mPkRank,mGameEra;
    private  String mSectionName;
    private  int mPkAddIntegral;

    private String mThoughType;

    private int mIndex;

    private String mBookId;


    /**
     * The child fragment that receives key events; each show method and replaceFragment reassign
     * it, so it tracks the latest play or result screen.
     */
    private BaseUIFragment<?> mCurrentFragment;

    private IntegralService mIntegralService;
    private AudioServiceGraded mAudioService;
    private QuestionRestoreService mRestoreService;
    private CardService mCardService;
    private ManualService mManualService;

    /**
     * Starts at 0 from the constructor and is overwritten in initArgs before any scene decision is
     * made.
     */
    private int mScene;
    /**
     * Fragments covered by an add-mode replaceFragment, kept so removeDiedFragment can remove them
     * from the child manager later.
     */
    private List<BaseUIFragment<?>> mDiedFragments;

    private PlayLoadingFragment mLoadingFragment;
    /**
     * Set in onCreateViewImpl; when true the view is null and onViewCreatedImpl skips all loading.
     */
    private boolean mTemplateNeedUpdate = false;

    private IPKSuccessListener mIPKSuccessListener;

    private ILoadFinishListener mILoadFinishListener;

    /**
     * Registered in onCreateViewImpl and removed in onDestroyViewImpl, so upgrade dialogs only
     * appear while this view exists.
     */
    private IntegralListener mIntegralListener = new IntegralListener() {
        @Override
        public void onIntegralChange(int sceneType, int yunbi, int userIntegral, String gradeName, LevelUpgradeInfo info) {
            // Ignores integral changes that carry no upgrade; only an upgrade shows the dialog.
            if (info != null && info.isUpgrade) {
                LevelUpgradeFragment dialog = (LevelUpgradeFragment)newFragment(getActivity(), LevelUpgradeFragment.class);
                dialog.setAnimationType(AnimType.ANIM_NONE);
                dialog.setUpgradeInfo(info);
                showFragment(dialog);

                // 如果是体力卡升级
                if ("体力卡".equals(info.rewardName)) {
                    // Adds the reward to the stored card count, e.g. 3 cards with rewardCount 2
                    // becomes 5.
                    mCardService.setStudyCard(mCardService.getStudyCard() + info.rewardCount);
                }
            }
        }
    };

    private boolean mSubmit = false;

    /**
     * Closing the panel calls the base class finish directly.
     */
    private HSlidingPaneLayout.PanelSlideListener mPanelSlideListener = new HSlidingPaneLayout.SimplePanelSlideListener() {
        @Override
        public void onPanelClosed(View view) {
            MainPlayFragment.super.finish();
        }
    };

    /**
     * Allocates the list up front so replaceFragment and removeDiedFragment can use it without
     * null checks.
     */
    public MainPlayFragment(){
        mDiedFragments=new ArrayList<BaseUIFragment<?>>();
        mScene=0;
    }


    /**
     * Turns off slide-to-close and touch, then looks up the shared services from the activity by
     * their registered names; every later callback relies on these being set here.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setAnimationType(AnimType.BOTTOM_TO_TOP);
        setDisableTouch();

        mIntegralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        mAudioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        mRestoreService = (QuestionRestoreService) getActivity().getSystemService("com.cyvorio.rc.service_questionRestore");
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService=(ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        initArgs();
        // Runs after initArgs because checkTemplate switches on mScene; if an update is needed the
        // fragment closes without creating a view.
        mTemplateNeedUpdate = checkTemplate();
        if (mTemplateNeedUpdate){
            finish();
            return null;
        }

        // Paired with the removal in onDestroyViewImpl.
        mIntegralService.getIntegralObserver().addIntegralListener(mIntegralListener);
        FrameLayout contentView = new FrameLayout(getActivity());
        // Every child transaction targets this id, so replaceFragment only works once this view
        // exists.
        contentView.setId(R.id.fl_id_empty);
        // The container is transparent, so the screen underneath shows until a child fragment
        // draws.
        contentView.setBackgroundColor(Color.TRANSPARENT);
        return contentView;
    }
    /**
     * Requires non-null arguments; missing int keys read as 0 and missing string keys as null.
     */
    private void initArgs(){
        mScene = getArguments().getInt(BUNDLE_ARGS_SCENE);
        mHomeworkId = getArguments().getString(BUNDLE_ARGS_HOMEWORK_ID);
        mSectionId = getArguments().getString(BUNDLE_ARGS_SECTION_ID);
        mBookId = getArguments().getString(BUNDLE_ARGS_BOOK_ID);
        mSectionName=getArguments().getString(BUNDLE_ARGS_SECTION_NAME);

        mPkStudentId=getArguments().getString(BUNDLE_ARGS_PK_STUDENT_ID);
        mPkAddIntegral=getArguments().getInt(BUNDLE_ARGS_PK_ADD_INTEGRAL);
        mPkRank=getArguments().getString(BUNDLE_ARGS_PK_RANK);
        mGameEra=getArguments().getString(BUNDLE_ARGS_PK_GAME_ERA);

        mIndex=getArguments().getInt(BUNDLE_ARGS_GMC_INDEX);

        mThoughType=getArguments().getString(BUNDLE_ARGS_SAS_HOMEWORKTYPE);
    }

    /**
     * Arena PK gets a loading fragment that fetches the challenge itself; every other scene shows
     * the built-in loading view and starts loadDefaultData, which ends in onGet or onFail.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (!mTemplateNeedUpdate){
            mLoadingFragment = getLoadingFragment();
            if (mLoadingFragment != null) {
                mLoadingFragment.setLoadingDataListener(mLoadingDataListener);
                replaceFragment(mLoadingFragment);
            } else {
                getUIFragmentHelper().getBoxLoadingView().showLoading();
                loadDefaultData(1);
            }
        }
    }

    /**
     * Supplies no entrance animation for the host; the child fragments set BOTTOM_TO_TOP on
     * themselves.
     */
    @Override
    protected Animation getAnimationIn() {
        return null;
    }

    /**
     * Removes the integral listener added when the view was created.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        mIntegralService.getIntegralObserver().removeIntegralListener(mIntegralListener);
    }

    /**
     * Returns a loading fragment only for SCENE_ARENA_PK, passing it the same arguments object;
     * null tells onViewCreatedImpl to use the base loading path.
     */
    private PlayLoadingFragment getLoadingFragment() {
        PlayLoadingFragment loadingFragment = null;

        if(mScene == SCENE_ARENA_PK){
            loadingFragment = (PlayArenaLoadingFragment) BaseUIFragment.newFragment(getActivity(), PlayArenaLoadingFragment.class);
            loadingFragment.setArguments(getArguments());
            loadingFragment.setAnimationType(AnimType.ANIM_NONE);
        }
        return loadingFragment;
    }

    /**
     * Bridges the arena loading fragment to this class: data goes to showArenaPkScene, errors
     * share onFailImpl with network failures, and cancelling closes the session.
     */
    private PlayLoadingFragment.LoadingDataListener mLoadingDataListener = new PlayLoadingFragment.LoadingDataListener() {
        @Override
        public void onDataLoaded(BaseObject result) {
            if (mScene == SCENE_ARENA_PK) {
                // Cast without a check, so the arena loading fragment must deliver an
                // OnlineArenaChallengeInfo.
                OnlineArenaChallengeInfo data = (OnlineArenaChallengeInfo) result;
                showArenaPkScene(data);
            }
        }

        @Override
        public void onDataLoadFailed(BaseObject error) {
            onFailImpl(error);
        }

        @Override
        public void onLoadingCanceled() {
            finish();
        }
    };


    /*****************       网络数据加载     **************************/


    @Override
    public void onPreAction(int action, int flag) {
        super.onPreAction(action, flag);
        // Keeps the loading view see-through over the transparent container.
        getLoadingView().setBackgroundColor(Color.TRANSPARENT);
        // The SAS scene skips the loading view and shows content right away.
        if(mScene == SCENE_SAS){
            showContent();
        }
    }

    /**
     * Runs the request for the current scene; both free-practice scenes fetch an
     * OnlineQuestionInfo from a URL built from the arguments, e.g. the PK URL turns mPkAddIntegral
     * 15 into the string "15". Other scenes fall back to the base class.
     */
    @Override
    public BaseObject onProcess(int action, int flag, Object... ext) {
        switch (mScene) {
            case SCENE_ARENA_FREE_PRACTICE_THOUGH:{
                String url = OnlineServices.getThroughQuestionsUrl(mSectionId);
                return new DataAcquirer<OnlineQuestionInfo>().get(url, new OnlineQuestionInfo());
            }

            case SCENE_ARENA_FREE_PRACTICE_PK: {
                String url = OnlineServices.getPkQuestionsUrl(mSectionId, mPkStudentId,mPkAddIntegral+"",mPkRank,mGameEra);
                return new DataAcquirer<OnlineQuestionInfo>().get(url, new OnlineQuestionInfo());
            }
        }
        return super.onProcess(action, flag, ext);
    }

    /**
     * The listed scenes return true only when the template check reports an update; otherwise they
     * fall through into the default case and return false, as SCENE_SAS_TEST and unknown codes
     * always do.
     */
    private boolean checkTemplate(){
        switch (mScene){
            case SCENE_PK:
            case SCENE_SINGLE_QUESTION:
            case SCENE_THOUGH:
            case SCENE_GMC:
            case SCENE_SAS:
            case SCENE_ABILITY:
            case SCENE_ARENA_PK:
            case SCENE_ARENA_FREE_PRACTICE_THOUGH:
            case SCENE_ARENA_FREE_PRACTICE_PK:
                if (Utils.checkTemplateUpdate(getActivity(), 1))
                    return true;

            case SCENE_SAS_TEST:
            default:
                return false;
        }
    }

    /**
     * Treats a question result with a null or empty list as a failure: it toasts, tells the load
     * listener and closes before any scene is shown.
     */
    @Override
    public void onGet(int action, int flag, BaseObject result, Object... ext) {
        super.onGet(action, flag, result, ext);

        OnlineQuestionInfo questionInfo = null;

        if(result instanceof OnlineQuestionInfo) {
            questionInfo = (OnlineQuestionInfo) result;
            if (questionInfo == null || questionInfo.questionList == null || questionInfo.questionList.isEmpty()) {
                ToastUtils.showShortToast(getActivity(), "获取数据失败");
                if(mILoadFinishListener != null)
                    mILoadFinishListener.onLoadFinish(mScene);
                finish();
                return;
            }
        }

        // Only the free-practice scenes build a play screen here; arena PK is shown from the
        // loading fragment's listener instead.
        switch (mScene) {
            case SCENE_ARENA_FREE_PRACTICE_THOUGH:
                showFreePracticeThroughScene(questionInfo);
                break;
            case SCENE_ARENA_FREE_PRACTICE_PK:
                showFreePracticePkScene(questionInfo);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFail(int action, int flag, BaseObject result, Object... ext) {
        super.onFail(action, flag, result, ext);
        onFailImpl(result);
    }

    /**
     * Each branch ends in finish, so any failed load closes the session; the load listener hears
     * first so its owner can stop waiting.
     */
    private void onFailImpl(BaseObject result){
        if(mILoadFinishListener != null)
            mILoadFinishListener.onLoadFinish(mScene);

        // No network is checked before the payload, so an offline failure always shows the network
        // message even when an error code is present.
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), "暂无网络请稍后再试!");
            finish();
            return;
        }

        // A missing result or an empty raw result has no error code to look up, so a generic
        // message is shown.
        if (result == null || TextUtils.isEmpty(result.getRawResult())) {
            ToastUtils.showToast(getActivity(), "获取数据失败!");
            finish();
            return;
        }

        // The raw result holds the server's error code; only an exact match with the constant
        // takes the update path instead of an error toast.
        if (TextUtils.equals(ENGLISH_CHINESE_VERSION_ERROR_CODE, result.getRawResult())) {
            UPDATE_FROM_HOMEWORK = true;
            UpdateService updateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
            updateService.checkVersion(true, null);
        } else {
            // Other codes are turned into a message by ErrorManager, using the error description
            // as well.
            String errorMsg = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
            ToastUtils.showToast(getActivity(), errorMsg);
        }
        finish();
    }


    /*****************       事件处理     **************************/

    /**
     * 处理按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are consumed while loading so the user cannot back out mid-request.
        if (isLoading()) {
            return true;
        }

        // Once a child is shown, it decides how keys such as back are handled.
        if(mCurrentFragment == null) {
            return super.onKeyDown(keyCode, event);
        } else {
            return mCurrentFragment.onKeyDown(keyCode, event);
        }
    }

    /**
     * 展示自由闯关问题场景
     * @param questionInfo
     */
    private void showFreePracticeThroughScene(OnlineQuestionInfo questionInfo) {
        UMengUtils.onEvent("b_pk_level");
        FreePracticeThroughFragment freePracticeThroughFragment;
        // The child gets a copy of all arguments plus the question list, so scene ids and the from
        // value travel with it.
        Bundle freePracticeThroughBundle=new Bundle(getArguments());
        freePracticeThroughBundle.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, questionInfo);

        BoxLogUtils.logEvent("hzxx1273");
        freePracticeThroughFragment = (FreePracticeThroughFragment) BaseUIFragment.newFragment(getActivity(), FreePracticeThroughFragment.class);
        freePracticeThroughFragment.setArguments(freePracticeThroughBundle);//传递数据
        freePracticeThroughFragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        mCurrentFragment = freePracticeThroughFragment;
        //PlayListener监听
        freePracticeThroughFragment.setPlayListener(new PlayListener<ThroughResultInfo>() {
            @Override
            public void onLoaded() {
                if (mILoadFinishListener!=null){
                    mILoadFinishListener.onLoadFinish(mScene);
                }
            }

            @Override
            public void onPlayResult(Bundle bundle, ThroughResultInfo result) {

            }

            //闯关成功
            @Override
            public void onPlayFinish(ThroughResultInfo r) {
                BoxLogUtils.logEvent("hzxx1271");
                // Stops background audio before the result screen appears.
                mAudioService.stop();
                //通知修改任务状态
                ActionUtils.notifyMissionChange(MainPlayFragment.this);
                getUIFragmentHelper().refreshManual();
                IntegralObserver integralObserver=mIntegralService.getIntegralObserver();
                // Publishes the final integral with 0 as the second value; this reaches
                // mIntegralListener, which may show an upgrade dialog over the result screen.
                integralObserver.notifyIntegralChange(r.userIntegral,0,r.gradeId,r.gradeName,r.integralLevel);



                // Sessions started with PARAMS_FROM_WRONG show WrongResultFragment and notify
                // friends of the wrong-count change; all others show the free-practice result.
                if (isFromWrong()) {
                    getUIFragmentHelper().notifyFriends(ActionUtils.wrongCntChange, null);
                    Bundle bundle = new Bundle(getArguments());
                    bundle.putSerializable(BUNDLE_ARGS_RESULT_INFO, r);
                    mCurrentFragment = WrongResultFragment.newFragment(getActivity(), WrongResultFragment.class);
                    mCurrentFragment.setArguments(bundle);
                    ((WrongResultFragment) mCurrentFragment).setListener(new WrongResultFragment.WrongResultListener() {
                        @Override
                        public void onOkClick() {
                            finish();
                        }

                        @Override
                        public void onContinue(String reviseId) {
                            // Stores the new id and starts another load, which runs onProcess for
                            // the current scene again and ends in onGet with a fresh play screen.
                            mHomeworkId = reviseId;
                            loadDefaultData(1);
                        }
                    });
                    replaceFragment(mCurrentFragment);
                } else {
                    //显示闯关结果
                    Bundle freePracticeThoughResultBundle = new Bundle(getArguments());
                    freePracticeThoughResultBundle.putSerializable(BUNDLE_ARGS_RESULT_INFO,r);

                    // The result screen reads the section from this object under the key
                    // "secionInfo", built from the section id and name taken in initArgs.
                    OnlineSubSection.SubSectionItemInfo subSectionItemInfo=new OnlineSubSection.SubSectionItemInfo();
                    subSectionItemInfo.sectionId=mSectionId;
                    subSectionItemInfo.sectionName=mSectionName;
                    freePracticeThoughResultBundle.putSerializable("secionInfo",subSectionItemInfo);
                    freePracticeThoughResultBundle.putString("gameEra",mGameEra);

                    // Fragment.instantiate sets the bundle as the new fragment's arguments.
                    mCurrentFragment = (FreePracticeThroughResultFragment) Fragment.instantiate(getActivity(), FreePracticeThroughResultFragment.class.getName(), freePracticeThoughResultBundle);
                    ((FreePracticeThroughResultFragment) mCurrentFragment).setResultListener(new FreePracticeThroughResultFragment.ThroughResultListener() {
                        @Override
                        public void onContinue() {
                            finish();
                        }
                    });
                    replaceFragment(mCurrentFragment);
                }
            }
            @Override
            public void onPlayExit() {
                getUIFragmentHelper().refreshManual();
                finish();
            }
        });
        // Puts the play screen in the container, replacing the loading state.
        replaceFragment(freePracticeThroughFragment);
    }

    /**
     * Same flow as the through scene but for PK questions; there is no wrong-question branch, and
     * success is passed to IPKSuccessListener.
     */
    private void showFreePracticePkScene(OnlineQuestionInfo questionInfo) {
        FreePracticePKFragment freePracticePkFragment = null;
        Bundle pkBundle = new Bundle(getArguments());
        pkBundle.putSerializable(BUNDLE_ARGS_HOMEWORK_INFO, questionInfo);

        freePracticePkFragment = (FreePracticePKFragment) FreePracticePKFragment.newFragment(getActivity(), FreePracticePKFragment.class);
        freePracticePkFragment.setArguments(pkBundle);
        freePracticePkFragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        mCurrentFragment = freePracticePkFragment;
        freePracticePkFragment.setPlayListener(new PlayListener<PKResultInfo>() {
            @Override
            public void onLoaded() {
                BoxLogUtils.logEvent("hzxx1274");
                if (mILoadFinishListener!=null){
                    mILoadFinishListener.onLoadFinish(mScene);
                }
            }

            @Override
            public void onPlayResult(Bundle bundle, PKResultInfo result) {

            }

            @Override
            public void onPlayFinish(PKResultInfo r) {
                BoxLogUtils.logEvent("hzxx1272");
                mAudioService.stop();
                //刷新新手引导
                getUIFragmentHelper().refreshManual();
                //刷新任务状态
                ActionUtils.notifyMissionChange(MainPlayFragment.this);

                IntegralObserver integralObserver=mIntegralService.getIntegralObserver();
                // The integral published is the sum of the two fields, e.g. userIntegral 120 plus
                // addIntegral 15 gives 135, whereas the through flow publishes userIntegral alone.
                integralObserver.notifyIntegralChange(r.userIntegral+r.addIntegral,0,r.gradeId,r.gradeName,r.integralLevelInfo);


                Bundle freePracticePkResultBundle=new Bundle(getArguments());
                freePracticePkResultBundle.putSerializable(BUNDLE_ARGS_RESULT_INFO,r);
                FreePracticePKResultFragment fragment = (FreePracticePKResultFragment) Fragment.instantiate(getActivity(), FreePracticePKResultFragment.class.getName(), freePracticePkResultBundle);
                mCurrentFragment = fragment;
                    // onSuccess forwards to the listener set through setIPKSuccesslistener and
                    // leaves this fragment open; onFailure closes it.
                    fragment.setFinishListener(new ThroughOrPkFragment.FinishListener<PKResultInfo>() {
                        @Override
                        public void onSuccess() {
                            mIPKSuccessListener.onPkSuccess();
                        }

                        @Override
                        public void onFailure() {
                            finish();
                        }
                    });
                    replaceFragment(fragment);
                }

            @Override
            public void onPlayExit() {
                getUIFragmentHelper().refreshManual();
                finish();
            }
        });
        replaceFragment(freePracticePkFragment);
    }


    /**
     * Called from the arena loading fragment's listener with the loaded challenge, which the PK
     * fragment receives under BUNDLE_ARGS_CHALLENGE_INFO.
     */
    private void showArenaPkScene(OnlineArenaChallengeInfo info) {
        BoxLogUtils.logEvent("hzxx1281");
        UMengUtils.onEvent("b_pk_result");
        PlayArenaPkFragment arenaPkFragment;
        Bundle pkBundle = new Bundle(getArguments());
        pkBundle.putSerializable(BUNDLE_ARGS_CHALLENGE_INFO, info);
        arenaPkFragment = (PlayArenaPkFragment) PlayArenaPkFragment.newFragment(getActivity(), PlayArenaPkFragment.class);
        arenaPkFragment.setArguments(pkBundle);
        arenaPkFragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        mCurrentFragment = arenaPkFragment;

        arenaPkFragment.setPlayListener(new PlayListener<ArenaPkResultInfo>() {
            @Override
            public void onLoaded() {
                if (mILoadFinishListener!=null){
                    mILoadFinishListener.onLoadFinish(mScene);
                }
            }

            @Override
            public void onPlayResult(Bundle bundle, ArenaPkResultInfo result) {

            }

            @Override
            public void onPlayFinish(ArenaPkResultInfo result) {
                BoxLogUtils.logEvent("hzxx1282");
                mAudioService.stop();
                getUIFragmentHelper().refreshManual();

                ActionUtils.notifyMissionChange(MainPlayFragment.this);

                Bundle arenaPkBundle=new Bundle(getArguments());
                // The arena result screen reads its data under this literal key, not
                // BUNDLE_ARGS_RESULT_INFO.
                arenaPkBundle.putSerializable("arena_pk_result",result);
                ArenaPkResultFragment fragment= (ArenaPkResultFragment) Fragment.instantiate(getActivity(), ArenaPkResultFragment.class.getName(), arenaPkBundle);
                mCurrentFragment=fragment;
                // Success leaves the result screen in place; failure closes the session.
                fragment.setFinishListener(new ThroughOrPkFragment.FinishListener<ArenaPkResultInfo>() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        finish();
                    }
                });
                replaceFragment(fragment);
            }

            @Override
            public void onPlayExit() {
                getUIFragmentHelper().refreshManual();
                finish();
            }
        });
        replaceFragment(arenaPkFragment);
    }

    /**
     * Replaces whatever is in the container, so the previous child is removed, not stacked.
     */
    public void replaceFragment(BaseUIFragment fragment) {
        replaceFragment(fragment, false);
    }

    /**
     * Add mode stacks the new fragment over the current one and records the covered fragment in
     * mDiedFragments; replace mode swaps them. Either way mCurrentFragment becomes the new
     * fragment.
     */
    public void replaceFragment(BaseUIFragment fragment, boolean addMode) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (addMode) {
            mDiedFragments.add(mCurrentFragment);
            ft.add(R.id.fl_id_empty, fragment);
        } else {
            ft.replace(R.id.fl_id_empty, fragment);
        }
        // Allows commits after state has been saved, since play callbacks can arrive late; the
        // cost is that such a change may be lost on restore.
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }
    /**
     * Removes each fragment covered by add-mode calls, one transaction per fragment, then empties
     * the list so none is removed twice.
     */
    public void removeDiedFragment() {
        if (mDiedFragments != null) {
            if (mDiedFragments != null) {
                for (int i = 0; i < mDiedFragments.size(); i++) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.remove(mDiedFragments.get(i));
                    ft.commitAllowingStateLoss();
                }
            }
            mDiedFragments.clear();
        }
    }


    public LevelUpgradeInfo getLevelUpgradeInfo() {
        return mLevelUpgradeInfo;
    }

    /**
     * Reports mSubmit, which starts false.
     */
    public boolean isSubmit() {
        return mSubmit;
    }

    /**
     * Each helper reads BUNDLE_ARGS_FROM and compares with the constant first, so a missing value
     * simply returns false.
     */
    private boolean isFromClassPK(){
        String from = getArguments().getString(BUNDLE_ARGS_FROM);
        return PARAMS_FROM_CLASS_PK.equals(from);
    }

    private boolean isFromRevise(){
        String from = getArguments().getString(BUNDLE_ARGS_FROM);
        return PARAMS_FROM_REVISE.equals(from);
    }

    private boolean isFromWrong(){
        String from = getArguments().getString(BUNDLE_ARGS_FROM);
        return PARAMS_FROM_WRONG.equals(from);
    }

    private boolean isFromMatch(){
        String from=getArguments().getString(BUNDLE_ARGS_FROM);
        return PARAMS_FROM_MATCH.equals(from);
    }
    private boolean isFromExam(){
        String from=getArguments().getString(BUNDLE_ARGS_FROM);
        return PARAMS_FROM_EXAM.equals(from);
    }
    private boolean isFromHomework(){
        String from=getArguments().getString(BUNDLE_ARGS_FROM);
        return PARAMS_FROM_HOMEWORK.equals(from);
    }

    /**
     * Receives the scene code whenever loading ends, whether by success, empty data or failure.
     */
    public void setILoadFinishListener(ILoadFinishListener listener) {
        mILoadFinishListener = listener;
    }

    /**
     * Must be set before a free-practice PK result reports success, because that callback calls it
     * directly.
     */
    public void setIPKSuccesslistener(IPKSuccessListener listener) {
        mIPKSuccessListener = listener;
    }

    public interface ILoadFinishListener{
        void onLoadFinish(int scene);
    }

    public interface IPKSuccessListener {
        void onPkSuccess();
    }

    /**
     * Returns the same three scene names whatever the bundle holds.
     */
    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"freePracticeMissionListFragment", "freePracticeFragment", "pkModeFragment"};
    }
}
