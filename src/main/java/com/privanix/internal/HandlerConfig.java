package com.privanix.internal;

/**
 * What the modules put into requests: the device id (sent as appId), the platform (sent as
 * developerKey) and the time each kind of request may take, in milliseconds.
 */
public class HandlerConfig {
    private final String deviceId;
    private final String platform = "Android";

    public HandlerConfig(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public long getJoinTimeout() {
        return 30000L;
    }

    public long getJoinTopicTimeout() {
        return 20000L;
    }

    public long getLikeTimeout() {
        return 10000L;
    }

    public long getFetchMessagesTimeout() {
        return 20000L;
    }

    public long getPostMessageTimeout() {
        return 20000L;
    }

    public long getPollAnswerTimeout() {
        return 20000L;
    }

    public long getSessionTimeout() {
        return 20000L;
    }

    public long getMarketingTimeout() {
        return 20000L;
    }

    public long getRequestTimeout() {
        return 20000L;
    }

    public long getSurveyTimeout() {
        return 30000L;
    }
}
