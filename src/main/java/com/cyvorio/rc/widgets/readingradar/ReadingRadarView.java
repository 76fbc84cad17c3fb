package com.cyvorio.rc.widgets.readingradar;

public class ReadingRadarView {
}
