/*
 * Maps a scene class name to a fragment class name: an empty or null name gives MainArenaFragment,
 * and any other name is looked up in SceneIds' name map.
 */
package com.example.rapid.arena;

import android.text.TextUtils;

import com.cyvorio.rc.arena.ss.SceneIds;
import com.cyvorio.rc.commons.services.module.Module;

import java.util.Map;

public class ArenaModule extends Module{
    @Override
    protected String findClassName(String className) {
        if(TextUtils.isEmpty(className)){
            return MainArenaFragment.class.getName();
        }else{
            Map<String, String> classNames = SceneIds.sceneClassNames();
            return classNames.get(className);
        }
    }
}
