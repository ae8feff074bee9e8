package com.drabevan.reactor.appuilib.question;

/**
 * Base for all questions. A non-null message is used as the subtitle as-is. getType returns a
 * per-class code (0 to 6 in the subclasses), the view type QuestionAdapter picks a holder by.
 */
public abstract class BaseQuestion {
    protected String id, title, message;
    protected boolean answered = false;

    public BaseQuestion(String id, String title, String message) {
        this.title = title;
        this.message = message;
        this.id = id;
    }

    abstract int getType();

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * Null makes the view holders generate their own subtitle on the next bind.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isAnswered() {
        return answered;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
