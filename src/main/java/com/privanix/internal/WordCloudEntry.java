package com.privanix.internal;

public class WordCloudEntry extends QuestionEntry {

    private Integer maxWords = null;
    private Integer maxWordLength = null;

    public WordCloudEntry(String id, String title, Integer maxWords, Integer maxWordLength) {
        super(id, title);
        // Null arguments default to 100 words of at most 20 characters, so both fields are never
        // null and isSameAs can call equals on them.
        this.maxWords = maxWords == null ? 100 : maxWords;
        this.maxWordLength = maxWordLength == null ? 20 : maxWordLength;
    }

    /**
     * Accessor for limit
     * @return limit
     */
    public Integer getMaxWords() {
        return maxWords;
    }

    /**
     * Method to check if two word cloud entries are same
     * @param other paged entity instance
     * @return true if both the instances are same, else false
     */
    @Override
    public boolean isSameAs(QuestionEntry other) {
        if (!super.isSameAs(other)) return false;
        if ((other instanceof WordCloudEntry) == false) return false;
        WordCloudEntry ds = (WordCloudEntry) other;
        // Because of the defaults, an entry built with null maximums equals one built with
        // 100 and 20.
        if (!this.maxWords.equals(ds.maxWords)) return false;
        if (!this.maxWordLength.equals(ds.maxWordLength)) return false;
        return true;
    }

    //region getters and setters

    /**
     * Accessor for offset
     * @return offset
     */
    public Integer getMaxWordLength() {
        return maxWordLength;
    }
    //endregion
}
