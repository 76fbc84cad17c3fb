package com.cyvorio.chmodule;

import com.cyvorio.chmodule.playnative.MainChPlayFragment;
import com.cyvorio.rc.commons.services.module.Module;

/**
 * The Chinese module ("chmodule" in the module manager): its scenes by their @Scene names.
 */
public class ChModule extends Module {

    @Override
    protected String findClassName(String className) {
        return "MainPlayFragment".equals(className) ? MainChPlayFragment.class.getName() : null;
    }
}
