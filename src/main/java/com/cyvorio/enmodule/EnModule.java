/*
 * Maps scene names to class names for the module manager, using a fixed table filled once when the
 * class loads. findClassName looks a name up and returns the class's fully qualified name, or null
 * for any name not registered. For example, "MainPlayFragment" yields the qualified name of
 * MainPlayFragment.
 */
package com.cyvorio.enmodule;

import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnDictationTransitionFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingMatchOverviewFragment;
import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingOverviewFragment;
import com.cyvorio.enmodule.playnative.match.EnglishMatchSignUpFragment;
import com.cyvorio.enmodule.playnative.match.checkpoint.EnCheckpointMatchMapFragment;
import com.cyvorio.rc.commons.services.module.Module;

import java.util.HashMap;
import java.util.Map;

/**
 * The English module ("enmodule" in the module manager): its scenes by their @Scene names.
 */
public class EnModule extends Module {

    /**
     * The keys are simple class names; a scene that is not put here cannot be found by
     * findClassName.
     */
    private static final Map<String, Class<?>> SCENES = new HashMap<>();

    static {
        SCENES.put("MainPlayFragment", MainPlayFragment.class);
        SCENES.put("EnCheckpointMatchMapFragment", EnCheckpointMatchMapFragment.class);
        SCENES.put("EnDubbingMatchOverviewFragment", EnDubbingMatchOverviewFragment.class);
        SCENES.put("EnDubbingOverviewFragment", EnDubbingOverviewFragment.class);
        SCENES.put("EnDictationTransitionFragment", EnDictationTransitionFragment.class);
        SCENES.put("EnShootFragment", EnShootFragment.class);
        SCENES.put("EnglishMatchSignUpFragment", EnglishMatchSignUpFragment.class);
    }

    @Override
    protected String findClassName(String className) {
        // An unknown name, or null, finds no entry, so the method returns null.
        Class<?> scene = SCENES.get(className);
        return scene == null ? null : scene.getName();
    }
}
