package com.drabevan.reactor.appuilib.poll;

import com.privanix.internal.NamedItem;
import com.drabevan.reactor.appuilib.question.BaseQuestion;

import java.util.List;

/**
 * Implemented by the Context hosting a PollFragment, since PollFragment.onAttach throws otherwise.
 * pollMode takes the 0/1/2 values of PollFragment.mode. getPollDisplayMode tells where a poll of
 * the type is shown: 0 in a dialog, 2 in a bottom sheet.
 */
public interface PollController {
	public int getPollDisplayMode(String pollType);
	public void restoreAnswer(String questionId);
	public void clearAnswer(String questionId);
	public void submitAnswer(NamedItem answer);
	public void registerDialog(PollDialog dialog);
	public void unregisterDialog(PollDialog dialog);
	public void unregisterSheet(PollBottomSheet sheet);
	public PollFragment getPollFragment();
	public PollDialog getPollDialog();
	public PollBottomSheet getPollSheet();
	public PollBottomSheet createPollSheet(Integer sessionId, String pollId, int pollMode, List<BaseQuestion> questions, String type);
	public PollDialog createPollDialog(Integer sessionId, String pollId, int pollMode, List<BaseQuestion> questions, String type);

}
