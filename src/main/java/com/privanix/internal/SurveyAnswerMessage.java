/*
 * Base for messages routed to the answer service named by getServiceName.
 */
package com.privanix.internal;

public abstract class SurveyAnswerMessage extends ServiceMessage {
    public SurveyAnswerMessage() {
    }

    @Override
    public String getServiceName() {
        return "surveyanswerservice-1_0";
    }
}
