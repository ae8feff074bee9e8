package com.privanix.internal;

/**
 * Item with name and text.
 */
public class TextItem extends NamedItem {

    private String text;

    /**
     * Creates a new <code>TextItem</code> with the specified name and text.
     * @param name Name.
     * @param text Text.
     */
    public TextItem(String name, String text) {
        super(name);
        // The text is stored as given and may be null or empty.
        this.text = text;
    }

    /**
     * Accessor for text.
     * @return the text associated with this item.
     */
    public String getText() {
        return text;
    }
}
