package com.cyvorio.rc.commons.widgets;

public class AdvanceTimer {
    public interface TimeChangeListener {
    }
}
