/*
 * Decides whether background music may keep playing for the screen named by clsName, and stops it
 * otherwise. The playing state is shared through the "buke_listen_is_song_playing" preference.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

public class BukeListenUtils {
    public static boolean isSongPlayingInMain(String clsName) {
        // The three class names are joined with no separator, so the contains check below matches
        // any substring of the joined text; a full name such as
        // "com.cyvorio.rc.modules.main.MainStudyFragment" returns true.
        StringBuffer clsArray = new StringBuffer();
        clsArray.append("com.cyvorio.rc.modules.main.MainStudyFragment");
        clsArray.append("com.cyvorio.rc.modules.main.MainTeachingFragment");
        clsArray.append("com.cyvorio.rc.modules.main.NewParentMainProfileFragment");

        //当前有音乐播放
        if (AppPreferences.getBoolean("buke_listen_is_song_playing", false)) {
            if (clsArray.toString().contains(clsName)) {
                return true;
            } else {
                // For any other screen the player is paused and the flag cleared, and the method
                // returns false. If getting the service or pausing throws, the flag stays true.
                try {
                    PlayerBusService playerBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
                    playerBusService.pause();
                    AppPreferences.setValue("buke_listen_is_song_playing", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
