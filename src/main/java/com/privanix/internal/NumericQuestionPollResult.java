/*
 * Aggregate result of a numeric question: respondent count, average (raw and formatted) and chart
 * buckets.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class NumericQuestionPollResult extends VotingServiceMessage implements PollResult {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericQuestionPollResult";

    public Integer pollId;
    public Integer questionId;
    public Integer respondentCount;
    public Double averageResponse;
    public List<NumericChartData> chartData;
    public String averageResponseFormatted;

    /**
     * Copies each bucket's value, count, percentage and formatted percentage into a
     * NumericChartBucket, keeping list order.
     */
    public List<NumericChartBucket> getNumericQuestionResultChartData() {
        List<NumericChartBucket> result = new ArrayList<NumericChartBucket>();

        // Unlike getCorrectAnswers, a null chartData list yields an empty list, never null.
        if (chartData != null) {
            for (NumericChartData chartDataBucket : chartData) {
                NumericChartBucket chartBucket = new NumericChartBucket(chartDataBucket.responseBucket, chartDataBucket.count, chartDataBucket.percentage, chartDataBucket.percentageFormatted);
                result.add(chartBucket);
            }
        }
        return result;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
