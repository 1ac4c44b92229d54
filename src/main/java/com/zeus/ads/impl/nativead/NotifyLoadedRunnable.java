/*
 * Posted when the last task succeeds. It delivers the success list, the failure list and the log,
 * then nulls listener so a later timeout or notifier cannot report again.
 */
package com.zeus.ads.impl.nativead;

class NotifyLoadedRunnable implements Runnable {
    final LoadTaskCallbackAdapter adapter;

    NotifyLoadedRunnable(LoadTaskCallbackAdapter adapter) {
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
