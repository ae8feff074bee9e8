package com.privanix.internal;

/**
 * Entity with both null ids
 */
public class EmptyEntity extends IdentifiedEntity {

    public EmptyEntity() {
        // Placeholder entity whose primary and secondary ids are both null.
        super(null, null);
    }
}
