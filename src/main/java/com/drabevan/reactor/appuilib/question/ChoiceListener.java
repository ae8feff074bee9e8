/*
 * Callback handed to ChoiceAdapter; ChoiceQuestionViewHolder toggles and redraws the reported
 * option.
 */
package com.drabevan.reactor.appuilib.question;

public interface ChoiceListener {
    void onChoiceChanged(ChoiceOption o);
}
