package com.cyvorio.rc.commons.services;

import com.solsabex.framework.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's manual (stamina, shown as "power"): the service "com.cyvorio.wb_manual" keeps the
 * current value on the device and tells its listeners of each change.
 */
public class Manual {

    /**
     * Told of the new manual value and the maximum it can reach.
     */
    public interface ManualListener {
        default void onManualChange(int manual, int maxManual) {
        }
    }

    /** Hands each change to the listeners added here. */
    public static class ManualObserver {

        private final List<ManualListener> listeners = new ArrayList<ManualListener>();

        public void addListener(ManualListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(ManualListener listener) {
            listeners.remove(listener);
        }

        public void notifyManualChange(int manual, int maxManual) {
            for (ManualListener listener : new ArrayList<ManualListener>(listeners)) {
                listener.onManualChange(manual, maxManual);
            }
        }
    }

    /** The manual service. */
    public interface ManualService {

        int getManual();

        int getMaxManual();

        /** Stores a new manual value and tells the listeners. */
        void updateManual(int manual);

        /** Tells the listeners the current value again. */
        void refresh();

        ManualObserver getManualObserver();

        default void addManual(int manual) {
            updateManual(getManual() + manual);
        }

    }

    /** The app's manual service: the value under the preference "manualValue". */
    public static class ManualServiceImpl implements ManualService {

        private final ManualObserver observer = new ManualObserver();

        @Override
        public int getManual() {
            return AppPreferences.getIntValue("manualValue");
        }

        @Override
        public int getMaxManual() {
            return AppPreferences.getIntValue("maxManualValue");
        }

        @Override
        public void updateManual(int manual) {
            AppPreferences.setValue("manualValue", manual);
            refresh();
        }

        @Override
        public void refresh() {
            observer.notifyManualChange(getManual(), getMaxManual());
        }

        @Override
        public ManualObserver getManualObserver() {
            return observer;
        }
    }
}
