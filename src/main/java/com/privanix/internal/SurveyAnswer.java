/*
 * A user's answers to one revision of a survey. As an ApiMessage, it is written with a "@class"
 * tag. getSurveyAnswer converts it into a SurveyAnswers that keeps the supported answer kinds and
 * the key/value properties.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class SurveyAnswer extends SurveySessionMessage implements ApiMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswer";

    public String answerId;
    /**
     * Defaults to empty, which is also what the shorter constructor passes.
     */
    public String entryId = "";
    public String surveyId;
    public int surveyRevision;
    public long answerTime;
    public boolean partialAnswer;
    public int answerSequence;
    public List<QuestionAnswer> questionAnswers;
    public List<SurveyAnswerProperty> answerProperties;

    public SurveyAnswer(String answerId, String surveyId, int surveyRevision, long answerTime, boolean partialAnswer, int answerSequence, List<QuestionAnswer> questionAnswers) {
        // answerProperties is null here, and getSurveyAnswer treats null as no properties.
        this(answerId, "", surveyId, surveyRevision, answerTime, partialAnswer, answerSequence, questionAnswers, null);
    }

    public SurveyAnswer(String answerId, String entryId, String surveyId, int surveyRevision, long answerTime, boolean partialAnswer, int answerSequence, List<QuestionAnswer> questionAnswers, List<SurveyAnswerProperty> answerProperties) {
        this.answerId = answerId;
        this.entryId = entryId;
        this.surveyId = surveyId;
        this.surveyRevision = surveyRevision;
        this.answerTime = answerTime;
        this.partialAnswer = partialAnswer;
        this.answerSequence = answerSequence;
        this.questionAnswers = questionAnswers;
        this.answerProperties = answerProperties;
    }

    /**
     * Needed by the codec, which builds messages through a public no-argument constructor.
     */
    public SurveyAnswer() { }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Converts only MultipleChoiceAnswer, WeightedMultipleChoiceAnswer, OpenTextAnswer and
     * NumericAnswer. Other kinds, such as SurveyClearAnswer, and answers that convert to null are
     * left out, so a multiple-choice answer followed by a clear answer gives one item. Properties
     * are copied in order, and a null list gives none.
     */
    public SurveyAnswers getSurveyAnswer() {
        List<NamedItem> apiQuestionAnswers = new ArrayList<>();
        QuestionAnswer questionAnswer;

        if (questionAnswers != null) {
            for (QuestionAnswer tmpQuestionAnswer : questionAnswers) {
                questionAnswer = tmpQuestionAnswer;
                if (questionAnswer instanceof MultipleChoiceAnswer || questionAnswer instanceof WeightedMultipleChoiceAnswer || questionAnswer instanceof OpenTextAnswer || questionAnswer instanceof NumericAnswer) {
                    NamedItem item = questionAnswer.toAPIQuestionAnswer();
                    if (item != null) apiQuestionAnswers.add(item);
                }
            }
        }

        List<AnswerProperty> paramDefList = new ArrayList<>();
        if (answerProperties != null) {
            for (SurveyAnswerProperty answerProperty : answerProperties) {
                paramDefList.add(new AnswerProperty(answerProperty.key, answerProperty.value));
            }
        }

        SurveyAnswers result;
        // answerTime and partialAnswer are not passed into the result.
        result = new SurveyAnswers(answerId, entryId, surveyId, surveyRevision, answerSequence, paramDefList);
        result.setAnswers(apiQuestionAnswers);

        return result;
    }

}
