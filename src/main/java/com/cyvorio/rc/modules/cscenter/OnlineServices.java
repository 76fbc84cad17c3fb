package com.cyvorio.rc.modules.cscenter;

import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

/**
 * The customer-service center's addresses, on the app's own server.
 */
public class OnlineServices extends CommonOnlineServices {

    /** The helpdesk account (user name and password) of the logged-in user. */
    public static String getSecurityService() {
        return buildTokenUrl(getPhpSharkUrl(useHttps) + "/common/customer-service/get-account");
    }

    /** The problem tags and hot problems of the customer-service center. */
    public static String getCsCenterUrl() {
        return buildTokenUrl(getPhpSharkUrl(useHttps) + "/common/customer-service/problem-list");
    }
}
