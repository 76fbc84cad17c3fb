package com.cyvorio.rc.commons.widgets;

public class StrokeTextView {
}
