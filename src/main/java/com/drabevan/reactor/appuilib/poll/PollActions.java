package com.drabevan.reactor.appuilib.poll;

import com.privanix.internal.PollModuleEvent;
import com.privanix.internal.NamedItem;

/**
 * Actions poll views call to submit, clear and restore answers, and the entry point for poll
 * events. PollHandler implements it against the host's current fragment.
 */
public interface PollActions {

    /**
     * Submits the given answer.
     *
     * @param answer The answer to submit
     */
    void submitAnswer(NamedItem answer);

    /**
     * Handles the event passed as a parameter.
     *
     * @param event Event to handle
     */
    void onEvent(PollModuleEvent event);

    /**
     * Clears the user answer for the identified question.
     *
     * @param questionId The question ID to clear
     */
    void clearAnswer(String questionId);

    /**
     * Applies the last received answer for the question identified by the first parameter
     * to the given poll fragment.
     *
     * @param questionId The question ID to restore
     * @param fragment Optional poll fragment instance
     */
    void restoreAnswer(String questionId, PollFragment fragment);

}
