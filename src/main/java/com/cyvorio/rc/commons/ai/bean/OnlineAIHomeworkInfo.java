package com.cyvorio.rc.commons.ai.bean;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;

/**
 * The questions of an AI homework, sent as those of any homework.
 */
public class OnlineAIHomeworkInfo extends OnlineQuestionInfo {
}
