package com.privanix.internal;

import java.util.List;

/**
 * Id and choices are set only here; the list is kept by reference.
 */
public class ChoiceGroup {
    private Integer id;
    private List<NameValue> choices;
    public ChoiceGroup(Integer id, List<NameValue> choices) {
        this.id = id;
        this.choices = choices;
    }
}
