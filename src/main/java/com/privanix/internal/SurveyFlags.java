package com.privanix.internal;

/**
 * Read-only question settings. The bounds are boxed and may be null, so unboxing them can throw
 * NullPointerException.
 */
public class SurveyFlags {
    private Integer minValue;
    private Integer maxValue;
    private String label;
    private boolean required;
    private boolean enabled;

    /**
     * Values are stored unchecked; nothing here enforces minValue <= maxValue.
     */
    public SurveyFlags(
            Integer minValue,
            Integer maxValue,
            String label,
            boolean required,
            boolean enabled) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
        this.required = required;
        this.enabled = enabled;
    }
    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
