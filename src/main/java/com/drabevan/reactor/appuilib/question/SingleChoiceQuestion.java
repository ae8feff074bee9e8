/*
 * A choice question where adding a response leaves exactly that option selected; its type code is
 * 0.
 */
package com.drabevan.reactor.appuilib.question;

import java.util.List;

public class SingleChoiceQuestion extends ChoiceQuestion {

    public SingleChoiceQuestion(String id, String title, String message, List<ChoiceOption> options, VotingType votingType) {
        super(id, title, message, options, votingType);
    }

    // override add for single choice, deselect all others
    @Override
    public void addResponse(ChoiceOption option) {
        // Options are compared by identity, so the argument must be the very instance held in
        // options; an equal but different object leaves every option deselected.
        for (ChoiceOption o : options) {
            if (o == option) {
                o.setSelected(true);
            } else {
                o.setSelected(false);
            }
        }
    }

    @Override
    public int getType() {
        return 0;
    }

}
