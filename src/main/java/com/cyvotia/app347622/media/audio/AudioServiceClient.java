/*
 * Client-side handle for the audio service. start saves the URLs, title and listener, starts the
 * service and asks to bind. Once AudioServiceConnection fills in service, playback calls go
 * through that remote interface. Each remote call catches exceptions and hands them to
 * ErrorReporter, and the queries return 0, 0f or false while unbound or on failure. unbindService
 * clears the service's callback before unbinding, and stopIfNotPlaying also releases the player
 * and stops the service when nothing is playing.
 */
package com.cyvotia.app347622.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app347622.errors.ErrorReporter;

public final class AudioServiceClient {

	//app specific data to set with start command
    String audioUrl;
    private String feedUrl;
    private String title;
    private String currentUrl, entryUrl;	
    
    /**
     * Set by start; bindService and stopIfNotPlaying both use it.
     */
    private Intent serviceIntent = null;
    
    //reference to the service and its bindings
    com.cyvotia.aidl.IAudioService service;
    private ServiceConnection connection;
    private Context context;
    private boolean bound = false;
    private boolean started = false;
    AudioPlaybackListener callback = null;
    /**
     * Highest buffering fraction, 0 to 1, seen by the adapter.
     */
    float maxProgress = 0f;
    
    // ---------------------------------------------------------------------- //
    // Callback object for service
	final com.cyvotia.aidl.IAudioServiceCallbackBinder listener = new AudioCallbackAdapter( this );
		
    // ---------------------------------------------------------------------- //
    // Interface
    
    public AudioServiceClient( ) { 
		connection = new AudioServiceConnection( this );
    }
    
    public final String getCurrentUrl() {
    	// Prefers the service's answer; the locally saved audioUrl is the fallback when unbound or
    	// when the remote call throws.
    	if(service != null)
			try { return service.getCurrentUrl(); }
			catch( RemoteException e ) { ErrorReporter.reportException( e ); }
		return currentUrl;
    }
    
	public final void start( Context context, String feedUrl, String title, String entryUrl, String audioUrl, AudioPlaybackListener listener ) 
	{
		this.context = context;
		this.callback = listener;
		this.audioUrl = audioUrl;
		this.feedUrl = feedUrl;
		this.title = title;
		currentUrl = audioUrl;
		this.entryUrl = entryUrl;
		
		// Start the background service.
		serviceIntent = new Intent(context, AudioService.class);
	    context.startService(serviceIntent);
		this.context = context;
	    // A true result only means the bind request was accepted: service stays null until
	    // onServiceConnected runs. started is set here and gates release.
	    if( !bindService() ) {
	    	if( listener != null )
	    		listener.onError( "Failed to bind to audio service" );
	    }
	    else started = true;
	}
	
	// ---------------------------------------------------------------------- //
	// Service Operations
	
	public final float getBufferPercent() {
		try {
			if(service != null)
				return service.getBufferProgress();
		}	
		catch(Exception e) {
			ErrorReporter.reportException(e);
		}
		return 0f;
	}
	
	public final int getDuration() {
		try {
			if(service != null)
				return service.getDuration();
		}	
		catch(Exception e) {
			ErrorReporter.reportException(e);
		}
		return 0;
	}
	
	public final boolean isPlaying() {
		try {
			if( service != null && service.isPlaying() ) return true;
		} catch( Exception e ) {
			ErrorReporter.reportException( e );
		}
		return false;
	}
	
	public final void startProgressTracking() {
		try {
			if( service != null ) service.startProgressTracking();
		} catch( Exception e ) {
			ErrorReporter.reportException( e );
		}
	}
	
	public final void stopProgressTracking() {
		try {
			if( service != null ) service.stopProgressTracking();
		} catch( Exception e ) {
			ErrorReporter.reportException( e );
		}
	}
	
	// start loading the data asynchronously, won't play until play is called
	public final void reset() {
		try {
			// load replaces any existing player and starts async preparation. A failure here also
			// reaches the listener through onError, unlike the other operations.
			service.load();
		}
		catch( Exception e ) { 
			ErrorReporter.reportException( e ); 
			if(callback != null)
				callback.onError(e.getMessage());
		}
	}
	
	public final void play() {
		try {
			service.play();
		}
		catch( Exception e ) { 
			ErrorReporter.reportException( e ); 
		}
	}
	
	public final void release() {
		// release acts at most once per successful start, since started is cleared afterwards.
		if(started) {
			try {
				service.release();
			} catch( Exception e ) {
				ErrorReporter.reportException( e );
			} 
			started = false;
		}
	}
	
	//for stopping audio after we leave activities
	public final void stopIfNotPlaying() {
		// Audio that is still playing keeps running after the screen is left; unbinding happens
		// either way.
		if(!isPlaying()) {
			release();
			context.stopService(serviceIntent);
		}
		unbindService();
	}
	
	public final void disconnect() {
		unbindService();
	}
	
	public final void pause() {
		try { 
			service.pause() ; } catch( Exception e ) { 
			ErrorReporter.reportException( e ); 
		}
	}
	
	final void initService() {
		try {
			service.init( feedUrl, audioUrl, title, entryUrl );
		} catch( Exception e ) {
			ErrorReporter.reportException( e );
		}
	}
	
	public final void seekTo( int progress ) {
		try {
			service.seekTo( progress );
		} catch( Exception e ) {
			ErrorReporter.reportException( e );
		}
	}
	
	/**
	 * Binds to service. Returns true if the service was bound, false otherwise.
	 */
	public final boolean bindService() {
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		return bound;
	}
	
	public final void unbindService() {
		if (bound) {
		    // Detach our existing connection.
			if( service != null && audioUrl != null ) {
				try { service.clearCallback(); }
				catch( Exception e ) { ErrorReporter.reportException( e ); }
			}
		    context.unbindService(connection);
		    bound = false;
		}
	}
	
}
