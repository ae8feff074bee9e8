package com.privanix.internal;

import android.text.TextUtils;

/**
 * Rating or numeric input question: its UI type, result format, range with labels and decimal
 * count.
 */
public class LocatedEntry extends QuestionEntry {

    private String uiType = null;
    private Double min = null;
    private Double max = null;
    private String minLabel = null;
    private String maxLabel = null;
    private String resultFormat = null;
    private Integer decimals = null;

    public LocatedEntry(String id, String title, String uiType, String resultFormat, Double min, Double max, String minLabel, String maxLabel, Integer decimals) {
        super(id, title);
        this.uiType = uiType;
        this.min = min;
        this.max = max;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.resultFormat = resultFormat;
        this.decimals = decimals;
    }

    public String getUiType() {
        return uiType;
    }

    /**
     * Method to check if two numeric entries share the same value
     * @param other located entries instance
     * @return true if both the instances share same value, else false
     */
    @Override
    public boolean isSameAs(QuestionEntry other) {
        if (!super.isSameAs(other)) return false;
        if ((other instanceof LocatedEntry) == false) return false;
        LocatedEntry ds = (LocatedEntry) other;
        // The UI type and range use equals on this instance's values, so they must be non-null
        // here. Double equals treats 0.0 and -0.0 as different and NaN as equal to NaN.
        if (uiType.equals(ds.getUiType()) == false) return false;
        if (min.equals(ds.getMin()) == false) return false;
        if (max.equals(ds.getMax()) == false) return false;

        // TextUtils.equals lets two null texts match, while null never matches a non-null
        // string.
        if (TextUtils.equals(minLabel, ds.getMinLabel()) == false) return false;
        if (TextUtils.equals(maxLabel, ds.getMaxLabel()) == false) return false;
        if (TextUtils.equals(resultFormat, ds.getResultFormat()) == false) return false;
        // Reads the field directly; it holds the same value getDecimals returns.
        if (java.util.Objects.equals(decimals, ds.decimals) == false) return false;
        return true;
    }

    //region getters and setters

    /**
     * Accessor for latitude
     * @return latitude
     */
    public Double getMin() {
        return min;
    }

    /**
     * Accessor for longitude
     * @return longitude
     */
    public Double getMax() {
        return max;
    }

    public String getMinLabel() {
        return minLabel;
    }

    public String getMaxLabel() {
        return maxLabel;
    }

    public String getResultFormat() {
        return resultFormat;
    }

    public Integer getDecimals() {
        return decimals;
    }

    //endregion
}
