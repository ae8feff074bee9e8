package com.privanix.internal;

/**
 * Answer to a survey question that can be converted to its API form.
 */
public interface QuestionAnswer {

    /**
     * SurveyAnswer.getSurveyAnswer calls this only for four answer types.
     */
    NamedItem toAPIQuestionAnswer();

}
