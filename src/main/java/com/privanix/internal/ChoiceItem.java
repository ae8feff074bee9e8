package com.privanix.internal;

import java.util.List;

/**
 * Choice answer: the selected choice ids, stored as passed, without copying.
 */
public class ChoiceItem extends NamedItem {

    private List<String> values;

    public ChoiceItem(String name, List<String> values) {
        super(name);
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}
