/*
 * Shows a poll inside a bottom sheet by placing a PollFragment in the poll_sheet_layout container
 * through the activity's fragment manager. setPollData has to run before setUp, because setUp
 * copies the stored session id, poll id, mode, questions and type into the first fragment.
 * showClosedPoll and showResults then swap in a new fragment in mode 1 or 2, built from the same
 * stored data, with a back-stack entry each time. Every fragment gets the PollFragment canonical
 * name as its tag, which is what findPollFragment looks up.
 */
package com.drabevan.reactor.appuilib.poll;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.utilities.BottomSheetController;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;

import java.util.List;

public class PollBottomSheet extends BottomSheetController implements ColorRefreshable {
	private List<BaseQuestion> questions;
	/**
	 * The fragment currently shown. It is null until setUp runs, and while it is null showFragment
	 * does nothing.
	 */
	protected PollFragment pollFragment;
	private String pollId;
	/**
	 * This mode is used only for the first fragment; showFragment takes its own mode argument and
	 * leaves this field as it is.
	 */
	private int mode;
	private Integer sessionId;
	private String pollType;

	public PollBottomSheet(android.support.v7.app.AppCompatActivity activity, CoordinatorLayout coordinatorLayout, ViewGroup container, Toolbar toolbar) {
		super(activity, coordinatorLayout, container, toolbar);
	}

	@Override
	public View createSheetView() {
		return LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_poll, null);
	}

	@Override
	public View createToggleArea() {
		return sheetView.findViewById(R.id.sheet_expand_bar);
	}

	@Override
	public ImageView createExpandIcon() {
		return (ImageView) sheetView.findViewById(R.id.sheet_expand_arrow);
	}

	@Override
	public TextView createTitleView() {
		return (TextView) sheetView.findViewById(R.id.sheet_expand_bar_text);
	}

	/**
	 * Builds a new fragment in the given mode from the stored data and replaces the shown one with
	 * it. With scrollToLast, the old list's first visible item and its top offset are read first
	 * and applied to the new list (for example, item 3 with its top at -40 px). The new fragment
	 * is also locked and fades in instead of sliding in from the right.
	 */
	private void showFragment(int mode, boolean scrollToLast, int nrAnswers) {
		if (pollFragment != null) {
			int currentPosition = 0;
			float currentOffset = 0;
			if (scrollToLast) {
				// The cast relies on PollFragment.onCreateView giving its list a
				// LinearLayoutManager.
				LinearLayoutManager layoutManager = ((LinearLayoutManager) pollFragment.getQuestionList().getLayoutManager());
				currentPosition = layoutManager.findFirstVisibleItemPosition();
				View first  = layoutManager.findViewByPosition(currentPosition);
				// No offset when no child view is laid out at that position.
				currentOffset = first != null ? first.getTop() : 0;
			}
			PollFragment newFragment = createPollFragment();
			newFragment.setSessionId(sessionId);
			newFragment.setPollId(pollId);
			// setModeSilently only stores the mode. setMode would also run updateHeader, which
			// touches the adapter and title before the new fragment has a view.
			newFragment.setModeSilently(mode);
			newFragment.setQuestions(questions);
			// The answer count becomes the "$" in the closed-poll title.
			newFragment.setProgress(nrAnswers);
			newFragment.setPollType(pollType);
			// pollFragment is switched before the commit, so getPollFragment already returns the
			// new fragment.
			pollFragment = newFragment;
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			int animationIn = scrollToLast ? R.anim.abc_fade_in : R.anim.slide_in_from_right;
			if (scrollToLast) {
				newFragment.setLocked(true);
			}
			transaction.setCustomAnimations(animationIn, R.anim.abc_fade_out);
			transaction.replace(R.id.poll_sheet_layout, newFragment, PollFragment.class.getCanonicalName());
			transaction.addToBackStack(null);
			transaction.commit();
			// Runs the transaction now, so the new fragment's view and question list exist for the
			// scroll call below.
			activity.getSupportFragmentManager().executePendingTransactions();
			if (scrollToLast) {
				((LinearLayoutManager) newFragment.getQuestionList().getLayoutManager()).scrollToPositionWithOffset(currentPosition, (int) currentOffset);
			}
		}
	}

	/**
	 * Uses add without a back-stack entry, so this first fragment is the base that the later
	 * replacements pop back to.
	 */
	@Override
	public void setUp() {
		super.setUp();
		pollFragment = createPollFragment();
		pollFragment.setPollId(pollId);
		pollFragment.setSessionId(sessionId);
		pollFragment.setModeSilently(mode);
		pollFragment.setQuestions(questions);
		pollFragment.setPollType(pollType);
		// The tag is the same canonical-name string findPollFragment looks up, as it is for the
		// fragments from showFragment.
		activity.getSupportFragmentManager().beginTransaction().add(R.id.poll_sheet_layout, pollFragment, PollFragment.class.getCanonicalName()).commit();
		// Running the transaction at once means the fragment is added by the time setUp returns.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	public void showClosedPoll(int nrAnswers) {
		// mode 1: closed poll
		showFragment(1, false, nrAnswers);
	}

	public void setPollData(Integer sessionId, String pollId, int mode, List<BaseQuestion> questions, String pollType) {
		this.sessionId = sessionId;
		this.pollId = pollId;
		this.mode = mode;
		this.questions = questions;
		this.pollType = pollType;
	}

	public void setQuestions(List<BaseQuestion> q) {
		questions = q;
	}

	/**
	 * With animate, the results fade in, keep the scroll position and are locked. Without it they
	 * slide in from the right. No answer count is passed.
	 */
	public void showResults(boolean animate) {
		// mode 2: poll results
		showFragment(2, animate, 0);
	}

	/**
	 * Every fragment built here comes from this method, so a subclass can supply its own
	 * PollFragment type.
	 */
	public PollFragment createPollFragment() {
		return new PollFragment();
	}

	public PollFragment findPollFragment() {
		return (PollFragment) activity.getSupportFragmentManager().findFragmentByTag(PollFragment.class.getCanonicalName());
	}

	public PollFragment getPollFragment() {
		return pollFragment;
	}

}
