package com.privanix.internal;

import java.util.List;

/**
 * Correct answer given as the ids of the correct choices
 */
public class CorrectChoices extends CorrectAnswer {

    private List<String> choiceIds;

    /**
     * Creates a new <code>CorrectChoices</code> with the specified question id and choice ids.
     * @param name Name.
     * @param values String values.
     */
    public CorrectChoices(String questionId, List<String> choiceIds) {
        super(questionId);
        // The list is kept by reference, so later changes by the caller show through getChoiceIds.
        this.choiceIds = choiceIds;
    }

    /**
     * Accessor for values.
     * @return the string values.
     */
    public List<String> getChoiceIds() {
        return choiceIds;
    }
}
