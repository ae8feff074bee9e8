package com.privanix.internal;

public class NumberedSubEntity extends NumberedEntity {

    public NumberedSubEntity(String entityId, String parentId, Integer number) {
        super(entityId, parentId, number);
    }

    /**
     * Method to check if two numbered subentity instances share the same value
     * @param other numbered subentity instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(IdentifiedEntity other) {
        // Adds only a type check: a plain NumberedEntity with equal ids and number is still not
        // the same.
        if (!super.isSameAs(other)) return false;
        if ((other instanceof NumberedSubEntity) == false) return false;
        return true;
    }
}
