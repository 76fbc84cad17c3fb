/*
 * Logout callbacks: a start, then success; there is no failure callback.
 */
package com.cyvorio.rc.modules.login.services;

public  interface LogoutListener {
	public void onLogoutStart();
	public void onLogoutSuccess();
}
