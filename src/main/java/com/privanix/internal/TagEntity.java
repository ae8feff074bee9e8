package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class TagEntity extends DualNamedEntity {

    private List<String> tags = new ArrayList<String>();

    public TagEntity(String id, String title, List<String> tags) {
        super(id, title);
        // Replaces the default empty list, so a null argument leaves tags null.
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }
}
