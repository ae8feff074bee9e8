package com.drabevan.reactor.appuilib.question;

/**
 * Free-text question. answers stays null until results exist, which hasResults checks.
 */
public class OpenTextQuestion extends TextQuestion {
    protected TextAnswers answers;

    public OpenTextQuestion(String id, String title, String message, Integer maxLength, TextAnswers answers) {
        super(id, title, message, maxLength);
        this.answers = answers;
    }

    public TextAnswers getAnswers() {
        return this.answers;
    }

    @Override
    public int getType() {
        return 3;
    }
}
