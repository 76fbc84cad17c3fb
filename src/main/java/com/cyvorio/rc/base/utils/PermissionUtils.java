/*
 * Static helpers over a PermissionService bound to one Fragment, for checking and requesting
 * camera and external-storage permissions. init must be called before any other method, because
 * all of them read the static permissionService and fragment. getMissingPermissions feeds both
 * requestMissingPermissions and getMissingPermissionMessage.
 */
package com.cyvorio.rc.base.utils;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyvorio.rc.commons.services.permission.PermissionService;

import java.util.ArrayList;

public class PermissionUtils {

    private static PermissionService permissionService;
    private static Fragment fragment;

    /**
     * Each call replaces the earlier binding. The static field keeps a reference to the last
     * fragment passed in.
     */
    public static void init(Fragment fragment, PermissionService permissionService) {
        PermissionUtils.permissionService = permissionService;
        PermissionUtils.fragment = fragment;
    }

    public static boolean hasStoragePermission() {
        return permissionService.hasPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission() {
        permissionService.requestPermissions(fragment, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public static boolean hasCameraAndStoragePermission() {
        return permissionService.hasPermission(fragment, Manifest.permission.CAMERA)
                && permissionService.hasPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Camera is checked before storage, and this order is kept in the request and in the message.
     */
    private static ArrayList<String> getMissingPermissions() {
        ArrayList<String> missingPermissions = new ArrayList<>();
        if (!permissionService.hasPermission(fragment, Manifest.permission.CAMERA)) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }
        if (!permissionService.hasPermission(fragment,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return missingPermissions;
    }

    /**
     * Returns without asking when nothing is missing. The array is sized to the list so that
     * toArray fills it in place.
     */
    public static void requestMissingPermissions() {
        ArrayList<String> missingPermissions = getMissingPermissions();
        String[] permissions = new String[missingPermissions.size()];
        if (permissions.length == 0) {
            return;
        }
        permissionService.requestPermissions(fragment, missingPermissions.toArray(permissions));
    }

    /**
     * Joins one text per missing permission with "、". When both are missing the camera text comes
     * first, then the storage text. When none is missing a generic text is returned.
     */
    public static String getMissingPermissionMessage() {
        ArrayList<String> permissions = getMissingPermissions();
        if (permissions.size() == 0) {
            return "必要权限";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < permissions.size(); i++) {
            if (TextUtils.equals(permissions.get(i), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                result.append("示例应用需要存储权限");
            } else if (TextUtils.equals(permissions.get(i), Manifest.permission.CAMERA)) {
                result.append("示例应用想访问您的相机，该功能才可使用)");
            }
            if (i != permissions.size() - 1) {
                result.append("、");
            }
        }
        return result.toString();
    }


}
