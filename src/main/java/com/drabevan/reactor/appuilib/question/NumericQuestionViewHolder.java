/*
 * Binds a NumericQuestion to a card. Without statistics it shows a text field whose keyboard and
 * character filter follow the question's decimals and min. With statistics it hides the field and
 * fills a scatter graph plus the answer, average and correct-value rows. Each edit stores the raw
 * text back into the question and refreshes the footer buttons, and send and clear hand the
 * question to QuestionListener. bind has to run before any edit, because the text watcher writes
 * to numericQuestion.
 */
package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericQuestionViewHolder extends QuestionViewHolder {
    protected QuestionListener listener;
    protected LinearLayout footer;
    protected TextView clearButton, sendButton;
    /**
     * Assigned by bind; the text watcher, the click handlers and updateButtons all use it.
     */
    protected NumericQuestion numericQuestion;
    protected AppCompatEditText numberInput;
    protected Animation growAnimation;
    protected TextView averageView, correctView, averageLabel, correctLabel, yourAnswerLabel, yourAnswerView;
    protected ResultScatterGraph resultGraph;
    protected boolean isPoll;
    /**
     * Cached from itemView for resources, theme colors and the input method service.
     */
    protected Context context;

    public NumericQuestionViewHolder(final View itemView, final LinearLayout footerLayout, final QuestionListener listener, boolean isPoll) {
        super(itemView);
        this.listener = listener;
        this.context = itemView.getContext();
        this.growAnimation = AnimationUtils.loadAnimation(context, R.anim.textview_grow);
        this.isPoll = isPoll;

        numberInput = (AppCompatEditText)itemView.findViewById(R.id.question_numeric_input);
        // Stores the raw text into the question so a later bind can restore it through
        // getTextAnswer, and re-checks the send button on each change.
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtons(editable);
                numericQuestion.setTextAnswer(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both buttons are looked up only when a footer is given; every later footer use is
        // guarded by a null check on footer.
        footer = footerLayout;
        if (footer != null) {
            sendButton = (TextView)footer.findViewById(R.id.send_poll_selection);
            clearButton = (TextView)footer.findViewById(R.id.clear_poll_selection);
        }

        resultGraph = (ResultScatterGraph)itemView.findViewById(R.id.result_line_graph);

        // Any of these may be null if the layout lacks the id; the results branch checks the value
        // views before using them.
        yourAnswerView = (TextView)itemView.findViewById(R.id.your_numeric_answer);
        averageView = (TextView)itemView.findViewById(R.id.average_numeric_answer);
        correctView = (TextView)itemView.findViewById(R.id.correct_numeric_answer);
        yourAnswerLabel = (TextView)itemView.findViewById(R.id.your_numeric_answer_label);
        averageLabel = (TextView)itemView.findViewById(R.id.average_numeric_answer_label);
        correctLabel = (TextView)itemView.findViewById(R.id.correct_numeric_answer_label);
    }

    @Override
    void bind(BaseQuestion q, boolean editable) {
        this.editable = editable;
        this.numericQuestion = (NumericQuestion) q;
        // setText fires the watcher at once, so editable and numericQuestion must already be
        // assigned, or the watcher would update the previous question.
        numberInput.setText(numericQuestion.getTextAnswer());

        // getDecimals() is unboxed here. The decimal keyboard and filter are used only for
        // decimals above 0; a signed keyboard is used only when a min is set below zero.
        if (numericQuestion.getDecimals() > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new NumericInputFilter(numericQuestion.getDecimals());
            // setFilters replaces any filters already on the field, so only the numeric filter
            // applies.
            numberInput.setFilters(filterArray);
            // A minus key is offered only when min is set below zero.
            if (numericQuestion.getMin() != null && numericQuestion.getMin() < 0) {
                numberInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                numberInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else if (numericQuestion.getMin() != null && numericQuestion.getMin() < 0) {
            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        String title = numericQuestion.getTitle();
        String subtitle = numericQuestion.getMessage();
        boolean hasResults = numericQuestion.getStats() != null;

        if (title != null) {
            titleView.setText(title);
        }

        if (!hasResults) {
            // A holder that showed results shows the input again.
            ((ViewGroup)numberInput.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup)resultGraph.getParent()).setVisibility(View.GONE);
            if (subtitle != null) {
                // A stored message takes priority over the generated subtitles.
                subtitleView.setText(subtitle);
            } else if (editable) {
                if (q.isAnswered()) {
                    subtitleView.setText(context.getResources().getString(R.string.numeric_input_sent));
                    // Once sent, the field is greyed and locked so the answer can't be edited.
                    numberInput.setTextColor(ThemeUtils.getThemeColor(context, 7));
                    numberInput.setEnabled(false);
                } else {
                    numberInput.setTextColor(ThemeUtils.getThemeColor(context, 6));
                    numberInput.setEnabled(true);
                    String s = context.getResources().getString(R.string.numeric_input_unsent);
                    if (numericQuestion.getMin() != null && numericQuestion.getMax() != null) {
                        s = numberInput.getContext().getResources().getString(R.string.numeric_input_unsent_between);
                        // No grouping, and at least decimals fraction digits, with the separator
                        // from the default locale. With decimals 2, min 0 and max 10, the subtitle
                        // gets "0.00" and "10.00".
                        DecimalFormat decimalFormat = new DecimalFormat();
                        decimalFormat.setGroupingUsed(false);
                        decimalFormat.setMinimumFractionDigits(numericQuestion.getDecimals());
                        subtitleView.setText(String.format(s, decimalFormat.format(numericQuestion.getMin()), decimalFormat.format(numericQuestion.getMax())));
                    } else {
                        subtitleView.setText(s);
                    }
                }
            } else {
                // Read-only: the field is disabled and greyed either way, and the closed-state
                // text appears only when answered.
                if (q.isAnswered()) {
                    subtitleView.setText(context.getResources().getString(R.string.received_closed_state));
                    numberInput.setEnabled(false);
                    numberInput.setTextColor(ThemeUtils.getThemeColor(context, 7));
                } else {
                    numberInput.setEnabled(false);
                    numberInput.setTextColor(ThemeUtils.getThemeColor(context, 7));
                    subtitleView.setText("");
                }
            }
        } else {
            // Show results
            subtitleView.setText("");
            numberInput.setEnabled(false);
            numberInput.setTextColor(ThemeUtils.getThemeColor(context, 7));
            ((ViewGroup)numberInput.getParent()).setVisibility(View.GONE);

            // Graphs the distribution's buckets under its label in theme color 5, marking the
            // stored answer and any correct bounds; min and max are converted to float here.
            resultGraph.populate(numericQuestion.getStats().getDistribution().points, numericQuestion.getStats().getDistribution().getLabel(), ThemeUtils.getThemeColor(context, 5), numericQuestion.getNumericAnswer() != null ? numericQuestion.getNumericAnswer().floatValue() : null, numericQuestion.getMin().floatValue(), numericQuestion.getMax().floatValue(), numericQuestion.getCorrectLow() != null ? numericQuestion.getCorrectLow().floatValue() : null, numericQuestion.getCorrectHigh() != null ? numericQuestion.getCorrectHigh().floatValue() : null, numericQuestion.getDecimals());
            ((ViewGroup)resultGraph.getParent()).setVisibility(View.VISIBLE);
            DecimalFormat valueFormat = new DecimalFormat();
            valueFormat.setGroupingUsed(false);
            // At most decimals fraction digits and no trailing zeros: with decimals 2, 3.456 shows
            // as "3.46" and 3.0 as "3".
            valueFormat.setMaximumFractionDigits(numericQuestion.getDecimals());

            // Your input
            if (yourAnswerView != null) {
                // The row collapses when no numeric answer was stored.
                if (numericQuestion.getNumericAnswer() != null) {
                    yourAnswerView.setText(valueFormat.format(numericQuestion.getNumericAnswer()));
                    yourAnswerView.setTextColor(ThemeUtils.getThemeColor(context, 6));
                    if (yourAnswerLabel != null) {
                        yourAnswerLabel.setTextColor(ThemeUtils.getThemeColor(context, 6));
                    }
                    yourAnswerView.setVisibility(View.VISIBLE);
                    yourAnswerLabel.setVisibility(View.VISIBLE);
                } else {
                    yourAnswerView.setVisibility(View.GONE);
                    yourAnswerLabel.setVisibility(View.GONE);
                }
            }

            // Average
            if (averageView != null) {
                if (numericQuestion.getStats().getAverage() != null) {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setGroupingUsed(false);
                    // The average always keeps up to two fraction digits, whatever decimals is, so
                    // 4.5678 shows as "4.57".
                    decimalFormat.setMaximumFractionDigits(2);
                    averageView.setText(decimalFormat.format(numericQuestion.getStats().getAverage()));
                    averageView.setTextColor(ThemeUtils.getThemeColor(context, 6));
                    averageView.setVisibility(View.VISIBLE);
                    averageLabel.setVisibility(View.VISIBLE);
                } else {
                    averageView.setVisibility(View.GONE);
                    averageLabel.setVisibility(View.GONE);
                }
            }

            // Correct value
            if (correctView != null) {
                if (numericQuestion.getCorrectLow() != null && numericQuestion.getCorrectHigh() != null) {
                    if (!numericQuestion.getCorrectLow().equals(numericQuestion.getCorrectHigh())) {
                        // A range is shown as its midpoint plus or minus half its width: low 8 and
                        // high 12 give half 2, midpoint 8 + 2 = 10, shown as "10 (± 2)".
                        correctView.setText(valueFormat.format((numericQuestion.getCorrectLow() + Math.abs((numericQuestion.getCorrectHigh() - numericQuestion.getCorrectLow()) / 2))) + " (± " + valueFormat.format(Math.abs((numericQuestion.getCorrectHigh() - numericQuestion.getCorrectLow()) / 2)) + ")");
                    } else {
                        correctView.setText(valueFormat.format(numericQuestion.getCorrectLow()));
                    }
                } else if (numericQuestion.getCorrectLow() != null && numericQuestion.getCorrectHigh() == null) {
                    // When only one bound is set, that bound alone is shown.
                    correctView.setText(valueFormat.format(numericQuestion.getCorrectLow()));
                } else if (numericQuestion.getCorrectLow() == null && numericQuestion.getCorrectHigh() != null) {
                    correctView.setText(valueFormat.format(numericQuestion.getCorrectHigh()));
                } else {
                    correctView.setText("");
                }

                // Visibility is decided from the text just set, so the empty case above collapses
                // the row.
                if (!"".equals(correctView.getText().toString())) {
                    correctView.setTextColor(ThemeUtils.getThemeColor(context, 6));
                    correctView.setVisibility(View.VISIBLE);
                    correctLabel.setVisibility(View.VISIBLE);
                } else {
                    correctView.setVisibility(View.GONE);
                    correctLabel.setVisibility(View.GONE);
                }
            }
            if (averageLabel != null) {
                averageLabel.setTextColor(ThemeUtils.getThemeColor(context, 6));
            }
            if (correctLabel != null) {
                correctLabel.setTextColor(ThemeUtils.getThemeColor(context, 6));
            }
        }

        if (footer != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the keyboard and clearing focus happen only when a listener received
                    // the answer; the buttons are refreshed either way.
                    if (listener != null) {
                        listener.onAnswerSelected(numericQuestion);
                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        numberInput.clearFocus();
                    }
                    updateButtons(NumericQuestionViewHolder.this.editable);
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nulling the message lets the next bind show the default subtitles; the typed
                    // text is left in the field.
                    numericQuestion.setMessage(null);
                    if (listener != null) {
                        listener.onAnswerCleared(numericQuestion);
                    }
                    updateButtons(NumericQuestionViewHolder.this.editable);
                }
            });
        }

        // Final refresh after the field's enabled state and the click handlers are set,
        // independent of the watcher call that setText triggered.
        updateButtons(editable);
    }

    /**
     * Send is enabled only when the question is not answered and the text parses to a number
     * within min..max inclusive, a bound that is not set taking any number. With min 0 and max 10,
     * "10" enables send and "10.5" disables it.
     * Clear is enabled only once answered.
     */
    protected void updateButtons(boolean editable) {
        if (footer == null) {
            return;
        }

        if (!editable) {
            // GONE removes the footer from the layout.
            footer.setVisibility(View.GONE);
        } else {
            Double entered = null;

            try {
                // Text such as "", "-" or "." throws NumberFormatException, leaving entered null
                // so send stays disabled; "-3." parses to -3.0.
                entered = Double.parseDouble(numberInput.getText().toString());
            } catch (Exception ignored) {}

            if (!numericQuestion.isAnswered() && entered != null && (numericQuestion.getMin() == null || !(entered < numericQuestion.getMin()))
                    && (numericQuestion.getMax() == null || !(entered > numericQuestion.getMax()))) {
                sendButton.setEnabled(true);
                sendButton.setTextColor(ThemeUtils.getThemeColor(context, 6));
            } else {
                sendButton.setEnabled(false);
                sendButton.setTextColor(ThemeUtils.getThemeColor(context, 7));
            }
            if (numericQuestion.isAnswered()) {
                clearButton.setEnabled(true);
                clearButton.setTextColor(ThemeUtils.getThemeColor(context, 6));
            } else {
                clearButton.setEnabled(false);
                clearButton.setTextColor(ThemeUtils.getThemeColor(context, 7));
            }
        }
    }

    /**
     * Accepts an optional leading minus, digits and an optional "." followed by at most decimals
     * digits, and also the empty text and a lone ".". With decimals 2, "-", "-3." and "12.34"
     * pass, while "1.234" and "1-2" fail.
     */
    public class NumericInputFilter implements InputFilter {
        Pattern pattern;

        public NumericInputFilter(int decimals) {
            // The fraction length is built from decimals; decimals 2 gives "\\.[0-9]{0,2}".
            pattern = Pattern.compile("[-]?[0-9]*+((\\.[0-9]{0," + decimals + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches the text this edit would give. Returning "" drops the incoming characters;
            // returning null keeps them.
            Matcher matcher = pattern.matcher(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
            // With decimals 2 and field "1.23", typing "4" at the end builds "1.234", which fails,
            // so the 4 is dropped.
            if(!matcher.matches())
                return "";
            return null;
        }
    }
}
