/*
 * Builds argument bundles for MainChPlayFragment and shows it over the current fragment, either to
 * play a match's homework or to replay its wrong questions. openScene passes the play screen's
 * result object to a SceneCloseListener when its sliding panel closes; openWrongQuestion does not
 * report back. Both set SCENE_HOMEWORK as the scene and differ in the source marker and in where
 * the match id comes from.
 */
package com.cyvorio.chmodule.base;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.chmodule.playnative.MainChPlayFragment;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;

/**
 * The Chinese module's fragment helper: opens the module's play screen and its wrong questions.
 */
public class ChUIFragmentHelper extends CommonUIFragmentHelper {

    public ChUIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
    }

    /**
     * Plays the homework of a match in the module's play screen; the listener gets the play's
     * result when the screen closes.
     */
    public void openScene(String sceneId, String matchId, String homeworkId, int subjectType, String from,
                          String questionType, final SceneCloseListener listener) {
        Bundle args = new Bundle();
        args.putInt(MainChPlayFragment.BUNDLE_ARGS_SCENE, MainChPlayFragment.SCENE_HOMEWORK);
        // These keys are literal strings rather than MainChPlayFragment constants;
        // openWrongQuestion fills the same slots with the same spellings.
        args.putString("bundle_args_scene_id", sceneId);
        args.putString("bundle_args_match_id", matchId);
        args.putString(MainChPlayFragment.BUNDLE_ARGS_HOMEWORK_ID, homeworkId);
        args.putInt(MainChPlayFragment.BUNDLE_ARGS_SUBJECT, subjectType);
        args.putString(MainChPlayFragment.BUNDLE_ARGS_FROM, from);
        args.putString("bundle_args_question_type", questionType);
        // The fragment is final so that the panel listener can read its result object once the
        // panel closes.
        final MainChPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(), MainChPlayFragment.class);
        fragment.setArguments(args);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        // The result is read when the panel closes, so it is whatever the play screen holds by
        // then; with a null listener it is discarded.
        fragment.setPanelSlideListener(new HSlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelClosed(View panel) {
                if (listener != null) {
                    listener.onSceneClosed(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * Plays again the wrong questions of a match (matchId, homework_question_type in args).
     */
    public void openWrongQuestion(Bundle bundle) {
        // Copying the caller's bundle keeps its other entries; the keys set below overwrite any of
        // the same name.
        Bundle args = new Bundle(bundle);
        args.putInt(MainChPlayFragment.BUNDLE_ARGS_SCENE, MainChPlayFragment.SCENE_HOMEWORK);
        args.putString(MainChPlayFragment.BUNDLE_ARGS_FROM, MainChPlayFragment.PARAMS_FROM_WRONG);
        // matchId arrives as an int and becomes the string form that openScene also uses; a
        // missing matchId becomes "0".
        args.putString("bundle_args_match_id", String.valueOf(bundle.getInt("matchId")));
        args.putString("bundle_args_question_type", bundle.getString("homework_question_type"));
        BaseUIFragment<?> fragment = BaseUIFragment.newFragment(getFragment().getActivity(), MainChPlayFragment.class);
        fragment.setArguments(args);
        getFragment().showFragment(fragment);
    }

    public interface SceneCloseListener {
        void onSceneClosed(BaseObject result);
    }
}
