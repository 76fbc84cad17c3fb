package com.cyvorio.rc.commons.widgets.indicator;

public class CirclePageIndicator {
}
