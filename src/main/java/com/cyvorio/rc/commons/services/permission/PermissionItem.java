package com.cyvorio.rc.commons.services.permission;

/**
 * One permission the permission dialog lists: the Android permission, its description and icon.
 */
public class PermissionItem {

    /** Whether the app holds the permission. */
    public enum State {
        OPEN, CLOSE
    }

    public String permission;

    public String description;

    public int iconResId;

    public PermissionItem(String permission, String description, int iconResId) {
        this.permission = permission;
        this.description = description;
        this.iconResId = iconResId;
    }
}
