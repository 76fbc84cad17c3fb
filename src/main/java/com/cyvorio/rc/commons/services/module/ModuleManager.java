package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The service "com.cyvorio.module_manager": opens the scenes of the app's modules and runs their
 * actions, each module looked up by its id ("module_id_cyvorio_main", "arena", ...). A module id
 * that no module was registered under opens nothing.
 */
public class ModuleManager {

    private final Map<String, Module> modules = new HashMap<String, Module>();

    public void registerModule(String moduleId, Module module) {
        modules.put(moduleId, module);
    }

    public Module getModule(String moduleId) {
        return moduleId == null ? null : modules.get(moduleId);
    }

    /** The fragment of a module's scene, not shown; null when the module or scene is unknown. */
    public BaseUIFragment createModuleFragment(BaseUIFragment fragment, String moduleId, String sceneName, Bundle args) {
        Module module = getModule(moduleId);
        return module == null ? null : module.createFragment(fragment, sceneName, args);
    }

    /** Shows a module's scene over the fragment and returns it; null when there is none. */
    public BaseUIFragment openFragmentAndGet(BaseUIFragment fragment, String moduleId, String sceneName, Bundle args) {
        BaseUIFragment scene = createModuleFragment(fragment, moduleId, sceneName, args);
        if (scene != null) {
            fragment.showFragment(scene);
        }
        return scene;
    }

    public void showScene(BaseUIFragment fragment, String moduleId, String sceneName, Bundle args) {
        openFragmentAndGet(fragment, moduleId, sceneName, args);
    }

    /** Shows the first scene of a module. */
    public void showModule(BaseUIFragment fragment, String moduleId, Bundle args) {
        showScene(fragment, moduleId, "", args);
    }

    /** Runs a module's action by name. */
    public void dispatchAction(BaseUIFragment fragment, String moduleId, String action, Bundle args) {
        Module module = getModule(moduleId);
        if (module != null) {
            module.runAction(fragment, action, args);
        }
    }
}
