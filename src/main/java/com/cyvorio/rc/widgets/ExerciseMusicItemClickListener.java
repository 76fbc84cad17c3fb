/*
 * Base for list item click listeners that fetch the graded background audio service from the
 * application context when constructed.
 */
package com.cyvorio.rc.widgets;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public abstract class ExerciseMusicItemClickListener implements DynamicListView.OnItemClickListener {
    private AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext()
            .getSystemService("srv_bg_audio_graded");
}
