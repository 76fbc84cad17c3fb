package com.cyvorio.rc.commons.bean;

/**
 * The result of an English exam, sent as that of any exam.
 */
public class EnExamResultInfo extends ExamResultInfo {
}
