package com.privanix.internal;

public class ScoreEntry {

    private Integer rank;
    private Integer score;
    private String label = null;
    private Boolean enabled = null;

    /**
     * enabled arrives as a primitive, so the boxed field is never null after construction.
     */
    public ScoreEntry(Integer rank, Integer score, String label, boolean enabled) {
        this.rank = rank;
        this.score = score;
        this.label = label;
        this.enabled = enabled;
    }

    public Integer getScore() {
        return score;
    }
}
