package com.privanix.internal;

public abstract class DualNamedEntity {

    /**
     * The code is stored but has no accessor; only label is exposed.
     */
    private String code;
    private String label;

    public DualNamedEntity(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
