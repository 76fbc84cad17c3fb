/*
 * Holds the latest OnlineConfigInfo and answers key lookups from its settings table, returning the
 * caller's default when the key is empty or no settings are loaded. Subclasses implement
 * requestConfig and refreshConfig and pass each result to updateConfig. updateConfig stores the
 * result, copies its settings into AppPreferences, then notifies listeners through the shared
 * observer.
 */
package com.cyvorio.rc.commons.services.config;

import android.text.TextUtils;

import com.solsabex.framework.utils.AppPreferences;

import java.util.Hashtable;

public abstract class OnlineConfigServiceImpl implements OnlineConfigService {

    /**
     * Created once per instance and never replaced, so listeners added before the first load still
     * receive later updates.
     */
    private OnlineConfigServiceObserver observer = new OnlineConfigServiceObserver();

    private OnlineConfigInfo configInfo;

    @Override
    public OnlineConfigServiceObserver getObserver() {
        return observer;
    }

    @Override
    public OnlineConfigInfo getConfigInfo() {
        return configInfo;
    }

    @Override
    public String getStringValue(String key) {
        if (TextUtils.isEmpty(key) || configInfo == null || configInfo.getSettings() == null
                || configInfo.getSettings().isEmpty()) {
            return null;
        }
        return configInfo.getSettings().get(key);
    }

    @Override
    public int getInt(String key, int defaultVaule) {
        if (TextUtils.isEmpty(key) || configInfo == null || configInfo.getSettings() == null
                || configInfo.getSettings().isEmpty()) {
            return defaultVaule;
        }
        int value = defaultVaule;
        try {
            // A missing key yields null, which Integer.valueOf also rejects with
            // NumberFormatException. So a missing key and a non-numeric value such as "abc" both
            // fall back to the default, while "12" gives 12.
            value = Integer.valueOf(configInfo.getSettings().get(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key) || configInfo == null || configInfo.getSettings() == null
                || configInfo.getSettings().isEmpty()) {
            return defaultValue;
        }
        // The default applies when no settings exist at all or when the key is missing.
        String value = configInfo.getSettings().get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public boolean hasConfig() {
        return configInfo != null && configInfo.getSettings() != null && !configInfo.getSettings().isEmpty();
    }

    protected void updateConfig(OnlineConfigInfo configInfo) {
        // The new info is stored before saving and notifying, so listeners that call getConfigInfo
        // or getInt see the new values. A null argument clears the config: nothing is saved, but
        // listeners are still notified.
        this.configInfo = configInfo;
        saveToPreferences();
        getObserver().notifyListeners();
    }

    protected void saveToPreferences() {
        Hashtable<String, String> settings = configInfo != null ? configInfo.getSettings() : null;
        if (configInfo == null || settings == null || settings.isEmpty()) {
            return;
        }
        for (String key : settings.keySet()) {
            AppPreferences.setValue(key, settings.get(key));
        }
    }
}
