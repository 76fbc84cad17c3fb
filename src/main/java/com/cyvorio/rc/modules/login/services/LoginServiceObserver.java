/*
 * Keeps an ordered list of UserStateChangeListener instances and passes login and logout events to
 * them in the order they were added. addListener ignores a listener already present by equals.
 */
package com.cyvorio.rc.modules.login.services;

import com.cyvorio.rc.commons.database.bean.UserItem;

import java.util.ArrayList;
import java.util.List;

public class LoginServiceObserver {
	private List<UserStateChangeListener> listeners = new ArrayList<UserStateChangeListener>();

	public void addListener(UserStateChangeListener obListener) {
		if (!listeners.contains(obListener)) {
			listeners.add(obListener);
		}
	}

	public void removeListener(UserStateChangeListener obListener) {
		listeners.remove(obListener);
	}

	public void notifyUserLogin(UserItem user) {
		for (UserStateChangeListener listener : listeners) {
			listener.onUserLogin(user);
		}
	}

	/**
	 * An indexed loop that skips null entries; a listener removed during the loop makes the next
	 * one be skipped.
	 */
	public void notifyUserLogout(UserItem user) {
		for (int i = 0; i < listeners.size(); i++) {
			UserStateChangeListener listener = listeners.get(i);
			if (listener != null) {
				listener.onUserLogout(user);
			}
		}
	}
}
