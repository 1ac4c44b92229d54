/*
 * Process-wide singleton that owns one background looper thread and posts Runnables onto it.
 * start() must run before post or postDelayed, because until then no Handler exists and the
 * Runnable is dropped silently. release() removes pending callbacks and quits the thread.
 */
package com.zeus.ads.impl.handler;

import android.os.Handler;

public class HandlerManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private static volatile HandlerManager instance;

	public static HandlerManager getInstance() {
		if (instance == null) {
			synchronized (HandlerManager.class) {
				if (instance == null) {
					instance = new HandlerManager();
				}
			}
		}
		return instance;
	}

	private LooperThread thread;
	private Handler handler;

	private HandlerManager() {
	}

	public void release() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (thread != null) {
			thread.stopThread();
		}
	}

	public void post(Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		}
	}

	public void postDelayed(Runnable runnable, long delayMillis) {
		if (handler != null) {
			handler.postDelayed(runnable, delayMillis);
		}
	}

	public void start() {
		// A second start reuses the thread, which keeps its live looper or starts a new one.
		if (thread == null) {
			thread = new LooperThread();
		}
		thread.startThread();
		// HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
		// Handler can be bound right after starting.
		handler = new Handler(thread.getLooper());
	}
}
