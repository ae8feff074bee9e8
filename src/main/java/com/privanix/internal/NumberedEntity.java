package com.privanix.internal;

public abstract class NumberedEntity extends IdentifiedEntity {

    private Integer number = null;

    public NumberedEntity(String entityId, String parentId, Integer number) {
        super(entityId, parentId);
        this.number = number;
    }

    /**
     * Accessor for number
     * @return number
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * Method to check if two numbered entity instances share the same value
     * @param other numbered entity instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(IdentifiedEntity other) {
        if (!super.isSameAs(other)) return false;
        if ((other instanceof NumberedEntity) == false) return false;
        NumberedEntity ds = (NumberedEntity) other;
        // Runs after the id and type checks; Integer.equals compares values, so two separately
        // boxed 1000s still match. This number must be non-null.
        if (number.equals(ds.getNumber()) == false) return false;
        return true;
    }
}
