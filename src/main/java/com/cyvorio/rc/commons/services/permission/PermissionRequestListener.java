package com.cyvorio.rc.commons.services.permission;

/**
 * Told how a permission request ended: granted, denied, or denied for good (the user chose not
 * to be asked again, so only the system settings can grant it). A listener implements the
 * members it needs; the last one has several names among the listeners, each handing on to the
 * next, so a listener gets it under the name it implements.
 */
public interface PermissionRequestListener {

    default void onPermissionGranted(String permission) {
    }

    default void onPermissionDenied(String permission) {
    }

    default void onPermissionDisabled(String permission) {
        onPermissionNeverAsk(permission);
    }

    default void onPermissionNeverAsk(String permission) {
        onPermissionRationale(permission);
    }

    default void onPermissionRationale(String permission) {
        onPermissionRequest(permission);
    }

    default void onPermissionRequest(String permission) {
        onPermissionRequested(permission);
    }

    default void onPermissionRequested(String permission) {
    }
}
