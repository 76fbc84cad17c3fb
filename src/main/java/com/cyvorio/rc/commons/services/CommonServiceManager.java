package com.cyvorio.rc.commons.services;

import com.cyvorio.rc.base.services.security.SecurityServiceImpl;
import com.cyvorio.rc.base.services.update.UpdateServiceImpl;
import com.cyvorio.rc.commons.services.card.CardServiceImpl;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.solsabex.framework.utils.BaseApp;

/**
 * Registers the common services with the application under the names the code looks them up
 * by. The app's own manager extends it, registers its services after these, and replaces some of
 * them.
 */
public class CommonServiceManager {

    public void initServices() {
        registerService("com.cyvorio.module_manager", new ModuleManager());
        registerService("com.cyvorio.card", new CardServiceImpl());
        registerService("com.cyvorio.wb_manual", new Manual.ManualServiceImpl());
        registerService("com.cyvorio.wb_update", new UpdateServiceImpl());
        registerService("com.cyvorio.security", new SecurityServiceImpl());
        registerService("service_umeng", new UmengServiceImpl());
    }

    public void registerService(String name, Object service) {
        BaseApp.getAppContext().registerService(name, service);
    }

    /** Puts this service in the place of the one registered under the name. */
    public void replaceService(String name, Object service) {
        registerService(name, service);
    }
}
