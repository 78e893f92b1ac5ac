package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.session.Session;

/**
 * The {@code SessionSenderThread} provides a daemon thread responsible for consuming 
 * sessions from the internal sender queue.
 * 
 */
final class SessionSenderThread extends Thread {
	
	private SessionModule owner;
	private Context context;
	private boolean running = false;

	/**
	 * Constructs an instance of the {@code SessionSenderThread} for the specified
	 * module.
	 * 
	 * @param owner Session module that owns this instance
	 * @param context Current application context
	 */
	public SessionSenderThread(SessionModule owner, Context context) {
		super("Session Sender");
		this.owner = owner;
		this.context = context;
	}



	/**
	 * Thread run implementation.
	 */
	@Override
	public final void run() {

		this.running = true;
		while(running) {
			
			// Drains the queue before waiting. running is checked per session, so a shutdown stops
			// the drain between sessions.
			while (!owner.sessionQueue.isEmpty() && running) {
						
				// get the first available session
				Session session = owner.sessionQueue.dequeue();

				// record the session and destroy it once recorded
				if (owner.transport != null) {
					try {
						
						ErrorReportingModule.getLogger().info("Recording session " + session.getStartTime());
						// A session is destroyed only when the transport reports it sent.
						// Otherwise it is dequeued but not destroyed.
						if (owner.transport.send()) {
							ErrorReportingModule.getLogger().info("Destroying session " + session.getStartTime());
							session.deleteFile(this.context);
						}
					} catch (Exception e) {
						// Any failure is logged and the loop moves on to the next session.
						ErrorReporter.logWarning("Failed to record session", e);
					}
				} else {
					ErrorReportingModule.getLogger().error("No transport for session recording");
				}
			} 

			synchronized (this) {
				// Rechecked under the lock so a shutdown or a wake-up that already ran does not
				// leave the thread waiting.
				if (running && owner.sessionQueue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {

						// nothing to do here; the loop checks whether it is still running
					}
					
				}
			}
			
		}
	}
	
	/**
	 * Shuts down the thread for the queue.
	 */
	public synchronized void shutdown() {
		this.running = false;
		// Releases the wait in run so the loop sees running as false and exits.
		notifyAll();
	}
	
	/**
	 * Forces the queue sender to check for new work.
	 */
	public synchronized void wakeUp() {
		notifyAll();
	}
}
