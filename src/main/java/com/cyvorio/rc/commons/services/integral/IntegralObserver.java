/*
 * Holds a list of integral listeners that ignores null and repeated adds, and calls each with the
 * same change.
 */
package com.cyvorio.rc.commons.services.integral;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each integral change to the listeners added here, in the order they were added.
 */
public class IntegralObserver {

    private final List<IntegralListener> listeners = new ArrayList<IntegralListener>();

    public void addIntegralListener(IntegralListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeIntegralListener(IntegralListener listener) {
        listeners.remove(listener);
    }

    public void notifyIntegralChange(int integral, int type, int level, String levelName, LevelUpgradeInfo levelUpgradeInfo) {
        // Iterates a copy, so a listener may add or remove listeners, itself included, from its
        // callback without breaking the loop; such changes apply from the next change.
        for (IntegralListener listener : new ArrayList<IntegralListener>(listeners)) {
            listener.onIntegralChange(integral, type, level, levelName, levelUpgradeInfo);
        }
    }

}
