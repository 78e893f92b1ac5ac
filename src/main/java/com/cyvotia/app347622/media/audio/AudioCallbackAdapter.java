/*
 * Receives playback events from the audio service and forwards them to the AudioServiceClient's
 * current listener. The listener is read from client.callback on every call, so one set or cleared
 * later takes effect at once, and each forward is skipped while it is null. Buffering updates also
 * raise client.maxProgress to the highest value seen.
 */
package com.cyvotia.app347622.media.audio;

final class AudioCallbackAdapter extends com.cyvotia.aidl.IAudioServiceCallbackBinder
{

	private AudioServiceClient client;
	
	AudioCallbackAdapter( AudioServiceClient client ) {
		this.client = client;
	}
	
	@Override
	public final void onStarted() {
		if(client.callback != null )
			client.callback.onStarted();
	}
	
	@Override
	public final void onSeekComplete() {
	}
	
	@Override
	public final void onResumed() {
		if( client.callback != null ) 
			client.callback.onResumed();
	}
	
	@Override
	public final void onReleased() {
	}
	
	@Override
	public final void onProgress( float progress ) {
		if( client.callback != null ) 
			client.callback.onPlayProgress( progress );
	}
	
	@Override
	public final void onPrepared() {
		if( client.callback != null ) 
			client.callback.onPrepared();
	}
	
	@Override
	public final void onPaused() {
		if( client.callback != null ) 
			client.callback.onPaused();
	}
	
	@Override
	public final void onError( String msg ) {
		if( client.callback != null )
			client.callback.onError( msg );
	}

	@Override
	public final void onCompletion() {
		if( client.callback != null ) 
			client.callback.onCompleted();
	}

	@Override
	public final void onBufferingUpdate( float progress ) {
		// maxProgress only grows and is updated even with no listener attached; updates 0.3 then
		// 0.2 leave it at 0.3.
		if(progress > client.maxProgress) client.maxProgress = progress;
		if( client.callback != null ) client.callback.onBufferUpdate( progress );
	}

}
