package com.cyvotia.app347622.media.audio;

/**
 * UI callbacks for one audio clip; buffer updates arrive as fractions from 0 to 1.
 */
public interface AudioPlaybackListener
{

	public void onPlayProgress(float progress);
    public void onBufferUpdate(float progress);

    // have finished loading, but not necessarily playing
    public void onPrepared();
    
    /**
     * Also sent each time the client connects to the service.
     */
    public void onReleased();
    
    //have finished playing audio clip
	public void onCompleted();

    public void onStarted();
	public void onPaused();
	public void onResumed();
	public void onError(String error);
}
