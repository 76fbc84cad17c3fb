/*
 * Contract of the chat service: sending messages, current user identity and login state, the
 * token, and the URL and base parameters for profile requests. IMProfileFetcherRunnable adds its
 * username list to the object that buildRequestParams returns.
 */
package com.cyvorio.im;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.im.immessage.IMMessage;

import org.json.JSONObject;

public interface IMService extends BaseService {
    /**
     * 发消息
     */
    void sendMessage(IMMessage imMessage);

    /**
     * 获取用户信息
     */
    String getCurrentUserName();

    /**
     * 获取userID
     */
    String getCurrentUserId();

    /**
     * 消息是否登陆
     */
    boolean isLoggedIn();

    /**
     * 获取token
     */
    String getToken();

    /**
     * 获取地址
     */

    String getProfileUrl();

    /**
     * 构造参数
     */
    JSONObject buildRequestParams();
}
