package com.privanix.internal;

import java.util.List;

/**
 * Named item whose string list is stored as passed, without copying.
 */
public class StringListAttribute extends NamedItem {

    private List<String> values;

    public StringListAttribute(String name, List<String> values) {
        super(name);
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}
