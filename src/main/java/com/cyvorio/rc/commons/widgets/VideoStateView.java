package com.cyvorio.rc.commons.widgets;

public class VideoStateView {
    public interface CallBackListener {
    }
}
