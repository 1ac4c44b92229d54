/*
 * Mutable holder for a channel account's channel name, user id, user name and extra info, filled
 * field by field through setters.
 */
package com.zeus.user.impl.ifc.entity;

/**
 * The account the channel signed in.
 */
public class ChannelUserInfo {
    /**
     * All four fields start null until their setter runs; nothing here validates or defaults them.
     */
    private String channelName;
    private String channelUserId;
    private String channelUserName;
    private String channelExtraInfo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        this.channelExtraInfo = channelExtraInfo;
    }
}
