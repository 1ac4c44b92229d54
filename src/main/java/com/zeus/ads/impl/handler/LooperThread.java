/*
 * Wraps one named HandlerThread that can be started, stopped and started again.
 */
package com.zeus.ads.impl.handler;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperThread {
	private HandlerThread thread;

	public Looper getLooper() {
		if (thread != null) {
			return thread.getLooper();
		}
		return null;
	}

	public void startThread() {
		// Starting while the thread is alive does nothing; after stopThread nulls the field, the
		// next start creates a fresh thread.
		if (thread != null && thread.isAlive()) {
			return;
		}
		thread = new HandlerThread("zeus-ads-thread");
		thread.start();
	}

	public void stopThread() {
		if (thread != null) {
			try {
				thread.quitSafely();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		thread = null;
	}

}
