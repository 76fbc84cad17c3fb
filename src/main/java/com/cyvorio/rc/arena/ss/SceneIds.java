/*
 * Builds a lookup from short scene keys to fully qualified fragment class names, so a caller can
 * turn a key string into a class name.
 */
package com.cyvorio.rc.arena.ss;

import java.util.HashMap;

public class SceneIds {

    /**
     * Returns a new map on each call, so a caller may change it without affecting later calls; a
     * key not listed here gives null from get.
     */
    public static HashMap sceneClassNames(){
        // The map holds String keys and values but is returned as a raw HashMap, so callers cast
        // the result of get to String.
        HashMap ids = new HashMap<String, String>();
        ids.put("freePracticeMissionListFragment", "com.example.rapid.arena.freepractice.FreePracticeMissionListFragment");
        ids.put("mainArenaFragment", "com.example.rapid.arena.MainArenaFragment");
        ids.put("mainPlayFragment", "com.example.rapid.arena.MainPlayFragment");
        ids.put("freePracticeFragment", "com.example.rapid.arena.freepractice.FreePracticeFragment");
        ids.put("arenaRankItemFragment", "com.example.rapid.arena.ArenaRankItemFragment");
        ids.put("baseWebViewFragment","com.example.rapid.arena.play.BaseWebViewFragment");
        ids.put("pkModeFragment", "com.example.rapid.arena.PkModeFragment");
        ids.put("arenaPkResultFragment", "com.example.rapid.arena.ArenaPkResultFragment");
        ids.put("freePracticeSelectGradeFragment", "com.example.rapid.arena.freepractice.FreePracticeSelectGradeFragment");

        return ids;
    }
}
