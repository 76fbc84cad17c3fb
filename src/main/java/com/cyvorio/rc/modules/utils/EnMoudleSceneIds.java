package com.cyvorio.rc.modules.utils;

import com.cyvorio.rc.commons.xutils.CommonSceneIds;

/**
 * 英语场景id
 */
public class EnMoudleSceneIds extends CommonSceneIds {

}
