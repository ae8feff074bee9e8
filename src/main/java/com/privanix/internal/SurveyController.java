package com.privanix.internal;

/**
 * Bring together the views of the application
 */
public interface SurveyController {
    /**
     * Return the presenter of the view
     * @return the presenter for the view
     */
    SurveyFragment getSurveyFragment();

    /**
     * Show that the application is busy
     * @param isBusy busy flag
     */
    void setSurveyComplete(boolean complete);

    /**
     * Show a summary of the currently connected meeting
     */
    void submitSurveyAnswer(NamedItem answer);

    /**
     * Show some message
     */
    void clearSurveyAnswer(String questionId);

    /**
     * Show a progress indicator
     */
    void restoreSurveyAnswer(String questionId);
}
