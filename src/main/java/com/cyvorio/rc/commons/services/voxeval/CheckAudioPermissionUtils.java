/*
 * Checks, without asking the user, whether the app is allowed to record audio.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.solsabex.framework.utils.BaseApp;

/**
 * Whether the app may record audio.
 */
public class CheckAudioPermissionUtils {

    public static boolean hasAudioPermission() {
        // Only PERMISSION_GRANTED counts as allowed, so a denied permission gives false.
        return ContextCompat.checkSelfPermission(BaseApp.getAppContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
