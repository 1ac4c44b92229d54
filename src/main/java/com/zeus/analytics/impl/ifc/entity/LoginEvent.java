/*
 * Holds one login event's user id, event name and detail; ZeusSDK's login fills it with the
 * channel user id, "login_success" and the channel name before passing it on.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * A login event reported to the game's server (ChannelLoginAnalytics).
 */
public class LoginEvent {
    private String userId;
    private String event;
    private String detail;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
