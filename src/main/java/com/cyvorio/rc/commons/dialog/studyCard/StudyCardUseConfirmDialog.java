package com.cyvorio.rc.commons.dialog.studyCard;

public class StudyCardUseConfirmDialog {
    public interface OnViewClickListener {
    }
}
