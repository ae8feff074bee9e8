package com.drabevan.reactor.appuilib.question;

/**
 * Numeric entry question. The view holder unboxes decimals, and min and max for the results graph,
 * so those need values there; an unset bound takes any number while answering. The correct bounds
 * and answer may be null.
 */
public class NumericQuestion extends BaseQuestion {
    protected ResultStatistics stats;
    protected Double min, max, correctLow, correctHigh, numericAnswer;
    protected Integer decimals;
    protected String textAnswer;

    public NumericQuestion(String id, String title, String message, ResultStatistics stats, Double min, Double max, Double correctLow, Double correctHigh, Integer decimals) {
        super(id, title, message);

        this.stats = stats;
        this.min = min;
        this.max = max;
        this.correctLow = correctLow;
        this.correctHigh = correctHigh;
        this.decimals = decimals;
    }

    /**
     * Leaves correctLow and correctHigh null, so no correct value row is shown with results.
     */
    public NumericQuestion(String id, String title, String message, ResultStatistics stats, Double min, Double max, Integer decimals) {
        super(id, title, message);

        this.stats = stats;
        this.min = min;
        this.max = max;
        this.decimals = decimals;
    }

    public ResultStatistics getStats() {
        return stats;
    }

    /**
     * numericAnswer is the value shown as the user's answer in results. textAnswer keeps the raw
     * typed text so a rebind restores it.
     */
    public void setNumericAnswer(Double answer) {
        this.numericAnswer = answer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public String getTextAnswer() {
        return this.textAnswer;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    @Override
    int getType() {
        return 6;
    }

    public Double getCorrectLow() {
        return correctLow;
    }

    public Double getCorrectHigh() {
        return correctHigh;
    }

    public Double getNumericAnswer() {
        return numericAnswer;
    }

    public Integer getDecimals() {
        return decimals;
    }
}
