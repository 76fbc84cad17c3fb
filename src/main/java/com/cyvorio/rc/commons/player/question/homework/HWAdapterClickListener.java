/*
 * Callback for a tapped homework question, passing the question and its answer string.
 */
package com.cyvorio.rc.commons.player.question.homework;

import com.cyvorio.rc.commons.bean.QuestionInfo;

public interface HWAdapterClickListener {
    public void onItemClick(QuestionInfo questionInfo, String myAns);
}
