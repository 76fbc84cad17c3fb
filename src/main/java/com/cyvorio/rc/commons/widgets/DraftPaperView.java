package com.cyvorio.rc.commons.widgets;

public class DraftPaperView {
    public interface DraftPaperListener {
    }
}
