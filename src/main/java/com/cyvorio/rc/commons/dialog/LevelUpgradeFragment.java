package com.cyvorio.rc.commons.dialog;

public class LevelUpgradeFragment {
    public interface OnFinishListener {
    }
}
