package com.cyvorio.rc.commons.dialog;

public class PowerInfoDialog {
}
