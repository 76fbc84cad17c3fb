package com.cyvorio.rc.commons.widgets.guide;

public class GuideBuilder {
    public interface OnVisibleChangeListener {
    }
}
