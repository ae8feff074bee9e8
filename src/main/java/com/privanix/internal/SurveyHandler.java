/*
 * Holds the current survey and the latest answer status, turns survey entries into question
 * objects for the SurveyFragment, and keeps that fragment's shown answers in step with the status.
 * Survey and answer events arrive through onEvent. onSurveyReceived replaces the survey and
 * rebuilds the questions, and renderAnswers applies or resets each question's answer. Sending and
 * clearing go through the Reactor survey accessor: the question is marked in the fragment first
 * and unmarked on success, and on failure the overlay text is saved for it. Most methods fetch the
 * fragment from the controller when called and check it for null, so without a fragment only state
 * and logs change.
 */
package com.privanix.internal;

import android.content.Context;
import android.util.Log;

import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.question.ChoiceOption;
import com.drabevan.reactor.appuilib.question.LimitedChoiceQuestion;
import com.drabevan.reactor.appuilib.question.NumericQuestion;
import com.drabevan.reactor.appuilib.question.OpenTextQuestion;
import com.drabevan.reactor.appuilib.question.ChoiceQuestion;
import com.drabevan.reactor.appuilib.question.QuestionListHandler;
import com.drabevan.reactor.appuilib.question.RatingQuestion;
import com.drabevan.reactor.appuilib.question.SingleChoiceQuestion;
import com.drabevan.reactor.appuilib.question.StaticTextQuestion;
import com.drabevan.reactor.appuilib.question.TextQuestion;
import com.drabevan.reactor.appuilib.question.WordCloudQuestion;
import com.meetoo.augaapp.R;

import java.util.ArrayList;
import java.util.List;

public class SurveyHandler extends QuestionListHandler implements SurveyHandlerInterface{

    /**
     * Replaced by onSurveyReceived unless the incoming survey isSameAs this one.
     */
    private SurveyData currentSurvey;
    /**
     * The last status received, stored even while no survey is running. renderAnswers takes its
     * progress count from here.
     */
    private SurveyAnswers answerStatus;
    private SurveyController surveyController;

    public SurveyHandler(SurveyController surveyController, Context context) {
        this.surveyController = surveyController;
        this.context = context;
    }

    /**
     * Any voting method without a case of its own falls back to ONE_MAN_ONE_VOTE.
     */
    private ChoiceQuestion.VotingType mapVotingType(ChoiceEntry poll) {
        switch (poll.getMethod()) {
            case OneManOneVote:
                return ChoiceQuestion.VotingType.ONE_MAN_ONE_VOTE;
            case Weighted:
                return ChoiceQuestion.VotingType.WEIGHTED;
            case WeightedWithOptionalSplit:
                return ChoiceQuestion.VotingType.WEIGHTED_WITH_OPTIONAL_SPLIT;
            case WeightedWithEnforcedSplit:
                return ChoiceQuestion.VotingType.WEIGHTED_WITH_ENFORCED_SPLIT;
            default:
                return ChoiceQuestion.VotingType.ONE_MAN_ONE_VOTE;
        }
    }

    /**
     * Builds one question per recognized entry, in the survey's entry order. Entries that match
     * none of the checked types produce no question, so the list can be shorter than the survey's
     * entries.
     */
    protected List<BaseQuestion> buildQuestions() {
        List<BaseQuestion> questions = new ArrayList<>();

        for(QuestionEntry entity : currentSurvey.getQuestions()) {
            if(entity instanceof ChoiceEntry) {
                ChoiceEntry poll = (ChoiceEntry) entity;

                List<ChoiceOption> options = new ArrayList<>();
                for(OptionPair p : poll.getOptions()) {
                    options.add(new ChoiceOption(p.key, p.value));
                }

                ChoiceQuestion.VotingType type = mapVotingType(poll);

                BaseQuestion q = null;
                // A maximum above one gives a limited-choice question with the entry's min and
                // max, for example min 1 and max 3. A maximum of 1 or less gives a single-choice
                // question, and no min or max is passed.
                if(poll.getMaxChoices() > 1) {
                    q = new LimitedChoiceQuestion(poll.getId(), poll.getTitle(), null, options, poll.getMinChoices(), poll.getMaxChoices(), type );
                } else {
                    q = new SingleChoiceQuestion(poll.getId(), poll.getTitle(), null, options, type );
                }
                questions.add(q);
                continue;
            }
            if(entity instanceof OpenTextEntry) {
                OpenTextEntry subIdentity = (OpenTextEntry) entity;
                OpenTextQuestion q = new OpenTextQuestion(subIdentity.getId(), subIdentity.getTitle(), null,
                subIdentity.getMaxLength(), null);
                questions.add(q);
                continue;
            }
            if(entity instanceof WordCloudEntry) {
                WordCloudEntry pagedIdentity = (WordCloudEntry) entity;
                WordCloudQuestion q = new WordCloudQuestion(pagedIdentity.getId(), pagedIdentity.getTitle(), null,
                pagedIdentity.getMaxWordLength(), pagedIdentity.getMaxWords(), null);
                questions.add(q);
                continue;
            }
            if(entity instanceof LocatedEntry) {
                LocatedEntry locatedQuestion = (LocatedEntry) entity;
                // The UI type must be non-null; only "rating" and "inputfield" are recognized.
                String type = locatedQuestion.getUiType();
                BaseQuestion q = null;
                // Rating and static text questions fall through to the shared add below, while the
                // input field branch adds its NumericQuestion and continues on its own.
                if(type.equals("rating")) {
                    q = new RatingQuestion(entity.getId(), entity.getTitle(), null, null);
                } else if(type.equals("inputfield")) {
                    q = new NumericQuestion(locatedQuestion.getId(), locatedQuestion.getTitle(), null, null,
                            locatedQuestion.getMin(), locatedQuestion.getMax(), locatedQuestion.getDecimals());
                    questions.add(q);
                    continue;
                } else {
                    // Any other UI type shows the unsupported-question text.
                    // SurveyFragment.setQuestions then treats the whole survey as unsupported.
                    q = new StaticTextQuestion(entity.getId(), context.getString(R.string.unsupported_question_type_text),null);
                }
                questions.add(q);
                continue;
            }
            if(entity instanceof UnsupportedEntry) {
                BaseQuestion q = new StaticTextQuestion(entity.getId(), context.getString(R.string.unsupported_question_type_text),null);
                questions.add(q);
                continue;
            }
        }
        return questions;
    }

    @Override
    public void sendAnswer(NamedItem answer) {
        // Without a current survey the answer is dropped and nothing is marked.
        if(currentSurvey == null) {
            Log.e("SurveyHandler", "trying to send answer, current survey is null");
            return;
        }

        final SurveyFragment fragment = surveyController.getSurveyFragment();
        final String surveyId = currentSurvey.getId();
        final String answerId = answer.getName();

        Log.d("SurveyHandler", "sending survey answer for survey: " + surveyId);
        if (fragment != null) {
            // The question stays marked until the accessor reports success. renderAnswers consults
            // the mark when deciding whether to reset a question.
            fragment.mark(answerId);
        }
        // The callback uses the fragment captured here, not the one showing when the result
        // arrives.
        Reactor.getSurveyAccessor().sendSurveyAnswer(answer, new Listener() {
            @Override
            public void onEvent(Event event) {
                if (event instanceof SucceededEvent) {
                    Log.d("SurveyHandler", "survey answer for question id: " + answerId + " sent successfully");
                    if (fragment != null) {
                        fragment.unmark(answerId);
                    }
                } else if (event instanceof FailedEvent) {
                    if (fragment != null) {
                        // On failure the mark is kept and the overlay text is saved as the
                        // question's text answer. hasSavedAnswer then lets renderAnswers reset
                        // that question.
                        fragment.saveTextAnswer(answerId, SurveyHandler.this.context.getString(R.string.action_overlay_text));
                    }
                    final String cause = ((FailedEvent) event).getReason().getClass().getSimpleName();
                    Log.e("SurveyHandler", "failed to send survey answer for question id: " + answerId
                            + ",failure: " + cause );
                }
            }
        });
    }

    @Override
    public void onSurveyReceived(SurveyData survey, SurveyAnswers status) {
        // A repeat of the current survey returns early. The status passed with it is then not
        // stored or rendered either.
        if(this.currentSurvey != null && survey != null) {
            if(this.currentSurvey.isSameAs(survey)) {
                return;
            }
        }
        this.currentSurvey = survey;
        final SurveyFragment fragment = surveyController.getSurveyFragment();
        if(fragment != null) {
            if(this.currentSurvey != null) {
                this.answerStatus = status;
                // The survey id must be set before renderAnswers, which ignores a status whose
                // survey id differs from the fragment's survey id.
                fragment.setSurveyHeader(currentSurvey.getDescription());
                fragment.setQuestions(buildQuestions());
                fragment.setSurveyId(currentSurvey.getId());
            } else {
                this.answerStatus = null;
                // A null survey clears the questions, the id and the header, and forgets the
                // answer status.
                fragment.setQuestions(null);
                fragment.setSurveyId(null);
                fragment.setSurveyHeader(null);
            }
            renderAnswers(this.answerStatus, fragment);

            if(this.answerStatus !=  null && this.currentSurvey != null) {
                // Complete is set when every entry has an answer, e.g. 4 entries and 4 answer items
                // give true, 4 and 3 give false. A status without items has none.
                surveyController.setSurveyComplete(this.currentSurvey.getQuestions().size() == (answerStatus.getAnswers() != null ? answerStatus.getAnswers().size() : 0));
            }
        } else {
            Log.d("SurveyHandler", "Survey data received, no survey fragment is showing");
        }

    }

    /**
     * For each question in the fragment, applies the first answer item whose name equals the
     * question id. Questions without one are reset, unless they are marked with no saved answer or
     * they already have an answer in the fragment. A status for another survey id changes nothing
     * but is still followed by the visibility and progress update.
     */
    public void renderAnswers(SurveyAnswers status, SurveyFragment fragment) {
        if (fragment == null) {
            return;
        } else {
            if(status != null) {
                if(status.getSurveyId().equals(fragment.getSurveyId())) {
                    if (status.getAnswers() != null && !status.getAnswers().isEmpty()) {
                        List<BaseQuestion> questions = fragment.getAdapter().getQuestions();
                        // set all answers given up to now, for those questions not answered
                        // reset questions to 'default' state, as if the current user had not answered the poll
                        for(BaseQuestion question : questions) {
                            NamedItem effectiveAnswer = null;
                            for(NamedItem answer : status.getAnswers()) {
                                if(answer.getName().equals(question.getId())) {
                                    effectiveAnswer = answer;
                                    break;
                                }
                            }
                            if(effectiveAnswer != null) {
                                applyAnswer(effectiveAnswer, fragment);
                            } else {
                                Log.d("SurveyHandler", "no answer received for question id: " + question.getId());
                                // Example: a question whose send is pending is marked and has no
                                // saved answer, so it keeps what the user entered. After a failed
                                // send it has a saved answer and is reset, unless it already has
                                // an answer.
                                if((!fragment.isMarked(question.getId())
                                        || fragment.hasSavedAnswer(question.getId())) &&
                                        !fragment.hasAnswer(question.getId())) {
                                    fragment.resetQuestion(question.getId(), false);
                                }
                            }
                        }
                    } else {
                        // A status with a null or empty answer list applies the same reset rule to
                        // every question.
                        List<BaseQuestion> questions = fragment.getAdapter().getQuestions();
                        for(BaseQuestion question : questions) {
                            if((!fragment.isMarked(question.getId())
                                    || fragment.hasSavedAnswer(question.getId())) &&
                                    !fragment.hasAnswer(question.getId())) {
                                fragment.resetQuestion(question.getId(), false);
                            }
                        }
                    }
                } else {
                    Log.d("SurveyHandler", "survey answer with survey id: " + status.getSurveyId()
                            + "does not belong to mmv fragment with poll id: " + fragment.getSurveyId());
                }
            } else {
                // With no status at all, every question goes through the same reset rule.
                List<BaseQuestion> questions = fragment.getAdapter().getQuestions();

                for(BaseQuestion question : questions) {
                    if((!fragment.isMarked(question.getId())
                            || fragment.hasSavedAnswer(question.getId())) &&
                            !fragment.hasAnswer(question.getId())) {
                        fragment.resetQuestion(question.getId(), false);
                    }
                }
            }
        }
        fragment.updateVisibility();
        // The progress count is the size of the stored answerStatus list, or 0 when it is null or
        // has no list, not the count of the status argument.
        fragment.updateProgress((answerStatus != null && answerStatus.getAnswers() != null) ?
                answerStatus.getAnswers().size() : 0);
    }

    @Override
    public void onEvent(SurveyModuleEvent event) {
        if(event instanceof SurveyEvent) {
            // A new survey is paired with the status already held, since survey events carry no
            // answers.
            onSurveyReceived(((SurveyEvent) event).getSurvey(), this.answerStatus);
        } else if(event instanceof SurveyAnswersEvent){
            // The status is stored before the survey check, so a status that arrives before its
            // survey is used once onSurveyReceived runs.
            answerStatus = ((SurveyAnswersEvent) event).getSurveyAnswers();

            if(currentSurvey == null) {
                Log.d("SurveyHandler", "Answer status received, no survey currently running");
                return;
            }

            final SurveyFragment fragment = surveyController.getSurveyFragment();
            if(fragment != null) {
                renderAnswers(answerStatus, fragment);

                if(answerStatus != null) {
                    surveyController.setSurveyComplete(currentSurvey.getQuestions().size() == (answerStatus.getAnswers() != null ? answerStatus.getAnswers().size() : 0));
                }
            } else {
                Log.d("SurveyHandler", "Survey answer status received, no survey fragment is showing");
            }
        }
    }

    @Override
    public void clearAnswer(String questionId) {
        final SurveyFragment fragment = surveyController.getSurveyFragment();
        Log.d("SurveyHandler", "clearing survey answer for survey question id: " + questionId);
        if (fragment != null) {
            // Follows the same mark and unmark steps as sendAnswer.
            fragment.mark(questionId);
        }
        Reactor.getSurveyAccessor().clearSurveyAnswer(questionId, new Listener() {
            @Override
            public void onEvent(Event event) {
                if (event instanceof SucceededEvent) {
                    if (fragment != null) {
                        fragment.unmark(questionId);
                    }
                    Log.d("SurveyHandler", "survey answer clear for question id: " + questionId + " sent successfully");
                } else if (event instanceof FailedEvent) {
                    if (fragment != null) {
                        // On failure the mark is kept and the overlay text is saved through
                        // saveChoice, not saveTextAnswer as in sendAnswer.
                        fragment.saveChoice(questionId, context.getString(R.string.action_overlay_text));
                    }
                    final String cause = ((FailedEvent) event).getReason().getClass().getSimpleName();
                    Log.e("SurveyHandler", "failed to clear survey answer for question id: " + questionId
                            + ",failure: " + cause );
                }
            }
        });
    }

    @Override
    public void restoreAnswer(String questionId, SurveyFragment fragment){
        if(fragment == null) {
            return;
        }

        // Nothing changes in the fragment when there is no status or the status has no answer
        // list.
        if (answerStatus == null || answerStatus.getAnswers() == null) {
            return;
        } else {
            NamedItem answer = null;
            // The loop does not stop at a match, so with duplicate items for one id the last one
            // wins. renderAnswers uses the first.
            for(NamedItem candidate : answerStatus.getAnswers()) {
                if(candidate != null) {
                    if(candidate.getName().equals(questionId)) {
                        answer = candidate;
                    }
                }
            }

            if(answer != null) {
                // apply the answer to the first question with the given id and a matching type
                for(BaseQuestion question : fragment.getAdapter().getQuestions()) {
                    // A question whose type does not fit the answer item's type is skipped and the
                    // search goes on to later questions.
                    if(question.getId().equals(answer.getName())) {
                        if(question instanceof ChoiceQuestion && answer instanceof ChoiceItem) {
                            applyChoices((ChoiceQuestion)question, ((ChoiceItem)answer).getValues(), fragment);
                            break;
                        } else if((question instanceof OpenTextQuestion && answer instanceof TextItem) || (question instanceof WordCloudQuestion && answer instanceof TextItem)) {
                            TextQuestion textQuestion;
                            if(question instanceof OpenTextQuestion) {
                                textQuestion = (OpenTextQuestion)question;
                            } else {
                                textQuestion = (WordCloudQuestion)question;
                            }
                            applyText(textQuestion, ((TextItem)answer).getText(), fragment);
                            break;
                        } else if(question instanceof RatingQuestion && answer instanceof NumericItem) {
                            // The numeric value is narrowed to float for the rating control.
                            float rating = (float) ((NumericItem) answer).getValue();
                            applyRating((RatingQuestion)question, rating, fragment);
                            break;
                        } else if(question instanceof NumericQuestion && answer instanceof NumericItem) {
                            Double num = Double.valueOf(((NumericItem) answer).getValue());
                            applyNumeric((NumericQuestion)question, num, fragment);
                            break;
                        }
                    }
                }
            } else {

                // With no stored answer for this id, the question is reset, passing true where
                // renderAnswers passes false.
                fragment.resetQuestion(questionId, true);
            }

            // The visibility and progress update runs only while the fragment is attached, with
            // progress set to the number of stored answer items.
            if (fragment.isAdded()) {
                fragment.updateVisibility();
                fragment.updateProgress(answerStatus.getAnswers().size());
            }
        }

    }

    @Override
    public SurveyData getSurvey() {
        return currentSurvey;
    }

    @Override
    public SurveyAnswers getAnswerStatus() {
        return answerStatus;
    }
}
