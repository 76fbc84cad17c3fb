package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.commons.bean.EnQuestionInfo;

/**
 * Plays the video of a dubbing question (bundle_args_en_question_info) for a look before or
 * after dubbing.
 */
public class EnDubbingPreviewFragment extends EnDubbingVideoBaseFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Object question = getArguments() == null ? null : getArguments().getSerializable("bundle_args_en_question_info");
        if (question instanceof EnQuestionInfo) {
            EnQuestionInfo info = (EnQuestionInfo) question;
            setVideoData(info.videoUrl, info.videoCover, info.videoName);
        }
    }
}
