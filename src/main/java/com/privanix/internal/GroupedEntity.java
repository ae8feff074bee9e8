package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class GroupedEntity extends DualNamedEntity {

    private List<GroupMember> groups = new ArrayList<GroupMember>();

    public GroupedEntity(String id, String title, List<GroupMember> groups) {
        super(id, title);
        // Replaces the default empty list, so a null argument leaves groups null.
        this.groups = groups;
    }

    public List<GroupMember> getGroups() {
        return groups;
    }
}
