/*
 * Callbacks through which question view holders report sent or cleared answers.
 */
package com.drabevan.reactor.appuilib.question;

public interface QuestionListener {
    void onAnswerSelected(BaseQuestion q);
    void onAnswerCleared(BaseQuestion q);
    void onAnswerChanged(BaseQuestion q);
}
