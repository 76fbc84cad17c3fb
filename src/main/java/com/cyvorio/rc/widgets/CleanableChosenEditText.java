package com.cyvorio.rc.widgets;

public class CleanableChosenEditText {
    public interface HandleWindowListener {
    }
}
