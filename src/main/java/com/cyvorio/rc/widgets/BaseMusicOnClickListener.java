/*
 * A click listener that plays a short sound effect through the app's graded background audio
 * service and picks the clip by soundType: 2 plays the reading click, while 1 and any other value
 * play the ability click.
 */
package com.cyvorio.rc.widgets;

import android.view.View;

import com.solsabex.framework.debug.observer.BaseOnClickListener;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class BaseMusicOnClickListener extends BaseOnClickListener {

	/**
	 * The service is looked up once, when the listener is constructed, through the application
	 * context.
	 */
	private AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext()
			.getSystemService("srv_bg_audio_graded");
	private int soundType;

	@Override
	public void onViewClick(View v) {
        switch (soundType) {
            case 1:
                audioService.play("", "music/ability/ability_click.wav", false);
                break;
            case 2:
                audioService.play("", "music/reading/reading_click.mp3", false);
                break;
            default:
                audioService.play("", "music/ability/ability_click.wav", false);
                break;
        }
		
	}

}
