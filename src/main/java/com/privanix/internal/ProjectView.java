package com.privanix.internal;

/**
 * Bring together the views of the application
 */
public interface ProjectView {
    /**
     * Return the presenter of the view
     * @return the presenter for the view
     */
    SurveyFragment getPresenter();

    /**
     * Show that the application is busy
     * @param isBusy busy flag
     */
    void setBusy(boolean isBusy);

    /**
     * Show a summary of the currently connected meeting
     */
    void showMeetingSummary(NamedItem meeting);

    /**
     * Show some message
     */
    void showError(String message);

    /**
     * Show a progress indicator
     */
    void showStatus(String progress);
}
