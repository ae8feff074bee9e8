/*
 * Copies answers that arrive as item objects onto the matching questions in a QuestionFragment's
 * adapter, then refreshes the list. applyAnswer walks the questions, matches each id against the
 * item's name, and picks one apply method from the pair of question type and item type; any other
 * pairing is ignored. Each branch first skips a question that has a saved answer but is not
 * marked, then calls the fragment's resetQuestion, then the apply method. Every apply method
 * clears the answered flag and message first, sets answered only when the incoming value counts as
 * an answer, and calls notifyDataSetChanged itself.
 */
package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.util.Log;

import com.privanix.internal.NamedItem;
import com.privanix.internal.ChoiceItem;
import com.privanix.internal.NumericItem;
import com.privanix.internal.TextItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provide methods to set question answer from API
 */


public abstract class QuestionListHandler {

    protected Context context;

    /**
     * Set question answer based on API response object
     * @param answer API response object
     * @param fragment question fragment
     */
    public void applyAnswer(NamedItem answer, QuestionFragment fragment) {

        // The loop does not stop at the first match, so every question sharing the id gets the
        // answer. getId() is called on each question, so question ids must be non-null here.
        for (BaseQuestion question: fragment.getAdapter().getQuestions()) {

            if (question.getId().equals(answer.getName())) {

                if (question instanceof ChoiceQuestion && answer instanceof ChoiceItem) {

                    String choiceString = ", selected choices: ";

                    ChoiceItem qa = (ChoiceItem)answer;

                    // Each value is followed by a space and used only for the log line below;
                    // values a and b give ", selected choices: a b ".
                    for (String v : qa.getValues()) {
                        choiceString += v + " ";
                    }

                    Log.d("QuestionListHandler", "setting answer for question id: " + answer.getName() + choiceString);

                    String questionId = answer.getName();

                    // saveTextAnswer and saveChoice store an answer and remove its mark, so a
                    // locally saved answer is not overwritten until mark() is called for that id
                    // again.
                    if (fragment.hasSavedAnswer(questionId) && !fragment.isMarked(questionId)) {
                        continue;
                    }

                    // A soft reset deselects every option, even on a LimitedChoiceQuestion, so
                    // applyChoices starts from a clean selection.
                    fragment.resetQuestion(questionId, false);

                    List<String> values = ((ChoiceItem) answer).getValues();
                    applyChoices((ChoiceQuestion)question, values, fragment);

                } else if (question instanceof OpenTextQuestion &&
                        answer instanceof TextItem) {

                    String answerTextValue = ((TextItem) answer).getText();

                    Log.d("QuestionListHandler", "setting answer for question id: " + answer.getName() +", answer text: " + answerTextValue);

                    String questionId = answer.getName();

                    if (fragment.hasSavedAnswer(questionId) && !fragment.isMarked(questionId)) {
                        continue;
                    }

                    // A dirty question gets a hard reset, which leaves its text in place;
                    // applyText then also keeps that text and only updates the answered flag.
                    boolean hard = ((OpenTextQuestion)question).isDirty();
                    fragment.resetQuestion(questionId, hard);

                    applyText((OpenTextQuestion)question, answerTextValue, fragment);

                } else if (question instanceof WordCloudQuestion &&
                        answer instanceof TextItem) {

                    String answerTextValue = ((TextItem) answer).getText();

                    Log.d("QuestionListHandler", "setting answer for question id: " + answer.getName() +", answer text: " + answerTextValue);

                    String questionId = answer.getName();

                    if (fragment.hasSavedAnswer(questionId) && !fragment.isMarked(questionId)) {
                        continue;
                    }

                    WordCloudQuestion wordCloudQuestion = (WordCloudQuestion)question;

                    final String selected = wordCloudQuestion.getSelectedWord();
                    final String entry = wordCloudQuestion.getCurrentEntry();

                    // Hard unless the selected word is exactly "" and the current entry is
                    // non-empty. For example, selected "" with entry "sun" gives false, so
                    // resetQuestion clears the text; selected "sky" gives true and the text stays.
                    boolean hard = !"".equals(selected) || "".equals(entry);
                    fragment.resetQuestion(questionId, hard);

                    // clearText is false, so applyWordCloud leaves the text as the reset left it.
                    applyWordCloud((WordCloudQuestion)question, answerTextValue, fragment, false);

                } else if (question instanceof RatingQuestion &&
                        answer instanceof NumericItem) {

                    // Narrowed to float to fit RatingQuestion's rating; applyRating counts only
                    // values above zero as answered.
                    float ratingValue = (float)((NumericItem)answer).getValue();

                    Log.d("QuestionListHandler", "setting answer for question id: " + answer.getName() +", rating: " + ratingValue);

                    String questionId = answer.getName();

                    if (fragment.hasSavedAnswer(questionId) && !fragment.isMarked(questionId)) {
                        continue;
                    }

                    fragment.resetQuestion(questionId, false);
                    applyRating((RatingQuestion)question, ratingValue, fragment);

                } else if (question instanceof NumericQuestion &&
                        answer instanceof NumericItem) {

                    // applyNumeric takes a Double, so this value is boxed and never reaches it as
                    // null from this path.
                    double numericValue = ((NumericItem)answer).getValue();

                    Log.d("QuestionListHandler", "setting answer for question id: " + answer.getName() +", numeric answer: " + numericValue);

                    String questionId = answer.getName();

                    if (fragment.hasSavedAnswer(questionId) && !fragment.isMarked(questionId)) {
                        continue;
                    }

                    fragment.resetQuestion(questionId, false);
                    applyNumeric((NumericQuestion)question, numericValue, fragment);
                }
            }
        }
    }

    /**
     * Set question answer based on choice (MCQ)
     * @param question
     * @param values
     */
    public void applyChoices(ChoiceQuestion question, List<String> values, QuestionFragment fragment) {

        // Options whose key matches no value end up deselected, and the question counts as
        // answered only if at least one key matches. With keys A, B, C and values [B, X], only B
        // is selected and answered is true; with no values, nothing is selected and answered stays
        // false. Duplicate values just select the same option again.
        question.setAnswered(false);
        question.setMessage(null);

        for (ChoiceOption choice: question.getOptions()) {

            choice.setSelected(false);

            for (String value: values) {
                if (choice.getKey().equals(value)) {

                    choice.setSelected(true);
                    question.setAnswered(true);
                }
            }
        }

        fragment.getAdapter().notifyDataSetChanged();
    }

    /**
     * Set question answer based on word cloud
     * @param question
     * @param answerTextValue
     */
    public void applyWordCloud(WordCloudQuestion question, String answerTextValue, QuestionFragment fragment, boolean clearText) {

        question.setAnswered(false);
        question.setMessage(null);

        if (clearText) {
            question.setText("");
        }

        // A null or empty value leaves the question unanswered and the word list untouched.
        if (answerTextValue != null && answerTextValue.length() > 0) {
            question.setAnswered(true);
            question.clearCurrentEntry();

            // Splitting on runs of whitespace means "red  big sky" gives three words, but leading
            // whitespace yields a leading empty word: " red" gives "" and "red".
            final String[] words = answerTextValue.split("\\s+");
            question.setWords(new ArrayList<String>(Arrays.asList(words)));
        }

        fragment.getAdapter().notifyDataSetChanged();
    }

    /**
     * Set question answer based on numeric
     * @param question
     * @param answerValue
     */
    public void applyNumeric(NumericQuestion question, Double answerValue, QuestionFragment fragment) {

        question.setAnswered(false);
        question.setMessage(null);

        if (answerValue != null) {

            question.setAnswered(true);

            // DecimalFormat uses the default locale's symbols and half-even rounding, and shows no
            // trailing zeros. With getDecimals() of 2, 3.14159 becomes "3.14", and with grouping
            // off, 1234.5 stays "1234.5".
            DecimalFormat format = new DecimalFormat();
            format.setMaximumFractionDigits(question.getDecimals());
            format.setGroupingUsed(false);

            // UI answer string
            question.setTextAnswer(format.format(answerValue));

            // actual answer
            question.setNumericAnswer(answerValue);
        }

        fragment.getAdapter().notifyDataSetChanged();
    }

    /**
     * Set question answer based on rating
     * @param question
     * @param answerVote
     */
    public void applyRating (RatingQuestion question, float answerVote, QuestionFragment fragment) {

        question.setAnswered(false);
        question.setMessage(null);

        // The rating is stored even when it is zero or negative; only a value above zero marks the
        // question answered.
        question.setRating(answerVote);

        if (answerVote > 0)
            question.setAnswered(true);

        fragment.getAdapter().notifyDataSetChanged();
    }

    /**
     * Set question answer based on text open
     * @param question
     * @param answerTextValue
     */
    public void applyText(TextQuestion question, String answerTextValue, QuestionFragment fragment) {

        question.setAnswered(false);
        question.setMessage(null);

        // reset text unless question is dirty
        if (!question.isDirty()) {
            question.setText("");
        }

        if (answerTextValue != null && answerTextValue.length() > 0) {
            question.setAnswered(true);

            // only overwrite if current question not touched by user
            if (!question.isDirty()) {
                question.setText(answerTextValue);
            }
        }

        fragment.getAdapter().notifyDataSetChanged();
    }
}
