/*
 * Counts other audio as playing only when the saved preference homework_detail_is_song_playing is
 * true; itemId is ignored.
 */
package com.cyvorio.rc.base.services.audio;

import com.solsabex.framework.utils.AppPreferences;

public class AudioServiceGradedImpl extends com.cyvorio.rc.commons.services.audio.AudioServiceGradedImpl{
	public AudioServiceGradedImpl() {
		super();
	}
	@Override
	public boolean isOtherAudioPlaying(String itemId){
		if(AppPreferences.getBoolean("homework_detail_is_song_playing", false)){
			return true;
		}else{
			return false;
		}
	}
}
