package com.privanix.internal;

import java.util.List;

/**
 * Project id and settings are set only here; the list is kept by reference.
 */
public class ProjectSettings {
    private Integer projectId;
    private List<NameValue> settings;
    public ProjectSettings(Integer projectId, List<NameValue> settings) {
        this.projectId = projectId;
        this.settings = settings;
    }
}
