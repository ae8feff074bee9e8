/*
 * Base for questions answered with text, holding the text, an optional max length and a dirty flag
 * that answer updates from QuestionListHandler respect.
 */
package com.drabevan.reactor.appuilib.question;

public abstract class TextQuestion extends BaseQuestion {

    protected String text;
    /**
     * When true, QuestionListHandler keeps the current text instead of replacing it with an
     * incoming answer; only setDirty changes it here.
     */
    protected boolean dirty = false;
    protected Integer maxLength;

    public TextQuestion(String id, String title, String message, Integer maxLength) {

        super(id, title, message);
        this.maxLength = maxLength;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public boolean isDirty() {
        return dirty;
    }
}
