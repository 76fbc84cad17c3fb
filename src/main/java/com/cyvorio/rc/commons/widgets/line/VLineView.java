package com.cyvorio.rc.commons.widgets.line;

public class VLineView {
}
