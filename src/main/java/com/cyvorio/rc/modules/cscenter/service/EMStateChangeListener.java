/*
 * A pair of callbacks that EMCallCenterServiceObserver calls on login and on logout.
 */
package com.cyvorio.rc.modules.cscenter.service;

public interface EMStateChangeListener {
    void onLoggedIn();
    void onLoggedOut();
}
