package com.drabevan.reactor.appuilib.question;

/**
 * Selected fires on send, or on tap for single choice; cleared fires from the clear button.
 */
public interface QuestionListener {
    void onAnswerSelected(Question q);
    void onAnswerCleared(Question q);
    void onAnswerChanged(Question q);
}
