/*
 * Keeps permission-request listeners in a list that ignores null and repeated adds, and fans each
 * result out through one of three notify methods, one per outcome.
 */
package com.cyvorio.rc.commons.services.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the result of each permission request to the listeners added here.
 */
public class PermissionObserver {

    private final List<PermissionRequestListener> listeners = new ArrayList<PermissionRequestListener>();

    public void addPermissionRequestListener(PermissionRequestListener listener) {
        // contains uses equals, so a listener equal to one already held is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePermissionRequestListener(PermissionRequestListener listener) {
        listeners.remove(listener);
    }

    public void notifyPermissionGranted(String permission) {
        // Each notify method walks a copy of the list, so a listener can remove itself when its
        // result arrives without a ConcurrentModificationException.
        for (PermissionRequestListener listener : new ArrayList<PermissionRequestListener>(listeners)) {
            listener.onPermissionGranted(permission);
        }
    }

    public void notifyPermissionDenied(String permission) {
        for (PermissionRequestListener listener : new ArrayList<PermissionRequestListener>(listeners)) {
            listener.onPermissionDenied(permission);
        }
    }

    public void notifyPermissionDisabled(String permission) {
        for (PermissionRequestListener listener : new ArrayList<PermissionRequestListener>(listeners)) {
            listener.onPermissionDisabled(permission);
        }
    }
}
