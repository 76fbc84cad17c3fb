/*
 * Callbacks that LoginServiceObserver fires when a user logs in or out.
 */
package com.cyvorio.rc.modules.login.services;

import com.cyvorio.rc.commons.database.bean.UserItem;

public interface UserStateChangeListener {
	public void onUserLogout(UserItem user);

	public void onUserLogin(UserItem user);

}
