package com.privanix.internal;

/**
 * Base entity class with Id and parent Id
 */
public abstract class IdentifiedEntity {

    /**
     * Either id may be null, as EmptyEntity passes null for both.
     */
    private String primaryId = null;
    private String secondaryId = null;

    public IdentifiedEntity(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    /**
     * Accessor for entityId
     * @return entityId
     */
    public String getPrimaryId() {
        return primaryId;
    }

    /**
     * Accessor for parentId
     * @return parentId
     */
    public String getSecondaryId() {
        return secondaryId;
    }

    /**
     * Method to check if two identified entity instances share the same value
     * @param other identified entity instance
     * @return true if both the instances share same value, else false
     */
    public boolean isSameAs(IdentifiedEntity other) {
        if (other == null) return false;
        // Identity is checked before the ids, so an entity is always the same as itself, even with
        // null ids.
        if (other == this) return true;
        if (java.util.Objects.equals(primaryId, other.getPrimaryId()) == false) return false;
        if (java.util.Objects.equals(secondaryId, other.getSecondaryId()) == false) return false;
        return true;
    }
}
