package com.cyvorio.rc.commons.services;

import com.cyvorio.rc.base.bean.OnlineManualInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;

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

        /** Reads the current value (and maximum) from the server, stores it and tells the listeners. */
        void refresh();

        ManualObserver getManualObserver();

        default void addManual(int manual) {
            updateManual(getManual() + manual);
        }

    }

    /** The app's manual service: the value under the preference "manualValue", read from the server on refresh. */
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
            observer.notifyManualChange(getManual(), getMaxManual());
        }

        /** The server recovers the power over time and answers its value; the screens that show or spend it call this. */
        @Override
        public void refresh() {
            IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
            service.post(new Runnable() {
                @Override
                public void run() {
                    final OnlineManualInfo info = new DataAcquirer<OnlineManualInfo>().get(CommonOnlineServices.getPowerUpdateUrl()
                            + CommonOnlineServices.getCommonQueryString(), new OnlineManualInfo());
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info.isAvailable()) {
                                AppPreferences.setValue("maxManualValue", info.maxManualValue);
                                updateManual(info.manualValue);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public ManualObserver getManualObserver() {
            return observer;
        }
    }
}
