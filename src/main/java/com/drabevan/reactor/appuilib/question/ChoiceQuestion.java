/*
 * Base for choice questions: it keeps the option list and voting type, leaves adding a response to
 * subclasses, and counts the options marked selected.
 */
package com.drabevan.reactor.appuilib.question;

import java.util.List;

public abstract class ChoiceQuestion extends BaseQuestion {
    protected List<ChoiceOption> options;
    protected VotingType votingType;

    public enum VotingType {
        ONE_MAN_ONE_VOTE,
        WEIGHTED,
        WEIGHTED_WITH_OPTIONAL_SPLIT,
        WEIGHTED_WITH_ENFORCED_SPLIT
    }

    public ChoiceQuestion(String id, String title, String message, List<ChoiceOption> options, VotingType votingType) {
        super (id, title, message);
        // The list is stored by reference, not copied, so getOptions returns this same list.
        this.options = options;
        this.votingType = votingType;
    }

    public List<ChoiceOption> getOptions(){
        return options;
    }

    abstract void addResponse (ChoiceOption response);

    /**
     * Counts the options whose isSelected is true; an empty list gives 0.
     */
    public int countSelected() {
        int count = 0;
        for (ChoiceOption c : options) {
            if (c.isSelected()) count++;
        }
        return count;
    }
}
