package com.cyvotia.app347622.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app347622.errors.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {

	private AudioServiceClient client;
	
	AudioServiceConnection( AudioServiceClient client ) {
		this.client = client;
	}
	
	@Override
	public final void onServiceConnected(
	    ComponentName className,
	    IBinder service)
	{
		try {
		    // This is called when the connection with the service has been
		    // established, giving us the service object we can use to
	        // interact with the service.  We are communicating with our
		    // service through an IDL interface, so get a client-side
		    // representation of that from the raw service object.
			client.service = com.cyvotia.aidl.IAudioServiceBinder.asInterface(service);
		    // service must be assigned before initService, which calls through it to pass the URLs
		    // and title saved by start. A client without audio (the video screen) takes neither the
		    // single callback slot nor the service's URLs.
		    if( client.audioUrl != null ) {
		    	client.service.setCallback( client.listener );
		    	client.initService();
		    }
			// The listener is told onReleased once connected, so it starts from a released state.
			if(client.callback != null)
				client.callback.onReleased();
		} catch(Exception e) {
			ErrorReporter.reportException(e);
		}
	}

	@Override
	public final void onServiceDisconnected(
	    ComponentName className)
	{
	    // This is called when the connection with the service has been
	    // unexpectedly disconnected -- that is, its process crashed.
	    client.service = null;
	}
	
}
