/*
 * Hosts the play flow for homework, English exam and English match as a chain of child fragments
 * inside one empty FrameLayout. The scene number in the arguments picks a loading fragment. Its
 * success callback swaps in a play fragment built from the loaded data, and the play-finished
 * callback swaps in a result screen built from the result. A result's onNext starts the chain
 * again with new arguments, while a load failure, cancel, play exit or missing result screen
 * closes the host. mCurrentFragment tracks whichever child is shown and receives key events.
 */
package com.cyvorio.enmodule.playnative;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.playnative.base.IPlayResultScene;
import com.cyvorio.enmodule.playnative.base.PlayLoadingFragment;
import com.cyvorio.enmodule.playnative.base.PlayNativeFragment;
import com.cyvorio.enmodule.playnative.base.PlayResultFragment;
import com.cyvorio.enmodule.playnative.exam.PlayEnExamLoadingFragment;
import com.cyvorio.enmodule.playnative.homework.EnPlayFragmentFactory;
import com.cyvorio.enmodule.playnative.homework.PlayEnHwLoadingFragment;
import com.cyvorio.enmodule.playnative.homework.PlayHWLoadingFragment;
import com.cyvorio.enmodule.playnative.match.EnglishMatchResultFragment;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchResultFragment;
import com.cyvorio.enmodule.playnative.result.ExamResultWaitingFragment;
import com.cyvorio.enmodule.playnative.result.ParentTestDoingStatisticsFragment;
import com.cyvorio.enmodule.playnative.wrong.WrongResultFragment;
import com.cyvorio.rc.commons.bean.ExamResultInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Scene("MainPlayFragment")
public class MainPlayFragment  extends EnBaseUIFragment {
    public static final String PARAMS_FROM_MATCH = "params_from_match";//匹配的方式

    public static final String PARAMS_FROM_HOMEWORK = "params_from_homework";//作业的方式
    public static final String PARAMS_FROM_HOLIDAY = "params_from_holiday";//假期作业的方式

    public static final String PARAMS_FROM_EXERCISE_NORMAL = "params_from_exercise_normal";
    public static final String PARAMS_FROM_EXERCISE_PK = "params_from_exercise_pk";
    public static final String PARAMS_FROM_EXERCISE_VEDIO = "params_from_exercise_video";
    public static final String PARAMS_FROM_EXAM = "params_from_exam";
    public static final String PARAMS_FROM_WRONG = "params_from_wrong";
    public static final String PARAMS_FROM_REVISE = "params_from_revise";

    public static final String BUNDLE_ARGS_EXERCISE_PK_INFO = "bundle_args_exercise_pk_info";
    public static final String BUNDLE_ARGS_RESULT = "bundle_args_exam_result";
    public static final String BUNDLE_ARGS_SCENE = "bundle_args_scene";
    public static final String BUNDLE_ARGS_LEVEL_NO = "bundle_args_level_no";
    public static final String BUNDLE_ARGS_SUMMER_HOLIDAY = "bundle_args_summer_holiday";
    public static final String BUNDLE_ARGS_SUMMER_HOLIDAY_TYPE = "bundle_args_summer_holiday_type";
    public static final String BUNDLE_ARGS_QUESTION_INFO = "bundle_args_question_info";
    public static final String BUNDLE_ARGS_PARENT_ABILITY_TEST = "bundle_args_is_parent_ability_test";
    public static final String BUNDLE_ARGS_FROM = "bundle_args_from";
    public static final String BUNDLE_ARGS_SUBJECT = "bundle_args_subject_type";
    public static final String PARAMS_EXERCISE_LEVEL_TYPE = "params_exercise_level_type";
    /**
     * Scene codes read from BUNDLE_ARGS_SCENE; any other value, including 0 when the key is
     * absent, matches no case and shows nothing.
     */
    public static final int SCENE_HOMEWORK = 1;
    public static final int SCENE_EN_EXAM = 21;
    public static final int SCENE_EN_MATCH = 22;
    /**
     * Whichever child was last handed to replaceFragment; key presses go to it, and
     * removeDiedFragment spares it.
     */
    private BaseUIFragment<?> mCurrentFragment;
    /**
     * 初始化一些信息
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);//设置滑动属性
        setTitleStyle(1);
        setAnimationType(AnimType.BOTTOM_TO_TOP);
        setDisableTouch();
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The container's id is the target of every child transaction in replaceFragment, so it
        // has to be R.id.fl_id_empty.
        FrameLayout flContainer = new FrameLayout(getActivity());
        flContainer.setId(R.id.fl_id_empty);
        flContainer.setBackgroundColor(Color.TRANSPARENT);
        return flContainer;
    }

    /**
     * Result data from the last finished play, set in onPlayFinished and read through
     * getResultObject; it is null until a play finishes.
     */
    private BaseObject mResultObject = null;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The first scene comes from the fragment's own arguments; later scenes arrive through the
        // result listener's onNext.
        showScene(getArguments());
    }

    /**
     * 不同的scene都会调用此方法
     *
     * @param args
     */
    public void showScene(Bundle args) {
        // For an unknown scene no loading fragment exists, and the container is left as it is.
        PlayLoadingFragment loadingFragment = getLoadingFragment(args);
        if (loadingFragment != null) {
            mCurrentFragment = loadingFragment;
            loadingFragment.setParent(getActivity(), this);
            loadingFragment.setLoadingListener(mLoadingListener);
            // Replacing rather than stacking removes the previous child, so the old result screen
            // is gone when a new loading screen starts.
            replaceFragment(loadingFragment, false);
        }

    }

    private PlayLoadingFragment.LoadingListener mLoadingListener = new PlayLoadingFragment.LoadingListener() {

        @Override
        public void onLoadSuccess(Bundle args, BaseObject data) {
            showSence(args, data);
        }

        @Override
        public void onLoadFailed(Bundle args, BaseObject data) {
            // A failed or canceled load ends the whole host rather than retrying.
            finish();
        }

        @Override
        public void onLoadCanceled(Bundle args) {
            finish();
        }

    };

    private void showSence(Bundle args, BaseObject data) {
        PlayNativeFragment playFragment = getPlayFragment(args, data);
        if (playFragment != null) {
            mCurrentFragment = playFragment;
            playFragment.setParent(getActivity(), this);
            playFragment.setPlayListener(mPlayListener);
            replaceFragment(playFragment, false);
        }
    }

    private PlayNativeFragment.PlayListener mPlayListener = new PlayNativeFragment.PlayListener() {

        @Override
        public void onPlayStarted(Bundle args) {
            // Once play has begun, any stacked fragments from earlier steps are removed.
            removeDiedFragment();
        }

        @Override
        public void onPlayFinished(Bundle args, BaseObject data) {
            mResultObject = data;
            // The result scene is chosen from the same arguments and the finished data; a null
            // scene ends the host at once.
            IPlayResultScene resultScene = getResultScene(args, data);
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

    private IPlayResultScene.ResultListener mResultListener = new IPlayResultScene.ResultListener() {

        @Override
        public void onNext(Bundle args) {
            showScene(args);
        }

        @Override
        public void onExit() {
            finish();
        }

    };

    /**
     * Homework and English match share one loading class, cast to PlayHWLoadingFragment, so that
     * class has to extend it or the cast fails; the exam scene has its own loader.
     */
    private PlayLoadingFragment getLoadingFragment(Bundle args) {
        PlayLoadingFragment fragment = null;
        final int scene = args.getInt(BUNDLE_ARGS_SCENE);
        switch (scene) {
            case SCENE_HOMEWORK:
                fragment = (PlayHWLoadingFragment) newFragment(getActivity(), PlayEnHwLoadingFragment.class);
                fragment.setArguments(args);
                break;
            case SCENE_EN_EXAM:
                fragment = (PlayEnExamLoadingFragment) newFragment(getActivity(), PlayEnExamLoadingFragment.class);
                fragment.setArguments(args);
                break;
            case SCENE_EN_MATCH:
                fragment = (PlayHWLoadingFragment) newFragment(getActivity(), PlayEnHwLoadingFragment.class);
                fragment.setArguments(args);
                break;
            default:
                break;
        }
        return fragment;
    }

    private PlayNativeFragment getPlayFragment(Bundle args, BaseObject data) {
        final int scene = args.getInt(BUNDLE_ARGS_SCENE);
        args.getInt(BUNDLE_ARGS_SUBJECT);
        switch (scene) {
            case SCENE_HOMEWORK:
                // The loaded data is stored under BUNDLE_ARGS_QUESTION_INFO, so the play fragment
                // receives it in its arguments.
                args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                // The rematch flag is copied from this host's original arguments, not from args,
                // so a later scene started by onNext still carries the first value.
                args.putInt("bundle_args_homework_rematch",
                        getArguments().getInt("bundle_args_homework_rematch"));
                return EnPlayFragmentFactory.createHomeworkPlayFragment(getActivity(), args);
            case SCENE_EN_EXAM:
                args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                return EnPlayFragmentFactory.createExamPlayFragment(getActivity(), args);
            case SCENE_EN_MATCH:
                args.putSerializable(BUNDLE_ARGS_QUESTION_INFO, (Serializable) data);
                args.putInt("bundle_args_homework_rematch",
                        getArguments().getInt("bundle_args_homework_rematch"));
                return EnPlayFragmentFactory.createMatchPlayFragment(getActivity(), args);
            default:
                break;
        }
        return null;
    }

    private IPlayResultScene getResultScene(Bundle args, BaseObject data) {
        final int scene = args.getInt(BUNDLE_ARGS_SCENE);
        String from = args.getString(BUNDLE_ARGS_FROM);
        String matchLevelId = args.getString("bundle_args_match_level_id");
        // The finished data is stored before the switch, so every result fragment built below gets
        // it under BUNDLE_ARGS_RESULT.
        args.putSerializable(BUNDLE_ARGS_RESULT, (Serializable) data);
        switch (scene) {
            case SCENE_HOMEWORK:
                boolean isWrongExam = PARAMS_FROM_WRONG.equals(from);
                // ExamResultInfo data takes priority, so a wrong-question run that returns exam
                // results still shows the waiting screen; with neither case the switch breaks,
                // null is returned and the host finishes.
                if (data instanceof ExamResultInfo) {
                    PlayResultFragment examResultFragment = (PlayResultFragment) newFragment(getActivity(),
                            ExamResultWaitingFragment.class);
                    examResultFragment.setArguments(args);
                    return examResultFragment;
                } else if (isWrongExam) {
                    WrongResultFragment wrongExamFragment = (WrongResultFragment) newFragment(getActivity(),
                            WrongResultFragment.class);
                    wrongExamFragment.setArguments(args);
                    return wrongExamFragment;
                }
                break;

            case SCENE_EN_EXAM:
                // The parent ability flag is read from the host's original arguments, so it stays
                // as first given across onNext restarts.
                if (getArguments().getBoolean(BUNDLE_ARGS_PARENT_ABILITY_TEST)) {
                    ParentTestDoingStatisticsFragment parentTestFragment = (ParentTestDoingStatisticsFragment) newFragment(getActivity(), ParentTestDoingStatisticsFragment.class);
                    parentTestFragment.setArguments(args);
                    return parentTestFragment;
                }
                ExamResultWaitingFragment exResultFragment = (ExamResultWaitingFragment) newFragment(getActivity(),
                        ExamResultWaitingFragment.class);
                exResultFragment.setArguments(args);
                return exResultFragment;
            case SCENE_EN_MATCH:
                // With a match level id the checkpoint result is returned as the scene; without
                // one the English match result is shown through showFragment and null is returned,
                // so onPlayFinished then calls finish on this host.
                if (!TextUtils.isEmpty(matchLevelId)) {
                    EnCheckpointMatchResultFragment matchResultFragment = (EnCheckpointMatchResultFragment) newFragment(getActivity(),
                            EnCheckpointMatchResultFragment.class);
                    matchResultFragment.setArguments(args);
                    return matchResultFragment;
                } else {
                    BaseUIFragment<?> englishMatchFragment = newFragment(getActivity(),
                            EnglishMatchResultFragment.class);
                    englishMatchFragment.setArguments(args);
                    showFragment(englishMatchFragment);
                }
                break;
            default:
                break;
        }
        return null;
    }

    private List<BaseUIFragment<?>> mDiedFragments = new ArrayList<>();

    /**
     * Only the addToStack path records the previous child for later removal;
     * commitAllowingStateLoss lets the swap run even after the host's state has been saved, though
     * that change can be lost on restore.
     */
    public void replaceFragment(BaseUIFragment<?> fragment, boolean addToStack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (addToStack) {
            mDiedFragments.add(mCurrentFragment);
            ft.add(R.id.fl_id_empty, fragment);
        } else {
            ft.replace(R.id.fl_id_empty, fragment);
        }
        ft.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Each stacked fragment other than the current one is removed in its own transaction, and then
     * the list is cleared so none is removed twice.
     */
    public void removeDiedFragment() {
        if (mDiedFragments != null) {
            for (int i = 0; i < mDiedFragments.size(); i++) {
                BaseUIFragment<?> fragment = mDiedFragments.get(i);
                if (fragment != mCurrentFragment) {
                    FragmentTransaction ft = getChildFragmentManager()
                            .beginTransaction();
                    ft.remove(mDiedFragments.get(i));
                    ft.commitAllowingStateLoss();
                }
            }
            mDiedFragments.clear();
        }
    }

    public BaseObject getResultObject() {
        return mResultObject;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the current child when there is one, so each play step decides how back
        // presses behave; before any child exists, the host handles them.
        return mCurrentFragment == null ? super.onKeyDown(keyCode, event) : mCurrentFragment.onKeyDown(keyCode, event);
    }

}
