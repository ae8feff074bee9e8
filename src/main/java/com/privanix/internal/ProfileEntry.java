package com.privanix.internal;

import java.io.Serializable;

/**
 * A first and last name saved by the profile editor. A temporary entry holds unsaved input that
 * the editor offers again when it reopens. Entries are written to a file with Java serialization.
 */
public class ProfileEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private boolean temporary;

    public ProfileEntry(String firstName, String lastName, boolean temporary) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.temporary = temporary;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isTemporary() {
        return temporary;
    }
}
