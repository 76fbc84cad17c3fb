package com.cyvorio.rc.commons.dialog.studyCard;

public class StudyCardExchangeDialog {
}
