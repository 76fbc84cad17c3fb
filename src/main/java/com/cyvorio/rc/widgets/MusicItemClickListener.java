/*
 * Abstract item-click listener that, when constructed, fetches the service named
 * "srv_bg_audio_graded" from the application context and casts it to AudioServiceGraded.
 */
package com.cyvorio.rc.widgets;

import android.widget.AdapterView;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public abstract class MusicItemClickListener implements AdapterView.OnItemClickListener {

    private AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext()
            .getSystemService("srv_bg_audio_graded");
}
