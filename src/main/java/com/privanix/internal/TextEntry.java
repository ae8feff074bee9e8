package com.privanix.internal;

public abstract class TextEntry extends QuestionEntry {

    private Integer maxLength = null;

    public TextEntry(String id, String title, Integer maxLength) {
        super(id, title);
        this.maxLength = maxLength;
    }

    /**
     * Accessor for number
     * @return number
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    /**
     * Method to check if two text entries share the same value
     * @param other numbered entity instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(QuestionEntry other) {
        if (!super.isSameAs(other)) return false;
        if ((other instanceof TextEntry) == false) return false;
        TextEntry ds = (TextEntry) other;
        // Runs after the id and type checks; Integer.equals compares values, so two separately
        // boxed 1000s still match. This maximum must be non-null.
        if (maxLength.equals(ds.getMaxLength()) == false) return false;
        return true;
    }
}
