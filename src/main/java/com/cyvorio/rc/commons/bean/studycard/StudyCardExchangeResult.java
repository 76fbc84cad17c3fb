package com.cyvorio.rc.commons.bean.studycard;

public class StudyCardExchangeResult {
}
