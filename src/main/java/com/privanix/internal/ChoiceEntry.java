package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice question entity
 */
public class ChoiceEntry extends QuestionEntry {

    /**
     * Both choice bounds may be null here, but isSameAs calls equals on this poll's bounds, so it
     * expects them set.
     */
    private Integer minChoices = null;
    private Integer maxChoices = null;
    private VotingMethod method;
    private List<OptionPair> options = new ArrayList<OptionPair>();

    public ChoiceEntry(String id, String title, Integer minChoices, Integer maxChoices, String method) {
        super(id, title);
        this.minChoices = minChoices;
        this.maxChoices = maxChoices;
        this.method = parseMethod(method);
    }

    /**
     * Matching is exact and case-sensitive, so "Weighted", any unknown string, null or empty all
     * fall back to OneManOneVote.
     */
    private VotingMethod parseMethod(String method) {
        if (method == null || method.length() == 0) {
            return VotingMethod.OneManOneVote;
        } else if (method.equals("weighted")) {
            return VotingMethod.Weighted;
        } else if (method.equals("split_optional")) {
            return VotingMethod.WeightedWithOptionalSplit;
        } else if (method.equals("split_enforced")) {
            return VotingMethod.WeightedWithEnforcedSplit;
        } else {
            return VotingMethod.OneManOneVote;
        }
    }

    //region getters and setters

    /**
     * Accessor for minChoices
     * @return minChoices
     */
    public Integer getMinChoices() {
        return minChoices;
    }

    /**
     * Accessor for maxChoices
     * @return maxChoices
     */
    public Integer getMaxChoices() {
        return maxChoices;
    }

    /**
     * Accessor for method
     * @return method
     */
    public VotingMethod getMethod() {
        return method;
    }

    /**
     * Accessor for options list
     *
     * @return List<OptionPair> the list of voting options
     */
    public List<OptionPair> getOptions() {
        // Returns the live list, so changes made by callers alter this poll directly.
        return options;
    }

    /**
     * Method to add the option to the poll
     *
     * @param key
     * @param value
     */
    public void addOption(String key, String value) {
        if (options == null)
            options = new ArrayList<OptionPair>();
        options.add(new OptionPair(key, value));
    }
    //endregion

    //region methods

    /**
     * Method to check if two choice entries share the same value
     * @param other voting poll instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(QuestionEntry other) {
        // Ids are checked first, then the type, so a non-poll entity with matching ids is not the
        // same.
        if (!super.isSameAs(other)) return false;
        if ((other instanceof ChoiceEntry) == false) return false;
        ChoiceEntry ds = (ChoiceEntry) other;
        if (java.util.Objects.equals(minChoices, ds.getMinChoices()) == false) return false;
        if (java.util.Objects.equals(maxChoices, ds.getMaxChoices()) == false) return false;
        if (this.method != ds.getMethod()) return false;
        // Options are compared by position, so the same pairs added in a different order count as
        // different.
        if (options.size() != ds.getOptions().size()) return false;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSameAs(ds.getOptions().get(i)) == false)
                return false;
        }
        return true;
    }
    //endregion

    /**
     * Enum that is used to define voting method
     */
    public enum VotingMethod {
        OneManOneVote,
        Weighted,
        WeightedWithOptionalSplit,
        WeightedWithEnforcedSplit
    }
}
