package com.privanix.internal;

/**
 * Base of the question definitions of a poll or survey: the question id and its title.
 */
public abstract class QuestionEntry {

    /**
     * Either id may be null, as UnsupportedEntry passes null for both.
     */
    private String id = null;
    private String title = null;

    public QuestionEntry(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Accessor for entityId
     * @return entityId
     */
    public String getId() {
        return id;
    }

    /**
     * Accessor for parentId
     * @return parentId
     */
    public String getTitle() {
        return title;
    }

    /**
     * Method to check if two question entries share the same value
     * @param other identified entity instance
     * @return true if both the instances share same value, else false
     */
    public boolean isSameAs(QuestionEntry other) {
        if (other == null) return false;
        // Identity is checked before the ids, so an entity is always the same as itself, even with
        // null ids.
        if (other == this) return true;
        if (java.util.Objects.equals(id, other.getId()) == false) return false;
        if (java.util.Objects.equals(title, other.getTitle()) == false) return false;
        return true;
    }
}
