/*
 * Base for survey session messages, supplying the service name they are routed under.
 */
package com.privanix.internal;

public abstract class SurveySessionMessage extends ServiceMessage {
    public SurveySessionMessage() {}

    @Override
    public String getServiceName() {
        return "sessionsurveyservice-1_0";
    }
}
