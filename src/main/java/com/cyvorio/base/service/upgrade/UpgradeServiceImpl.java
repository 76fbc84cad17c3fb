/*
 * Checks the latest published version against the installed version code and reports the outcome
 * both to an optional one-off listener and to the shared observer. A newer version is saved as a
 * string under the "version_ifs" preference and kept in upgradeVersion, and the preference is
 * cleared when the check finds no newer version.
 */
package com.cyvorio.base.service.upgrade;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.online.Version;

public abstract class UpgradeServiceImpl<T extends Version> implements UpgradeService {

    /**
     * 发布订阅事件
     */
    private UpgradeServiceObserver observer = new UpgradeServiceObserver();
    private T upgradeVersion;
    boolean checking = false;

    public UpgradeServiceObserver getObserver() {
        return observer;
    }

    /**
     * An unavailable version gives code 2 and leaves the preference as it was, while a negative
     * code gives code 2 and clears it. For example, an installed code of 5 and a latest code of 7
     * report a new version, and a latest code of 5 reports code 1.
     */
    final void checkVersion(boolean watchNotify, CheckVersionListener listener) {
        Version version = getLatestVersion();
        if (version.isAvailable()) {
            final int latestCode = version.getVersionCode();
            if (latestCode < 0) {
                AppPreferences.setStringValue("version_ifs", "");
                notifyCode(watchNotify, 2, listener);
            } else if (VersionUtils.getVersionCode(BaseApp.getAppContext()) < latestCode) {
                AppPreferences.setStringValue("version_ifs", version.toString());
                upgradeVersion = (T) version;
                notifyVersion(watchNotify, version, listener);
            } else {
                AppPreferences.setStringValue("version_ifs", "");
                notifyCode(watchNotify, 1, listener);
            }
        } else {
            notifyCode(watchNotify, 2, listener);
        }
    }

    /**
     * The direct listener is told first, then every observer subscriber; a null listener is
     * skipped.
     */
    private void notifyVersion(boolean watchNotify,
                               Version version, CheckVersionListener listener) {
        if (listener != null) {
            listener.onNewVersion(watchNotify, version);
        }
        getObserver().notifyNewVersion(watchNotify, version);
    }

    /**
     * This keeps the same order as notifyVersion: the optional listener first, then the observer.
     */
    private void notifyCode(boolean watchNotify, int code,
                            CheckVersionListener listener) {
        if (listener != null) {
            listener.onCheckResult(watchNotify, code);
        }
        getObserver().notifyCheckResult(watchNotify, code);
    }
}
