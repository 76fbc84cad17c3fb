package com.cyvorio.rc.commons.services.permission;

/**
 * Told how a permission request ended: granted, denied, or denied for good (the user chose not
 * to be asked again, so only the system settings can grant it). A listener implements the
 * members it needs.
 */
public interface PermissionRequestListener {

    default void onPermissionGranted(String permission) {
    }

    default void onPermissionDenied(String permission) {
    }

    default void onPermissionDisabled(String permission) {
    }
}
