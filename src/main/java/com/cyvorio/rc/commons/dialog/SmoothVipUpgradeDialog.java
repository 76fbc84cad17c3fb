package com.cyvorio.rc.commons.dialog;

public class SmoothVipUpgradeDialog {
    public interface VipUpgradeDialogBtnListener {
    }
}
