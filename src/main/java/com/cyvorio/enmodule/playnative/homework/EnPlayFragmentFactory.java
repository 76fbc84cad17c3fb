/*
 * Static helpers make a PlayNativeFragment subclass and give it the caller's Bundle unchanged; the
 * question type in that Bundle decides which stage a homework gets.
 */
package com.cyvorio.enmodule.playnative.homework;

import android.content.Context;
import android.os.Bundle;

import com.cyvorio.enmodule.playnative.base.PlayNativeFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.PlayEnMatchDubbingFragment;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Picks the play stage of the English play host: the questions of a homework (a dictation's or a
 * dubbing's own stage) or an exam, or a match's dubbing.
 */
public class EnPlayFragmentFactory {

    public static PlayNativeFragment createHomeworkPlayFragment(Context context, Bundle args) {
        // This runs before the "47" check, so any type EnCourseUtils counts as special goes to the
        // dictation stage.
        if (EnCourseUtils.isSpecialExam(args.getString("bundle_args_question_type"))) {
            return create(context, EnDictationPlayFragment.class, args);
        }
        if ("47".equals(args.getString("bundle_args_question_type"))) {
            return create(context, PlayDubbingFragment.class, args);
        }
        return create(context, PlayNativeFragment.class, args);
    }

    /**
     * Exams get the plain stage; its onProcess picks the exam hand-in from BUNDLE_ARGS_FROM.
     */
    public static PlayNativeFragment createExamPlayFragment(Context context, Bundle args) {
        return create(context, PlayNativeFragment.class, args);
    }

    public static PlayNativeFragment createMatchPlayFragment(Context context, Bundle args) {
        return create(context, PlayEnMatchDubbingFragment.class, args);
    }

    /**
     * Arguments are set before the fragment is returned, so its view code can read them.
     */
    private static PlayNativeFragment create(Context context, Class<? extends PlayNativeFragment> clazz, Bundle args) {
        PlayNativeFragment fragment = BaseUIFragment.newFragment(context, clazz);
        fragment.setArguments(args);
        return fragment;
    }
}
