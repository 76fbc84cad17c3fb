/*
 * Callbacks for one login attempt: a start, then success with the server reply or a failure
 * message.
 */
package com.cyvorio.rc.modules.login.services;

import com.cyvorio.rc.base.bean.OnlineLoginInfo;

public interface LoginListener {
	public void onLoginStart();

	public void onLoginSuccess(OnlineLoginInfo info);

	public void onLoginFailure(String errorMsg);
}
