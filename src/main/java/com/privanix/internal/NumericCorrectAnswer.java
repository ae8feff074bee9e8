/*
 * Correct-answer interval bounded by min and max.
 */
package com.privanix.internal;

public class NumericCorrectAnswer extends VotingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericCorrectAnswer";
   
    public Double min;
    public Double max;


    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
