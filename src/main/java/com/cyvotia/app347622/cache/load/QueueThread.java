package com.cyvotia.app347622.cache.load;

import com.cyvotia.app347622.errors.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/*
* This thread will continuously loop, waiting for new items to process and 
* process them in order, one at a time.
*/
final class QueueThread extends Thread {
	private TaskQueue queue;

	public QueueThread(TaskQueue queue) {		
		super("CacheableLoadDataTaskQueue");
		this.queue = queue;
	}
	
	@Override
	public final void run() {
		while(queue.running) {
			while(!queue.pending.isEmpty()) {
				LoadRequest loadRequest = (LoadRequest)queue.pending.poll();
				queue.currentTask = new LoadTask();
				// The blocking get below makes each task finish before the next request is polled,
				// which keeps requests in order.
				queue.currentTask.execute(new LoadRequest[]{loadRequest});

				try {
					queue.currentTask.get();
				} catch (InterruptedException ex) {
					// we'll just continue
				} catch (CancellationException ex){
					// a cancelled task is skipped
				} catch(ExecutionException ex) {
					ErrorReporter.reportException(ex);
					continue;
				} catch(Exception e) {
					ErrorReporter.reportException(e);
				}
			}
			
			// The second check under the lock keeps the thread from waiting after start() has
			// cleared running, or enqueue has added a request, and notified.
			if(queue.running) {
				synchronized(this) {
					if(queue.running && queue.pending.isEmpty()) {
						try {
							// Woken by notifyAll from TaskQueue.enqueue or start, which lock this
							// same thread object.
							this.wait();
						} catch (InterruptedException ex) {
							// we'll just continue
						}
					}
				}
			}
		}
		// CacheLoader reads this flag to spot a stopped queue and restart it.
		queue.finished = true;
	}
}
