/*
 * Runs a play flow inside one child FrameLayout in three stages: a loading fragment, then a play
 * fragment, then a result fragment. The int under BUNDLE_ARGS_SCENE picks the concrete fragment at
 * each stage, and the same Bundle carries data forward from one stage to the next. Listener
 * callbacks drive every transition. Load success shows the play stage, play finish shows a result
 * page or, for the punch scene, loads the next homework, and replay restarts loading. Failure,
 * cancel and exit all call finish. mCurrentFragment tracks the shown child, and in the punch scene
 * outgoing fragments stay stacked in mDiedFragments until the next play starts.
 */
package com.cyvorio.chmodule.playnative;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.base.bean.OnWrongQuestionSetSubmitInfo;
import com.cyvorio.chmodule.playnative.base.IPlayResultScene;
import com.cyvorio.chmodule.playnative.base.PlayChExamLoadingFragment;
import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;
import com.cyvorio.chmodule.playnative.base.PlayHWLoadingFragment;
import com.cyvorio.chmodule.playnative.base.PlayLoadingFragment;
import com.cyvorio.chmodule.playnative.base.PlayResultFragment;
import com.cyvorio.chmodule.playnative.exam.ExamResultWaitingFragment;
import com.cyvorio.chmodule.playnative.exam.PlayChExamFragment;
import com.cyvorio.chmodule.playnative.homework.PlayChHWFragment;
import com.cyvorio.chmodule.playnative.homework.stratifiedread.StudentReadAbilityFragment;
import com.cyvorio.chmodule.playnative.lightcourse.LightCourseResultFragment;
import com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseFragment;
import com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseLoadingFragment;
import com.cyvorio.chmodule.playnative.punch.PlayPunchHWFragment;
import com.cyvorio.chmodule.playnative.punch.PlayPunchHWLoadingFragment;
import com.cyvorio.chmodule.playnative.wrong.WrongResultFragment;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Scene("MainPlayFragment")
public class MainChPlayFragment extends ChBaseUIFragment {

    /**
     * Scene codes read from BUNDLE_ARGS_SCENE; a value other than these four makes
     * getLoadingFragment return null, so showScene adds nothing and the container stays empty.
     */
    public static final int SCENE_HOMEWORK = 1;
    public static final int SCENE_EXAM = 20;
    public static final int SCENE_LIGHT_COURSE = 33;
    public static final int SCENE_PUNCH = 37;

    /**
     * Keys shared by the stage fragments through one Bundle; getPlayFragment and getResultScene
     * use some of them as string literals equal to these constants.
     */
    public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";
    public static final String BUNDLE_ARGS_TYPE = "bundle_args_homework_type";
    public static final String BUNDLE_ARGS_HOMEWORK_ID = "bundle_args_homeworkId";
    public static final String BUNDLE_ARGS_RESULT_INFO = "bundle_args_result_info";
    public static final String BUNDLE_ARGS_RESULT = "bundle_args_exam_result";
    public static final String BUNDLE_ARGS_SUBJECT = "bundle_args_subject_type";
    public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
    public static final String BUNDLE_ARGS_LEVEL_NO = "bundle_args_level_no";
    public static final String BUNDLE_ARGS_SUMMER_HOLIDAY = "bundle_args_summer_holiday";
    public static final String BUNDLE_ARGS_SUMMER_HOLIDAY_TYPE = "bundle_args_summer_holiday_type";
    public static final String BUNDLE_ARGS_QUESTION_INFO = "bundle_args_question_info";
    public static final String PARAMS_EXERCISE_LEVEL_TYPE = "params_exercise_level_type";
    public static final String BUNDLE_ARGS_EXERCISE_PK_INFO = "bundle_args_exercise_pk_info";

    /**
     * Values stored under BUNDLE_ARGS_FROM; in this class only PARAMS_FROM_WRONG and
     * PARAMS_FROM_WRONG_SET are tested.
     */
    public static final String PARAMS_FROM_HOMEWORK = "params_from_homework";
    public static final String PARAMS_FROM_EXAM = "params_from_exam";//测验
    public static final String PARAMS_FROM_WRONG = "params_from_wrong";
    public static final String PARAMS_FROM_WRONG_SET = "params_from_wrong_question_set";
    public static final String PARAMS_FROM_HOLIDAY = "params_from_holiday";
    public static final String PARAMS_FROM_EXERCISE_NORMAL = "params_from_exercise_normal";
    public static final String PARAMS_FROM_EXERCISE_PK = "params_from_exercise_pk";
    public static final String PARAMS_FROM_EXERCISE_VEDIO = "params_from_exercise_video";
    public static final String PARAMS_FROM_MATCH = "params_from_match";
    public static final String PARAMS_FROM_REVISE = "params_from_revise";
    public static final String PARAMS_FROM_LIGHT_COURSE = "params_from_light_course";

    /**
     * Child last passed to replaceFragment; onKeyDown forwards keys to it and removeDiedFragment
     * spares it.
     */
    private BaseUIFragment<?> mCurrentFragment;

    /**
     * Result of the last finished play, exposed by getResultObject; it stays null until
     * onPlayFinish reaches a result branch.
     */
    private BaseObject mResultObject = null;

    /**
     * Fragments left beneath a newly added one when replaceFragment runs with hold true; they are
     * emptied on the next onPlayStart.
     */
    private List<BaseUIFragment<?>> mDiedFragments = new ArrayList<BaseUIFragment<?>>();

    /**
     * Loading stage callbacks: success moves the loaded object into the play stage, while fail and
     * cancel close the whole host.
     */
    private PlayLoadingFragment.LoadingListener mLoadingListener = new PlayLoadingFragment.LoadingListener() {

        @Override
        public void onLoadSuccess(Bundle bundle, BaseObject useObj) {
            // useObj becomes the question info argument of the play fragment built in showSence.
            showSence(bundle, useObj);
        }

        @Override
        public void onLoadFail(Bundle bundle, BaseObject useObj) {
            finish();
        }

        @Override
        public void onLoadCancel(Bundle bundle) {
            finish();
        }
    };

    /**
     * Result stage callbacks: replay restarts from the loading stage with whatever Bundle the
     * result page supplies.
     */
    private IPlayResultScene.ResultListener mResultListener = new IPlayResultScene.ResultListener() {

        @Override
        public void onReplay(Bundle arguments) {
            showScene(arguments);
        }

        @Override
        public void onExit() {
            finish();
        }
    };

    /**
     * Play stage callbacks; the Bundle they receive is the same one that was handed down from
     * loading, with extra entries written by each stage.
     */
    private PlayChNativeFragment.PlayListener mPlayListener = new PlayChNativeFragment.PlayListener() {

        @Override
        public void onPlayFinish(Bundle bundle, BaseObject useObj) {
            if (isPunchScene(bundle)) {
                // The cast assumes the punch play fragment reports a ThroughResultInfo; another
                // type throws ClassCastException.
                ThroughResultInfo result = (ThroughResultInfo) useObj;
                // -1 means no following homework. Example: nextHomeworkId 42 writes "42" as the
                // homework id into the same Bundle, and showScene then adds a new loading fragment
                // on top of the finished play.
                if (result.nextHomeworkId != -1) {
                    // 还有下一个作业时直接加载下一个
                    bundle.putString(BUNDLE_ARGS_HOMEWORK_ID, "" + result.nextHomeworkId);
                    showScene(bundle);
                } else {
                    mResultObject = useObj;
                    // getResultScene has no punch case, so this returns null and the host
                    // finishes, after the result has been written into the Bundle.
                    IPlayResultScene fragment = getResultScene(bundle, useObj);
                    if (fragment != null) {
                        // The result page gets its host and listener before the transaction, so
                        // replay and exit reach this fragment.
                        mCurrentFragment = fragment.getFragment();
                        mCurrentFragment.setParent(getActivity(), MainChPlayFragment.this);
                        fragment.setResultListener(mResultListener);
                        // hold false uses replace, which removes every fragment in the container,
                        // including any still listed in mDiedFragments.
                        replaceFragment(mCurrentFragment, false);
                    } else {
                        finish();
                    }
                }
            } else {
                // Outside the punch scene a finished play always goes straight to a result page or
                // to finish.
                mResultObject = useObj;
                IPlayResultScene fragment = getResultScene(bundle, useObj);
                if (fragment != null) {
                    mCurrentFragment = fragment.getFragment();
                    mCurrentFragment.setParent(getActivity(), MainChPlayFragment.this);
                    fragment.setResultListener(mResultListener);
                    replaceFragment(mCurrentFragment , false);
                } else {
                    finish();
                }
            }
        }

        @Override
        public void onPlayStart(Bundle bundle) {
            // Held fragments are removed only once the new play is running, so the previous screen
            // stays visible beneath the loading fragment until then.
            removeDiedFragment();
        }

        @Override
        public void onPlayExit() {
            finish();
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        setAnimationType(AnimType.BOTTOM_TO_TOP);
        setDisableTouch();
    }

    @Override
    public View onCreateViewImpl(Bundle extras) {
        // Container built in code; its id fl_id_empty is the target of every transaction in
        // replaceFragment and removeDiedFragment.
        FrameLayout parent = new FrameLayout(getActivity());
        parent.setId(com.cyvorio.chmodule.R.id.fl_id_empty);
        parent.setBackgroundColor(Color.TRANSPARENT);
        return parent;
    }

    @Override
    public void onViewCreatedImpl(View view , Bundle savedInstanceState){
        super.onViewCreatedImpl(view , savedInstanceState);
        // The first scene comes from the host's own arguments; later scenes come from Bundles
        // passed back by the listeners.
        showScene(getArguments());
    }

    public void showScene(Bundle arguments) {
        // A null result, meaning an unknown scene, leaves the current child in place and wires no
        // listener.
        PlayLoadingFragment fragment = getLoadingFragment(arguments);
        if (fragment != null) {
            fragment.setParent(getActivity() , this);
            fragment.setLoadingListener(mLoadingListener);
            // In the punch scene the outgoing fragment is kept underneath instead of being
            // replaced.
            if (isPunchScene(arguments)) {
                replaceFragment(fragment, true);
            } else {
                replaceFragment(fragment, false);
            }
        }
    }

    /**
     * Builds the play fragment for loaded data; an unknown scene is ignored and nothing is shown.
     */
    private void showSence(Bundle mBundle , BaseObject useObj) {
        PlayChNativeFragment fragment = getPlayFragment(mBundle, useObj);

        if (fragment != null) {
            fragment.setParent(getActivity() , this);
            fragment.setPlayListener(mPlayListener);
            if (isPunchScene(mBundle)) {
                replaceFragment(fragment, true);
            } else {
                replaceFragment(fragment, false);
            }
        }
    }

    private PlayLoadingFragment getLoadingFragment(Bundle arguments) {
        // getInt returns 0 when the key is absent, which matches no case and yields null.
        int scene = arguments.getInt(BUNDLE_ARGS_SCENE);
        switch (scene) {
            case SCENE_HOMEWORK:
                PlayHWLoadingFragment question = newFragment(getActivity() , PlayHWLoadingFragment.class);
                question.setArguments(arguments);
                PlayHWLoadingFragment homeworkFragment = newFragment(getActivity() , PlayHWLoadingFragment.class);
                homeworkFragment.setArguments(arguments);
                return homeworkFragment;
            case SCENE_PUNCH:
                PlayPunchHWLoadingFragment punchQuestion = newFragment(getActivity() , PlayPunchHWLoadingFragment.class);
                punchQuestion.setArguments(arguments);
                return punchQuestion;
            case SCENE_EXAM:
                PlayChExamLoadingFragment examFragment = newFragment(getActivity(),
                        PlayChExamLoadingFragment.class);
                examFragment.setArguments(arguments);
                return examFragment;
            case SCENE_LIGHT_COURSE:
                PlayLightCourseLoadingFragment lightCourseFragment = newFragment(getActivity(),
                        PlayLightCourseLoadingFragment.class);
                lightCourseFragment.setArguments(arguments);
                return lightCourseFragment;
        }
        return null;
    }

    /**
     * Each case stores the loaded object under the question info key in the caller's Bundle
     * itself, so later stages see it too.
     */
    private PlayChNativeFragment getPlayFragment(Bundle arguments, BaseObject result) {
        int scene = arguments.getInt("bundle_args_scene");
        switch (scene) {
            case SCENE_HOMEWORK:
                // The cast requires the loaded object to be Serializable, otherwise
                // ClassCastException is thrown.
                arguments.putSerializable("bundle_args_question_info", (Serializable) result);
                PlayChHWFragment question = newFragment(getActivity() , PlayChHWFragment.class);
                question.setArguments(arguments);
                return question;
            case SCENE_PUNCH:
                arguments.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) result);
                PlayPunchHWFragment punchQuestion = newFragment(getActivity() , PlayPunchHWFragment.class);
                punchQuestion.setArguments(arguments);
                return punchQuestion;
            case SCENE_EXAM:
                arguments.putSerializable("bundle_args_question_info", (Serializable) result);
                PlayChExamFragment playChExamFragment = newFragment(getActivity(),
                        PlayChExamFragment.class);
                playChExamFragment.setArguments(arguments);
                return playChExamFragment;
            case SCENE_LIGHT_COURSE:
                arguments.putSerializable("bundle_args_question_info", (Serializable) result);
                PlayLightCourseFragment lightCourseFragment = newFragment(getActivity(),
                        PlayLightCourseFragment.class);
                lightCourseFragment.setArguments(arguments);
                return lightCourseFragment;
        }
        return null;
    }

    /**
     * Reads the host's original arguments, not the Bundle currently passed between stages.
     */
    protected boolean isFromWrongQuestionSet() {
        return PARAMS_FROM_WRONG_SET.equals(getArguments().getString(BUNDLE_ARGS_FROM));
    }

    /**
     * Picks the result page for a finished play, or null when none applies, which makes the caller
     * finish.
     */
    private IPlayResultScene getResultScene(Bundle arguments, BaseObject result) {
        int scene = arguments.getInt("bundle_args_scene");
        // The result is stored under the exam result key for every scene before the switch, so
        // result pages read it from their arguments.
        arguments.putSerializable("bundle_args_exam_result", (Serializable) result);

        switch (scene) {
            case SCENE_HOMEWORK:
                boolean wrongQuestion = PARAMS_FROM_WRONG.equals(arguments.getString("bundle_args_from"));
                boolean isReadingAbility = "1055".equals(arguments.getString("bundle_args_question_type"));
                // An ExamResultInfo result takes precedence over both wrong-question checks.
                if (result instanceof ExamResultInfo) {
                    PlayResultFragment playResultFragment;
                    // A question type of "1055" selects StudentReadAbilityFragment; any other
                    // type, or no type, selects ExamResultWaitingFragment.
                    if (isReadingAbility) {
                        //分层阅读--- 做题以后直接取结果页
                         playResultFragment = newFragment(getActivity(), StudentReadAbilityFragment.class);
                    } else {
                         playResultFragment = newFragment(getActivity(), ExamResultWaitingFragment.class);
                    }
                    playResultFragment.setArguments(arguments);
                    return playResultFragment;

                }
                // A homework started from PARAMS_FROM_WRONG shows WrongResultFragment.
                if (wrongQuestion) {
                    WrongResultFragment wrongResultFragment = newFragment(getActivity(), WrongResultFragment.class);
                    wrongResultFragment.setArguments(arguments);
                    return wrongResultFragment;
                }
                // For a wrong-question set no page is built: the counts are broadcast, the host
                // finishes, and after break the method returns null.
                if (isFromWrongQuestionSet()) {
                    Intent intent = new Intent("com.cyvorio.rc.action.subject.wrong.question.result.submit");
                    // subject 0 is added to the arguments before they are copied into the intent
                    // at putExtras.
                    arguments.putInt("subject" , 0);
                    // The cast assumes the play stage reported an OnWrongQuestionSetSubmitInfo for
                    // this source.
                    OnWrongQuestionSetSubmitInfo bean = (OnWrongQuestionSetSubmitInfo) result;
                    intent.putStringArrayListExtra("questionListId", bean.questionIdList);
                    intent.putExtra("accuracy", bean.accuracy);
                    intent.putExtra("allaCllnnt", bean.allCount);
                    intent.putExtra("rightCnt", bean.rightCount);
                    // putExtras copies every Bundle entry, including the result stored earlier
                    // under the exam result key.
                    intent.putExtras(arguments);
                    MsgCenter.sendBroadcast(intent);
                    finish();
                }
                break;
            case SCENE_EXAM:
                ExamResultWaitingFragment examResultWaitingFragment = newFragment(getActivity(), ExamResultWaitingFragment.class);
                examResultWaitingFragment.setArguments(arguments);
                return examResultWaitingFragment;
            case SCENE_LIGHT_COURSE:
                LightCourseResultFragment lightCourseFragment = newFragment(getActivity(), LightCourseResultFragment.class);
                lightCourseFragment.setArguments(arguments);
                return lightCourseFragment;
        }
        return null;
    }

    /**
     * With hold true and a fragment already shown, the outgoing current fragment is kept in
     * mDiedFragments and the new one is added on top. removeDiedFragment removes it later. commitAllowingStateLoss avoids an
     * IllegalStateException after state is saved, but the change can be lost on restore.
     */
    public void replaceFragment(BaseUIFragment fragment , boolean hold) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // On the first call mCurrentFragment is null, so even with hold true the container is
        // filled by replace.
        if (hold && mCurrentFragment != null) {
            mDiedFragments.add(mCurrentFragment);
            transaction.add(com.cyvorio.chmodule.R.id.fl_id_empty, fragment);
        } else {
            transaction.replace(com.cyvorio.chmodule.R.id.fl_id_empty, fragment);
        }
        transaction.commitAllowingStateLoss();
        // mCurrentFragment is updated right away, even though the committed transaction runs
        // later.
        mCurrentFragment = fragment;
    }

    public void removeDiedFragment() {
        // The list is created at declaration and is never reassigned in this class, so this check
        // always passes here.
        if (null != mDiedFragments) {
            for (int i = 0; i < mDiedFragments.size(); i++) {
                // The current child is skipped, so a fragment that is both held and current is not
                // removed.
                if (mDiedFragments.get(i) != mCurrentFragment) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(mDiedFragments.get(i));
                    transaction.commitAllowingStateLoss();
                }
            }
            // All entries are dropped after the loop, skipped ones included, so each held fragment
            // is handled once.
            mDiedFragments.clear();
        }
    }

    public BaseObject getResultObject() {
        return mResultObject;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Until a child exists the base class handles keys; afterwards the child alone decides,
        // for example on back.
        if (mCurrentFragment == null) {
            return super.onKeyDown(keyCode, keyEvent);
        } else {
            return mCurrentFragment.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * True only when the scene int equals SCENE_PUNCH; a missing key reads as 0 and gives false.
     */
    private boolean isPunchScene(Bundle arguments) {
        return SCENE_PUNCH == arguments.getInt(BUNDLE_ARGS_SCENE);
    }
}
