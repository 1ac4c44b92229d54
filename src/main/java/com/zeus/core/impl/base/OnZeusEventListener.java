package com.zeus.core.impl.base;

/**
 * Core events: 1 game exit, 2 auth success (the start-up request succeeded), 4 pay cancel, 5 pay fail.
 */
public interface OnZeusEventListener {
    /**
     * Codes 1, 2, 4 and 5 are those listed above the interface.
     */
    void onEvent(int eventType, String eventMsg);
}
