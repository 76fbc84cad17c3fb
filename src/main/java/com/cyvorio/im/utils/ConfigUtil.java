package com.cyvorio.im.utils;

import com.cyvorio.rc.modules.cscenter.service.EMCallCenterConstant;

/**
 * IM settings of the app: the customer service account, whose conversation is kept apart from
 * the class chats.
 */
public class ConfigUtil {

    private static ConfigUtil instance;

    public final String customerUid;

    private ConfigUtil() {
        customerUid = EMCallCenterConstant.getKefuAccount();
    }

    public static synchronized ConfigUtil getInstance() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
        return instance;
    }
}
