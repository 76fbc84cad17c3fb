/*
 * Registration callbacks: a start, then success with the server reply or a failure message.
 */
package com.cyvorio.rc.modules.login.services;

import com.cyvorio.rc.base.bean.OnlineLoginInfo;

public interface RegisterListener {
	public void onRegisterStart();

	public void onRegisterSuccess(OnlineLoginInfo info);

	public void onRegisterFailure(String errorMsg);
}
