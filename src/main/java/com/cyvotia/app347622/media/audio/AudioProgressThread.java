/*
 * Progress tracker for one MediaPlayer that relays each value to the service's remote callback,
 * skipping it when none is set and reporting any callback exception through the service.
 */
package com.cyvotia.app347622.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app347622.media.PlaybackTracker;

final class AudioProgressThread extends PlaybackTracker {

	private AudioServiceStub owner;
	
	AudioProgressThread( AudioServiceStub service, MediaPlayer mediaPlayer ) {
		super( mediaPlayer );
		owner = service;
	}
	
	@Override
	public final void onProgress( float progress ) {
		if(owner.service.callback != null) {
			try {
				owner.service.callback.onProgress( progress );
			} 
			catch(Exception e) {
				owner.service.reportError(e);
			}
		}
	}

}
