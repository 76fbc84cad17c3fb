package com.cyvorio.enmodule;

import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchMapFragment;
import com.cyvorio.rc.commons.services.module.Module;

/**
 * The English module ("enmodule" in the module manager): its scenes by their @Scene names.
 */
public class EnModule extends Module {

    @Override
    protected String findClassName(String className) {
        if ("MainPlayFragment".equals(className)) {
            return MainPlayFragment.class.getName();
        } else if ("EnCheckpointMatchMapFragment".equals(className)) {
            return EnCheckpointMatchMapFragment.class.getName();
        }
        return null;
    }
}
