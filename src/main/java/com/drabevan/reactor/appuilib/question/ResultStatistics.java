/*
 * Pairs a numeric result distribution with its average; the view holder hides the average row when
 * it is null.
 */
package com.drabevan.reactor.appuilib.question;

public class ResultStatistics {
    private Double average;
    private ResultSeries distribution;

    public ResultStatistics(ResultSeries distribution, Double average) {
        this.distribution = distribution;
        this.average = average;
    }

    public ResultSeries getDistribution() {
        return distribution;
    }

    public Double getAverage() {
        return average;
    }
}
