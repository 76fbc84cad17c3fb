package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * A part of the app that owns scenes (screens named by a scene name) and actions. Subclasses name
 * the fragment class of each scene in {@link #findClassName(String)} and handle their actions in
 * {@link #runAction(BaseUIFragment, String, Bundle)}.
 */
public class Module {

    /** The fragment class name of this scene; an empty name asks for the module's first scene. */
    protected String findClassName(String className) {
        return null;
    }

    /** Makes the fragment of this scene with these arguments, or null if the module has no such scene. */
    public BaseUIFragment createFragment(BaseUIFragment fragment, String sceneName, Bundle args) {
        String className = findClassName(sceneName);
        if (TextUtils.isEmpty(className) || fragment.getActivity() == null) {
            return null;
        }
        return (BaseUIFragment) Fragment.instantiate(fragment.getActivity(), className, args);
    }

    /** Runs a named action of this module from the given fragment. */
    public void runAction(BaseUIFragment fragment, String command, Bundle args) {
    }
}
