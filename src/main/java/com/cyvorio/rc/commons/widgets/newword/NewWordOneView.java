package com.cyvorio.rc.commons.widgets.newword;

public class NewWordOneView {
}
