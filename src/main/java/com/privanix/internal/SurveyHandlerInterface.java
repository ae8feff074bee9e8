/*
 * Declares the survey handler's operations: taking in surveys and events, sending, clearing and
 * restoring answers, and reading the current survey and answer status.
 */
package com.privanix.internal;

public interface SurveyHandlerInterface {
    public void sendAnswer(final NamedItem answer);
    public void onSurveyReceived(SurveyData survey, SurveyAnswers status);
    public void onEvent(SurveyModuleEvent event);
    public void clearAnswer(final String questionId);
    public void restoreAnswer(String questionId, SurveyFragment fragment);
    public SurveyData getSurvey();
    public SurveyAnswers getAnswerStatus();
}
