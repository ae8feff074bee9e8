/*
 * Holds a chart series and an already formatted average text, both set once in the constructor,
 * for RatingViewHolder's summary view.
 */
package com.drabevan.reactor.appuilib.question;

/**
 * Summary of rating question
 */

public class RatingSummary {

    private String averageText;
    private ResultSeries chartData;

    public RatingSummary(ResultSeries chartData, String averageText) {
        this.chartData = chartData;
        this.averageText = averageText;
    }

    public ResultSeries getChartData() {
        return chartData;
    }

    public String getAverageText() {
        return averageText;
    }
}
