package com.privanix.internal;

import java.util.List;

public class PollDefinition {

    private String title;
    /**
     * Entries stay null until setEntries is called; isSameAs reads their size, so set them before
     * comparing.
     */
    private List<IdentifiedEntity> entries = null;
    private int duration;
    private String startTime;
    private String endTime;
    private Boolean active = false;

    public PollDefinition(String title, Integer duration, String startDate, String endDate, Boolean active) {
        this.title = title;
        // The Integer duration is unboxed into an int, so a null duration throws
        // NullPointerException here.
        this.duration = duration;
        this.startTime = startDate;
        this.endTime = endDate;
        this.active = active;
    }

    /**
     * Accessor for title
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Accessor for entries
     * @return entries
     */
    public List<IdentifiedEntity> getEntries() {
        return entries;
    }

    /**
     * Setter for entries
     * @param entries poll entries list
     */
    public void setEntries(List<IdentifiedEntity> entries) {
        this.entries = entries;
    }

    /**
     * Method to check if two poll definition instances share the same value
     * @param other poll definition instance
     * @return true if both the instances share same value, else false
     */
    public boolean isSameAs(PollDefinition other) {
        if (other == null) return false;
        if (other == this) return true;
        if (title.equals(other.getTitle()) == false) return false;
        // active takes no part in the comparison; definitions differing only in active are the
        // same.
        if (duration != other.getDuration()) return false;
        // Times are compared as raw strings, so the same instant written in two formats counts as
        // different.
        if (startTime.equals(other.getStartTime()) == false) return false;
        if (endTime.equals(other.getEndTime()) == false) return false;
        if (entries.size() != other.getEntries().size()) return false;
        // Entries are compared in order, each through its own isSameAs.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).isSameAs(other.getEntries().get(i)) == false)
                return false;
        }
        return true;
    }

    /**
     * Accessor for duration
     * @return duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Accessor for startTime
     * @return startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Accessor for endTime
     * @return endTime
     */
    public String getEndTime() {
        return endTime;
    }
}
