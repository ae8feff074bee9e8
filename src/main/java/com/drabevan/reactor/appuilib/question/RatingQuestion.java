/*
 * A star-rating question with five stars, a step of one, a rating that starts at 0 and an optional
 * summary; its type code is 4.
 */
package com.drabevan.reactor.appuilib.question;

public class RatingQuestion extends BaseQuestion {

    protected int numStars = 5;
    protected float stepSize = 1;
    protected float rating = 0;
    /**
     * When this is non-null, RatingViewHolder shows the average and chart instead of the stars.
     */
    protected RatingSummary summary;

    @Override
    int getType() {
        return 4;
    }

    public RatingQuestion(String id, String title, String message, RatingSummary summary) {

        super(id, title, message);
        this.summary = summary;
    }

    public RatingSummary getSummary() {
        return summary;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getNumStars() {
        return numStars;
    }

    public float getStepSize() {
        return stepSize;
    }

    public float getRating() {
        return rating;
    }
}
