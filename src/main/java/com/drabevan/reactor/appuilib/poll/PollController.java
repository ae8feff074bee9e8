package com.drabevan.reactor.appuilib.poll;

import com.privanix.internal.NamedItem;
import com.drabevan.reactor.appuilib.question.Question2;

import java.util.List;

/**
 * Implemented by the Context hosting a PollFragment, since PollFragment.onAttach throws otherwise.
 * pollMode takes the 0/1/2 values of PollFragment.mode.
 */
public interface PollController {
	public int countAnswers(String type);
	public void updateAnswer(String type);
	public void clearAnswer(String q);
	public void submitAnswer(NamedItem a);
	public void registerDialog(PollDialog df);
	public void unregisterDialog(PollDialog df);
	public void registerSheet(PollBottomSheet sheet);
	public PollFragment getPollFragment();
	public PollDialog getPollDialog();
	public PollBottomSheet getPollSheet();
	public PollBottomSheet createPollSheet(Integer sessionId, String pollId, int pollMode, List<Question2> questions, String type);
	public PollDialog createPollDialog(Integer sessionId, String pollId, int pollMode, List<Question2> questions, String type);

}
