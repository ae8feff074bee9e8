package com.privanix.internal;

public class LabeledEntity extends DualNamedEntity {

    private String description = "";

    public LabeledEntity(String id, String title, String description) {
        super(id, title);
        // Overwrites the empty-string default, so a null description stays null.
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
