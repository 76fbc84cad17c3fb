/*
 * Builds the argument Bundle for MainPlayFragment in the SCENE_EN_MATCH scene and shows that
 * fragment from the helper's fragment. openHomeworkFragment and openLevelPreview fill different
 * keys, then both go through openPlay. openPlay makes the fragment, adds a panel-slide listener
 * and shows it. When the panel closes, the listener passes the play fragment's result object to
 * the caller's SceneCloseListener, if one was given.
 */
package com.cyvorio.enmodule.base;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;

/**
 * The English module's fragment helper: opens the module's play screen for a match level.
 */
public class EnUIFragmentHelper extends CommonUIFragmentHelper {

    public EnUIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
    }

    /**
     * Opens the match play of a homework created for a level; the listener gets the play's result
     * when the screen closes.
     */
    public void openHomeworkFragment(String homeworkId, String matchId, String classId, String levelId, int subjectType,
                                     String from, String homeworkType, String extraParam, final SceneCloseListener listener) {
        // Keys written as literals here must match the names MainPlayFragment reads them under;
        // the rest come from its own constants.
        Bundle args = new Bundle();
        args.putInt(MainPlayFragment.BUNDLE_ARGS_SCENE, MainPlayFragment.SCENE_EN_MATCH);
        args.putString("bundle_args_homeworkId", homeworkId);
        args.putString("bundle_args_match_id", matchId);
        args.putString("bundle_args_classId", classId);
        args.putString("bundle_args_match_level_id", levelId);
        args.putInt(MainPlayFragment.BUNDLE_ARGS_SUBJECT, subjectType);
        args.putString(MainPlayFragment.BUNDLE_ARGS_FROM, from);
        args.putString("bundle_args_homework_type", homeworkType);
        args.putString("bundle_args_extra_param", extraParam);
        openPlay(args, listener);
    }

    /**
     * Opens a level's questions for a look in preview mode, for the given grade.
     */
    public void openLevelPreview(String matchId, int grade, int levelId) {
        Bundle args = new Bundle();
        args.putInt(MainPlayFragment.BUNDLE_ARGS_SCENE, MainPlayFragment.SCENE_EN_MATCH);
        args.putString("bundle_args_match_id", matchId);
        args.putInt("bundle_args_grade", grade);
        // The level goes in as a String under the same key openHomeworkFragment fills, so
        // MainPlayFragment reads one type either way: level 12 is stored as "12".
        args.putString("bundle_args_match_level_id", String.valueOf(levelId));
        // A preview is always marked as coming from a match and passes no listener, so nothing
        // receives its result.
        args.putString(MainPlayFragment.BUNDLE_ARGS_FROM, MainPlayFragment.PARAMS_FROM_MATCH);
        openPlay(args, null);
    }

    private void openPlay(Bundle args, final SceneCloseListener listener) {
        // The play fragment is created for the activity of the helper's fragment.
        final MainPlayFragment fragment = BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
        fragment.setArguments(args);
        // The result is read only when the panel closes, so the listener sees whatever result
        // object the play screen holds at that moment.
        fragment.setPanelSlideListener(new HSlidingPaneLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelClosed(View panel) {
                // The listener is null for previews.
                if (listener != null) {
                    listener.onSceneClosed(fragment.getResultObject());
                }
            }
        });
        getFragment().showFragment(fragment);
    }

    /**
     * Callers get the closed play screen's result object.
     */
    public interface SceneCloseListener {
        void onSceneClosed(BaseObject result);
    }
}
