package com.solsabex.framework.audio;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.BaseFileUtils;

import java.io.File;

/**
 * Where downloaded sounds are kept.
 */
public class MusicDir {

    /** The "music" folder in the app's cache, made if missing. */
    public static File getMusicDir() {
        return BaseFileUtils.getDir(BaseApp.getAppContext().getCacheDir(), "music");
    }
}
