/*
 * Choice question that caps how many options can be selected; ChoiceQuestionViewHolder reads min
 * and max for its subtitle and send button.
 */
package com.drabevan.reactor.appuilib.question;

import java.util.List;

public class LimitedChoiceQuestion extends ChoiceQuestion {
    protected Integer minSelections, maxSelections;
    /**
     * Set when no further option may be selected; ChoiceAdapter then dims the unselected choices.
     */
    protected boolean limitReached = false;

    public LimitedChoiceQuestion(String id, String title, String message, List<ChoiceOption> options, Integer minSelections, Integer maxSelections, VotingType votingType) {
        super(id, title, message, options, votingType);

        this.minSelections = minSelections;
        this.maxSelections = maxSelections;
    }

    @Override
    public void addResponse(ChoiceOption option) {
        if (!isAnswered()) {
            // Once answered, taps are ignored. Deselecting always goes through, but selecting only
            // works below max; with max 3 and three selected, a fourth stays unselected.
            if (option.isSelected() || countSelected() < maxSelections) {
                option.setSelected(!option.isSelected());
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    public Integer getMinSelections() {
        return minSelections;
    }

    public Integer getMaxSelections() {
        return maxSelections;
    }
}
