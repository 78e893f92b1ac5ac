/*
 * Owns the FIFO of LoadRequests and the single QueueThread that drains it. enqueue adds a request
 * and wakes the thread, start replaces the thread, and cancelCurrent cancels the task in flight.
 * QueueThread reads and writes the running, finished, pending and currentTask fields directly.
 */
package com.cyvotia.app347622.cache.load;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class TaskQueue {	
	private QueueThread queueThread;
	LoadTask currentTask;
	ConcurrentLinkedQueue pending;
	boolean running = false;
	boolean finished = false;
	
	{
		pending = new ConcurrentLinkedQueue();
	}
	
	
	public final boolean enqueue(LoadRequest request) {		
		boolean result;
		// Locks the same thread object that QueueThread waits on, so start must have run first;
		// otherwise queueThread is null and this synchronizes on null.
		synchronized(queueThread) {
			result = pending.add(request);
			queueThread.notifyAll();
		}
		return result;
	}	

	public final void start() {
		if(running) {
			synchronized(queueThread) {
				running = false;
				pending.clear();
				cancelCurrent();
				queueThread.notifyAll();
			}
			// The old thread must leave its loop before running is set again for the new one.
			try {
				queueThread.join();
			} catch (InterruptedException ex) {
				// we'll just continue
			}
		}
		running = true;
		finished = false;
		queueThread = new QueueThread(this);
		queueThread.setDaemon(true);
		queueThread.start();
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	public final void cancelCurrent() {
		if(currentTask != null) {
			currentTask.cancel(true);
		}
	}
}
