package com.privanix.internal;

public class OpenTextEntry extends TextEntry {

    public OpenTextEntry(String id, String title, Integer maxLength) {
        super(id, title, maxLength);
    }

    /**
     * Method to check if two open text entries share the same value
     * @param other numbered subentity instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(QuestionEntry other) {
        // Adds only a type check: a plain TextEntry with equal ids and maximum is still not
        // the same.
        if (!super.isSameAs(other)) return false;
        if ((other instanceof OpenTextEntry) == false) return false;
        return true;
    }
}
