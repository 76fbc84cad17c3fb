package com.cyvorio.rc.commons.services.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The service "service_permission": tells whether the app holds a permission, asks the user for
 * permissions and hands the answers to its observer's listeners (PermissionServiceImpl).
 */
public interface PermissionService {

    PermissionItem.State getPermissionState(Context context, String permission);

    boolean hasPermission(Fragment fragment, String permission);

    /** Asks the user for the permissions not held yet. */
    void requestPermissions(FragmentActivity activity, String[] permissions);

    void requestPermissions(Fragment fragment, String[] permissions);

    /** Asks for every permission of the permission list that is not held yet. */
    void requestPermissions(Fragment fragment);

    void requestPermission(Activity activity, String permission);

    /** Opens the system settings page of this app, where permissions are granted. */
    void openPermissionSettings(Activity activity);

    /** Shows the permission dialog, where each missing permission can be asked for. */
    void handlePermissionDenied(Fragment fragment);

    PermissionList getPermissionList();

    PermissionObserver getPermissionObserver();

    default void openPermissionSettings(Fragment fragment) {
        openPermissionSettings(fragment.getActivity());
    }

}
