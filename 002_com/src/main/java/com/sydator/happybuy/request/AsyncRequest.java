/*
 * Runs a request's send on a shared background pool rather than the calling thread: a subclass
 * fills in the request, then calls execute, and a pool thread runs it.
 */
package com.sydator.happybuy.request;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncRequest extends BaseRequest implements Runnable {

	/**
	 * Shared by every async request. There is one core thread, and a second thread starts only
	 * once 100 tasks are queued. When both threads are busy and the queue is full, the oldest
	 * queued request is dropped silently.
	 */
	private static ThreadPoolExecutor requestExecutor = new ThreadPoolExecutor(1, 2, 1000, TimeUnit.MILLISECONDS,
			new ArrayBlockingQueue<Runnable>(100), new ThreadPoolExecutor.DiscardOldestPolicy());

	protected void execute() {
		requestExecutor.execute(this);
	}

	@Override
	public void run() {
		super.send();
	}

}
