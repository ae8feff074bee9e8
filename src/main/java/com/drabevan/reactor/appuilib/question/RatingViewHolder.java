/*
 * Binds a RatingQuestion either to a star bar or, when the question carries a summary, to an
 * average text and a bar chart. A user change on the bar writes the rating into the question and
 * reports it through QuestionListener.onAnswerSelected. An optional actions layout, passed in from
 * outside the row view, holds send and clear buttons. The send button is always hidden, and clear
 * reports onAnswerCleared and is enabled only for an answered question. Colors come from numbered
 * ThemeUtils theme slots.
 */
package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class RatingViewHolder extends QuestionViewHolder {

    protected AppCompatRatingBar ratingBar;
    protected QuestionListener listener;
    protected Context context;
    protected Animation growAnimation;
    protected RatingQuestion ratingQuestion;

    // hide send button
    protected boolean instantHide;

    protected TextView sendButton;
    protected TextView clearButton;

    // layout for send/clear buttons
    protected LinearLayout actionsLayout;

    protected TextView averageView;
    protected ResultBarChart resultChart;

    public RatingViewHolder(View view, LinearLayout actionsLayout, QuestionListener listener, boolean instantHide) {
        super(view);

        this.listener = listener;
        context = view.getContext();
        growAnimation = AnimationUtils.loadAnimation(context, R.anim.textview_grow);
        this.instantHide = instantHide;

        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_question_bar);
        // Only changes with fromUser set are handled, so the setRating calls made in bind and
        // below do not trigger this listener again.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {

                    // A user cannot go below one star: zero (or NaN) is raised to 1 both on the
                    // bar and in the value reported, so every user change gives a rating that
                    // counts as answered.
                    if (!(rating > 0)) {
                        rating = 1;
                        RatingViewHolder.this.ratingBar.setRating(1);
                    }

                    // update question
                    RatingViewHolder.this.ratingQuestion.setRating(rating);
                    // ratingQuestion is assigned in bind, so this relies on bind having run for
                    // the row before the user touches it.
                    RatingViewHolder.this.listener.onAnswerSelected(RatingViewHolder.this.ratingQuestion);
                }
            }
        });

        this.actionsLayout = actionsLayout;

        if (this.actionsLayout != null) {
            sendButton = (TextView) this.actionsLayout.findViewById(R.id.send_poll_selection);
            clearButton = (TextView) this.actionsLayout.findViewById(R.id.clear_poll_selection);
        }

        averageView = (TextView)view.findViewById(R.id.rating_result_average_response);
        resultChart = (ResultBarChart)view.findViewById(R.id.result_bar_chart);
    }

    private void tintRatingBar(int color) {

        // The bar's progress drawable must be a LayerDrawable with at least three layers; layers 2
        // and 1 take the given color, and layer 0 is left as it is.
        LayerDrawable progress = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable starYellow = progress.getDrawable(2);

        DrawableCompat.setTint(starYellow, color);

        Drawable starGrey = progress.getDrawable(1);

        DrawableCompat.setTintMode(starGrey, PorterDuff.Mode.DST_ATOP);
        DrawableCompat.setTint(starGrey, color);

        DrawableCompat.setTintMode(starGrey, PorterDuff.Mode.SRC_ATOP);
        DrawableCompat.setTint(starGrey, color);
    }

    @Override
    void bind(BaseQuestion question, final boolean editable) {

        this.editable = editable;

        ratingQuestion = (RatingQuestion) question;
        ratingBar.setRating(ratingQuestion.getRating());
        ratingBar.setNumStars(ratingQuestion.getNumStars());
        ratingBar.setStepSize(ratingQuestion.getStepSize());

        String title = ratingQuestion.getTitle();
        String message = ratingQuestion.getMessage();
        boolean isSummary = ratingQuestion.getSummary() != null;

        if (title != null) {
            titleView.setText(title);
        }

        if (!isSummary) {

            // A holder that showed a summary shows the stars again.
            ((ViewGroup)ratingBar.getParent()).setVisibility(View.VISIBLE);
            averageView.setVisibility(View.GONE);
            ((ViewGroup)resultChart.getParent()).setVisibility(View.GONE);

            if (message == null) {
                if (!this.editable) {
                    subtitleView.setText("");
                } else {
                    message = context.getResources().getString(R.string.rating_unsent);
                    subtitleView.setText(message);
                }
            } else {
                subtitleView.setText(message);
            }

            // The subtitle is decided in steps. A read-only row shows received_closed_state if
            // answered, else blank. An editable answered row shows rating_sent. Only an editable
            // unanswered row keeps the question's message, or rating_unsent when that message is
            // null.
            if (!this.editable) {
                ratingBar.setIsIndicator(true);

                tintRatingBar(ThemeUtils.getThemeColor(context, 7));

                subtitleView.setText(ratingQuestion.isAnswered() ? context.getResources().getString(R.string.received_closed_state) : "");
            } else{
                ratingBar.setIsIndicator(false);
                if (!question.isAnswered()) {
                    ratingBar.setEnabled(true);
                } else {
                    subtitleView.setText(context.getResources().getString(R.string.rating_sent));
                }

                tintRatingBar(ThemeUtils.getThemeColor(context, 5));
            }

        } else {

            subtitleView.setText("");

            ratingBar.setEnabled(false);
            ((ViewGroup)ratingBar.getParent()).setVisibility(View.GONE);

            // The text is the average_response label, a newline, then the summary's preformatted
            // average; getSummary().getChartData() must be non-null for the chart call below.
            averageView.setText(context.getResources().getString(R.string.average_response) + "\n" + ratingQuestion.getSummary().getAverageText());
            averageView.setVisibility(View.VISIBLE);

            resultChart.populate(ratingQuestion.getSummary().getChartData().points,
                    ratingQuestion.getSummary().getChartData().getLabel(), ThemeUtils.getThemeColor(context, 5));

            ((ViewGroup)resultChart.getParent()).setVisibility(View.VISIBLE);
        }

        // Without actionsLayout there are no buttons to set up.
        if (actionsLayout == null) {
            return;
        }

        // The send button ends up hidden either way. On API 23 or below, or with instantHide, this
        // happens at once; on API 24 and above it is posted to the actions layout's queue, so it
        // takes effect after bind returns.
        if (this.instantHide || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            sendButton.setVisibility(View.GONE);
        } else {

            // delayed hide for send button
            actionsLayout.post(new Runnable() {
                @Override
                public void run() {
                    sendButton.setVisibility(View.GONE);
                }
            });
        }

        // The listener is set again on each bind and reads ratingQuestion and editable when
        // clicked, so it always acts on the question bound most recently.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingQuestion.setMessage(null);
                if (listener != null)
                    listener.onAnswerCleared(ratingQuestion);

                setActionsVisible(RatingViewHolder.this.editable);
            }
        });

        setActionsVisible(this.editable);
    }

    /**
     * Shows or hides the whole actions layout. When it is shown, the clear button is enabled with
     * theme color 6 only if the question is answered, and otherwise disabled with color 7;
     * ratingQuestion must already be bound.
     */
    protected void setActionsVisible(boolean visible) {

        if (actionsLayout == null)
            return;

        if (!visible) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);

            if (ratingQuestion.isAnswered()) {
                clearButton.setEnabled(true);
                clearButton.setTextColor(ThemeUtils.getThemeColor(context, 6));
            } else {
                clearButton.setEnabled(false);
                clearButton.setTextColor(ThemeUtils.getThemeColor(context, 7));
            }
        }
    }
}
