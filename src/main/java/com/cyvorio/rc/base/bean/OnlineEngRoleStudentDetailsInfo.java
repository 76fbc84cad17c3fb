package com.cyvorio.rc.base.bean;

/**
 * A student's own result in a multi-role reading question pack: the dialogue lines with the
 * student's and the partners' recordings and scores, in the same form as the partner preview
 * (questionList, audioList).
 */
public class OnlineEngRoleStudentDetailsInfo extends OnlineEnRolePreviewDetailsInfo {
}
