package com.solsabex.framework.utils;

import android.app.Application;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.service.audio.PlayerBusService;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the application. It keeps the application context, the signed-in user, and the
 * app's services by name: {@code getSystemService(name)} answers a registered service first and
 * falls back to Android's system services. The framework's own services are registered here; the
 * app adds its own in its onCreate.
 */
public class BaseApp extends Application {

    private static BaseApp sApp;

    private static BasicUserInfo sUserInfo;

    private final Map<String, Object> services = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        registerService("player_bus", new PlayerBusService());
        registerService("srv_io_handler", new IOHandlerService("srv_io_handler"));
        registerService("srv_io_handler_network", new IOHandlerService("srv_io_handler_network"));
        registerService("action_event_srv", new ActionService());
    }

    public static BaseApp getAppContext() {
        return sApp;
    }

    public static BaseApp getApp() {
        return sApp;
    }

    /** Makes {@code service} the answer of {@code getSystemService(name)}. */
    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    @Override
    public Object getSystemService(String name) {
        Object service = services.get(name);
        return service != null ? service : super.getSystemService(name);
    }

    public static BasicUserInfo getUserInfo() {
        return sUserInfo;
    }

    public static BasicUserInfo getLoginUser() {
        return sUserInfo;
    }

    public static BasicUserInfo getLoginUserInfo() {
        return sUserInfo;
    }

    /** Called when a user signs in (with that user) or out (with null). */
    public static void setUserInfo(BasicUserInfo userInfo) {
        sUserInfo = userInfo;
    }
}
