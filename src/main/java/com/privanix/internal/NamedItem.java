package com.privanix.internal;

/**
 * Item with a name.
 */
public abstract class NamedItem {

    /**
     * Accessor for name.
     * @return the name of this item.
     */
    public String getName() {
        return name;
    }

    private String name;

    /**
     * Creates a new <code>NamedItem</code> with the specified name.
     * @param name Name.
     */
    NamedItem(String name) {
        // Package-private constructor, so only classes in this package can subclass NamedItem.
        this.name = name;
    }
}
