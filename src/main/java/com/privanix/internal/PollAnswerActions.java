package com.privanix.internal;

/**
 * Forwards to the poll module of the ReactorApi singleton; outcome, including failure, arrives
 * only through the listener.
 */
public class PollAnswerActions {

	/**
	 * Sends the answer to a question of the open poll.
	 *
	 * @param answer
	 *            the answer
	 * @param onFinish
	 *            the listener to invoke when complete, including failure
	 */
	public void sendPollAnswer(NamedItem answer, Listener onFinish) {
        ReactorApi.getInstance().getPollModule().submitAnswer(answer, onFinish);
	}
	
	/**
	 * Clears the answer to a question of the open poll.
	 *
	 * @param questionId
	 *            the question id
	 * @param onFinish
	 *            the listener to invoke when complete, including failure
	 */
	public void clearPollAnswer(String questionId, Listener onFinish) {
        ReactorApi.getInstance().getPollModule().clearAnswer(questionId, onFinish);
	}

}
