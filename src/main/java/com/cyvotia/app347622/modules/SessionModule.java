package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.session.Session;
import com.cyvotia.app347622.session.SessionTransport;
import com.cyvotia.app347622.session.SessionQueue;
import com.cyvotia.app347622.session.remote.SessionReporter;

import java.io.IOException;

/**
 * The {@code SessionModule} component provides support for monitoring application interaction per session.
 * 
 */
public final class SessionModule extends BaseModule {
	
	SessionQueue sessionQueue;
	SessionTransport transport;

	private SessionSenderThread senderThread = null;
	
	@Override
	protected boolean initialize(Context context) throws IOException {
		
		// load the queue of pending sessions
		sessionQueue = new SessionQueue();
		sessionQueue.loadSessions(context);
		
		SessionReporter reporter = new SessionReporter();
		reporter.configure();
		transport = reporter;
	
		// create the session sender thread responsible for removing enqueued sessions
		// and recording them
		if (senderThread != null) {
			senderThread.shutdown();
		}
		senderThread = new SessionSenderThread(this, context);
		// Daemon, so a thread blocked in wait does not keep the process alive.
		senderThread.setDaemon(true);
		senderThread.start();
		
		// create and add the current session
		Session session = new Session();
		session.markStarted();
		session.write(context);
		// Enqueued after the thread has started. The wake-up below prompts the thread to drain the
		// queue.
		sessionQueue.enqueue(session);

		// wake the sender thread
		senderThread.wakeUp();
		
		return true;
	}
	
	@Override
	protected void teardown(Context context) {
		if (senderThread != null) {
			senderThread.shutdown();
			senderThread = null;
		}
	}
	
	
}
