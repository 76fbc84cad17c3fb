package com.cyvorio.chmodule.playnative.homework.dictation;

import com.cyvorio.rc.modules.homework.listen.ListenResultFragment;

/**
 * The Chinese dictation's listen result: the app's listen result page (take a photo of the
 * written words, or listen again).
 */
public class ChListenResultFragment extends ListenResultFragment {

    public static final String INTENT_HOMEWORK_ID = intentHomeworkId;
    public static final String homeworkIdArg = intentHomeworkId;
    public static final String resultIdArg = "intent_result_id";
}
