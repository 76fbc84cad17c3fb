package com.cyvorio.rc.commons.services.permission;

/**
 * Told how a permission request ended: granted, denied, or denied for good (the user chose not
 * to be asked again, so only the system settings can grant it).
 */
public interface PermissionRequestListener {

    void onPermissionDisabled(String permission);

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);
}
