package com.cyvorio.rc.commons.widgets;

public class NewWordView {
    public interface OnWordChangedListener {
    }
}
