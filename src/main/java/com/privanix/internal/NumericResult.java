/*
 * Numeric question result. The poll and question ids go to QuestionResult, and the average, its
 * text, the respondent count and the chart buckets are kept as passed.
 */
package com.privanix.internal;

import java.util.List;

public class NumericResult extends QuestionResult {

    private Double average;
    private String averageText;
    private Integer respondentCount;
    private List<NumericChartBucket> chartData;

    public NumericResult(String pollId, String questionId, Double average, String averageText, Integer respondentCount, List<NumericChartBucket> chartData) {
        super(pollId, questionId);
        this.average = average;
        this.averageText = averageText;
        this.respondentCount = respondentCount;
        this.chartData = chartData;
    }

    /**
     * Boxed and unchecked, so it may be null, and unboxing it then throws NullPointerException.
     */
    public Double getAverage() {
        return average;
    }

    /**
     * The average as the server formatted it.
     */
    public String getAverageText() {
        return averageText;
    }

    public Integer getRespondentCount() {
        return respondentCount;
    }

    /**
     * The list passed to the constructor is stored and returned as is, so later changes to it show
     * through here.
     */
    public List<NumericChartBucket> getChartData() {
        return chartData;
    }
}
