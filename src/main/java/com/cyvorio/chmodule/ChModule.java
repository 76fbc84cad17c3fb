/*
 * Maps scene names, as the module manager asks for them, to the full class names of the Chinese
 * module's fragments. SCENES is filled once when the class loads and is only read afterwards;
 * findClassName returns null for a name that is not in the table. Several entries point to classes
 * in the rc packages, and the key MainPlayFragment maps to MainChPlayFragment, so a key need not
 * equal its class's simple name.
 */
package com.cyvorio.chmodule;

import com.cyvorio.chmodule.playnative.MainChPlayFragment;
import com.cyvorio.chmodule.playnative.homework.dictation.CnShootFragment;
import com.cyvorio.chmodule.playnative.homework.pinyinPlanet.PinyinPlanetSignUpFragment;
import com.cyvorio.chmodule.playnative.homework.poetryExam.PoetryExamCRuleFragment;
import com.cyvorio.chmodule.playnative.homework.poetryExam.PoetryExamRouterCFragment;
import com.cyvorio.rc.commons.services.module.Module;
import com.cyvorio.rc.modules.homework.idiom.IdiomMatchResultFragment;
import com.cyvorio.rc.modules.homework.idiom.IdiomMatchSignUpFragment;
import com.cyvorio.rc.modules.homework.listen.ListenPrepareFragment;
import com.cyvorio.rc.modules.homework.pinyinPlanet.PinyinPlanetRouterFragment;
import com.cyvorio.rc.modules.homework.poetryExam.PoetryExamRouterBFragment;
import com.cyvorio.rc.modules.homework.poetryExam.PoetryExamRouterFragment;
import com.cyvorio.rc.modules.homework.stratifiedread.StudentReadAbilityFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The Chinese module ("chmodule" in the module manager): its scenes by their @Scene names.
 */
public class ChModule extends Module {

    /**
     * Written only in the static initializer, which finishes before any lookup can run.
     */
    private static final Map<String, Class<?>> SCENES = new HashMap<>();

    static {
        SCENES.put("MainPlayFragment", MainChPlayFragment.class);
        SCENES.put("ListenPrepareFragment", ListenPrepareFragment.class);
        SCENES.put("CnShootFragment", CnShootFragment.class);
        SCENES.put("StudentReadAbilityFragment", StudentReadAbilityFragment.class);
        SCENES.put("PoetryExamRouterFragment", PoetryExamRouterFragment.class);
        SCENES.put("PoetryExamRouterBFragment", PoetryExamRouterBFragment.class);
        SCENES.put("PoetryExamRouterCFragment", PoetryExamRouterCFragment.class);
        SCENES.put("PoetryExamCRuleFragment", PoetryExamCRuleFragment.class);
        SCENES.put("IdiomMatchSignUpFragment", IdiomMatchSignUpFragment.class);
        SCENES.put("IdiomMatchResultFragment", IdiomMatchResultFragment.class);
        SCENES.put("PinyinPlanetRouterFragment", PinyinPlanetRouterFragment.class);
        SCENES.put("PinyinPlanetSignUpFragment", PinyinPlanetSignUpFragment.class);
    }

    @Override
    protected String findClassName(String className) {
        // For "MainPlayFragment" this returns com.cyvorio.chmodule.playnative.MainChPlayFragment;
        // an unknown name gets null instead of an exception.
        Class<?> scene = SCENES.get(className);
        return scene == null ? null : scene.getName();
    }
}
