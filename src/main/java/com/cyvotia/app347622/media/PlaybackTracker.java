/*
 * Polls a MediaPlayer on a daemon thread every 500 ms while it plays. When the position has
 * changed, it passes the position divided by the duration read at construction to onProgress.
 * onProgress runs on this thread, and stopTracking ends the loop and wakes any wait.
 */
package com.cyvotia.app347622.media;

import android.media.MediaPlayer;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.modules.ErrorReportingModule;

public abstract class PlaybackTracker extends Thread {
	public PlaybackTracker(final MediaPlayer player) {
		this.player = player;
		duration = player.getDuration();
		
		setDaemon(true);
	}
	
	@Override
	public void run() {
		while(running) {
			try {
				if(player.isPlaying()) {
					final int position = player.getCurrentPosition();
					if(lastPosition != position) {
						ErrorReportingModule.getLogger().log("MediaPlayer current position is " + position);
						// For example, 1500 ms into a 6000 ms track gives 0.25.
						onProgress(((float)position)/duration);
						lastPosition = position;
					}
				}
			}
			catch(final IllegalStateException exception) {
				ErrorReporter.reportException(exception);
				running = false;
			}
			catch(final Exception exception) {
				ErrorReporter.reportException(exception);
			}
			
			synchronized(this) {
				// Checking inside the lock that stopTracking also holds means a stop cannot slip
				// in before wait and be missed.
				if(running) {
					try {
						if(waitIndefinitely) {
							wait();
						}
						else {
							wait(pollIntervalMs);
						}
					}
					catch(final InterruptedException e) {
						// the loop condition rechecks the running flag
					}
				}
			}
		}
	}
	
	public abstract void onProgress(final float progress);
	
	public final synchronized void stopTracking() {
		running = false;
		notifyAll();
	}
	
	public final boolean isRunning() {
		return running;
	}

	private MediaPlayer player;
	
	private int duration;
	
	private boolean running = true;
	
	private long pollIntervalMs = 500;
	
	private int lastPosition = -1;
	
	private boolean waitIndefinitely = false;
}
