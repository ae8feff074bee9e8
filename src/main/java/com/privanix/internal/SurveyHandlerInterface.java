package com.privanix.internal;

/**
 * Survey state and answer traffic for one running survey at a time.
 */
public interface SurveyHandlerInterface {
    public void sendAnswer(final NamedItem answer);
    public void onSurveyReceived(PollDefinition survey, Section status);
    public void onAnswerStatus(AbstractStateEvent answer);
    public void clearAnswer(final String id);
    public void renderAnswer(String id, SurveyFragment mvc);
    public PollDefinition getSurvey();
    public Section getAnswerStatus();
}
