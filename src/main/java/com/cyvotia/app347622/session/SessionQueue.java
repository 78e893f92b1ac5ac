/*
 * Queue of sessions that can be refilled from session_ files in the app's internal files
 * directory.
 */
package com.cyvotia.app347622.session;

import android.content.Context;

import com.cyvotia.app347622.errors.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class SessionQueue {

	private Queue queue;

	public SessionQueue() {
		queue = new ConcurrentLinkedQueue();
	}

	public final synchronized void enqueue(Session session) {
		queue.add(session);
	}

	public final synchronized Session dequeue() {
		return (Session) queue.poll();
	}

	public final synchronized void loadSessions(Context con) {
		File[] files = con.getFilesDir().listFiles(new SessionFileFilter());
		// listFiles returns null when the directory can't be listed, leaving the queue unchanged.
		if (files != null) {
			for (File file : files) {
				try {
					Session s = new Session(file.getName());
					s.read(con);
					queue.add(s);
				} catch (Exception e) {
					// A file that fails to read is reported and skipped, so the rest still load.
					ErrorReporter.reportException(e);
				}
			}
		}
	}

	public final boolean isEmpty() {
		return queue.isEmpty();
	}

}
