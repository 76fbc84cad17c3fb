/*
 * Keeps a list of floating-player listeners and relays each event to every one of them in
 * registration order; each notify method maps to one callback.
 */
package com.cyvorio.rc.commons.services;

import java.util.ArrayList;
import java.util.List;

public class FloatingPlayerServiceObserver {

	private List<FloatingPlayerChangeListener> listeners = new ArrayList<FloatingPlayerChangeListener>();
	
	public void addListener(FloatingPlayerChangeListener listener) {
		// The contains check stops a listener from being added twice, so each one receives a
		// single call per event.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(FloatingPlayerChangeListener listener) {
		listeners.remove(listener);
	}
	
	public void notifyProgress(long currentPosition, long duration) {
		// Callbacks must not add or remove listeners, because changing the ArrayList during this
		// for-each loop throws ConcurrentModificationException.
		for(FloatingPlayerChangeListener listener : listeners) {
			listener.onProgressChange(currentPosition, duration);
		}
	}
	
	public void notifyPlayingChanged(boolean playingNow) {
		for(FloatingPlayerChangeListener listener : listeners) {
			listener.onPlayingChanged(playingNow);
		}
	}
	
	public void notifyPlay() {
		for(FloatingPlayerChangeListener listener : listeners) {
			listener.onPlay();
		}
	}
	
	public void notifyPause() {
		for(FloatingPlayerChangeListener listener : listeners) {
			listener.onPause();
		}
	}
	
	/**
	 * Despite the parameter name, the service passes either a cover URL or, when that is empty,
	 * the section tag.
	 */
	public void notifySectionChanged(String coverUrl) {
		for(FloatingPlayerChangeListener listener : listeners) {
			listener.onSectionChanged(coverUrl);
		}
	}

}
