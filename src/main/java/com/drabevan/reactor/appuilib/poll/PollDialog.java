/*
 * Shows a poll in a dialog, using the same steps as the bottom sheet but through this dialog's
 * child fragment manager and the poll_dialog_layout container. The setters store session id, poll
 * id, mode, questions and type, and they must be called before the view is created, because
 * onCreateView hands these values to the first PollFragment. showClosedPoll and showResults
 * replace the shown fragment with one in mode 1 or 2 on the child back stack. applyColors passes
 * through to whichever fragment is current.
 */
package com.drabevan.reactor.appuilib.poll;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;

import java.util.List;

public class PollDialog extends android.support.v4.app.DialogFragment implements ColorRefreshable {
	/**
	 * This mode is used only for the first child fragment; showFragment takes its own mode.
	 */
	private int mode;
	/**
	 * Points at the current child fragment and is replaced by every showFragment call.
	 */
	public PollFragment pollFragment;
	private String pollId;
	private List<BaseQuestion> questions;
	private String pollType;
	private Integer sessionId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_poll, container, false);

		// The child fragment is only created on a fresh start. After a restore the shown one is
		// found again by its tag.
		if (savedInstanceState == null) {
			pollFragment = createFragment();
			pollFragment.setPollId(pollId);
			pollFragment.setSessionId(sessionId);
			pollFragment.setModeSilently(mode);
			pollFragment.setQuestions(questions);
			pollFragment.setPollType(pollType);
			getChildFragmentManager().beginTransaction()
					.add(R.id.poll_dialog_layout, pollFragment, PollFragment.class.getCanonicalName())
					.commit();
			// Running the transaction at once adds the child fragment before onCreateView returns.
			getChildFragmentManager().executePendingTransactions();
		} else {
			pollFragment = findFragment();
		}

		return v;
	}

	public void setSessionId(Integer id) {
		sessionId = id;
	}

	public void setQuestions(List<BaseQuestion> q) {
		questions = q;
	}

	public Integer getSessionId() {
		return sessionId;
	}

	public String getPollId() {
		return pollId;
	}

	@Override
	public void applyColors() {
		// pollFragment is still null before onCreateView has run.
		if (pollFragment != null) {
			pollFragment.applyColors();
		}
	}

	public PollFragment createFragment() {
		return new PollFragment();
	}

	public PollFragment findFragment() {
		return (PollFragment) getChildFragmentManager().findFragmentByTag(PollFragment.class.getCanonicalName());
	}

	public void setPollId(String id) {
		pollId = id;
	}

	public void setPollType(String t) {
		pollType = t;
	}

	public void setMode(int m) {
		mode = m;
	}

	public void showClosedPoll(int nrAnswers) {
		// mode 1: closed poll
		showFragment(1, false, nrAnswers);
	}

	/**
	 * Follows the same steps as PollBottomSheet.showFragment on the child manager. When
	 * scrollToLast is set, it reads the old list's position, builds a fragment from the stored
	 * fields, replaces the shown one under the shared tag with a back-stack entry, runs the
	 * transaction and applies the saved scroll.
	 */
	private void showFragment(int mode, boolean scrollToLast, int nrAnswers) {
		if (pollFragment != null) {
			int currentPosition = 0;
			float currentOffset = 0;
			if (scrollToLast) {
				LinearLayoutManager layoutManager = ((LinearLayoutManager) pollFragment.getQuestionList().getLayoutManager());
				currentPosition = layoutManager.findFirstVisibleItemPosition();
				View first  = layoutManager.findViewByPosition(currentPosition);
				// The offset stays 0 when no view is laid out at that position.
				currentOffset = first != null ? first.getTop() : 0;
			}
			PollFragment newFragment = createFragment();
			newFragment.setSessionId(sessionId);
			newFragment.setPollId(pollId);
			newFragment.setModeSilently(mode);
			newFragment.setQuestions(questions);
			newFragment.setProgress(nrAnswers);
			newFragment.setPollType(pollType);
			pollFragment = newFragment;
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// Animated switches fade in and lock the new fragment, while the others slide in from
			// the right. In both cases the old fragment fades out.
			int animationIn = scrollToLast ? R.anim.abc_fade_in : R.anim.slide_in_from_right;
			if (scrollToLast) {
				newFragment.setLocked(true);
			}
			transaction.setCustomAnimations(animationIn, R.anim.abc_fade_out);
			transaction.replace(R.id.poll_dialog_layout, newFragment, PollFragment.class.getCanonicalName());
			transaction.addToBackStack(null);
			transaction.commit();
			// The new fragment's list must exist before the scroll call below.
			getChildFragmentManager().executePendingTransactions();
			if (scrollToLast) {
				((LinearLayoutManager) newFragment.getQuestionList().getLayoutManager()).scrollToPositionWithOffset(currentPosition, (int) currentOffset);
			}
		}
	}

	/**
	 * With animate, the results fade in and keep the scroll position; without it they slide in. No
	 * answer count is passed.
	 */
	public void showResults(boolean animate) {
		// mode 2: poll results
		showFragment(2, animate, 0);
	}

	public PollFragment getPollFragment() {
		return pollFragment;
	}
}
