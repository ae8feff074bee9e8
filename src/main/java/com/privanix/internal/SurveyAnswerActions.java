package com.privanix.internal;

/**
 * Both methods forward to the survey module of the ReactorApi singleton; one sends an answer,
 * the other clears one by question id.
 */
public class SurveyAnswerActions {

	/**
	 * Sends the answer to a question of the current survey.
	 *
	 * @param answer
	 *            the answer
	 * @param onFinish
	 *            the listener to invoke when complete, including failure
	 */
	public void sendSurveyAnswer(NamedItem answer, Listener onFinish) {
        ReactorApi.getInstance().getSurveyModule().submitAnswer(answer, onFinish);
	}
	
	/**
	 * Clears the answer to a question of the current survey.
	 *
	 * @param questionId
	 *            the question id
	 * @param onFinish
	 *            the listener to invoke when complete, including failure
	 */
	public void clearSurveyAnswer(String questionId, Listener onFinish) {
        ReactorApi.getInstance().getSurveyModule().clearAnswer(questionId, onFinish);
	}

}
