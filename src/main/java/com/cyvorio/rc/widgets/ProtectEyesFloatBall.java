package com.cyvorio.rc.widgets;

public class ProtectEyesFloatBall {
    public interface OnShowDialogListener {
    }
}
