/*
 * One bucket of a numeric question's result chart: bucket value, count, percentage and its
 * preformatted text.
 */
package com.privanix.internal;

public class NumericChartData extends VotingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericChartData";

    public Double responseBucket;
    public Integer count;
    public Double percentage;
    public String percentageFormatted;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
