package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.poll.PollDialog;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.TabControl;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying questions to the user.
 */


public class QuestionFragment extends android.support.v4.app.Fragment implements TabControl.TabSelectionListener, ColorRefreshable {

    /**
     * Rows live here; it stays null until onCreateView has inflated the layout. setQuestions and setLocked
     * may run earlier and check for that.
     */
    protected RecyclerView questionList;
    protected QuestionAdapter adapter;

    // scroll view + text view for when question group is empty
    protected TextView titleView;
    protected ScrollView noQuestionsView;
    protected TextView noQuestionsInfoView;
    /**
     * Last value given to updateProgress or setProgress. It is kept so that onCreateView can rebuild the
     * title after the view is recreated.
     */
    protected Integer progress = 0;
    /**
     * Becomes true once any loaded choice question has an option marked correct. Nothing here sets
     * it back to false.
     */
    protected boolean hasCorrectAnswer = false;
    protected String noSurveysTitle = "";

    /**
     * Create the question list
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_poll, container, false);

        questionList = (RecyclerView)fragmentView.findViewById(R.id.group_question_list);
        titleView = ((TextView)fragmentView.findViewById(R.id.title_text));
        noQuestionsView = ((ScrollView)fragmentView.findViewById(R.id.no_questions_available));
        noQuestionsInfoView = ((TextView)noQuestionsView.findViewById(R.id.no_questions_available_info));

        noSurveysTitle = getResources().getString(R.string.no_surveys_available_title);

        // The adapter may already exist because setQuestions ran before the view was created.
        // Reusing it keeps those questions.
        if (adapter == null)
            adapter = createAdapter();

        questionList.setAdapter(adapter);
        questionList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Both calls read the views found above, so they must come after the lookups and the
        // adapter setup.
        updateVisibility();
        updateProgress(this.progress);

        return fragmentView;
    }

    /**
     * Save answer and then refresh the question list
     * @param name question id
     * @param value answer
     */
    public void saveTextAnswer(String questionId, String value) {
        // Saving removes the question's mark. With a saved answer and no mark,
        // QuestionListHandler.applyAnswer ignores incoming answers for this id.
        adapter.getProgressKeys().remove(questionId);

        adapter.getSavedAnswers().put(questionId, value);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reset answers for question
     * @param name
     */
    public void resetQuestion(String questionId, final boolean hard) {

        // Every question with a matching id is reset. A hard reset only clears the answered flag
        // and message. It keeps what was entered: a LimitedChoiceQuestion's choices, text, rating
        // or numeric text.
        for (BaseQuestion question: adapter.getQuestions()) {

            if (question.getId().equals(questionId)) {

                if (question instanceof ChoiceQuestion) {

                    question.setAnswered(false);
                    question.setMessage(null);

                    // Other choice questions lose their selections even on a hard reset.
                    if (question instanceof LimitedChoiceQuestion && hard) {
                        continue;
                    }

                    for (ChoiceOption option: ((ChoiceQuestion)question).getOptions()) {
                        option.setSelected(false);
                    }

                    continue;
                }

                if (question instanceof TextQuestion) {

                    question.setAnswered(false);
                    question.setMessage(null);

                    if (!hard)
                        ((TextQuestion)question).setText("");

                    if (question instanceof WordCloudQuestion) {

                        final WordCloudQuestion wordCloud = (WordCloudQuestion)question;

                        final String selectedWord = wordCloud.getSelectedWord();

                        // The word list is cleared even when no undo prompt follows.
                        wordCloud.getWords().clear();

                        // No prompt when nothing was selected or the entry is already submitted.
                        // markSubmitted below makes later resets skip the prompt while that flag
                        // stays set.
                        if ("".equals(selectedWord) || wordCloud.isSubmitted()) {
                            continue;
                        }

                        wordCloud.markSubmitted();

                        final String message = getContext().getResources().getString(R.string.word_cloud_entry_delete);

                        // When getView() is null, no prompt is shown and wordCloud.reset() is not called
                        // here.
                        if (getView() != null) {
                            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.alert_dialog_undo, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // restore selected word as current entry and notify listener
                                            wordCloud.setCurrentEntry(wordCloud.getSelectedWord());
                                            getAdapter().getActionListener().onAnswerSelected(wordCloud);
                                        }
                                    })
                                    .setActionTextColor(getContext().getResources().getColor(R.color.C5))
                                    .addCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onShown(Snackbar transientBottomBar) {

                                        }

                                        // The word cloud is reset whatever event value arrives,
                                        // including after undo was tapped.
                                        @Override
                                        public void onDismissed(Snackbar transientBottomBar, int event) {
                                            wordCloud.reset();
                                        }
                                    }).show();
                        }
                    }

                    continue;
                }

                if (question instanceof RatingQuestion) {

                    question.setAnswered(false);
                    question.setMessage(null);

                    if (!hard)
                        ((RatingQuestion)question).setRating(0);

                    continue;
                }

                if (question instanceof NumericQuestion) {

                    question.setAnswered(false);
                    question.setMessage(null);

                    if (!hard)
                        ((NumericQuestion)question).setTextAnswer("");
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Update and re-display questions
     * @param questions list of questions
     */
    public void setQuestions(List<BaseQuestion> questions) {

        // Questions may arrive before onCreateView has run. The adapter is created here so they are kept for
        // it.
        if (adapter == null)
            adapter = createAdapter();

        if (questions != null) {

            adapter.setQuestions(questions);

            // The inner break stops at the first correct option of a question. The outer loop
            // still visits every question.
            for (BaseQuestion q: questions) {
                if (q instanceof ChoiceQuestion) {
                    for (ChoiceOption option: ((ChoiceQuestion)q).getOptions()) {
                        if (option.isCorrect()) {
                            hasCorrectAnswer = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // A null list becomes an empty one, so resetQuestion and hasAnswer iterate nothing
            // instead of failing.
            adapter.setQuestions(new ArrayList<BaseQuestion>());
        }

        adapter.notifyDataSetChanged();

        // questionList is null until onCreateView has run.
        if (questionList != null)
            questionList.invalidate();
    }

    /**
     * Lock poll (disable changes)
     * @param locked true if locked
     */
    public void setLocked(boolean locked) {

        // Has no effect before an adapter exists; the flag is not stored for later.
        if (adapter != null)
            adapter.setReadOnly(locked);
    }

    @Override
    public void onTabShown() {

    }

    @Override
    public void onPageSelected() {

    }


    @Override
    public void applyColors() {

        if (adapter != null)
            adapter.notifyDataSetChanged();

        updateTitleColor();
    }

    @Override
    public void onTabHidden() {

        // close keyboard if active

        final View view = getActivity().getCurrentFocus();
        // The keyboard is only hidden when some view has focus, since its window token is needed.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Update visibility of views
     */
    public void updateVisibility() {

        // Skipped while isAdded() is false. The views used below are assigned in onCreateView.
        if (!isAdded())
            return;

        // A null list and an empty list both show the empty-state view.
        if (adapter.getQuestions() == null || adapter.getQuestions().isEmpty()) {

            questionList.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);

            if (noQuestionsInfoView != null && noQuestionsView != null) {

                noQuestionsInfoView.setText(noSurveysTitle);
                noQuestionsView.setVisibility(View.VISIBLE);
            }

        } else {
            questionList.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);

            if (noQuestionsView != null)
                noQuestionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs titleView and adapter, so only call it after onCreateView has run. Default colors are set first.
     * Layout mode 2 overrides them when getParentFragment() is null or not a PollDialog.
     */
    protected void updateTitleColor() {

        // Nothing to colour before the view is created.
        if (titleView == null)
            return;

        titleView.setTextColor(ThemeUtils.getPrimaryColor(getContext()));
        titleView.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), 4));

        // layout mode 2 outside a poll dialog uses alternate title colors
        if (adapter.getQuestions() != null && (adapter.getLayoutMode() == 2 &&
                (getParentFragment() == null || !(getParentFragment() instanceof PollDialog)))) {

            titleView.setTextColor(ThemeUtils.getThemeColor(getContext(), 2));
            titleView.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), 7));
        }
    }

    public RecyclerView getQuestionList() {

        return questionList;
    }

    public QuestionAdapter createAdapter() {
        return new QuestionAdapter();
    }

    public QuestionAdapter getAdapter() {
        return adapter;
    }

    public void updateProgress(Integer progress) {

        // Stored even when the title cannot be updated yet, so onCreateView can apply it later.
        this.progress = progress;

        if (!isAdded())
            return;

        int questionCount = 0;

        if (adapter.getQuestions() != null)
            questionCount = adapter.getItemCount();

        // Only layout mode 2 shows the count, and only with at least one question. '$' becomes
        // progress and '#' the count. A template "$/#" with 3 and 5 gives "3/5".
        if (adapter.getLayoutMode() == 2 && questionCount > 0) {

            String title = getString(R.string.answered_items_count)
                    .replace("$", progress.toString())
                    .replace("#", Integer.toString(questionCount));

            titleView.setText(title);
        }
    }

    public void saveChoice(String questionId, String key) {

        // Same rule as saveTextAnswer: saving clears the mark.
        adapter.getProgressKeys().remove(questionId);

        adapter.getSavedAnswers().put(questionId, key);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only stores the value. Unlike updateProgress, it leaves the title alone.
     */
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    /**
     * Check if question has an answer while not marked as answered
     * @param questionId
     * @return true if it has an answer and is not marked as answered
     */
    public boolean hasAnswer(String questionId) {

        BaseQuestion targetQuestion = null;

        // If several questions share an id, the last one wins.
        for (BaseQuestion question: adapter.getQuestions()) {
            if (question.getId() != null && question.getId().equals(questionId)) {
                targetQuestion = question;
            }
        }

        if (targetQuestion != null) {

            if (targetQuestion instanceof ChoiceQuestion) {

                boolean hasAnswer = false;

                for (ChoiceOption option: ((ChoiceQuestion)targetQuestion).getOptions()) {
                    if (option.isSelected()) hasAnswer = true;
                }

                return !targetQuestion.isAnswered() && hasAnswer;

            } else if (targetQuestion instanceof TextQuestion) {

                // Any non-null text counts, including "".
                boolean hasAnswer =  ((TextQuestion)targetQuestion).getText() != null;

                return !targetQuestion.isAnswered() && hasAnswer;

            } else if (targetQuestion instanceof RatingQuestion) {

                float rating = ((RatingQuestion)targetQuestion).getRating();
                // 0 means unrated. RatingViewHolder raises user ratings below 1 to 1.
                boolean answered = rating > 0;

                return !targetQuestion.isAnswered() && answered;

            } else if (targetQuestion instanceof NumericQuestion) {

                boolean hasAnswer = ((NumericQuestion)targetQuestion).getTextAnswer() != null;
                return !targetQuestion.isAnswered() && hasAnswer;
            }
        }

        // An unknown id or another question type gives false.
        return false;
    }

    /**
     * True once saveTextAnswer or saveChoice stored a value for this id.
     */
    public boolean hasSavedAnswer(String questionId) {
        return adapter.getSavedAnswers().containsKey(questionId);
    }

    public boolean isMarked(String questionId) {
        return adapter.getProgressKeys().contains(questionId);
    }

    public void unmark(String questionId) {

        adapter.getProgressKeys().remove(questionId);
        adapter.notifyDataSetChanged();
    }

    public void mark(String questionId) {

        adapter.getProgressKeys().add(questionId);
        adapter.notifyDataSetChanged();
    }
}
