package com.drabevan.reactor.appuilib.question;

/**
 * Selected fires on send, or on tap for single choice; cleared fires from the clear button.
 */
public interface QuestionListener {
    void onAnswerSelected(Question2 q);
    void onAnswerCleared(Question2 q);
    void onAnswerChanged(Question2 q);
}
