/*
 * Numeric question definition with its range and labels, UI type, result format and decimal count.
 */
package com.privanix.internal;

public class NumericVoteQuestion extends VotingServiceMessage implements PollQuestion {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericVoteQuestion";

    public Integer id;
    public String text;
    public String uiType;
    public Double min;
    public Double max;
    public String minLabel;
    public String maxLabel;
    public String resultFormat;
    public Integer numberOfDecimals;
    public Integer sessionId;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
