/*
 * Supplies the fixed set of runtime permissions the app asks for, each paired with a Chinese label
 * and an icon, behind the PermissionList interface.
 */
package com.cyvorio.rc.commons.services.permission;

import android.Manifest;

import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.List;

/**
 * APP 权限列表
 */
public class BoxPermissionList implements PermissionList {
    private List<PermissionItem> items = new ArrayList<>();

    /**
     * Insertion order is the order the permission dialog lists its rows: location, phone, camera,
     * microphone, storage.
     */
    public BoxPermissionList() {
        items.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION,
                "位置权限", R.drawable.permission_locate_icon));
        items.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE,
                "电话权限", R.drawable.permission_phone_icon));
        items.add(new PermissionItem(Manifest.permission.CAMERA,
                "拍照权限", R.drawable.permission_camera_icon));
        items.add(new PermissionItem(Manifest.permission.RECORD_AUDIO,
                "麦克风权限", R.drawable.permission_record_icon));
        items.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "存储权限", R.drawable.permission_file_icon));
    }

    @Override
    public List<PermissionItem> getItems() {
        // Returns the internal list itself, so a caller that changes it also changes what later
        // callers get.
        return items;
    }

}
