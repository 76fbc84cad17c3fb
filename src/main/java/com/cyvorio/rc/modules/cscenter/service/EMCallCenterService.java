/*
 * Declares the customer-service contract: init, login with tenant id and service number via a
 * callback, getting and setting online status, and an event observer.
 */
package com.cyvorio.rc.modules.cscenter.service;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public interface EMCallCenterService {

	public void init(Context ctx);

	public void login3(Context context, String tenantId, String imServiceNumber, Callback callback);
	public boolean isOnline();

	public void setOnlineStatus(boolean isOnline, Callback callback);
	/**
	 * 获取回话事件观察者
	 */
	public EMCallCenterServiceObserver getObserver();
}
