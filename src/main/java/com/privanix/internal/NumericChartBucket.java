/*
 * Holds one bar of a numeric chart with no setters, and the getters rename fields: getValue
 * returns the bucket value and getLabel the preformatted percentage text.
 */
package com.privanix.internal;

/**
 * One bucket of the chart of a numeric question's results.
 */
public class NumericChartBucket {
    private Double responseBucket;
    private Integer count;
    private Double percentage;
    private String percentageFormatted;

    public NumericChartBucket(Double responseBucket, Integer count, Double percentage, String percentageFormatted) {
        this.responseBucket = responseBucket;
        this.count = count;
        this.percentage = percentage;
        this.percentageFormatted = percentageFormatted;
    }

    public Double getValue() {
        return responseBucket;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * The percentage and its formatted text are stored separately, so nothing here keeps the two
     * consistent.
     */
    public Double getPercent() {
        return percentage;
    }

    public String getLabel() {
        return percentageFormatted;
    }
}
