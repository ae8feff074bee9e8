/*
 * Fills a RecyclerView with the options of one ChoiceQuestion. Options without results become
 * tappable choice rows, and options with results become read-only rows with an animated graph.
 * setQuestion must run before the list asks for items: it stores the question and keeps its option
 * list. It also notes whether any option is correct and fixes an animation deadline one second
 * after the start time given to the constructor. createHolder picks the holder kind from the first
 * option, and every bind reads the shared choices list, revealed flag and question state. Taps
 * only go to the ChoiceListener; selection is not changed here.
 */
package com.drabevan.reactor.appuilib.question;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.poll.PollGraphView;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter
{
    protected ChoiceListener listener;
    protected int viewType;
    protected List<ChoiceOption> choices;
    protected ChoiceQuestion question;
    /**
     * Passed to every bind; false shows all rows disabled with only the selected one highlighted.
     * Nothing in this class sets it to false.
     */
    protected boolean revealed = true;
    /**
     * Time in milliseconds, set by setChoices to startTime + 1000. Result rows bound before it
     * animate their graph, and later ones show the final value. For example, a start of 5000 gives
     * a deadline of 6000.
     */
    protected long animationDeadline = 0;
    protected long startTime = 0;
    protected boolean noAnimation = false;
    /**
     * Set true by setChoices when any option is marked correct; result rows then show correct and
     * wrong icons in place of the result text.
     */
    protected boolean hasCorrectAnswer = false;

    /**
     * currentTime becomes startTime, the base for the animation deadline. ResultViewHolder
     * compares that deadline with System.currentTimeMillis, so the value must come from the same
     * clock.
     */
    public ChoiceAdapter(ChoiceListener listener, long currentTime, boolean noAnimation)
    {
        this.listener = listener;
        this.startTime = currentTime;
        this.noAnimation = noAnimation;
    }

    @Override
    public int getItemCount()
    {
        // choices is null until setQuestion has run.
        return choices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Every holder comes from createHolder, so the cast holds for both holder kinds, and bind
        // dispatches to ResultViewHolder when that is the holder.
        bindChoice((ChoiceViewHolder) holder, position);
    }

    public void bindChoice(ChoiceViewHolder holder, int position)
    {
        holder.bind(choices.get(position), revealed);
    }

    public void setQuestion(ChoiceQuestion question)
    {
        this.question = question;

        setChoices(question.getOptions());
    }

    public ChoiceViewHolder createHolder(ViewGroup parent, int viewType)
    {
        // The first option decides the layout for every row, so the question needs at least one
        // option. When it has a result, every option needs one, since ResultViewHolder reads it.
        if (question.getOptions().get(0).result != null)
        {
            View choiceView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choice_question_result, parent, false);
            return new ResultViewHolder(choiceView);
        }
        else
        {
            View choiceView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.question_choice, parent, false);
            return new ChoiceViewHolder(choiceView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position)
    {
        // viewType is never assigned in this class, so every position reports the same type and
        // all rows share one pool of holders.
        return viewType;
    }

    /**
     * Row for an answerable option: the whole row is the click target, and bind sets its opacity
     * and colours from selection and question state.
     */
    public class ChoiceViewHolder extends RecyclerView.ViewHolder
    {
        protected LinearLayout container;
        protected TextView choiceText;

        public ChoiceViewHolder(View itemView)
        {
            super(itemView);

            // The row's root view must be a LinearLayout; that root is what gets tinted, faded and
            // clicked.
            container = (LinearLayout)itemView;

            choiceText = (TextView)itemView.findViewById(R.id.choice_text);

            container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A row being removed or rebound has no position.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The option is looked up at click time, so the listener gets the entry now at
                    // this row's position even after the list has shifted.
                    ChoiceOption choiceOption = choices.get(position);

                    if (listener != null)
                    {
                        listener.onChoiceChanged(choiceOption);
                    }
                }
            });
        }

        public void bind(ChoiceOption choiceOption, boolean isRevealed)
        {
            final Context context = container.getContext();
            choiceText.setText(choiceOption.getText());
            // Selection is read from the list entry at getAdapterPosition(), while the text comes from the option
            // passed in.
            int position = getAdapterPosition();
            ChoiceOption choice = choices.get(position);

            // Enabled is reset first because a recycled row may have been disabled by an earlier
            // unrevealed bind.
            container.setEnabled(true);
            // Before reveal, the selected option is fully opaque with background and text colours
            // swapped, and the rest sit at half opacity. Every row is disabled, so taps do
            // nothing.
            if (!isRevealed)
            {
                if (choice.isSelected())
                {
                    container.setAlpha(1.0f);
                    container.setBackgroundColor(ThemeUtils.getThemeColor(context, 6));
                    choiceText.setTextColor(ThemeUtils.getThemeColor(context, 2));
                }
                else
                {
                    container.setAlpha(0.5f);
                    container.setBackgroundColor(ThemeUtils.getThemeColor(context, 2));
                    choiceText.setTextColor(ThemeUtils.getThemeColor(context, 6));
                }

                container.setEnabled(false);
            }
            else
            {
                // A selected row stays at half opacity until the question is answered, then turns
                // fully opaque.
                if (choice.isSelected())
                {
                    // Limited questions also reset the text alpha, which the unselected branch
                    // below may have lowered on this recycled row.
                    if (question instanceof LimitedChoiceQuestion )
                    {
                        if (!question.isAnswered())
                        {
                            choiceText.setAlpha(1.0f);
                            container.setAlpha(0.5f);
                        }
                        else
                        {
                            choiceText.setAlpha(1.0f);
                            container.setAlpha(1.0f);
                        }
                    }
                    else
                    {
                        if (!question.isAnswered())
                        {
                            container.setAlpha(0.5f);
                        }
                        else
                        {
                            container.setAlpha(1.0f);
                        }
                    }
                    container.setBackgroundColor(ThemeUtils.getThemeColor(context, 5));
                    choiceText.setTextColor(ThemeUtils.getThemeColor(context, 2));
                }
                else
                {
                    // Unselected rows of a limited question get faded text once the limit is
                    // flagged or reached. For example, with a maximum of 2 and two options
                    // selected, every other row's text drops to 0.5.
                    if ((question instanceof LimitedChoiceQuestion) &&
                            (((LimitedChoiceQuestion) question).limitReached ||
                                    question.countSelected() >= ((LimitedChoiceQuestion) question).getMaxSelections()))
                    {
                        choiceText.setAlpha(0.5f);
                    }
                    else
                    {
                        choiceText.setAlpha(1.0f);
                    }

                    // Container alpha is reset because a recycled row may still carry a faded
                    // value.
                    container.setAlpha(1.0f);
                    container.setBackgroundColor(ThemeUtils.getThemeColor(context, 2));
                    choiceText.setTextColor(ThemeUtils.getThemeColor(context, 6));
                }
            }
        }
    }

    /**
     * Read-only row for an option's result: a graph filled to the result weight and the result
     * text. When the question has a correct answer, an icon marks the option right or wrong.
     */
    public class ResultViewHolder extends ChoiceViewHolder
    {
        /**
         * Hides the parent's field of the same name; both are found by the same id, so they refer
         * to the same view.
         */
        protected TextView choiceText;
        protected PollGraphView resultGraph;
        protected TextView resultText;
        protected ImageView correctIcon;
        protected ImageView wrongIcon;
        protected FrameLayout resultContainer;
        /**
         * Widest result text in pixels, measured on the first bind and then reused, since it
         * depends on all choices rather than this row. 0 means not measured yet.
         */
        protected int cachedWidth = 0;

        public ResultViewHolder(View itemView)
        {
            super(itemView);

            choiceText = (TextView)itemView.findViewById(R.id.choice_text);
            resultGraph = (PollGraphView) itemView.findViewById(R.id.poll_result_graph);
            resultText = (TextView)itemView.findViewById(R.id.poll_item_result);
            correctIcon = (ImageView)itemView.findViewById(R.id.correct_answer_icon);
            wrongIcon = (ImageView)itemView.findViewById(R.id.wrong_answer_icon);
            resultContainer = (FrameLayout)itemView.findViewById(R.id.poll_item_result_container);
        }

        /**
         * Writes each choice's result text into textView to measure it, so the caller must set the
         * row's own text afterwards. Every choice needs a non-null result.
         */
        protected int measureMaxWidth(TextView textView)
        {
            int maxWidth = 0;
            for (int i = 0; i < choices.size(); i ++)
            {
                textView.setText(choices.get(i).result.text);
                // measure(0, 0) passes unspecified specs, so the width is what the text wants with
                // no limit from a parent. With results "5%" and "100%", the width of "100%" is
                // returned.
                textView.measure(0, 0);

                int measured = textView.getMeasuredWidth();
                if (measured > maxWidth) maxWidth = measured;
            }

            return maxWidth;
        }

        public void bind(ChoiceOption choiceOption, boolean isRevealed)
        {
            final Context context = container.getContext();
            choiceText.setText(choiceOption.getText());

            // Result rows are disabled, so the click listener set by the parent constructor does
            // not fire.
            container.setEnabled(false);

            // Colour for wrong options: theme colours 7 and 3 blended by UiUtils.blendColors with
            // a weight of 50.
            int wrongChoiceColor = UiUtils.blendColors(ThemeUtils.getThemeColor(context, 7),
                    ThemeUtils.getThemeColor(context, 3),50);

            // With a correct answer in the list, the icons replace the result text; otherwise the
            // text shows and both icons are hidden.
            if (hasCorrectAnswer)
            {
                if (choiceOption.correct)
                {
                    resultGraph.setFillColor(ThemeUtils.getThemeColor(context, 5));
                    correctIcon.setVisibility(View.VISIBLE);
                    wrongIcon.setVisibility(View.INVISIBLE);
                    resultText.setVisibility(View.INVISIBLE);

                    Drawable icon = correctIcon.getDrawable();
                    // mutate gives this icon its own drawable state, so the colour filter does not
                    // tint other rows that share the same drawable.
                    icon.mutate();
                    icon.setColorFilter(ThemeUtils.getThemeColor(context, 5), PorterDuff.Mode.MULTIPLY);
                }
                else
                {
                    resultGraph.setFillColor(wrongChoiceColor);
                    correctIcon.setVisibility(View.INVISIBLE);
                    wrongIcon.setVisibility(View.VISIBLE);
                    resultText.setVisibility(View.INVISIBLE);

                    Drawable icon = wrongIcon.getDrawable();
                    icon.mutate();
                    icon.setColorFilter(wrongChoiceColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            else
            {
                resultGraph.setFillColor(ThemeUtils.getThemeColor(context, 5));
                correctIcon.setVisibility(View.INVISIBLE);
                wrongIcon.setVisibility(View.INVISIBLE);
                resultText.setVisibility(View.VISIBLE);
            }

            long currentTime = System.currentTimeMillis();
            // Milliseconds left until the deadline; zero or negative means the animation window
            // has passed.
            long timeOffset = animationDeadline - currentTime;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                    !noAnimation && timeOffset > 0 )
            {
                // The result's animating flag marks a running animation. It is raised after start
                // and cleared on end, so rebinding mid-animation does not start a second one.
                if (!choiceOption.result.isAnimating())
                {
                    // Animates the graph value up to the option's result weight.
                    ValueAnimator animator = ValueAnimator.ofFloat(choiceOption.result.weight);
                    // One second, matching the 1000 ms added to startTime for the deadline.
                    animator.setDuration(1000);

                    // A row bound 300 ms after startTime has timeOffset 700, so the animator
                    // starts 300 ms in and still ends at the deadline, in step with rows bound
                    // earlier.
                    if (timeOffset < 1000)
                    {
                        animator.setCurrentPlayTime(1000 - timeOffset);
                    }

                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            // Each frame pushes the current value into the graph of this holder.
                            float value = (Float) animation.getAnimatedValue();
                            resultGraph.setResultPercentage(value);
                        }
                    });

                    animator.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        public void onAnimationEnd(Animator animation)
                        {
                            choiceOption.result.setAnimating(false);
                        }

                        // Clearing the flag on cancel as well as on end keeps it from staying
                        // raised when the animation stops early, which would block any later
                        // animation of this option.
                        public void onAnimationCancel(Animator animation)
                        {
                            choiceOption.result.setAnimating(false);
                        }

                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });

                    animator.start();
                    choiceOption.result.setAnimating(true);
                }
                else
                {
                    // The option's animation runs on another holder, so this one shows the end value.
                    resultGraph.setResultPercentage(choiceOption.result.weight);
                }
            }
            else
            {
                // Deadline passed, animation turned off or an older platform: the graph jumps
                // straight to the weight.
                resultGraph.setResultPercentage(choiceOption.result.weight);
            }

            // The container background must be a LayerDrawable holding a GradientDrawable layer
            // with this id, or the casts fail.
            LayerDrawable layerDrawable = (LayerDrawable) resultContainer.getBackground();
            GradientDrawable shape = (GradientDrawable)layerDrawable
                    .findDrawableByLayerId(R.id.result_rectangle_shape_drawable);
            shape.mutate();
            // The stroke is reset to the default colour on every bind because a recycled row may
            // still have the wrong-answer colour.
            shape.setStroke(UiUtils.dpToPx(context, 1), ThemeUtils.getThemeColor(context, 5));

            if (hasCorrectAnswer)
            {
                if (choiceOption.correct)
                {
                    choiceText.setTextColor(ThemeUtils.getThemeColor(context, 5));
                    resultText.setTextColor(ThemeUtils.getThemeColor(context, 5));
                }
                else
                {
                    shape.setStroke(UiUtils.dpToPx(context, 1), wrongChoiceColor);
                    choiceText.setTextColor(wrongChoiceColor);
                    resultText.setTextColor(wrongChoiceColor);
                }
            }
            else
            {
                choiceText.setTextColor(ThemeUtils.getThemeColor(context, 6));
            }

            // Measuring writes into resultText, so it runs before the row's own result text is set
            // below.
            if (cachedWidth == 0)
            {
                cachedWidth = measureMaxWidth(resultText);
            }

            resultText.setText(choiceOption.result.text);
            // correctIcon gets at least the width of the widest result text across all choices.
            correctIcon.setMinimumWidth(cachedWidth);
        }
    }

    protected void setChoices(List<ChoiceOption> choices)
    {
        // Keeps the list itself, so selection changes made on these options show on the next bind.
        this.choices = choices;

        for (ChoiceOption option : choices)
        {
            if (option.correct)
            {
                hasCorrectAnswer = true;
            }
        }

        // The deadline counts from the constructor's start time, not from this call. A question
        // set 1500 ms after the start gets a deadline already in the past, so its graphs show
        // final values at once.
        animationDeadline = startTime + 1000;
    }
}
