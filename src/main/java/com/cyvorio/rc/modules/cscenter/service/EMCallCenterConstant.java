/*
 * Supplies the customer-service app key, account and tenant id, choosing debug or release values
 * from OnlineServices.getEnv().
 */
package com.cyvorio.rc.modules.cscenter.service;

import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.cscenter.OnlineServices;

public class EMCallCenterConstant {

	public static String appKey;
	/**
	 * Recomputes the key on every call and stores it in the public static appKey, so that field
	 * holds the value for the environment seen at the last call.
	 */
	public static String getAppKey(){
		if (OnlineServices.getEnv() == CommonOnlineServices.OnlineApiEnv.mode_debug) {
			appKey = "YOUR_ORG_NAME#YOUR_DEBUG_APP";
		}else {
			appKey = "YOUR_ORG_NAME#YOUR_RELEASE_APP";
		}
		return appKey;
	}

	public static String getKefuAccount() {
		if (OnlineServices.getEnv() == CommonOnlineServices.OnlineApiEnv.mode_debug) {
			return "xueshengduan_kefu";
		}else {
			return "student_customer_service";
		}
	}

	public static String getTenantId() {
		return "YOUR_TENANT_ID";
	}
}
