package com.cyvorio.rc.commons.player.question;

import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;

/**
 * 英语角色朗读: its sentences are the rows of EnglishEoleReadAdapter, which move on to the next
 * sentence through this listener.
 */
public class EnglishRoleReadQuestionView {

    /**
     * A sentence is done (played or read): the next one may start.
     */
    public interface OnChangeNextListener {
        void onChangeNext(EnVoiceQuestionInfo questionInfo);
    }
}
