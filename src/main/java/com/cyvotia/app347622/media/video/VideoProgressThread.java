/*
 * Daemon polling thread for a VideoView; subclasses receive position as a fraction of the duration
 * and the buffer percentage. Each cycle reports position only while playing and only when it
 * changed, reports buffer only on change, then waits pollInterval ms, or until resumePolling or
 * stopPolling calls notifyAll while paused.
 */
package com.cyvotia.app347622.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {

	private VideoView videoView;
	private boolean running = true;
	private long pollInterval = 500;
	private int duration;
	/**
	 * Starting at -1 means the first reading always differs and is reported.
	 */
	private int lastBuffer = -1;
	private int lastPosition = -1;
	private boolean paused = false;
	
	public VideoProgressThread( VideoView videoView ) {
		this.videoView = videoView;        
		// Duration is read once here and used for every fraction; position 30000 of 120000 gives
		// 0.25.
		duration = videoView.getDuration();
        
        setDaemon(true);
	}
	
    public void run() {
    	while (running) {
    		if(videoView.isPlaying()) {
    			final int position = videoView.getCurrentPosition();
    			if(lastPosition != position) {
    				float progress = (float)position / (float)duration;
	    			onProgress(progress);
	    			lastPosition = position;
    			}
    		}
    		int percent = videoView.getBufferPercentage();
    		if(lastBuffer != percent) {
    			// The raw percentage, 0 to 100, is passed rather than a fraction.
    			onBufferUpdate((float)percent);
    			lastBuffer = percent;
    		}
	    	synchronized(this) {
	    		try {
	    			// Checking running under the lock before waiting catches a stopPolling that
	    			// came after the loop check.
	    			if (!running) break;
    				if(paused) wait();
    				else wait(pollInterval);
	    		} 
	    		catch (InterruptedException e) {}
			}
	   }
    }
    
    
    /**
     * Pause polling and progress updates.
     */
    public final void pausePolling() {
    	paused = true;
    }
    
    /**
     * Resume polling and send progress updates.
     */
    public final synchronized void resumePolling() {
    	paused = false;
    	notifyAll();
    }
    
    /**
     * Stop polling completely
     */
    public final synchronized void stopPolling() {
        running = false;
        notifyAll();
    }
    
	public abstract void onProgress(float progress);
	public abstract void onBufferUpdate(float progress);
}
