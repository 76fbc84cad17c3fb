/*
 * Contract for the session service: it tracks the signed-in user, runs registration, four login
 * variants and logout with listener callbacks, and exposes an observer for login and logout
 * broadcasts.
 */
package com.cyvorio.rc.modules.login.services;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.rc.commons.database.bean.UserItem;

public interface LoginService extends BaseService {

    public boolean isLoggedIn();

    public UserItem getCurrentUser();

    public void setCurrentUser(UserItem user);

    public LoginServiceObserver getObserver();

    /**
     * Callers fill in this shared builder before calling register, which reads it when the request
     * runs.
     */
    public LoginServiceImpl.RegistUserInfoBuilder getRegistUserInfoBuilder();

    public void loginByToken(String token,LoginListener listener);

    public void register(RegisterListener listener);

    public void loginByPassword(String loginname, String password, String npssUserId, boolean isAutoLogin,
                                LoginListener listener);

    public void loginByMobileCode(String mobile, String code, String npssUserId,
                                  LoginListener listener);

    public void loginByTicket(String ticket, final LoginListener listener);

    public void logout(LogoutListener listener);

    /**
     * Writes a state value for the current user, then announces a login again to observers.
     */
    public void updateUserState(int status);
}
