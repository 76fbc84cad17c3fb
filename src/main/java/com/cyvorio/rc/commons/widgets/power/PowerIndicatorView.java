package com.cyvorio.rc.commons.widgets.power;

public class PowerIndicatorView {
}
