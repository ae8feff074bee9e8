/*
 * Wraps the submitted text answers that OpenTextViewHolder's adapter shows, one row each.
 */
package com.drabevan.reactor.appuilib.question;

import java.util.List;

public class TextAnswers {
    protected List<String> answers;

    public TextAnswers(List<String> answers) {
        this.answers = answers;
    }

    public List<String> getAnswers() {
        return answers;
    }
}
