/*
 * Defines the source of permission entries, so another list can be provided in place of
 * BoxPermissionList.
 */
package com.cyvorio.rc.commons.services.permission;

import java.util.List;

/**
 * APP 权限相关的抽象，方便业务扩充
 *
 */
public interface PermissionList {

    List<PermissionItem> getItems();
}
