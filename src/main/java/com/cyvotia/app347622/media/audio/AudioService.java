/*
 * Background service that owns the single MediaPlayer, the playback notification and the remote
 * callback. Clients reach it through the AudioServiceStub returned from onBind, which reads and
 * writes these package-visible fields directly. MediaPlayer events arrive here as listener methods
 * and go on to the callback, with RemoteException routed through reportError. onDestroy releases
 * the player, removes the notification and stops progress tracking.
 */
package com.cyvotia.app347622.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app347622.R;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.media.PlaybackTracker;
import com.cyvotia.app347622.modules.ErrorReportingModule;

/**
 * Service to manage audio resources
 */
public class AudioService extends Service
	implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, 
	MediaPlayer.OnSeekCompleteListener
{
	
	String audioUrl;
    String feedUrl;
    String entryUrl; // used for notifications
    String title;
    String previousUrl; // keep the previous url for showing current audio in player. since
                        // audioUrl is immediately updated when streaming between entries.
    
	com.cyvotia.aidl.IAudioServiceCallback callback;
    /**
     * Every notify and cancel uses this one id, so at most one playback notification exists at a
     * time.
     */
    int notificationId = R.string.audio_service_started;
    NotificationManager notificationManager;
    MediaPlayer mediaPlayer;
    /**
     * Highest buffering percent, 0 to 100, reported for the current player; load and release reset
     * it to 0.
     */
    float bufferProgress = 0f;
    PlaybackTracker progressThread;

    
    /** The IBinder that is referenced by this service. */
    private final com.cyvotia.aidl.IAudioServiceBinder binder = 
        new AudioServiceStub(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	ErrorReportingModule.getLogger().debug("MediaPlayerService onStartCommand");
        // START_STICKY asks the system to recreate the service if it is killed; the intent itself
        // carries no work.
        return START_STICKY;
    }
    
    /**
     * Get a handle to system notification manager for showing background
     * notifications.
     */
    @Override
    public void onCreate() {
        // cancelNotification dereferences notificationManager, so it depends on this having run.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    
	@Override
	public void onDestroy() {
		ErrorReportingModule.getLogger().debug("MediaPlayerService onDestroy");
		if(mediaPlayer != null) {
			try { 
				mediaPlayer.release();
			}
			catch(Exception e) {
				reportError(e);
			}
		}
		cancelNotification();
		if(progressThread != null) progressThread.stopTracking();
	}

	
	/* 
	* This is called when somebody binds to this service:
	*/
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if(callback != null) {
			try { callback.onPrepared(); }
			catch(RemoteException e) {
				reportError(e);
			}
		}
	}
	
	@Override
	public void onBufferingUpdate( MediaPlayer mp, int percent ) {
		// Only rising percents pass, so 40 after 55 is dropped, and nothing is recorded while no
		// callback is set. The callback gets a fraction: 55 becomes 0.55.
		if(callback != null && bufferProgress < (float)percent) {
			try { 
				bufferProgress = (float)percent;
				callback.onBufferingUpdate((float)percent / 100f); 
			}
			catch(RemoteException e) {
				reportError(e);
			}
		}
	}
	
	@Override
	public void onSeekComplete( MediaPlayer mp ) {
		if(callback != null) {
			try { callback.onSeekComplete(); }
			catch(RemoteException e) {
				reportError(e);
			}
		}
	}
	
	@Override
	public void onCompletion( MediaPlayer mp ) {
		if(callback != null) {
			try { callback.onCompletion(); }
			catch(RemoteException e) {
				reportError(e);
			}
		}
	}
	
	/**
	 * Reports locally first, then sends the message to the client; a failure of that remote call
	 * is only reported, so reportError never calls itself again.
	 */
	final void reportError(Exception e) {
		ErrorReporter.reportException(e);
		if(callback != null) {
			try { callback.onError(e.getMessage()); }
			catch(RemoteException err) {
				ErrorReporter.reportException(err);
			}
		}
	}
	
	final void cancelNotification() {
		notificationManager.cancel(notificationId);
	}
	
} // end Service
