/*
 * Binds a ChoiceQuestion to a card that holds a RecyclerView of options and an optional footer
 * with send and clear buttons, with special cases for SingleChoiceQuestion and
 * LimitedChoiceQuestion. The adapter reports option changes through the ChoiceListener built in
 * the constructor. That callback lets the question toggle the option, redraws the list, notifies
 * QuestionListener and animates the clear button where a tap left the selection unchanged. bind
 * sets the subtitle from the question state, attaches the one adapter and wires the footer clicks,
 * and updateButtons works out which buttons are enabled from the current selection. bind has to
 * run before any option change, because the callback reads currentQuestion.
 */
package com.drabevan.reactor.appuilib.question;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class ChoiceQuestionViewHolder extends QuestionViewHolder {
    /**
     * Created once in the constructor and reused by every bind; only its question and revealed
     * flag change per bind.
     */
    protected ChoiceAdapter adapter;
    protected RecyclerView choiceList;
    protected QuestionListener listener;
    protected LinearLayout footer;
    protected TextView clearButton, sendButton;
    /**
     * Loaded once and shared; only the clear button plays it.
     */
    protected Animation growAnimation;
    protected boolean hideSendButton = false;
    /**
     * Set by bind and read by the choice callback, the click handlers and updateButtons.
     */
    protected ChoiceQuestion currentQuestion;

    /**
     * Called from the constructor before footer, sendButton and clearButton are assigned, so an
     * override that returns another adapter must not rely on those fields.
     */
    public ChoiceAdapter createAdapter(ChoiceListener choiceListener, long loadTime, boolean noAnimation) {
        return new ChoiceAdapter(choiceListener, loadTime, noAnimation);
    }

    public ChoiceQuestionViewHolder(View itemView, LinearLayout footerLayout, final QuestionListener listener, long loadTime, boolean noAnimation, boolean hideSendButton) {
        super(itemView);
        this.listener = listener;
        choiceList = (RecyclerView)itemView.findViewById(R.id.question_choice_list);
        growAnimation = AnimationUtils.loadAnimation(choiceList.getContext(), R.anim.textview_grow);
        this.hideSendButton = hideSendButton;

        adapter = createAdapter(new ChoiceListener() {
            @Override
            public void onChoiceChanged(ChoiceOption option) {
                if (ChoiceQuestionViewHolder.this.listener != null) {
                    // Captures the state before addResponse toggles the option, so the branches
                    // below can compare before and after.
                    boolean isSelected = option.isSelected();
                    currentQuestion.addResponse(option);
                    adapter.notifyDataSetChanged();

                    if (currentQuestion instanceof SingleChoiceQuestion) {
                        // The option went from unselected to selected: the answered flag is reset
                        // and the new answer is reported at once.
                        if (option.isSelected() && !isSelected) {
                            currentQuestion.setAnswered(false);
                            ChoiceQuestionViewHolder.this.listener.onAnswerSelected(currentQuestion);
                        } else if (!option.isSelected() && isSelected) {
                            // Without a footer there is no clear button, so deselecting reports
                            // the clear straight away; with a footer, clearing goes through the
                            // clear button.
                            if (footer == null) {
                                listener.onAnswerCleared(currentQuestion);
                            }
                        } else if (option.isSelected() && isSelected && clearButton != null) {
                            // The tap left the option selected, so the clear button grows to draw
                            // attention to it.
                            clearButton.startAnimation(growAnimation);
                        }
                    } else if (currentQuestion instanceof LimitedChoiceQuestion) {
                        if (clearButton != null) {
                            if (currentQuestion.isAnswered()) {
                                clearButton.startAnimation(growAnimation);
                            } else if (!option.isSelected() && !isSelected && currentQuestion.countSelected() >= ((LimitedChoiceQuestion)currentQuestion).maxSelections) {
                                clearButton.startAnimation(growAnimation);
                            }
                        }
                    }

                }


                // Runs even when no listener is set, using the editable field that bind last
                // stored.
                updateButtons(editable);
            }
        }, loadTime, noAnimation);

        // Assigned after the adapter is built; the callback reads footer and clearButton when it
        // runs, not when it is created.
        footer = footerLayout;
        if (footer != null) {
            sendButton = (TextView)footer.findViewById(R.id.send_poll_selection);
            clearButton = (TextView)footer.findViewById(R.id.clear_poll_selection);
        }
    }

    @Override
    protected void bind(BaseQuestion q, boolean editable) {
        this.editable = editable;
        this.currentQuestion = (ChoiceQuestion)q;
        String title = currentQuestion.getTitle();
        String subtitle = currentQuestion.getMessage();
        // Results are detected from the first option alone, so the question needs at least one
        // option; get(0) on an empty list throws IndexOutOfBoundsException.
        boolean hasResults = currentQuestion.getOptions().get(0).result != null;

        if (title != null) {
            titleView.setText(title);
        }

        if (!hasResults) {
            if (subtitle != null) {
                subtitleView.setText(subtitle);
            } else {
                if (currentQuestion instanceof SingleChoiceQuestion) {
                    if (editable) {
                        subtitleView.setText(currentQuestion.isAnswered() ? choiceList.getContext().getResources().getString(R.string.single_choice_sent) : choiceList.getContext().getResources().getString(R.string.choices_select_single));
                    } else {
                        subtitleView.setText(currentQuestion.isAnswered() ? choiceList.getContext().getResources().getString(R.string.received_closed_state) : "");
                    }
                } else if (currentQuestion instanceof LimitedChoiceQuestion) {
                    if (editable) {
                        if (!currentQuestion.isAnswered()) {
                            // min and max are unboxed here. With min 2 and max 4 the two-number
                            // format is used; with min 3 and max 3 the single-number format gets
                            // 3; with min 1 and max 3 the up-to format gets 3.
                            subtitleView.setText(
                                    ((LimitedChoiceQuestion)currentQuestion).getMinSelections() > 1 ?
                                      (((LimitedChoiceQuestion)currentQuestion).getMaxSelections() > ((LimitedChoiceQuestion)currentQuestion).getMinSelections() ?
                                        String.format(choiceList.getContext().getResources().getString(R.string.choices_select_n_to_n), ((LimitedChoiceQuestion) currentQuestion).getMinSelections(), ((LimitedChoiceQuestion) currentQuestion).getMaxSelections()) :
                                            String.format(choiceList.getContext().getResources().getString(R.string.choices_select_n), ((LimitedChoiceQuestion)currentQuestion).getMinSelections())) :
                                                String.format(choiceList.getContext().getResources().getString(R.string.choices_select_up_to), ((LimitedChoiceQuestion)currentQuestion).getMaxSelections()));
                        } else {
                            subtitleView.setText(choiceList.getContext().getResources().getString(R.string.multi_choice_sent));
                        }
                    } else {
                        subtitleView.setText(currentQuestion.isAnswered() ? choiceList.getContext().getResources().getString(R.string.received_closed_state) : "");
                    }
                } else {
                    subtitleView.setText("");
                }
            }
        } else {
            subtitleView.setText("");
        }
        adapter.setQuestion(currentQuestion);
        adapter.revealed = editable;
        // The adapter and a fresh vertical layout manager are set on every bind, so a recycled
        // holder shows the new question's options.
        choiceList.setAdapter(adapter);
        choiceList.setLayoutManager(new LinearLayoutManager(choiceList.getContext(), LinearLayoutManager.VERTICAL, false));

        if (footer != null) {
            updateButtons(editable);

            // Single choice reports each selection from the callback, so send ends up hidden in
            // both branches; the else branch hides it through footer.post, after this bind
            // returns.
            if (q instanceof SingleChoiceQuestion) {
                if (hideSendButton) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    footer.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hide send button
                            sendButton.setVisibility(View.GONE);
                        }
                    });

                }
            } else if (q instanceof LimitedChoiceQuestion) {
                // Reads the editable field when clicked, so a later bind's value is the one used.
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAnswerSelected(currentQuestion);
                        }
                        updateButtons(ChoiceQuestionViewHolder.this.editable);
                    }
                });
            }


            // Unselects every option and nulls the message, so the next bind falls back to the
            // default subtitles instead of the stored message.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ChoiceOption option : currentQuestion.getOptions()) {
                        option.setSelected(false);
                    }
                    currentQuestion.setMessage(null);
                    adapter.notifyDataSetChanged();

                    if (listener != null) {
                        listener.onAnswerCleared(currentQuestion);
                    }
                    updateButtons(ChoiceQuestionViewHolder.this.editable);
                }
            });
        }
    }

    /**
     * Does nothing without a footer. Text color index 6 goes with enabled buttons and 7 with
     * disabled ones.
     */
    protected void updateButtons(boolean editable) {
        if (footer == null) {
            return;
        }

        if (!editable) {
            // INVISIBLE keeps the footer's space in the layout.
            footer.setVisibility(View.INVISIBLE);
        } else {
            footer.setVisibility(View.VISIBLE);
            // Enable/disable buttons based on validity of the response
            if (currentQuestion.countSelected() > 0) {
                // Send needs an unanswered question and, for limited choice, at least min
                // selections. With min 2, one selection leaves send disabled and clear enabled,
                // and two enable both.
                if (!currentQuestion.isAnswered() && (!(currentQuestion instanceof LimitedChoiceQuestion) || (currentQuestion.countSelected() >= ((LimitedChoiceQuestion)currentQuestion).minSelections))) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(ThemeUtils.getThemeColor(choiceList.getContext(), 6));
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(ThemeUtils.getThemeColor(choiceList.getContext(), 7));
                }
                clearButton.setEnabled(true);
                clearButton.setTextColor(ThemeUtils.getThemeColor(choiceList.getContext(), 6));
            } else {
                sendButton.setEnabled(false);
                sendButton.setTextColor(ThemeUtils.getThemeColor(choiceList.getContext(), 7));
                clearButton.setEnabled(false);
                clearButton.setTextColor(ThemeUtils.getThemeColor(choiceList.getContext(), 7));
            }
        }

    }
}
