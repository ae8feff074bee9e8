/*
 * Shows a poll's questions in a RecyclerView and turns each answer the user gives into an item
 * sent to the hosting PollController. The mode field (0 open, 1 closed, 2 results) decides whether
 * the adapter is interactive, which title and colours the header gets, and whether the answer
 * controls show. A pollType of "group" gives layout mode 2, and any other value gives 1. Hosts set
 * poll id, session id, mode, questions and type before adding the fragment. onCreateView then
 * wires the views, adapter and answer listener, and refreshes visibility, progress and header, in
 * that order.
 */
package com.drabevan.reactor.appuilib.poll;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privanix.internal.NamedItem;
import com.privanix.internal.NumericItem;
import com.privanix.internal.R;
import com.privanix.internal.ChoiceItem;
import com.privanix.internal.TextItem;
import com.drabevan.reactor.appuilib.question.ChoiceOption;
import com.drabevan.reactor.appuilib.question.NumericQuestion;
import com.drabevan.reactor.appuilib.question.ChoiceQuestion;
import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.question.QuestionFragment;
import com.drabevan.reactor.appuilib.question.QuestionListener;
import com.drabevan.reactor.appuilib.question.RatingQuestion;
import com.drabevan.reactor.appuilib.question.StaticTextQuestion;
import com.drabevan.reactor.appuilib.question.TextQuestion;
import com.drabevan.reactor.appuilib.question.WordCloudQuestion;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PollFragment extends QuestionFragment implements ColorRefreshable {
	/**
	 * Set in onAttach and cleared in onDetach. The answer listener calls it, so answers are only
	 * sent while the fragment is attached.
	 */
	PollController controller;
	// 0 = open, 1 = closed, 2 = results
	protected int mode = 0;
	LinearLayout pollControl;
	RelativeLayout actionOverlay;
	/**
	 * The empty default counts as not a group poll in onCreateView.
	 */
	protected String pollType = "";
	protected String pollId;
	protected Integer sessionId;
	LinearLayout controlContainer;

	/**
	 * nrQuestions falls back to 1 when the adapter has no question list, so a group poll without
	 * questions still takes the group branch. An item count of 0 gives the plain poll title
	 * instead.
	 */
	private void updateOpenTitle() {
		if (titleView != null) {
			updateTitleColor();
			int nrQuestions = adapter.getQuestions() != null ? adapter.getItemCount() : 1;
			// layout mode 2: group poll
			if (adapter.getLayoutMode() == 2 && nrQuestions > 0) {
				titleView.setText(getString(R.string.answered_items_count));
				// Fills in the counts through updateProgress, which in mode 0 hands over to
				// QuestionFragment.
				updateProgress(progress);
			} else {
				titleView.setText(getString(R.string.title_poll));
			}
		}
	}

	private void updateClosedTitle() {
		if (titleView != null) {
			updateTitleColor();
			int nrQuestions = adapter.getQuestions() != null ? adapter.getItemCount() : 1;
			if (adapter.getLayoutMode() == 2 && nrQuestions > 0) {
				titleView.setText(getString(R.string.group_poll_closed));
				// In mode 1, updateProgress rewrites this title with the "$" and "#" counts filled
				// in.
				updateProgress(progress);
			} else {
				titleView.setText(getString(R.string.title_poll_closed));
			}
		}
	}

	private void updateResultTitle() {
		if (titleView != null) {
			updateTitleColor();
			titleView.setText(getString(R.string.title_poll_result));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_poll, container, false);

		questionList = (RecyclerView) v.findViewById(R.id.group_question_list);
		titleView = (TextView) v.findViewById(R.id.title_text);
		noQuestionsView = (ScrollView) v.findViewById(R.id.no_questions_available);
		noQuestionsInfoView = (TextView) noQuestionsView.findViewById(R.id.no_questions_available_info);
		noSurveysTitle = getResources().getString(R.string.no_surveys_available_title);
		controlContainer = (LinearLayout) v.findViewById(R.id.poll_control_container);
		if (controlContainer != null) {
			pollControl = (LinearLayout) controlContainer.findViewById(R.id.poll_control);
		}
		actionOverlay = (RelativeLayout) v.findViewById(R.id.action_overlay_container);
		// An adapter that already exists from before the view was created is reused, not replaced.
		if (adapter == null) {
			adapter = createAdapter();
		}
		// pollControl is still null here if the layout has no poll_control_container.
		adapter.setContainerLayout(pollControl);
		adapter.setOverlayLayout(actionOverlay);
		// Only an exact "group" matches; null or any other type gives layout mode 1.
		boolean group = "group".equals(pollType);
		// layout mode 2 for group polls, 1 for single-question polls
		adapter.setLayoutMode(group ? 2 : 1);
		adapter.setActionListener(new QuestionListener() {
			@Override
			public void onAnswerSelected(BaseQuestion q) {
				// payload stays null for question types not handled below, and in that case
				// nothing is sent.
				NamedItem payload = null;
				if (q instanceof ChoiceQuestion) {
					String choiceIds = "";
					List<String> ids = new ArrayList<String>();
					for (ChoiceOption option : ((ChoiceQuestion) q).getOptions()) {
						if (option.isSelected()) {
							ids.add(option.getKey());
							choiceIds += option.getKey() + " ";
						}
					}
					Log.d("Fragment: Poll", "Sending choice question answer, ids: " + choiceIds);
					// Sends every selected key in option order, or an empty list if nothing is
					// selected.
					payload = new ChoiceItem(q.getId(), ids);


				} else if (q instanceof TextQuestion) {
					String answerText = UiUtils.normalizeText(((TextQuestion) q).getText());
					Log.d("Fragment: Poll", "Sending open text question answer, answer text: " + answerText);
					// A word cloud sends its whole word list, not a single text. A new entry is
					// lower-cased, split on whitespace and de-duplicated, and each of its words is
					// moved to the end of the list. For example, words [a, b, c] with entry "A"
					// become [b, c, a]. The order among several new words follows the HashSet.
					if (q instanceof WordCloudQuestion) {
						WordCloudQuestion wcq = (WordCloudQuestion) q;
						// An empty entry skips normalizeText.
						String newEntry = "".equals(wcq.getCurrentEntry()) ? "" : UiUtils.normalizeText(wcq.getCurrentEntry());
						List<String> currentWords = new ArrayList<>(wcq.getWords());
						if (!"".equals(newEntry)) {
							String[] entries = newEntry.toLowerCase().split("\\s+");
							for (String s : new HashSet<>(Arrays.asList(entries))) {
								// remove drops only the first equal word, so a word listed once
								// ends up once, at the end.
								if (currentWords.contains(s)) {
									currentWords.remove(s);
								}
								currentWords.add(s);
							}
						} else if (!"".equals(wcq.getSelectedWord())) {
							currentWords.remove(wcq.getSelectedWord());
						} else {
							return;
						}
						payload = new TextItem(q.getId(), wcq.joinWords(currentWords));
					} else {
						payload = new TextItem(q.getId(), answerText);
					}
				} else if (q instanceof RatingQuestion) {
					float answer = ((RatingQuestion) q).getRating();
					Log.d("Fragment: Poll", "Sending rating question answer, rating: " + answer);
					payload = new NumericItem(q.getId(), answer);
				} else if (q instanceof NumericQuestion) {
					// parseDouble throws on text that is not a number, and nothing here catches
					// it.
					Double val = Double.parseDouble(((NumericQuestion) q).getTextAnswer());
					Log.d("Fragment: Poll", "Sending numeric input question answer, value: " + val);
					payload = new NumericItem(q.getId(), val);
				}
				if (payload == null) {
					return;
				}
				controller.submitAnswer(payload);
				// The question's message is cleared only after the controller has been called.
				q.setMessage("");
			}

			@Override
			public void onAnswerCleared(BaseQuestion q) {
				// Only answered questions notify the controller, so clearing an unanswered one is
				// ignored.
				if (q.isAnswered()) {
					controller.clearAnswer(q.getId());
				}
			}

			@Override
			public void onAnswerChanged(BaseQuestion q) {
				controller.restoreAnswer(q.getId());
			}
		});
		questionList.setAdapter(adapter);
		// Both hosts' showFragment methods cast the list's layout manager to LinearLayoutManager.
		questionList.setLayoutManager(new LinearLayoutManager(getContext()));
		updateVisibility();
		updateProgress(progress);
		// updateHeader runs last. For a closed single-question poll, its title_poll_closed text
		// replaces the count text that updateProgress has just written.
		updateHeader();

		return v;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A host that does not implement PollController fails here when the fragment attaches.
		if (!(context instanceof PollController)) {
			throw new RuntimeException(context.toString()
					+ " must implement PollController");
		}
		controller = (PollController) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after the host's setters, so arguments override them. Bundle.getInt gives 0 when
		// "session_id" is missing.
		if (getArguments() != null) {
			sessionId = getArguments().getInt("session_id");
			pollId = getArguments().getString("poll_id");
		}
	}

	public void setSessionId(Integer id) {
		sessionId = id;
	}

	@Override
	public void setQuestions(List<BaseQuestion> questions) {
		super.setQuestions(questions);
		// Points the adapter at the control container again after the superclass has set the
		// questions.
		adapter.setContainerLayout(pollControl);
	}

	protected void updateHeader() {
		// The adapter is interactive in mode 0, and in any value other than 1 or 2.
		adapter.setInteractive(mode != 1 && mode != 2);
		// The mode 0 check is a separate if from the 1/2 chain, and a value outside 0–2 sets no
		// title.
		if (mode == 0) {
			updateOpenTitle();
		}
		if (mode == 1) {
			updateClosedTitle();
		} else if (mode == 2) {
			updateResultTitle();
		}
	}

	@Override
	public void updateVisibility() {
		// Returns early while the fragment is not added, for example when the host calls this
		// before adding it.
		if (!isAdded()) {
			return;
		}
		super.updateVisibility();
		// An empty or missing question list hides the controls and skips the rest.
		if (adapter.getQuestions() == null || adapter.getQuestions().isEmpty()) {
			if (controlContainer == null) {
				return;
			}
			controlContainer.setVisibility(View.GONE);
			return;
		}
		// This is true whenever the fragment has a parent, as it does inside PollDialog's child
		// manager. The bottom sheet adds it to the activity's manager, so there it keeps its
		// gravity.
		if (getParentFragment() != null || getParentFragment() instanceof PollDialog) {
			titleView.setGravity(Gravity.LEFT | Gravity.START);
		}
		// controls are only shown for an open single-question poll
		if (adapter.getLayoutMode() == 2 || getMode() != 0) {
			if (controlContainer == null) {
				return;
			}
			controlContainer.setVisibility(View.GONE);
			return;
		}
		if (controlContainer == null || adapter.getLayoutMode() != 1) {
			return;
		}
		// A static text as the first question hides the controls as well.
		if (adapter.getQuestions().get(0) instanceof StaticTextQuestion) {
			controlContainer.setVisibility(View.GONE);
		} else {
			controlContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateTitleColor() {
		if (titleView != null) {
			// Closed polls take their title text and background colours from the theme; the other
			// modes use the superclass colours.
			if (getMode() == 1) {
				titleView.setTextColor(ThemeUtils.getThemeColor(getContext(), 2));
				titleView.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), 6));
			} else {
				super.updateTitleColor();
			}
		}
	}

	@Override
	public void updateProgress(Integer progress) {
		// The value is stored even while the fragment is not added, so the updateProgress call in
		// onCreateView shows it later.
		this.progress = progress;
		if (!isAdded()) {
			return;
		}
		if (mode == 1) {
			// The count is 0 when the adapter has no question list.
			int nrQuestions = adapter.getQuestions() != null ? adapter.getItemCount() : 0;
			String base = getString(R.string.group_poll_closed);
			// For example, progress 3 with 5 items fills "$" with 3 and "#" with 5.
			base = base.replace("$", progress.toString());
			base = base.replace("#", Integer.toString(nrQuestions));
			titleView.setText(base);
		} else {
			super.updateProgress(progress);
		}
	}

	public void setPollId(String id) {
		pollId = id;
	}

	public Integer getSessionId() {
		return sessionId;
	}

	public void setPollType(String t) {
		pollType = t;
	}

	public String getPollId() {
		return pollId;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Refreshes the header at once, so it needs the adapter that onCreateView sets up.
	 */
	public void setMode(int m) {
		mode = m;
		updateHeader();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// drop the reference to the hosting controller
		controller = null;
	}

	/**
	 * Only stores the mode, for use before the view exists. The header then picks it up in
	 * onCreateView.
	 */
	public void setModeSilently(int m) {
		mode = m;
	}
}
