/*
 * Posted when the last task fails. It sends the same lists and log as the success case, so the
 * receiver judges the outcome from successList, and it nulls listener so only one report goes out.
 */
package com.zeus.ads.impl.nativead;

class NotifyFailedRunnable implements Runnable {
    final LoadTaskCallbackAdapter adapter;

    NotifyFailedRunnable(LoadTaskCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.loader.listener != null) {
            adapter.loader.listener.onLoadFinished(adapter.loader.successList,
                    adapter.loader.failedList,
                    adapter.loader.resultLog.toString());
            adapter.loader.listener = null;
        }
    }
}
