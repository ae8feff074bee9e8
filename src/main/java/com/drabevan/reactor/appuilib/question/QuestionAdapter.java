/*
 * Builds one holder per question from the type returned by getItemViewType and the current
 * layoutMode, then binds each question into it. After binding, bindHolder decides the row's
 * overlay from three shared stores keyed by question id: draft answers, saved answers and progress
 * keys. The overlay's buttons edit those maps, tell the QuestionListener, and call
 * notifyDataSetChanged so every row is decided again. setQuestions must run before the list is
 * queried; it also records the load time that holders receive at creation. Layout mode and
 * read-only state only affect holders created after they are set.
 */
package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of BaseQuestion items, one holder per question type. Each item can carry an overlay
 * that previews a saved or draft answer or shows a progress indicator.
 */
public class QuestionAdapter extends RecyclerView.Adapter
{
    protected List<BaseQuestion> questions;
    protected OnPositionListener positionListener;
    protected QuestionListener actionListener;
    protected boolean interactive;
    protected RelativeLayout overlayLayout;

    /**
     * Read only by createHolder. 2 inflates group layouts with a poll control, 1 inflates single
     * layouts sharing containerLayout, and any other value falls back to group layouts with no
     * container.
     */
    private int layoutMode = 1;
    /**
     * Container handed to every holder created in layout mode 1.
     */
    protected LinearLayout containerLayout;
    /**
     * Question ids whose overlay shows only a progress bar, used while interactive and when no
     * answer is stored for the id.
     */
    protected List<String> progressKeys = new ArrayList<String>();
    /**
     * Saved answers keyed by question id; one shows the preview overlay only while the adapter is
     * interactive.
     */
    protected Map<String, String> savedAnswers = new HashMap<String, String>();
    /**
     * Draft answers keyed by question id; these show the preview even when not interactive, and
     * they take priority over a saved answer for the same id.
     */
    protected Map<String, String> draftAnswers = new HashMap<String, String>();
    /**
     * Set by setQuestions and passed to each holder created after it.
     */
    protected long loadTime = 0;
    protected boolean readOnly = false;

    public QuestionAdapter()
    {
        this.interactive = true;
    }

    public void setContainerLayout(LinearLayout layout)
    {
        this.containerLayout = layout;
    }

    public void setOverlayLayout(RelativeLayout overlayLayout)
    {
        this.overlayLayout = overlayLayout;
    }


    @Override
    public int getItemCount()
    {
        // questions is null until setQuestions has run.
        return questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((QuestionViewHolder) holder, position);
    }

    public void setActionListener(QuestionListener listener)
    {
        this.actionListener = listener;
    }

    public void setPositionListener(final OnPositionListener listener)
    {
        this.positionListener = listener;
    }

    public void bindHolder(final QuestionViewHolder holder, final int position)
    {
        final BaseQuestion question = questions.get(position);
        holder.bind(question, interactive);

        // With interactive false, a question that has only a saved answer gets no preview, but one
        // with a draft still does. A question that is both saved and in progressKeys shows the
        // preview, not the progress bar.
        if ((interactive && savedAnswers.containsKey(question.getId()))
                || draftAnswers.containsKey(question.getId()))
        {
            showOverlay(holder, question, true, false);
        }
        else if (interactive && progressKeys.contains(question.getId()))
        {
            showOverlay(holder, question, false, true);
        }
        else
        {
            // Hide the item's own overlay, or the shared one when the item has none
            if (holder != null && holder.overlayContainer != null)
            {
                holder.overlayContainer.setVisibility(View.GONE);
            }
            else if (overlayLayout != null)
            {
                overlayLayout.setVisibility(View.GONE);
            }
        }

        // The listeners are replaced on every bind, so the captured position is the one from this
        // holder's latest bind.
        if (holder instanceof  OpenTextQuestionHolder)
        {
            final OpenTextQuestionHolder openText = (OpenTextQuestionHolder)holder;
            openText.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean focused)
                {
                    // Gaining focus reports the row's position; losing focus reports nothing.
                    if (positionListener != null && focused)
                    {
                        positionListener.onPositionSelected(position);
                    }
                }
            });

            openText.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // Next moves focus off the field to the send button, and Done also presses it
                    // through callOnClick. Returning true consumes the action, so the text view's
                    // default handling does not run.
                    if (actionId == EditorInfo.IME_ACTION_NEXT)
                    {
                        openText.editText.clearFocus();
                        if (openText.sendButton != null)
                        {
                            openText.sendButton.requestFocus();
                        }
                        return true;
                    }
                    else if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        openText.editText.clearFocus();
                        if (openText.sendButton != null)
                        {
                            openText.sendButton.callOnClick();
                        }
                        return true;
                    }
                    // Any other action falls through to the default handling.
                    return false;
                }
            });
        }
    }

    /**
     * preview shows the stored answer with two action buttons, and showProgress shows the progress
     * bar. The holder's own overlay is used when it has one; otherwise the shared overlayLayout is
     * used, with its views found by id.
     */
    protected void showOverlay(final QuestionViewHolder holder, final BaseQuestion question,
                               final boolean preview, final boolean showProgress)
    {
        TextView text = null;
        ProgressBar progress = null;
        ImageButton button1 = null;
        ImageButton button2 = null;
        RelativeLayout container = null;

        if (holder != null && holder.overlayContainer != null)
        {
            text = holder.overlayTextView;
            progress = holder.overlayProgress;
            button1 = holder.overlayButton1;
            button2 = holder.overlayButton2;
            container = holder.overlayContainer;
        }
        else if (this.overlayLayout != null)
        {
            text = (TextView)this.overlayLayout.findViewById(R.id.action_overlay_text);

            progress = (ProgressBar) this.overlayLayout
                    .findViewById(R.id.action_overlay_progress);

            button1 = (ImageButton) this.overlayLayout
                    .findViewById(R.id.action_overlay_button1);

            button2 = (ImageButton) this.overlayLayout
                    .findViewById(R.id.action_overlay_button2);

            container = overlayLayout;
        }

        // With neither overlay available there is nothing to show.
        if (container == null)
        {
            return;
        }

        if (button1 != null && button2 != null)
        {
            tintButtons(button1, button2, container.getContext());
        }

        // The fade runs only from hidden; an overlay that is already visible is updated in place
        // without restarting it.
        if (container.getVisibility() == View.GONE ||
                container.getVisibility() == View.INVISIBLE)
        {
            container.setVisibility(View.VISIBLE);
            container.setAlpha(0f);

            ViewCompat.animate(container).alpha(1f).setDuration(250L)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        if (holder != null && holder.overlayContainer != null)
                        {
                            // Transient state keeps the RecyclerView from recycling the overlay
                            // while it fades in; it is cleared when the fade ends.
                            ViewCompat.setHasTransientState(holder.overlayContainer, true);
                        }
                        else if (overlayLayout != null)
                        {
                            ViewCompat.setHasTransientState(overlayLayout, true);
                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        if (holder != null && holder.overlayContainer != null)
                        {
                            ViewCompat.setHasTransientState(holder.overlayContainer, false);
                        }
                        else if (overlayLayout != null)
                        {
                            ViewCompat.setHasTransientState(overlayLayout, false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
        }

        // The chosen overlay must contain a progress bar here, and a text view and both buttons
        // for the lines below.
        if (showProgress)
        {
            progress.setVisibility(View.VISIBLE);
        }
        else
        {
            progress.setVisibility(View.GONE);
        }

        if (preview)
        {
            // Final copy of container, which is assigned in several branches, for the delayed
            // runnable to capture.
            final RelativeLayout overlayCopy = container;

            InputMethodManager imm = (InputMethodManager) overlayCopy.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // The soft keyboard is hidden while the answer preview is showing.
            imm.hideSoftInputFromWindow(overlayCopy.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // A draft wins over a saved answer for the same question.
            if (draftAnswers.containsKey(question.getId()))
            {
                text.setText(draftAnswers.get(question.getId()));
            }
            else if (savedAnswers.containsKey(question.getId()))
            {
                text.setText(savedAnswers.get(question.getId()));
            }

            text.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);

            // Discards the draft if there is one and reports onAnswerCleared; otherwise drops the
            // saved answer and reports onAnswerSelected. actionListener must be set.
            // notifyDataSetChanged rebinds every row, so the overlay is decided again from the
            // updated maps.
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    if (draftAnswers.containsKey(question.getId()))
                    {
                        draftAnswers.remove(question.getId());
                        actionListener.onAnswerCleared(question);
                    }
                    else
                    {
                        savedAnswers.remove(question.getId());
                        actionListener.onAnswerSelected(question);
                    }

                    notifyDataSetChanged();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    // onAnswerChanged is called while both stored entries are still in the maps;
                    // they are removed afterwards.
                    actionListener.onAnswerChanged(question);
                    savedAnswers.remove(question.getId());
                    draftAnswers.remove(question.getId());
                    notifyDataSetChanged();
                }
            });

            // On API 21 and lower, a second layout pass is requested 200 ms later.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            {
                overlayCopy.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        overlayCopy.requestLayout();
                    }
                }, 200);
            }
        }
        else
        {
            // Progress-only overlay: the text and both buttons are hidden.
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    protected QuestionListener getActionListener()
    {
        return this.actionListener;
    }

    public void setQuestions(List<BaseQuestion> questions)
    {
        this.questions = questions;
        // Does not call notifyDataSetChanged itself.
        loadTime = System.currentTimeMillis();
    }

    public List<BaseQuestion> getQuestions()
    {
        return this.questions;
    }

    /**
     * viewType is the question's getType value. For each supported type, mode 2 inflates the group
     * layout with a poll control as container, and mode 1 inflates the single layout with the
     * shared containerLayout. Other modes inflate a group layout with a null container.
     */
    public QuestionViewHolder createHolder(ViewGroup parent, int viewType)
    {
        Context context = parent.getContext();

        LinearLayout container;
        switch (viewType)
        {
            // Types 0 and 1 share the choice holder.
            case 0:
            case 1:
                if (layoutMode == 1 ||
                        layoutMode == 2)
                {
                    int viewId = R.layout.question_type_choice_single;
                    if (layoutMode == 2)
                    {
                        viewId = R.layout.question_type_choice_group;
                    }
                    View view = LayoutInflater.from(context).inflate(viewId, parent, false);

                    if (layoutMode == 2)
                    {
                        container = createPollControl(context, view);
                    }
                    else
                    {
                        container = this.containerLayout;
                    }

                    return createChoiceHolder(view, container, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }
                else
                {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.question_type_choice_group, parent, false);
                    return createChoiceHolder(view, null, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }

            case 4:
                if (layoutMode == 1 ||
                        layoutMode == 2)
                {
                    int viewId = R.layout.question_type_rating_single;
                    if (layoutMode == 2)
                    {
                        viewId = R.layout.question_type_rating_group;
                    }
                    View view = LayoutInflater.from(context).inflate(viewId, parent, false);

                    if (layoutMode == 2)
                    {
                        container = createPollControl(context, view);
                    }
                    else
                    {
                        container = this.containerLayout;
                    }

                    return createRatingHolder(view, container, actionListener,
                            loadTime, readOnly, layoutMode == 2);
                }
                else
                {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.question_type_rating_group, parent, false);
                    return createRatingHolder(view, null, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }

            case 6:
                if (layoutMode == 1 ||
                        layoutMode == 2)
                {
                    int viewId = R.layout.question_type_numeric_input_single;
                    if (layoutMode == 2)
                    {
                        viewId = R.layout.question_type_numeric_input_group;
                    }
                    View view = LayoutInflater.from(context).inflate(viewId, parent, false);

                    if (layoutMode == 2)
                    {
                        container = createPollControl(context, view);
                    }
                    else
                    {
                        container = this.containerLayout;
                    }

                    return createNumericHolder(view, container, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }
                else
                {
                    // Other layout modes show a numeric question with the rating holder
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.question_type_rating_group, parent, false);
                    return createRatingHolder(view, null, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }

            // Type 2 uses the unsupported-type layout with a StaticTextQuestionHolder in every
            // layout mode.
            case 2:
                View emptyView = LayoutInflater.from(context)
                        .inflate(R.layout.question_type_unsupported, parent, false);

                View divider = emptyView.findViewById(R.id.question_divider);
                // The divider is set once, when the holder is created; it shows only when the list
                // holds more than one question and is hidden for null or a single question.
                if (questions != null && questions.size() > 1)
                {
                    if (divider != null)
                    {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (divider != null)
                    {
                        divider.setVisibility(View.GONE);
                    }
                }

                return new StaticTextQuestionHolder(emptyView);

            case 3:
                if (layoutMode == 1 ||
                        layoutMode == 2)
                {
                    int viewId = R.layout.question_type_opentext_single;
                    if (layoutMode == 2)
                    {
                        viewId = R.layout.question_type_opentext_group;
                    }
                    View view = LayoutInflater.from(context).inflate(viewId, parent, false);

                    if (layoutMode == 2)
                    {
                        container = createPollControl(context, view);
                    }
                    else
                    {
                        container = this.containerLayout;
                    }

                    return createOpenTextHolder(view, container, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }
                else
                {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.question_type_opentext_group, parent, false);
                    return createOpenTextHolder(view, null, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }

            case 5:
                if (layoutMode == 1 ||
                        layoutMode == 2)
                {
                    int viewId = R.layout.question_type_wordcloud_single;
                    if (layoutMode == 2)
                    {
                        viewId = R.layout.question_type_wordcloud_group;
                    }
                    View view = LayoutInflater.from(context).inflate(viewId, parent, false);

                    if (layoutMode == 2)
                    {
                        container = createPollControl(context, view);
                    }
                    else
                    {
                        container = this.containerLayout;
                    }

                    return createWordCloudHolder(view, container, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }
                else
                {
                    // Other layout modes show a word cloud question with the open text holder
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.question_type_opentext_group, parent, false);
                    return createOpenTextHolder(view, null, actionListener, loadTime,
                            readOnly, layoutMode == 2);
                }

            // Any other type gets no holder.
            default:
                return null;
        }
    }

    /**
     * The factories are public, so a subclass can override them to return its own holder types.
     */
    public ChoiceQuestionViewHolder createChoiceHolder(
            View view, LinearLayout container, QuestionListener listener, long loadTime,
            boolean readOnly, boolean isPoll)
    {
        return new ChoiceQuestionViewHolder(view, container, listener, loadTime, readOnly, isPoll);
    }

    public RatingViewHolder createRatingHolder(
            View view, LinearLayout container, QuestionListener listener, long loadTime,
            boolean readOnly, boolean isPoll)
    {
        // Only view, container, listener and isPoll reach the rating holder; loadTime and readOnly
        // are accepted but not passed on.
        return new RatingViewHolder(view, container, listener, isPoll);
    }

    public NumericQuestionViewHolder createNumericHolder(
            View view, LinearLayout container, QuestionListener listener, long loadTime,
            boolean readOnly, boolean isPoll)
    {
        // Like the rating factory, this passes neither loadTime nor readOnly.
        return new NumericQuestionViewHolder(view, container, listener, isPoll);
    }

    public OpenTextViewHolder createOpenTextHolder(
            View view, LinearLayout container, QuestionListener listener, long loadTime,
            boolean readOnly, boolean isPoll)
    {
        return new OpenTextViewHolder(view, container, listener, loadTime, readOnly, isPoll);
    }

    public WordCloudQuestionHolder createWordCloudHolder(
            View view, LinearLayout container, QuestionListener listener, long loadTime,
            boolean readOnly, boolean isPoll)
    {
        return new WordCloudQuestionHolder(view, container, listener, loadTime, readOnly, isPoll);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position)
    {
        // The type code comes from the question and picks the branch in createHolder.
        return questions.get(position).getType();
    }

    /**
     * The view must contain a LinearLayout with id question_content. The shared overlay is hidden,
     * and poll_control is added at the end of that content and returned as the holder's container.
     */
    private LinearLayout createPollControl(Context context, View view)
    {
        LinearLayout container = (LinearLayout)view.findViewById(R.id.question_content);

        if (this.overlayLayout != null)
        {
            this.overlayLayout.setVisibility(View.GONE);
        }

        // Inflating with the parent but without attaching gives the control the parent's layout
        // params before addView.
        LinearLayout pollControl = (LinearLayout)LayoutInflater.from(context)
                .inflate(R.layout.poll_control, container, false);
        container.addView(pollControl);
        return pollControl;
    }

    /**
     * Each drawable is mutated so the filter tints only these buttons, not others sharing the same
     * drawable. Both buttons need an image and a background.
     */
    private void tintButtons(ImageButton button1, ImageButton button2, Context context)
    {
        Drawable drawable = button1.getDrawable();
        drawable.mutate();
        drawable.setColorFilter(ThemeUtils.getThemeColor(context, 2), PorterDuff.Mode.MULTIPLY);

        drawable = button1.getBackground();
        drawable.mutate();
        drawable.setColorFilter(ThemeUtils.getThemeColor(context, 5), PorterDuff.Mode.MULTIPLY);

        drawable = button2.getDrawable();
        drawable.mutate();
        drawable.setColorFilter(ThemeUtils.getThemeColor(context, 7), PorterDuff.Mode.MULTIPLY);

        drawable = button2.getBackground();
        drawable.mutate();
        drawable.setColorFilter(ThemeUtils.getThemeColor(context, 2), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Read in bindHolder, so the change takes effect on the next bind.
     */
    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public int getLayoutMode()
    {
        return this.layoutMode;
    }

    /**
     * Read only when holders are created, so rows already created keep their layout.
     */
    public void setLayoutMode(int layoutMode)
    {
        this.layoutMode = layoutMode;
    }

    /**
     * Returns the adapter's own map, not a copy; entries a caller adds or removes take effect on
     * the next bind.
     */
    public Map<String, String> getSavedAnswers()
    {
        return this.savedAnswers;
    }

    public Map<String, String> getDraftAnswers()
    {
        return this.draftAnswers;
    }

    /**
     * The adapter's own list; ids added here show a progress overlay on the next bind.
     */
    public List<String> getProgressKeys()
    {
        return this.progressKeys;
    }

    /**
     * Passed to choice, open text and word cloud holders at creation only.
     */
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
}
