/*
 * Keeps a single core event listener and hands it each code fired by the framework, such as 1
 * exit, 2 start-up success, 4 pay cancel and 5 pay failed.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.OnZeusEventListener;
import com.zeus.log.api.LogUtils;

/**
 * Hands the core's events to its one listener (codes in OnZeusEventListener).
 */
public class ZeusEventManager {
    private static final String TAG = ZeusEventManager.class.getName();
    private static final ZeusEventManager sInstance = new ZeusEventManager();

    private OnZeusEventListener mListener;

    public static ZeusEventManager getInstance() {
        return sInstance;
    }

    public void setOnZeusEventListener(OnZeusEventListener listener) {
        mListener = listener;
    }

    public void fireEvent(int eventType, String eventMsg) {
        LogUtils.d(TAG, "[zeus event] " + eventType + "," + eventMsg);
        // Events are always logged; with no listener they are dropped, not kept for later.
        if (mListener != null) {
            mListener.onEvent(eventType, eventMsg);
        }
    }
}
