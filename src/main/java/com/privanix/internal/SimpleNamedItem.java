package com.privanix.internal;

/**
 * Item with name and no value.
 */
public class SimpleNamedItem extends NamedItem {

    /**
     * Creates a new <code>SimpleNamedItem</code> with the specified name and no value.
     * @param name Name.
     */
    public SimpleNamedItem(String name) {
        // Only the name is stored; there is no value to read.
        super(name);
    }
}
