/*
 * Shows a survey as a scrolling list of questions and turns each answer the user picks into a
 * choice, text or numeric item that goes to the host's SurveyController. The host activity
 * supplies that controller in onAttach and it is cleared in onDetach. Questions arrive through
 * setQuestions, which swaps in an unsupported-survey message whenever any question is a
 * StaticTextQuestion. The isUnsupported flag and the surveyHeader string are kept on the fragment,
 * so a view built later by onCreateView shows the same state. Session and survey ids travel
 * through the arguments bundle written by newInstance and read back in onCreate.
 */
package com.privanix.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.question.ChoiceOption;
import com.drabevan.reactor.appuilib.question.NumericQuestion;
import com.drabevan.reactor.appuilib.question.OnPositionListener;
import com.drabevan.reactor.appuilib.question.ChoiceQuestion;
import com.drabevan.reactor.appuilib.question.QuestionFragment;
import com.drabevan.reactor.appuilib.question.QuestionListener;
import com.drabevan.reactor.appuilib.question.RatingQuestion;
import com.drabevan.reactor.appuilib.question.StaticTextQuestion;
import com.drabevan.reactor.appuilib.question.TextQuestion;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.meetoo.augaapp.R;

import java.util.ArrayList;
import java.util.List;

public class SurveyFragment extends QuestionFragment {

    /**
     * Set in onAttach and nulled in onDetach, so the answer listeners can reach it only while the
     * fragment is attached.
     */
    SurveyController surveyController;
    protected Integer sessionId;
    protected String surveyId;
    /**
     * Written by onTabShown and onTabHidden.
     */
    protected boolean tabShown = false;
    LinearLayout pollControlContainer;
    LinearLayout pollControl;
    RelativeLayout actionOverlayContainer;
    TextView surveyHeaderText;
    /**
     * Kept so that a header set before the view exists is applied when onCreateView runs.
     */
    String surveyHeader = "";
    AppBarLayout appBarLayout;
    /**
     * Written by setQuestions and read by onCreateView, so a recreated view keeps the unsupported
     * title and the empty header.
     */
    boolean isUnsupported = false;

    public static SurveyFragment newInstance(final Integer sessionId, final String surveyId) {
        final SurveyFragment fragment = new SurveyFragment();
        final Bundle args = new Bundle();

        // Arguments are attached only when both ids are given. If either is null, the bundle is
        // dropped and onCreate leaves both fields null.
        if (sessionId != null && surveyId != null) {
            args.putInt("session_id", sessionId);
            args.putString("survey_id", surveyId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.fragment_survey, container, false);
        this.questionList = (RecyclerView) parent.findViewById(R.id.group_question_list);
        this.titleView = (TextView) parent.findViewById(R.id.title_text);
        this.noQuestionsView = (ScrollView) parent.findViewById(R.id.no_questions_available);
        this.noQuestionsInfoView = (TextView) noQuestionsView.findViewById(R.id.no_questions_available_info);
        this.surveyHeaderText = (TextView) parent.findViewById(R.id.survey_header_text);
        this.appBarLayout = (AppBarLayout) parent.findViewById(R.id.appbar_survey_header);
        // The title and header depend on the last setQuestions call, because this view may be
        // built after the questions arrived.
        if (isUnsupported) {
            this.noSurveysTitle = getResources().getString(R.string.unsupported_survey);
            setSurveyHeader("");
        } else {
            this.noSurveysTitle = getResources().getString(R.string.no_surveys_available_title);
            setSurveyHeader(surveyHeader);
        }
        // The adapter is built only once and reused on later view creations, so its questions
        // outlive a destroyed view.
        if (this.adapter == null) {
            this.adapter = createAdapter();
        }
        pollControlContainer = (LinearLayout) parent.findViewById(R.id.poll_control_container);
        // pollControl stays null when the layout has no poll control container, and that null is
        // what the adapter receives as its container layout.
        if ( pollControlContainer != null) {
            pollControl = (LinearLayout) pollControlContainer.findViewById(R.id.poll_control);
        }
        actionOverlayContainer = (RelativeLayout) parent.findViewById(R.id.action_overlay_container);
        this.adapter.setContainerLayout(pollControl);
        this.adapter.setOverlayLayout(actionOverlayContainer);
        this.adapter.setLayoutMode(2);
        this.adapter.setActionListener(new QuestionListener() {
            @Override
            public void onAnswerSelected(final BaseQuestion question) {

                // Multiple choice question
                if (question instanceof ChoiceQuestion) {
                    // Collects the keys of the selected options in option order. For example,
                    // options A, B, C with A and C selected give the list [A, C] and the log text
                    // "A C ".
                    final List<ChoiceOption> optionsChoice = ((ChoiceQuestion) question).getOptions();
                    final List<String> descChoice = new ArrayList<String>();
                    String strLog = "";

                    for (ChoiceOption o : optionsChoice) {
                        if (o.isSelected()) {
                            descChoice.add(o.getKey());
                            strLog += o.getKey() + " ";
                        }
                    }
                    Log.d("Fragment: Survey", "Sending choice question answer, ids: " + strLog);

                    final ChoiceItem choicePollAnswer = new ChoiceItem(question.getId(), descChoice);
                    surveyController.submitSurveyAnswer(choicePollAnswer);
                }
                // Open text question, or word cloud question
                else if (question instanceof TextQuestion) {
                    // The text goes through UiUtils.normalizeText before it is logged and sent.
                    final String answer = UiUtils.normalizeText(((TextQuestion) question).getText());
                    Log.d("Fragment: Survey", "Sending open text question answer, answer text: " + answer);
                    final TextItem openTextAnswer = new TextItem(question.getId(), answer);
                    surveyController.submitSurveyAnswer(openTextAnswer);
                }
                // Rating question
                else if (question instanceof RatingQuestion) {
                    final RatingQuestion ratingQuestion = (RatingQuestion) question;
                    final float rating = ratingQuestion.getRating();
                    Log.d("Fragment: Survey", "Sending rating question answer, rating: " + rating);
                    final NumericItem ratingAnswer = new NumericItem(question.getId(), rating);
                    surveyController.submitSurveyAnswer(ratingAnswer);
                }
                // Numeric Question
                else if (question instanceof NumericQuestion) {
                    final NumericQuestion numericQuestion = (NumericQuestion) question;
                    // Double.parseDouble throws NumberFormatException for text that is not a
                    // number, and nothing in this listener catches it.
                    final Double num = Double.parseDouble(numericQuestion.getTextAnswer());
                    Log.d("Fragment: Survey", "Sending rating question answer, rating: " + num);
                    final NumericItem ratingAnswer = new NumericItem(question.getId(), num);
                    surveyController.submitSurveyAnswer(ratingAnswer);
                }
                else {
                    // Question types not handled above send nothing and keep their message.
                    return;
                }
                // Clears the question's message only after an answer has been handed to the
                // controller.
                question.setMessage("");
            }

            @Override
            public void onAnswerCleared(final BaseQuestion question) {
                // Clearing a question that has no answer yet sends nothing to the controller.
                if (question.isAnswered()) {
                    surveyController.clearSurveyAnswer(question.getId());
                }
            }

            @Override
            public void onAnswerChanged(final BaseQuestion question) {
                surveyController.restoreSurveyAnswer(question.getId());
            }
        });
        this.adapter.setPositionListener(new OnPositionListener() {
            @Override
            public void onPositionSelected(final int position) {
                // The scroll is posted so it runs after the current layout pass. The null check
                // guards the case where questionList has become null by the time the Runnable
                // runs.
                questionList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (questionList != null) {
                            questionList.scrollToPosition(position);
                        }
                    }
                });
            }
        });
        this.questionList.setAdapter(this.adapter);
        this.questionList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Brings visibility and the progress display in line with the adapter and the stored
        // progress once the new view is wired.
        updateVisibility();
        updateProgress(this.progress);
        return parent;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity must implement SurveyController; any other host fails here.
        if (context instanceof SurveyController) {
            surveyController = (SurveyController) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SurveyController");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Both values come from newInstance. Arguments exist only when both ids were non-null,
            // so session_id is present whenever this runs.
            this.sessionId = getArguments().getInt("session_id");
            this.surveyId = getArguments().getString("survey_id");
        }
    }

    @Override
    public void setQuestions(List<BaseQuestion> contents) {
        // The flag is recomputed on every call. A single StaticTextQuestion anywhere in the list
        // marks the whole survey as unsupported.
        this.isUnsupported = false;

        if(contents != null) {
            for (BaseQuestion c : contents){
                if (c instanceof StaticTextQuestion) {
                    this.isUnsupported = true;
                }
            }
        }

        if(this.isUnsupported) {
            // getResources and the info view need an attached fragment, so while detached only the
            // flag is updated and onCreateView applies the title later.
            if(isAdded()) {
                this.noSurveysTitle = getResources().getString(R.string.unsupported_survey);
                noQuestionsInfoView.setText(noSurveysTitle);
                setSurveyHeader("");
            }
            // The superclass receives null in place of the list. For example, five questions with
            // one static text question leave no questions shown, only the unsupported message.
            contents = null;
        } else {
            if(isAdded()) {
                this.noSurveysTitle = getResources().getString(R.string.no_surveys_available_title);
                noQuestionsInfoView.setText(noSurveysTitle);
            }

            // A new supported survey starts scrolled to the top with the app bar expanded.
            // appBarLayout is set in the same onCreateView call as questionList.
            if (questionList != null) {
                questionList.scrollToPosition(0);
                appBarLayout.setExpanded(true);
            }
        }

        super.setQuestions(contents);
    }

    @Override
    public void onTabShown() {
        this.tabShown = true;
    }

    @Override
    public void onTabHidden() {
        super.onTabHidden();
        this.tabShown = false;
    }

    @Override
    public void updateVisibility() {
        // Does nothing while detached. When attached, the action overlay is also hidden whenever
        // the adapter has no questions, whether its list is null or empty.
        if (!this.isAdded()) {
            return;
        } else {
            super.updateVisibility();
            if (adapter.getQuestions() == null || adapter.getQuestions().isEmpty()) {
                if (actionOverlayContainer != null) {
                    actionOverlayContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setSurveyId(final String id) {
        this.surveyId = id;
    }

    public String getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyHeader(final String header) {
        // The value is stored even when no view exists yet. A null or empty header hides the
        // header text view.
        this.surveyHeader = header;

        if (surveyHeaderText == null) {
            return;
        } else {
            if (header == null || "".equals(header)) {
                surveyHeaderText.setText("");
                surveyHeaderText.setVisibility(View.GONE);
            } else {
                surveyHeaderText.setText(header);
                surveyHeaderText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.surveyController = null;
    }
}
