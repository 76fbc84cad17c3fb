/*
 * Hosts one play session inside a single transparent container and swaps child fragments through
 * three stages. First comes a loader chosen by the scene number in the arguments, then a play
 * screen built from the loaded data, then a result screen built from the play outcome. Each stage
 * reports back through one of the listener fields, and the host either builds the next stage or
 * finishes itself on failure, cancel or exit. The result screen can restart the cycle by handing a
 * new bundle back to showScene. mCurrentFragment tracks whichever child is showing so that key
 * presses reach it.
 */
package com.cyvorio.rc.modules.playnative;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.ai.PlayAiNativeFragment;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.modules.homework.HomeworkPreviewAiFragment;
import com.cyvorio.rc.modules.homework.exam.ExamResultWaitingFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.parentTest.ParentTestDoingStatisticsFragment;
import com.cyvorio.rc.modules.playnative.base.IPlayResultScene;
import com.cyvorio.rc.modules.playnative.base.PlayLoadingFragment;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.playnative.base.PlayResultFragment;
import com.cyvorio.rc.modules.playnative.exam.PlayExamFragment;
import com.cyvorio.rc.modules.playnative.exam.PlayExamLoadingFragment;
import com.cyvorio.rc.modules.playnative.homework.PlayHWFragment;
import com.cyvorio.rc.modules.playnative.homework.PlayHWLoadingFragment;
import com.cyvorio.rc.modules.playnative.living.PlayLivingCardFragment;
import com.cyvorio.rc.modules.playnative.living.PlayLivingEvaluateFragment;
import com.cyvorio.rc.modules.playnative.living.PlayLivingFragment;
import com.cyvorio.rc.modules.playnative.living.PlayLivingHWFragment;
import com.cyvorio.rc.modules.playnative.living.PlayLivingLoadingFragment;
import com.cyvorio.rc.modules.wrong.WrongResultFragment;
import com.cyvorio.rc.student.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects its arguments to carry BUNDLE_ARGS_SCENE, since onViewCreatedImpl passes them straight
 * into showScene to pick the first stage.
 */
@Scene("mainPlay")
public class MainPlayFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * 场景：作业
     */
    public static final int SCENE_HOMEWORK = 1;
    //考试
    public static final int SCENE_EXAM = 20;
    //考试-英语乐考
    public static final int SCENE_EN_EXAM = 21;
    //考试-英语乐评
    public static final int SCENE_EN_MATCH = 22;
    //考试-英语大冒险
    public static final int SCENE_EN_WORD_HERO = 23;
    //ai同步课
    public static final int SCENE_AI = 74;
    /**
     * 场景：直播
     */
    public static final int SCENE_LIVING = 70;
    /**
     * Each living sub-scene gets its own play fragment in getPlayFragment, but all of them share
     * PlayLivingLoadingFragment for loading.
     */
    public static final int SCENE_LIVING_EVALUATE = 71;
    public static final int SCENE_LIVING_HOMEWORK = 72;
    public static final int SCENE_LIVING_CARD = 73;

    /**
     * 场景：练习
     */
    public static final int SCENE_EXERCISE = 2;
    public static final int SCENE_EXERCISE_PK = 3;
    public static final int SCENE_EXERCISE_MIDTERM = 4;
    public static final int SCENE_EXERCISE_CHINESE = 5;
    public static final int SCENE_EXERCISE_CHINESE_PK = 6;
    public static final int SCENE_EXERCISE_SHORT_VIDEO = 9;
    public static final int SCENE_EXERCISE_ENGLISH = 10;
    public static final int SCENE_EXERCISE_ENGLISH_PK = 11;
    public static final int SCENE_EXERCISE_VERTICAL_CALCULATION = 12;
    public static final int SCENE_EXERCISE_ADVENTURE = 14;


    /**
     * 场景对应参数名：场景类型
     */
    public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";
    /**
     * 场景对应参数名：从哪里进入作业，详细说明
     */
    public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
    public static final String BUNDLE_ARGS_TYPE = "bundle_args_homework_type";
    public static final String BUNDLE_ARGS_SUBJECT = "bundle_args_subject_type";
    /**
     * This flag is read from this host's own arguments, not from the bundle handed to
     * getResultScene, when the exam result screen is picked.
     */
    public static final String BUNDLE_ARGS_PARENT_ABILITY_TEST = "bundle_args_is_parent_ability_test";
    //数独类型
    public static final String BUNDLE_ARGS_SUDOKU_TYPE = "bundle_args_sudoku_type";
    public static final String BUNDLE_ARGS_LEVEL_NO = "bundle_args_level_no";
    /**
     * 从作业里进入
     */
    public static final String PARAMS_FROM_HOMEWORK = "params_from_homework";//作业
    public static final String PARAMS_FROM_EXAM = "params_from_exam";//考试
    public static final String PARAMS_FROM_EXERCISE_NORMAL = "params_from_exercise_normal";//同步课堂练一练
    //同步课堂pk对战
    public static final String PARAMS_FROM_EXERCISE_PK = "params_from_exercise_pk";
    public static final String PARAMS_FROM_REVISE = "params_from_revise";//作业类的订正
    public static final String PARAMS_FROM_EXERCISE_VEDIO = "params_from_exercise_video";//同步课堂视频
    public static final String PARAMS_FROM_WRONG = "params_from_wrong";//从错题进入
    public static final String PARAMS_FROM_MATCH = "params_from_match";//从匹配进入
    public static final String PARAMS_FROM_HOLIDAY = "params_from_holiday";
    public static final String BUNDLE_ARGS_EXERCISE_PK_INFO = "bundle_args_exercise_pk_info";
    /**
     * Key under which getResultScene stores the play result object, when it is Serializable,
     * before the result screen receives the bundle.
     */
    public static final String BUNDLE_ARGS_RESULT = "bundle_args_exam_result";
    /**
     * Key for the loaded question data; getPlayFragment and the AI branch of showSence put the
     * loader's object here for the play screen to read.
     */
    public static final String BUNDLE_ARGS_QUESTION_INFO = "bundle_args_question_info";
    public static final String BUNDLE_ARGS_AI_NOTEID = "bundle_args_nodeId";
    public static final String BUNDLE_ARGS_SUMMER_HOLIDAY = "bundle_args_summer_holiday";
    public static final String BUNDLE_ARGS_SUMMER_HOLIDAY_TYPE = "bundle_args_summer_holiday_type";
    /**
     * 数独
     */
    public static final int TYPE_SUDOKU_MATH = 1;//算式数独
    public static final int TYPE_SUDOKU_EXPERIENCE = 2;//体验数独


    /**
     * 练习类的内部练无关类型
     */
    public static final String PARAMS_EXERCISE_LEVEL_TYPE = "params_exercise_level_type";


    /**
     * The child currently shown. It is set before setParent and listener wiring and again by
     * replaceFragment, and onKeyDown forwards to it.
     */
    private BaseUIFragment<?> mCurrentFragment;

    /**
     * Last result passed to either play listener; it stays null until a play screen reports a
     * result and is what getResultObject returns.
     */
    private BaseObject mResultObject = null;
    /**
     * Children covered by an add-to-back transaction; removeDiedFragment removes them from the
     * child manager and empties the list.
     */
    private List<BaseUIFragment<?>> mDiedFragments = new ArrayList<>();

    /**
     * Loading-stage callbacks. Success moves on to the play screen with the same bundle and the
     * loaded data, while failure or cancel closes the whole host instead of returning to an
     * earlier child.
     */
    private PlayLoadingFragment.LoadingListener mLoadingListener = new PlayLoadingFragment.LoadingListener() {
        @Override
        public void onLoadSuccess(Bundle bundle, BaseObject data) {
            showSence(bundle, data);
        }

        @Override
        public void onLoadFail(Bundle bundle, BaseObject data) {
            finish();
        }

        @Override
        public void onLoadCancel(Bundle bundle) {
            finish();
        }
    };

    /**
     * Result-stage callbacks. onResult restarts at the loading stage with the bundle the result
     * screen supplies, so that bundle's BUNDLE_ARGS_SCENE picks the next loader; closing the
     * result finishes the host.
     */
    private IPlayResultScene.ResultListener mResultListener = new IPlayResultScene.ResultListener() {
        @Override
        public void onResult(Bundle resultBundle) {
            showScene(resultBundle);
        }

        @Override
        public void onResultClosed() {
            finish();
        }
    };

    /**
     * Sets up the host's own presentation through the framework; the scene is not read until the
     * view is created.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        setAnimationType(AnimType.BOTTOM_TO_TOP);
        setDisableTouch();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceStance) {
        FrameLayout container = new FrameLayout(getActivity());
        // This id is the container that replaceFragment targets for every add or replace; the
        // transparent background leaves the child fragments to supply all content.
        container.setId(R.id.fl_id_empty);
        container.setBackgroundColor(Color.TRANSPARENT);
        return container;
    }

    /**
     * Starts the first stage from this fragment's own arguments, so they must be set:
     * getLoadingFragment calls getInt on the bundle directly.
     */
    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        showScene(getArguments());
    }

    /**
     * Entry point both for the first stage and for restarts from the result screen. When
     * getLoadingFragment returns null, the current child stays in place and no listener is wired,
     * so nothing further happens for that bundle.
     */
    public void showScene(Bundle bundle) {
        PlayLoadingFragment loadingFragment = getLoadingFragment(bundle);
        if (loadingFragment != null) {
            mCurrentFragment = loadingFragment;
            loadingFragment.setParent(getActivity(), this);
            loadingFragment.setLoadingListener(mLoadingListener);
            replaceFragment(loadingFragment, false);
        }
    }

    /**
     * Builds the play stage once loading succeeds. The AI scene is handled here rather than in
     * getPlayFragment because its fragment takes the generic PlayListener, wired to
     * mAIPlayListner, instead of PlayNativeFragment.PlayListener.
     */
    private void showSence(Bundle bundle, BaseObject object) {

        if(bundle.getInt(BUNDLE_ARGS_SCENE)==SCENE_AI){

            // The loaded object must be Serializable here, because a failing cast is not caught in
            // this branch.
            bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) object);

            PlayAiNativeFragment playLivingFragment = (PlayAiNativeFragment) newFragment(getActivity(), PlayAiNativeFragment.class);
            playLivingFragment.setArguments(bundle);
            playLivingFragment.setPlayListener(mAIPlayListner);
            mCurrentFragment = playLivingFragment;
            mCurrentFragment.setParent(getActivity(), this);
            replaceFragment(playLivingFragment, false);

        }else{
            // A null play fragment, for scenes getPlayFragment does not match, leaves the loader
            // showing.
            PlayNativeFragment playFragment = getPlayFragment(bundle, object);
            if (playFragment != null) {
                mCurrentFragment = playFragment;
                mCurrentFragment.setParent(getActivity(), this);
                playFragment.setPlayListener(mPlayListener);
                replaceFragment(playFragment, false);
            }
        }

    }

    /**
     * Maps the scene number to a loader that receives the same bundle. Homework and AI share
     * PlayHWLoadingFragment, exam has its own loader, and the four living scenes share
     * PlayLivingLoadingFragment.
     */
    private PlayLoadingFragment getLoadingFragment(Bundle bundle) {
        int scene = bundle.getInt(BUNDLE_ARGS_SCENE);
        switch (scene) {
            case SCENE_HOMEWORK:
            case SCENE_AI:
                PlayHWLoadingFragment loadingFragment = (PlayHWLoadingFragment) newFragment
                        (getActivity(), PlayHWLoadingFragment.class);
                loadingFragment.setArguments(bundle);
                PlayHWLoadingFragment twoWayPlayHWLoadingFragment = (PlayHWLoadingFragment) newFragment
                        (getActivity(), PlayHWLoadingFragment.class);
                twoWayPlayHWLoadingFragment.setArguments(bundle);
                return twoWayPlayHWLoadingFragment;
            case SCENE_EXAM:
                PlayExamLoadingFragment examLoadingFragment = (PlayExamLoadingFragment) newFragment
                        (getActivity(), PlayExamLoadingFragment.class);
                examLoadingFragment.setArguments(bundle);
                return examLoadingFragment;
            case SCENE_LIVING:
            case SCENE_LIVING_CARD:
            case SCENE_LIVING_EVALUATE:
            case SCENE_LIVING_HOMEWORK:
                PlayLivingLoadingFragment playLivingLoadingFragment = (PlayLivingLoadingFragment) newFragment(getActivity(), PlayLivingLoadingFragment.class);
                playLivingLoadingFragment.setArguments(bundle);
                return playLivingLoadingFragment;


        }
        // Any other scene, including 0 when the key is absent from the bundle, gives no loader.
        return null;
    }

    /**
     * Picks the result screen for a finished play. The result object is stored in the bundle first
     * so that every screen chosen below receives it; a null return makes the calling listener
     * finish the host.
     */
    private IPlayResultScene getResultScene(Bundle bundle, BaseObject object) {
        int scene = bundle.getInt(BUNDLE_ARGS_SCENE);
        // The cast throws when the object is not Serializable. Catching it lets a result screen
        // still be chosen, only without BUNDLE_ARGS_RESULT in its bundle.
        try {
            bundle.putSerializable(BUNDLE_ARGS_RESULT, (Serializable) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (scene) {
            case SCENE_HOMEWORK:
                String fromValue = bundle.getString(BUNDLE_ARGS_FROM);
                boolean isWrongBook = PARAMS_FROM_WRONG.equals(fromValue);
                // An ExamResultInfo result takes precedence over the wrong-book origin. For
                // example, a homework opened with from set to PARAMS_FROM_WRONG that returns an
                // ExamResultInfo still goes to ExamResultWaitingFragment.
                if (object instanceof ExamResultInfo) {
                    PlayResultFragment resultFragment = (PlayResultFragment) newFragment(getActivity(), ExamResultWaitingFragment.class);
                    resultFragment.setArguments(bundle);
                    return resultFragment;
                } else if (isWrongBook) {
                    WrongResultFragment resultFragment = (WrongResultFragment) newFragment(getActivity(), WrongResultFragment.class);
                    resultFragment.setArguments(bundle);
                    return resultFragment;
                }
                // Homework with neither an ExamResultInfo result nor a wrong-book origin gets no
                // result screen, so the play listener finishes the host.
                break;
                // The AI scene gets HomeworkPreviewAiFragment whatever type the result object has.
                case SCENE_AI:
                    HomeworkPreviewAiFragment homeworkPreviewAiFragment = (HomeworkPreviewAiFragment) newFragment(getActivity(), HomeworkPreviewAiFragment.class);
                    homeworkPreviewAiFragment.setArguments(bundle);
                    return homeworkPreviewAiFragment;
            case SCENE_EXAM:
            case SCENE_EN_EXAM:
                // The flag comes from getArguments(), the bundle this host was opened with. A
                // later bundle passed in through showScene therefore cannot change which exam
                // result screen is chosen.
                if (getArguments().getBoolean(BUNDLE_ARGS_PARENT_ABILITY_TEST)) {
                    ParentTestDoingStatisticsFragment statisticsFragment = (ParentTestDoingStatisticsFragment) newFragment(getActivity(), ParentTestDoingStatisticsFragment.class);
                    statisticsFragment.setArguments(bundle);
                    return statisticsFragment;
                } else {
                    ExamResultWaitingFragment resultWaitingFragment = (ExamResultWaitingFragment) newFragment(getActivity(), ExamResultWaitingFragment.class);
                    resultWaitingFragment.setArguments(bundle);
                    return resultWaitingFragment;
                }
        }

        return null;
    }

    /**
     * Builds the play screen for the loader's scene, first storing the loaded data under
     * BUNDLE_ARGS_QUESTION_INFO so the screen reads it from its arguments. Only homework, exam and
     * the four living scenes are matched; any other scene returns null. The AI scene never reaches
     * this method because showSence handles it first.
     */
    private PlayNativeFragment getPlayFragment(Bundle bundle, BaseObject data) {
        int scene = bundle.getInt(BUNDLE_ARGS_SCENE);
        int subjectType = bundle.getInt(BUNDLE_ARGS_SUBJECT);
        int homeworkSsmatchType = bundle.getInt("bundle_args_homework_ssmatch_type");
        String questionType = bundle.getString("bundle_args_question_type");
        switch (scene) {
            case SCENE_HOMEWORK:
                bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                PlayHWFragment playFragment = (PlayHWFragment) newFragment(getActivity(), PlayHWFragment.class);
                playFragment.setArguments(bundle);
                return playFragment;
            case SCENE_EXAM:
                bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                PlayExamFragment examFragment = (PlayExamFragment) newFragment(getActivity(), PlayExamFragment.class);
                examFragment.setArguments(bundle);
                return examFragment;

            case SCENE_LIVING:
                bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                PlayLivingFragment playLivingFragment = (PlayLivingFragment) newFragment(getActivity(), PlayLivingFragment.class);
                playLivingFragment.setArguments(bundle);
                return playLivingFragment;
            case SCENE_LIVING_EVALUATE:
                bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                PlayLivingEvaluateFragment playLivingEvaluateFragment = (PlayLivingEvaluateFragment) newFragment(getActivity(), PlayLivingEvaluateFragment.class);
                playLivingEvaluateFragment.setArguments(bundle);
                return playLivingEvaluateFragment;
            case SCENE_LIVING_HOMEWORK:
                bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                PlayLivingHWFragment playLivingHWFragment = (PlayLivingHWFragment) newFragment(getActivity(), PlayLivingHWFragment.class);
                playLivingHWFragment.setArguments(bundle);
                return playLivingHWFragment;
            case SCENE_LIVING_CARD:
                bundle.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                PlayLivingCardFragment playLivingCardFragment = (PlayLivingCardFragment) newFragment(getActivity(), PlayLivingCardFragment.class);
                playLivingCardFragment.setArguments(bundle);
                return playLivingCardFragment;

        }

        return null;
    }

    /**
     * Swaps children in the container. With addToBack, the new child is added over the current
     * one, which is queued in mDiedFragments for later removal; otherwise the current child is
     * replaced outright.
     */
    public void replaceFragment(BaseUIFragment baseUIFragment, boolean addToBack) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (addToBack) {
            mDiedFragments.add(mCurrentFragment);
            ft.add(R.id.fl_id_empty, baseUIFragment);
        } else {
            ft.replace(R.id.fl_id_empty, baseUIFragment);
        }
        // Allowing state loss lets the transaction run after the host's state has been saved
        // without throwing, at the cost that this change may not survive a restore.
        ft.commitAllowingStateLoss();
        // Updating the field here keeps it correct for callers that did not set it themselves
        // before calling.
        mCurrentFragment = baseUIFragment;
    }

    /**
     * Returns the most recent play result, or null before any result has arrived.
     */
    public BaseObject getResultObject() {
        return mResultObject;
    }

    /**
     * Raw PlayListener for the AI play screen. Results arrive as Object and are cast to
     * BaseObject, which throws for any other type; otherwise it handles each callback the same way
     * as mPlayListener.
     */
    private PlayListener<BaseObject> mAIPlayListner = new PlayListener() {
        @Override
        public void onPlayFinished() {
            removeDiedFragment();
        }

        @Override
        public void onPlayFailed(Object object) {
            finish();
        }

        @Override
        public void onResultReceived(Bundle bundle, Object ob) {
            mResultObject = (BaseObject) ob;
            IPlayResultScene resultScene = getResultScene(bundle, (BaseObject) ob);
            if (resultScene != null) {
                mCurrentFragment = resultScene.getFragment();
                mCurrentFragment.setParent(getActivity(), MainPlayFragment.this);
                resultScene.setResultListener(mResultListener);
                replaceFragment(mCurrentFragment, false);
            } else {
                finish();
            }
        }

        @Override
        public void onPlayExit() {
            finish();
        }
    };

    /**
     * Listener for native play screens. Finishing play clears covered children; a result leads to
     * the result screen, or closes the host when getResultScene has none; exit closes the host.
     */
    private PlayNativeFragment.PlayListener mPlayListener = new PlayNativeFragment.PlayListener() {
        @Override
        public void onPlayFinished(Bundle resultBundle) {
            removeDiedFragment();
        }

        @Override
        public void onResultReceived(Bundle bundle, BaseObject data) {
            // The result is saved before the result screen is chosen, so getResultObject reports
            // it even when no screen exists and the host finishes.
            mResultObject = data;
            IPlayResultScene resultScene = getResultScene(bundle, data);
            if (resultScene != null) {
                mCurrentFragment = resultScene.getFragment();
                mCurrentFragment.setParent(getActivity(), MainPlayFragment.this);
                resultScene.setResultListener(mResultListener);
                replaceFragment(mCurrentFragment, false);
            } else {
                finish();
            }
        }

        @Override
        public void onPlayExit() {
            finish();
        }
    };

    /**
     * Removes every queued covered child except the one now showing, each in its own transaction,
     * then empties the queue so a later call starts fresh.
     */
    public void removeDiedFragment() {
        if (mDiedFragments != null) {
            for (int i = 0; i < mDiedFragments.size(); i++) {
                // Skipping the current child keeps a child that was queued earlier and is showing
                // again from being removed.
                if (mDiedFragments.get(i) != mCurrentFragment) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(mDiedFragments.get(i));
                    ft.commitAllowingStateLoss();
                }
            }
            mDiedFragments.clear();
        }
    }

    /**
     * Forwards key presses to the child that is showing, so its own handling decides whether a key
     * is consumed; the host's default handling applies only before any child exists.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mCurrentFragment == null) {
            return super.onKeyDown(keyCode, event);
        }
        return mCurrentFragment.onKeyDown(keyCode, event);
    }
}
