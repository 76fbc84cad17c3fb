package com.cyvorio.rc.commons.dialog.studyCard;

public class StudyCardUseSuccessDialog {
    public interface OnViewClickListener {
    }
}
