/*
 * Labelled list of chart buckets that NumericQuestionViewHolder passes, with its label, to the
 * scatter graph.
 */
package com.drabevan.reactor.appuilib.question;

import com.privanix.internal.NumericChartBucket;

import java.util.List;

public class ResultSeries {
    private String label = "";
    public List<NumericChartBucket> points;

    public ResultSeries(List<NumericChartBucket> points, String label, int color) {
        this.label = label;
        this.points = points;
    }

    public String getLabel() {
        return label;
    }
}
