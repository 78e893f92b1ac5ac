/*
 * Binder implementation of the audio service interface, working directly on one AudioService's
 * fields. load builds a fresh MediaPlayer for service.audioUrl, with the service as each listener,
 * and starts async preparation. play starts it, posts a notification that opens the entry or the
 * main screen, tells the callback and starts the progress thread. pause, resume and release change
 * player state and the notification together. Several methods call load when the player throws,
 * rebuilding it from the current URL, and most failures go through service.reportError.
 */
package com.cyvotia.app347622.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.activity.FeedLaunchActivity;
import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.util.StringUtil;

final class AudioServiceStub extends com.cyvotia.aidl.IAudioServiceBinder {

	final AudioService service;
	
	AudioServiceStub( AudioService service ) {
		this.service = service;
	}
	
	@Override
    public final void init( String feedUrl, String audioUrl, String title, String entryUrl ) {
    	try {
    		ErrorReportingModule.getLogger().debug("MediaPlayerService init for " + entryUrl);
    		// The outgoing URL is kept so getCurrentUrl still shows the clip in the player. For
    		// example, init with B while A is set leaves previousUrl A and audioUrl B until play
    		// sets previousUrl to B.
    		if(!StringUtil.isBlank(service.audioUrl))
    			service.previousUrl = service.audioUrl;
    		service.audioUrl = audioUrl;
    		service.feedUrl = feedUrl;
    		service.entryUrl = entryUrl;
    		service.title = title;
    	} catch(Exception e) {
    		service.reportError(e);
    	}
    }
    
    @Override
    public final String getCurrentUrl() {
    	if(!StringUtil.isBlank(service.previousUrl))
    		return service.previousUrl;
    	else return service.audioUrl;
    }
    
	@Override
	public final void seekTo( int progress ) {
		try {
	    	if(service.mediaPlayer != null)
				service.mediaPlayer.seekTo( progress );
		}
		catch( Exception e ) {
			// A failed seek rebuilds the player through load before reporting the error.
			load();
			service.reportError(e);
		}
	}
    
	@Override
	public final int getDuration() {
		if(service.mediaPlayer != null) {
			try {
				return service.mediaPlayer.getDuration();
			}
			catch(IllegalStateException e) {
				load();
			}
		}
		return 0;
	}
    
	@Override
	public final float getBufferProgress() {
		return service.bufferProgress;
	}
	
	@Override
	public final boolean isPlaying() {
		try {
			if( service.mediaPlayer != null && service.mediaPlayer.isPlaying() ) return true;
		} catch(IllegalStateException e) {
			load();
		}
		return false;
	}
	
	@Override
	public final void load() {
		try {
			if( service.mediaPlayer != null ) {
				// release nulls the old player, stops its progress thread and sends onReleased
				// before the new player is made.
				release();
			}
			service.bufferProgress = 0f;
			service.mediaPlayer = new MediaPlayer();
			service.mediaPlayer.setOnPreparedListener(service);
			service.mediaPlayer.setOnBufferingUpdateListener(service);
			service.mediaPlayer.setOnSeekCompleteListener(service);
			service.mediaPlayer.setOnCompletionListener(service);
			// The service serves as the Context, and audioUrl must already have been set by init.
			service.mediaPlayer.setDataSource(service, Uri.parse(service.audioUrl));
			// prepareAsync returns at once; AudioService.onPrepared forwards readiness to the
			// callback when preparation finishes.
			service.mediaPlayer.prepareAsync();
		}
		catch( Exception e ) {
			service.reportError(e);
		}
	}
	
	private final void startProgressThread() {
		// A new thread is made only if none is running, so repeated play or startProgressTracking
		// calls don't stack threads.
		if((service.progressThread == null || !service.progressThread.isRunning()) && 
			service.mediaPlayer != null) 
		{
			service.progressThread = new AudioProgressThread( this, service.mediaPlayer );
			service.progressThread.start();
		}
	}
	
	@Override
	public final void startProgressTracking() {
		startProgressThread();
	}
	
	@Override
	public final void stopProgressTracking() {
		if(service.progressThread != null) {
			service.progressThread.stopTracking();
			service.progressThread = null;
		}
	}
	
	@Override
	public final void play() {
		try {
			if( service.mediaPlayer != null ) {
				service.mediaPlayer.start();
				// Cancelling first and then notifying with the same id replaces any earlier
				// notification.
				service.cancelNotification();
				CharSequence text = service.getText(R.string.audio_service_started);
		        Notification notification = new Notification(android.R.drawable.ic_media_play, 
		        	text, System.currentTimeMillis());
		        Intent notificationIntent;
		        // With an entry URL the notification opens FeedLaunchActivity with url and
		        // entry_url extras; without one it opens MainActivity.
		        if(!StringUtil.isBlank(service.entryUrl)) {
			        notificationIntent = new Intent(service, FeedLaunchActivity.class);
			        Bundle extras = new Bundle();
			        extras.putString("url", service.feedUrl);
			        extras.putString("entry_url", service.entryUrl);
			        ErrorReportingModule.getLogger().debug("Audio Service setting notification for entry [" + extras.toString() + "]");
			        notificationIntent.putExtras(extras);
		        }
		        else
		        	notificationIntent = new Intent(service, MainActivity.class);
		        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so
		        // its extras match the latest entry.
		        PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
		            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), PendingIntent.FLAG_CANCEL_CURRENT);
		        notification.setLatestEventInfo(service, service.title,
		        	service.getText(R.string.audio_service_hint), contentIntent);
		        service.notificationManager.notify(service.notificationId, notification);
		        
		        if(service.callback != null) service.callback.onStarted();
		        // Once playback starts, the playing URL becomes the one getCurrentUrl returns.
		        service.previousUrl = service.audioUrl;
		        startProgressThread();
			}
		}
		catch(Exception e) {
			service.reportError(e);
			// After the error is reported, load rebuilds the player for a later attempt; play
			// itself is not retried.
			load();
		}
	}
	
	
	@Override
	public final void pause() {
		try {
			if(service.mediaPlayer != null) {
				service.mediaPlayer.pause();
				service.cancelNotification();
				if(service.callback != null) service.callback.onPaused();
			}
		}
		catch(Exception e) {
			service.reportError(e);
		}
	}
	
	@Override
	public final void resume() throws RemoteException {
		// resume repeats play's notification steps but neither updates previousUrl nor starts the
		// progress thread, and its exceptions reach the caller.
		if( service.mediaPlayer != null ) {
			service.mediaPlayer.start();
			service.cancelNotification();
			CharSequence text = service.getText(R.string.audio_service_started);
	        Notification notification = new Notification(android.R.drawable.ic_media_play, 
	        	text, System.currentTimeMillis());
	        Intent notificationIntent;
	        if(!StringUtil.isBlank(service.entryUrl)) {
		        notificationIntent = new Intent(service, FeedLaunchActivity.class);
		        Bundle extras = new Bundle();
		        extras.putString("url", service.feedUrl);
		        extras.putString("entry_url", service.entryUrl);
		        ErrorReportingModule.getLogger().debug("Audio Service setting notification for entry [" + extras.toString() + "]");
		        notificationIntent.putExtras(extras);
	        }
	        else
	        	notificationIntent = new Intent(service, MainActivity.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
	            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), PendingIntent.FLAG_CANCEL_CURRENT);
	        notification.setLatestEventInfo(service, service.title,
	        	service.getText(R.string.audio_service_hint), contentIntent);
	        service.notificationManager.notify(service.notificationId, notification);
	        
	        if(service.callback != null) service.callback.onResumed();
		}
	}
	
	@Override
	public final void release() {
		try {
			if( service.mediaPlayer != null ) {
				service.mediaPlayer.release();
				service.mediaPlayer = null;
				service.cancelNotification();
				if(service.callback != null) service.callback.onReleased();
				if(service.progressThread != null) {
					service.progressThread.stopTracking();
					service.progressThread = null;
				}
			}
			// The buffer value is reset even when there was no player.
			service.bufferProgress = 0f;
		}
		catch( Exception e ) {
			service.reportError(e);
		}		
	}
	
	@Override
	public final void setCallback( com.cyvotia.aidl.IAudioServiceCallback callback ) {
		// This is a single slot: setting it replaces any earlier client's callback.
		service.callback = callback;
	}
	
	@Override
	public final void clearCallback() {
		service.callback = null;
	}
	
}
