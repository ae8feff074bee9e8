/*
 * Turns poll events from the Reactor poll module into on-screen questions and sends the user's
 * answers back. onEvent keeps the incoming poll in currentPoll and the latest answer status in
 * currentStatus. These two fields are the shared state that buildQuestions, refreshViewWithSheet,
 * applyAnswerStatus and restoreAnswer read. For each poll state, onEvent either rebuilds the
 * fragment the host already shows or asks the host to create a dialog or bottom sheet from
 * buildQuestions, and then lays saved answers over the questions. submitAnswer and clearAnswer
 * mark the question on the host's fragment and call the poll accessor. The listener then unmarks
 * the question on success, or writes an overlay text into it on failure.
 */
package com.drabevan.reactor.appuilib.poll;

import android.content.Context;
import android.util.Log;

import com.privanix.internal.PollModuleEvent;
import com.privanix.internal.PollAnswersEvent;
import com.privanix.internal.QuestionResult;
import com.privanix.internal.UnsupportedEntry;
import com.privanix.internal.Event;
import com.privanix.internal.SucceededEvent;
import com.privanix.internal.ChoiceVoteResult;
import com.privanix.internal.ChoiceQuestionResult;
import com.privanix.internal.QuestionEntry;
import com.privanix.internal.CorrectChoices;
import com.privanix.internal.Listener;
import com.privanix.internal.CorrectAnswer;
import com.privanix.internal.NamedItem;
import com.privanix.internal.OpenTextEntry;
import com.privanix.internal.NumericChartBucket;
import com.privanix.internal.NumericItem;
import com.privanix.internal.OptionPair;
import com.privanix.internal.WordCloudEntry;
import com.privanix.internal.WordCloudImageResult;
import com.privanix.internal.LocatedEntry;
import com.privanix.internal.R;
import com.privanix.internal.CorrectRanges;
import com.privanix.internal.NumericResult;
import com.privanix.internal.FailedEvent;
import com.privanix.internal.Reactor;
import com.privanix.internal.PollStateEvent;
import com.privanix.internal.ChoiceItem;
import com.privanix.internal.TextItem;
import com.privanix.internal.ChoiceEntry;
import com.privanix.internal.PollData;
import com.privanix.internal.PollAnswers;
import com.privanix.internal.DoubleRange;
import com.drabevan.reactor.appuilib.question.ChoiceOption;
import com.drabevan.reactor.appuilib.question.ChoiceQuestion;
import com.drabevan.reactor.appuilib.question.StaticTextQuestion;
import com.drabevan.reactor.appuilib.question.WordCloudQuestion;
import com.drabevan.reactor.appuilib.question.WordCloudResult;
import com.drabevan.reactor.appuilib.question.OpenTextQuestion;
import com.drabevan.reactor.appuilib.question.TextAnswers;
import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.question.ResultSeries;
import com.drabevan.reactor.appuilib.question.ResultStatistics;
import com.drabevan.reactor.appuilib.question.ChoiceResult;
import com.drabevan.reactor.appuilib.question.LimitedChoiceQuestion;
import com.drabevan.reactor.appuilib.question.SingleChoiceQuestion;
import com.drabevan.reactor.appuilib.question.NumericQuestion;
import com.drabevan.reactor.appuilib.question.RatingQuestion;
import com.drabevan.reactor.appuilib.question.RatingSummary;
import com.drabevan.reactor.appuilib.question.QuestionListHandler;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends QuestionListHandler, which supplies the context field assigned in the constructor and
 * the applyAnswer, applyChoices, applyText, applyWordCloud, applyRating and applyNumeric helpers
 * used here to put answers into questions.
 */
public class PollHandler extends QuestionListHandler implements PollActions {

    /**
     * Owns the fragment, dialog and sheet. Each view is fetched from the host at the moment it is
     * needed rather than held in this class.
     */
    private PollController host;
    /**
     * Poll from the last accepted PollStateEvent. It is null before the first event and after a
     * NO_POLL state, and buildQuestions needs it to be non-null.
     */
    private PollData currentPoll;
    /**
     * Latest status from a PollAnswersEvent. It survives poll state updates, so answers that
     * arrive before a view exists can be applied once the view is created. Only a NO_POLL state
     * clears it.
     */
    private PollAnswers currentStatus;

    /**
     * The context is stored in the inherited field and is later used for theme colors and string
     * resources in buildQuestions and in the answer listeners.
     */
    public PollHandler(PollController host, Context context) {
        this.host = host;
        this.context = context;
    }

    // returns the showing dialog only if it belongs to the given session and poll, otherwise unregisters it
    private PollDialog findMatchingDialog(Integer sessionId, String pollId) {
        PollDialog pollDialog = host.getPollDialog();

        // With no dialog showing there is nothing to match and nothing to unregister.
        if (pollDialog == null) return null;

        // Session ids are compared with intValue because both are Integer objects, and == would
        // compare references. A null session id or poll id always drops the dialog.
        if (sessionId == null || pollId == null
                || pollDialog.getSessionId() == null
                || pollDialog.getSessionId().intValue() != sessionId.intValue()
                || !pollDialog.getPollId().equals(pollId)) {
            // A dialog for another session or poll is removed through the host, and the caller
            // gets null, as if no dialog were showing.
            host.unregisterDialog(pollDialog);
            pollDialog = null;
        }

        return pollDialog;
    }

    /**
     * Maps the entry's voting method onto the UI voting type used by both choice question classes.
     */
    private ChoiceQuestion.VotingType toVotingMethod(ChoiceEntry poll) {
        switch (poll.getMethod()) {
            case OneManOneVote:
                return ChoiceQuestion.VotingType.ONE_MAN_ONE_VOTE;

            case Weighted:
                return ChoiceQuestion.VotingType.WEIGHTED;

            case WeightedWithOptionalSplit:
                return ChoiceQuestion.VotingType.WEIGHTED_WITH_OPTIONAL_SPLIT;

            case WeightedWithEnforcedSplit:
                return ChoiceQuestion.VotingType.WEIGHTED_WITH_ENFORCED_SPLIT;

            // Any method not listed falls back to one man one vote, so a new server method still
            // produces a question.
            default:
                return ChoiceQuestion.VotingType.ONE_MAN_ONE_VOTE;
        }
    }

    /**
     * True only when a CorrectChoices result named after the question lists the option key. Null
     * results and other result types count as not selected.
     */
    private boolean isCorrectOption(String questionId, String optionKey, List<CorrectAnswer> results) {
        if (results != null) {
            for (CorrectAnswer result : results) {
                if (result instanceof CorrectChoices) {
                    CorrectChoices selection = (CorrectChoices) result;

                    // The method returns on the first matching CorrectChoices that lists the key,
                    // so one listing among several results is enough to mark the option correct.
                    if (selection.getQuestionId().equals(questionId) && selection.getChoiceIds() != null
                            && selection.getChoiceIds().contains(optionKey)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reformats a server vote string with the device locale's number separators. For example, in a
     * US-English locale "1234.5" becomes "1,234.5". Null or blank input is returned unchanged, and
     * so is any input whose numbers cannot be parsed.
     */
    private String formatVoteResult(String voteResult) {
        try {
            if (voteResult == null || voteResult.trim().isEmpty()) return voteResult;

            // The pattern groups thousands and keeps up to seven fraction digits without trailing
            // zeros, so 2.50 prints as 2.5. The separators come from the default locale. A
            // formatter that is not a DecimalFormat fails the cast and ends in the catch.
            NumberFormat formatter = NumberFormat.getNumberInstance();
            ((DecimalFormat) formatter).applyPattern("###,###.#######");

            // apply locale formatting for the vote counts
            int countStart = voteResult.indexOf("(");
            int countEnd = voteResult.indexOf(")");
            int percentIndex = voteResult.indexOf("%");

            if (countStart > -1) {
                // A count followed by a percentage in parentheses, e.g. "1234 (40%)": countStart
                // is 5 and percentIndex is 8. The count "1234" is reformatted and " (40%)" is
                // appended again, giving "1,234 (40%)".
                if (percentIndex > countStart) {
                    String votePart = voteResult.substring(0, countStart).trim();
                    double voteCount = Double.parseDouble(votePart);
                    String formattedCount = formatter.format(voteCount) + " "
                            + voteResult.substring(countStart);

                    return formattedCount;
                } else {
                    // A count inside the parentheses with no percent after the "(", e.g. "Votes
                    // (1234)". The text between "(" and the first ")" is reformatted, giving
                    // "Votes (1,234)". The part before "(" keeps its trailing space.
                    String stringCount = voteResult.substring(countStart + 1, countEnd);
                    double count = Double.parseDouble(stringCount);
                    String formattedCount = formatter.format(count);
                    String part = voteResult.substring(0, countStart);

                    return part + "(" + formattedCount + ")";
                }
            } else if (percentIndex > -1) {
                // A percentage without parentheses, such as "40%", is passed through unchanged.
                return voteResult;
            } else {
                // Otherwise the whole string must be a plain number such as "1234.5". Anything
                // else throws NumberFormatException and ends in the catch.
                double voteCount = Double.parseDouble(voteResult);

                return formatter.format(voteCount);
            }
        } catch (Exception e) {
            // Any parse, substring or cast failure keeps the server's own text, so a result is
            // still shown when local formatting fails.
            Log.e("PollHandler", "Could not apply locale formatting of vote result string, falling back to " +
                    "formatted vote results provided by the server", e);

            return voteResult;
        }
    }

    /**
     * Builds one question per entity of currentPoll, in order, so currentPoll must be set. For
     * each question, the poll's results are scanned for the ones of its question id, and
     * when several match the last one wins. Entity types not handled below add nothing.
     */
    public List<BaseQuestion> buildQuestions() {
        // The list follows the order of the poll's questions. Each question's result is looked up
        // in currentPoll.getResults() by question id.
        List<BaseQuestion> qs = new ArrayList<>();

        for (QuestionEntry entity : currentPoll.getQuestions()) {
            if (entity instanceof ChoiceEntry) {
                ChoiceEntry question = (ChoiceEntry) entity;
                List<ChoiceOption> options = new ArrayList<>();

                for (OptionPair option : question.getOptions()) {
                    // The option starts without results. It is replaced below when a choice result
                    // with the same key exists.
                    ChoiceOption o = new ChoiceOption(option.key, option.value);

                    if (currentPoll.getResults() != null) {
                        for (QuestionResult suggestion : currentPoll.getResults()) {
                            if (suggestion.getQuestionId().equals(question.getId())
                                    && suggestion instanceof ChoiceQuestionResult) {
                                ChoiceQuestionResult choice = (ChoiceQuestionResult) suggestion;

                                // Only vote results whose choice id matches this option's key
                                // rebuild the option. Options without one are built with no result
                                // and no correctness flag.
                                for (ChoiceVoteResult group : choice.getChoices()) {
                                    // Choice ids are compared as strings against the option key.
                                    if (group.getChoiceId().toString().equals(option.key)) {
                                        // Correctness and the locale-formatted text are computed
                                        // only for options that have a vote result.
                                        boolean correct = isCorrectOption(question.getId(), option.key, currentPoll.getCorrectAnswers());

                                        String voteResult = formatVoteResult(group.getResultText());

                                        // The vote percentage is narrowed to float for
                                        // ChoiceResult. For example, 40.0 becomes 40.0f and is
                                        // shown beside the reformatted result text.
                                        o = new ChoiceOption(option.key, option.value,
                                                new ChoiceResult(group.getVotePercentage().floatValue(), voteResult), correct);
                                    }
                                }
                            }
                        }
                    }

                    options.add(o);
                }

                ChoiceQuestion.VotingType method = toVotingMethod(question);

                // A maximum above one yields a multi-choice question bounded by the entry's
                // minimum and maximum choices. A maximum of one or less yields a single-choice
                // question.
                if (question.getMaxChoices() > 1) {
                    qs.add(new LimitedChoiceQuestion(question.getId(), question.getTitle(),
                            null, options, question.getMinChoices(), question.getMaxChoices(), method));
                } else {
                    qs.add(new SingleChoiceQuestion(question.getId(), question.getTitle(),
                            null, options, method));
                }
            } else if (entity instanceof OpenTextEntry) {
                OpenTextEntry openq = (OpenTextEntry) entity;
                // Stays null when the poll has no results or none belongs to this question, so the
                // question is built without any responses.
                TextAnswers tags = null;

                if (currentPoll.getResults() != null) {
                    for (QuestionResult suggestion : currentPoll.getResults()) {
                        if (suggestion.getQuestionId().equals(openq.getId())
                                && suggestion instanceof com.privanix.internal.OpenTextResult) {
                            com.privanix.internal.OpenTextResult choice = (com.privanix.internal.OpenTextResult) suggestion;

                            tags = new TextAnswers(choice.getResponses());
                        }
                    }
                }

                qs.add(new OpenTextQuestion(openq.getId(), openq.getTitle(), null, openq.getMaxLength(), tags));
            } else if (entity instanceof WordCloudEntry) {
                WordCloudEntry cloudq = (WordCloudEntry) entity;
                // Holds only the image URL of the word cloud result for this question.
                WordCloudResult key = null;

                if (currentPoll.getResults() != null) {
                    for (QuestionResult suggestion : currentPoll.getResults()) {
                        if (suggestion.getQuestionId().equals(cloudq.getId())
                                && suggestion instanceof WordCloudImageResult) {
                            WordCloudImageResult choice = (WordCloudImageResult) suggestion;
                            key = new WordCloudResult(choice.getImageUrl());
                        }
                    }
                }

                qs.add(new WordCloudQuestion(cloudq.getId(), cloudq.getTitle(),
                        null, cloudq.getMaxWordLength(), cloudq.getMaxWords(), key));
            } else if (entity instanceof LocatedEntry) {
                LocatedEntry locq = (LocatedEntry) entity;
                String qtype = locq.getUiType();

                // The UI type of the entry picks the kind. "rating" and "inputfield" are supported,
                // and anything else is shown as unsupported text.
                if (qtype.equals("rating")) {
                    RatingSummary chartData;

                    if (currentPoll.getResults() != null) {
                        // Starts null and is set from this question's NumericResult. RatingSummary
                        // pairs the chart series with the server's average text.
                        chartData = null;

                        for (QuestionResult suggestion : currentPoll.getResults()) {
                            if (suggestion.getQuestionId().equals(entity.getId())
                                    && suggestion instanceof NumericResult) {
                                NumericResult choice = (NumericResult) suggestion;
                                // The series combines the chart data, the entry's result format
                                // and a color read from the current theme through the context.
                                ResultSeries series = new ResultSeries(choice.getChartData(),
                                        locq.getResultFormat(), ThemeUtils.getThemeColor(context, 5));

                                // The rating variant shows the average as the server's
                                // preformatted text.
                                chartData = new RatingSummary(series, choice.getAverageText());
                            }
                        }
                    } else {
                        chartData = null;
                    }

                    qs.add(new RatingQuestion(entity.getId(), entity.getTitle(),
                            null, chartData));
                } else if (qtype.equals("inputfield")) {
                    ResultStatistics chartData;

                    if (currentPoll.getResults() != null) {
                        chartData = null;

                        for (QuestionResult suggestion : currentPoll.getResults()) {
                            if (suggestion.getQuestionId().equals(entity.getId())
                                    && suggestion instanceof NumericResult) {
                                NumericResult choice = (NumericResult) suggestion;
                                ResultSeries series = new ResultSeries(choice.getChartData(),
                                        locq.getResultFormat(), ThemeUtils.getThemeColor(context, 5));

                                // Unlike the rating variant, the numeric variant keeps the average
                                // as a number rather than as the server's text.
                                chartData = new ResultStatistics(series, choice.getAverage());
                            }
                        }
                    } else {
                        chartData = null;
                    }

                    // These are the correct-answer bounds. The entry's own input limits are passed
                    // separately as locq.getMin() and locq.getMax().
                    Double min;
                    Double max;

                    if (currentPoll.getCorrectAnswers() != null) {
                        min = null;
                        max = null;

                        // Results are not filtered by question id. The last range of the last
                        // CorrectRanges supplies the bounds, and both stay null when there is
                        // none.
                        for (CorrectAnswer result : currentPoll.getCorrectAnswers()) {
                            if (result instanceof CorrectRanges) {
                                CorrectRanges ranges = (CorrectRanges) result;

                                for (DoubleRange range : ranges.getRanges()) {
                                    min = range.getMin();
                                    max = range.getMax();
                                }
                            }
                        }
                    } else {
                        min = null;
                        max = null;
                    }

                    // Passes the input range, the correct range and the number of decimals. For
                    // example, correct ranges [1,3] and then [5,8] leave the correct bounds at 5
                    // and 8.
                    qs.add(new NumericQuestion(entity.getId(), entity.getTitle(),
                            null, chartData, locq.getMin(), locq.getMax(), min, max, locq.getDecimals()));
                } else {
                    // The localized unsupported-type text becomes the question title, so the user
                    // sees a placeholder in the list instead of a gap.
                    qs.add(new StaticTextQuestion(entity.getId(),
                            context.getString(R.string.unsupported_question_type_text), null));
                }
            } else if (entity instanceof UnsupportedEntry) {
                // Entries the module marks as unsupported get the same placeholder as unknown UI
                // types.
                qs.add(new StaticTextQuestion(entity.getId(),
                        context.getString(R.string.unsupported_question_type_text), null));
            }
        }

        return qs;
    }

    @Override
    public void submitAnswer(NamedItem answer) {
        // A null answer is dropped here. sendAnswer reads the answer's name directly.
        if (answer != null) {
            sendAnswer(answer);
        }
    }

    @Override
    public void onEvent(PollModuleEvent event) {
        // A state event replaces the stored poll and updates the views. An answer event only
        // updates currentStatus and the answers shown.
        if (event instanceof PollStateEvent) {
            PollStateEvent sessionEvent = (PollStateEvent) event;
            PollData poll = sessionEvent.getPoll();
            // The previous poll is captured before currentPoll is overwritten, because both the
            // repeat check and stateChanged compare against it.
            PollData existing = currentPoll;
            // repeated means the same poll id arrives again in the same non-NO_POLL
            // state. Such an update is compared against the stored poll and dropped when nothing
            // relevant differs. Only the first result and the first correct answer are
            // compared.
            boolean repeated = existing != null && poll.getState() != PollData.PollState.NO_POLL
                    && existing.getPollId().equals(poll.getPollId())
                    && existing.getState() == poll.getState();
            boolean resultsChanged = false;

            if (repeated) {
                QuestionResult oldSuggestion;
                QuestionResult newSuggestion;

                if (existing.getResults() != null) {
                    oldSuggestion = existing.getResults().get(0);
                } else {
                    oldSuggestion = null;
                }

                if (poll.getResults() != null) {
                    newSuggestion = poll.getResults().get(0);
                } else {
                    newSuggestion = null;
                }

                // Only results can change while the state stays the same. A repeat in any other
                // state is dropped in the else branch below.
                if (poll.getState() == PollData.PollState.POLL_RESULTS) {
                    if (oldSuggestion != null && newSuggestion != null) {
                        if (oldSuggestion instanceof ChoiceQuestionResult && newSuggestion instanceof ChoiceQuestionResult) {
                            ChoiceQuestionResult oldSuggestions = (ChoiceQuestionResult) oldSuggestion;
                            ChoiceQuestionResult newSuggestions = (ChoiceQuestionResult) newSuggestion;

                            // If the choice list is empty on either side, the comparison is
                            // skipped and the update is treated as changed.
                            if (!oldSuggestions.getChoices().isEmpty() && !newSuggestions.getChoices().isEmpty()) {
                                ChoiceVoteResult newChoice = newSuggestions.getChoices().get(0);
                                ChoiceVoteResult oldChoice = oldSuggestions.getChoices().get(0);

                                // When the first choice's result text is unchanged, only the user's
                                // own selection is compared. A differing text falls through as a
                                // change.
                                if (newChoice.getResultText().equals(oldChoice.getResultText())) {
                                    CorrectAnswer oldResult;
                                    CorrectAnswer newResult;

                                    if (existing.getCorrectAnswers() != null) {
                                        oldResult = existing.getCorrectAnswers().get(0);
                                    } else {
                                        oldResult = null;
                                    }

                                    if (poll.getCorrectAnswers() != null) {
                                        newResult = poll.getCorrectAnswers().get(0);
                                    } else {
                                        newResult = null;
                                    }

                                    // has 1M1V poll results changed?
                                    if ((newResult instanceof CorrectChoices && oldResult instanceof CorrectChoices
                                            && newResult == null && oldResult == null)
                                            || (newResult != null && oldResult != null
                                            && ((CorrectChoices) newResult).getChoiceIds() == null
                                            && ((CorrectChoices) oldResult).getChoiceIds() == null)) {
                                        return;
                                    } else if (newResult != null && oldResult != null
                                            && ((CorrectChoices) newResult).getChoiceIds() != null
                                            && ((CorrectChoices) newResult).getChoiceIds().equals(((CorrectChoices) oldResult).getChoiceIds())) {
                                        return;
                                    } else {
                                        // One side having correct answers while the other has
                                        // none, or differing correct choice ids, counts as a
                                        // change, and the view is rebuilt below.
                                        resultsChanged = true;
                                    }
                                }
                            }
                        } else if (oldSuggestion instanceof com.privanix.internal.OpenTextResult
                                && newSuggestion instanceof com.privanix.internal.OpenTextResult) {
                            com.privanix.internal.OpenTextResult oldSuggestions = (com.privanix.internal.OpenTextResult) oldSuggestion;
                            com.privanix.internal.OpenTextResult newSuggestions = (com.privanix.internal.OpenTextResult) newSuggestion;

                            // If the response list is empty on either side, the update falls
                            // through and is treated as changed.
                            if (!oldSuggestions.getResponses().isEmpty() && !newSuggestions.getResponses().isEmpty()) {
                                String newTag = newSuggestions.getResponses().get(0);
                                String oldTag = oldSuggestions.getResponses().get(0);

                                // For open-text results, an equal first response counts as no change.
                                if (newTag.equals(oldTag)) {
                                    return;
                                }
                            }
                        } else if (oldSuggestion instanceof NumericResult
                                && newSuggestion instanceof NumericResult) {
                            NumericResult oldSuggestions = (NumericResult) oldSuggestion;
                            Double oldRating = oldSuggestions.getAverage();
                            Integer oldVoteCount = oldSuggestions.getRespondentCount();
                            NumericResult newSuggestions = (NumericResult) newSuggestion;
                            Double newRating = newSuggestions.getAverage();
                            Integer newVoteCount = newSuggestions.getRespondentCount();

                            // The average and the respondent count are compared with equals on the
                            // new result's values. After that, the first chart bucket's value,
                            // label, count and percent must also match.
                            if (newRating.equals(oldRating)
                                    && newVoteCount.equals(oldVoteCount)
                                    && !newSuggestions.getChartData().isEmpty()
                                    && !oldSuggestions.getChartData().isEmpty()) {
                                NumericChartBucket oldChoice = oldSuggestions.getChartData().get(0);
                                NumericChartBucket newChoice = newSuggestions.getChartData().get(0);

                                if (newChoice.getValue().equals(oldChoice.getValue())
                                        && newChoice.getLabel().equals(oldChoice.getLabel())
                                        && newChoice.getCount().equals(oldChoice.getCount())
                                        && newChoice.getPercent().equals(oldChoice.getPercent())) {
                                    CorrectAnswer oldResult;

                                    if (existing.getCorrectAnswers() != null) {
                                        oldResult = existing.getCorrectAnswers().get(0);
                                    } else {
                                        oldResult = null;
                                    }

                                    CorrectAnswer newResult;

                                    if (poll.getCorrectAnswers() != null) {
                                        newResult = poll.getCorrectAnswers().get(0);
                                    } else {
                                        newResult = null;
                                    }

                                    // Correct answers are compared by reference here. Only the
                                    // same object, or null on both sides, counts as unchanged, and
                                    // equal but separate objects mark the results as changed.
                                    if (newResult == oldResult) {
                                        return;
                                    } else {
                                        resultsChanged = true;
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a result on both sides there is nothing to compare, and
                        // the repeat is ignored.
                        return;
                    }
                    // Every unchanged repeat has returned above, so what is left has changed.
                    resultsChanged = true;
                } else {
                    // A repeat in an open or closed state carries nothing new for the view, so it
                    // is ignored.
                    return;
                }
            }

            // True for the first poll and on any state transition, e.g. POLL_OPEN followed by
            // POLL_RESULTS. In the results and closed branches it forces a full rebuild even when
            // the fragment already has questions.
            boolean stateChanged = existing == null || poll.getState() != existing.getState();

            // NO_POLL clears both the poll and the answer status, so answers from the ended poll
            // are not applied to the next one.
            if (poll.getState() != PollData.PollState.NO_POLL) {
                currentPoll = poll;
            } else {
                currentPoll = null;
                currentStatus = null;
            }

            // The ids come from the incoming event. A dialog from an earlier poll is therefore
            // unregistered even by a NO_POLL event.
            PollDialog pollDialog = findMatchingDialog(poll.getSessionId(), poll.getPollId());
            PollFragment pollFragment = host.getPollFragment();
            PollBottomSheet pollSheet = host.getPollSheet();
            // When no fragment is showing, the host's display mode for the poll type picks the
            // container. Mode 0 allows a dialog, mode 2 a bottom sheet, and any other value
            // creates neither.
            boolean canShowDialog = host.getPollDisplayMode(poll.getPollType()) == 0;
            boolean canShowSheet = host.getPollDisplayMode(poll.getPollType()) == 2;

            // question modes: 0 = open, 1 = closed, 2 = results
            switch (poll.getState()) {
                case POLL_OPEN:
                    // An existing fragment is rebuilt in place with fresh questions and switched
                    // to open mode before the stored answers are applied.
                    if (pollFragment != null) {
                        refreshViewWithSheet(pollFragment, pollDialog, pollSheet);
                        pollFragment.setMode(0);
                        pollFragment.setPollType(currentPoll.getPollType());

                        if (currentStatus != null) {
                            applyAnswerStatus(currentStatus, pollFragment);
                        }
                    } else if (canShowDialog) {
                        // The dialog is created in open mode with questions built now. It is
                        // registered with the host so that findMatchingDialog can find it for
                        // later events.
                        PollDialog dialog = host.createPollDialog(currentPoll.getSessionId(),
                                currentPoll.getPollId(), 0,
                                buildQuestions(), currentPoll.getPollType());
                        host.registerDialog(dialog);

                        if (currentStatus != null) {
                            pollFragment = dialog.pollFragment;
                        } else {
                            // Without a stored answer status there is nothing to lay over the new
                            // questions, so the switch ends here.
                            break;
                        }

                        applyAnswerStatus(currentStatus, pollFragment);
                    } else if (canShowSheet) {
                        // The sheet path mirrors the dialog path and takes the fragment to fill
                        // from the created sheet.
                        PollBottomSheet sheet = host.createPollSheet(currentPoll.getSessionId(),
                                currentPoll.getPollId(), 0,
                                buildQuestions(), currentPoll.getPollType());
                        
                        if (currentStatus != null) {
                            pollFragment = sheet.pollFragment;
                        } else {
                            break;
                        }
                        
                        applyAnswerStatus(currentStatus, pollFragment);
                    }
                    break;

                case POLL_RESULTS:
                    if (pollFragment != null) {
                        // A full rebuild happens when the results or the state changed, or when
                        // the fragment has no questions yet. Otherwise the existing adapter is
                        // only redrawn in results mode.
                        if (resultsChanged || stateChanged || pollFragment.getAdapter() == null
                                || pollFragment.getAdapter().getQuestions() == null
                                || pollFragment.getAdapter().getQuestions().isEmpty()) {
                            refreshViewWithSheet(pollFragment, pollDialog, pollSheet);

                            if (currentStatus != null) {
                                applyAnswerStatus(currentStatus, pollFragment);
                            }

                            if (pollDialog != null) {
                                // The dialog and the sheet switch to results themselves and are
                                // told whether the results changed. A bare fragment is set to mode
                                // 2 directly.
                                pollDialog.showResults(resultsChanged);
                            } else if (pollSheet != null) {
                                pollSheet.showResults(resultsChanged);
                            } else {
                                pollFragment.setMode(2);
                                pollFragment.setPollType(currentPoll.getPollType());
                            }
                        } else {
                            // Redrawing without a rebuild uses the question objects already held
                            // by the adapter.
                            pollFragment.getAdapter().notifyDataSetChanged();
                            pollFragment.getQuestionList().invalidate();
                            pollFragment.setMode(2);
                        }
                    } else if (canShowDialog) {
                        // Created directly in results mode. Unlike the open case, no answer status
                        // is applied here.
                        PollDialog dialog = host.createPollDialog(currentPoll.getSessionId(),
                                currentPoll.getPollId(), 2,
                                buildQuestions(), currentPoll.getPollType());
                        host.registerDialog(dialog);
                    } else if (canShowSheet) {
                        PollBottomSheet sheet = host.createPollSheet(currentPoll.getSessionId(),
                                currentPoll.getPollId(), 2,
                                buildQuestions(), currentPoll.getPollType());
                    }
                    break;

                case POLL_CLOSED:
                    if (pollFragment != null) {
                        // Unlike the results branch, resultsChanged is not checked here, because
                        // it is only ever set for POLL_RESULTS updates.
                        if (stateChanged || pollFragment.getAdapter() == null
                                || pollFragment.getAdapter().getQuestions() == null
                                || pollFragment.getAdapter().getQuestions().isEmpty()) {
                            refreshViewWithSheet(pollFragment, pollDialog, pollSheet);

                            if (pollDialog != null) {
                                // The closed view receives how many answers the user gave, or zero
                                // when the status or its list is missing. For example, a status
                                // with three answers passes 3.
                                pollDialog.showClosedPoll(currentStatus != null && currentStatus.getAnswers() != null
                                        ? currentStatus.getAnswers().size() : 0);
                            } else if (pollSheet != null) {
                                pollSheet.showClosedPoll(currentStatus != null && currentStatus.getAnswers() != null
                                        ? currentStatus.getAnswers().size() : 0);
                            } else {
                                pollFragment.setMode(1);
                                pollFragment.setPollType(currentPoll.getPollType());
                            }

                            // Here the answers are applied after the closed view is set up, while
                            // the results branch applies them before showResults.
                            if (currentStatus != null) {
                                applyAnswerStatus(currentStatus, pollFragment);
                            }
                        } else {
                            pollFragment.getAdapter().notifyDataSetChanged();
                            pollFragment.getQuestionList().invalidate();
                            pollFragment.setMode(1);
                            pollFragment.setPollType(currentPoll.getPollType());
                        }
                    } else if (canShowDialog) {
                        PollDialog dialog = host.createPollDialog(currentPoll.getSessionId(),
                                currentPoll.getPollId(), 1,
                                buildQuestions(), currentPoll.getPollType());
                        host.registerDialog(dialog);
                    } else if (canShowSheet) {
                        PollBottomSheet sheet = host.createPollSheet(currentPoll.getSessionId(),
                                currentPoll.getPollId(), 1,
                                buildQuestions(), currentPoll.getPollType());
                    }
                    break;

                case NO_POLL:
                    // With currentPoll now null, the refresh empties the fragment, dialog and
                    // sheet and clears the fragment's ids. If the fragment is null, it only logs
                    // an error, and nothing is emptied.
                    refreshViewWithSheet(pollFragment, pollDialog, pollSheet);

                    // Only one container is unregistered: the dialog if one is showing, otherwise
                    // the sheet.
                    if (host.getPollDialog() != null) {
                        host.unregisterDialog(host.getPollDialog());
                    } else if (host.getPollSheet() != null) {
                        host.unregisterSheet(host.getPollSheet());
                    }
                    break;

                default:
                    // States not listed above only refresh the fragment and the dialog, and any
                    // sheet is left as it is.
                    refreshView(pollFragment, pollDialog);
                    break;
            }
        } else if (event instanceof PollAnswersEvent) {
            // The status is stored even when no poll is running, so a later POLL_OPEN can apply it
            // when its view is created.
            currentStatus = ((PollAnswersEvent) event).getPollAnswers();

            if (currentPoll == null) {
                Log.d("PollHandler", "Answer status received, no mmv poll currently running");
            } else {
                PollFragment pollFragment = host.getPollFragment();

                if (pollFragment == null) {
                    Log.d("PollHandler", "Answer status received, no poll dialog is showing");
                    return;
                }

                applyAnswerStatus(currentStatus, pollFragment);
            }
        }
    }

    /**
     * Lays a received answer status over the fragment's questions when the status belongs to the
     * fragment's session and poll. It then updates visibility, progress and header.
     */
    public void applyAnswerStatus(PollAnswers status, PollFragment pollFragment) {
        if (status != null && pollFragment != null) {
            // The ids are compared with equals. A status for another session or poll only logs a
            // message, and the questions are left as they are.
            if (status.getSessionId().equals(pollFragment.getSessionId())
                    && status.getPollId().equals(pollFragment.getPollId())) {
                // apply saved answer values to the questions
                if (status.getAnswers() == null || status.getAnswers().isEmpty()) {
                    for (BaseQuestion q : pollFragment.getAdapter().getQuestions()) {
                        if (q.getId() == null) continue;

                        if (!pollFragment.hasSavedAnswer(q.getId()) || pollFragment.isMarked(q.getId())) {
                            if (!pollFragment.hasAnswer(q.getId())) {
                                // Word cloud questions are reset with the flag set to true, and
                                // all other questions with false.
                                pollFragment.resetQuestion(q.getId(), q instanceof WordCloudQuestion);
                            }
                        }
                    }
                } else {
                    for (BaseQuestion q : pollFragment.getAdapter().getQuestions()) {
                        NamedItem answer = null;

                        // The first answer whose name equals the question id is used, and later
                        // duplicates are ignored.
                        for (NamedItem candidate : status.getAnswers()) {
                            if (candidate.getName().equals(q.getId())) {
                                answer = candidate;
                                break;
                            }
                        }

                        if (answer != null) {
                            applyAnswer(answer, pollFragment);
                        } else {
                            Log.d("PollHandler", "no answer received for question id: " + q.getId());

                            // Because && binds tighter than ||, this reads as (saved and not
                            // marked) or answered. Such a question keeps its state, and any other
                            // question is reset.
                            if (pollFragment.hasSavedAnswer(q.getId()) && !pollFragment.isMarked(q.getId())
                                    || pollFragment.hasAnswer(q.getId())) {
                                // ignore
                            } else {
                                pollFragment.resetQuestion(q.getId(), false);
                            }
                        }
                    }
                }
            } else {
                Log.d("PollHandler", "answer status with session id: " + status.getSessionId()
                        + ", poll id: " + status.getPollId()
                        + "does not belong to mmv fragment with session id: "
                        + pollFragment.getSessionId() + ", poll id: " + pollFragment.getPollId());
            }
        }

        // These updates run even when the ids do not match. They dereference both arguments; a
        // status without an answer list counts no answers.
        pollFragment.updateVisibility();
        pollFragment.updateProgress(status.getAnswers() != null ? status.getAnswers().size() : 0);
        pollFragment.updateHeader();
    }

    /**
     * The same refresh, without a bottom sheet.
     */
    public void refreshView(PollFragment fragment, PollDialog dialog) {
        refreshViewWithSheet(fragment, dialog, null);
    }

    /**
     * Rebuilds the questions from currentPoll and passes one list to the fragment, dialog and
     * sheet, so all three show the same objects. With no current poll, all three get an empty
     * list.
     */
    public void refreshViewWithSheet(PollFragment fragment, PollDialog dialog, PollBottomSheet sheet) {
        if (fragment == null) {
            Log.e("PollHandler", "mmv fragment is null");
            return;
        }

        if (currentPoll == null) {
            List<BaseQuestion> qs = new ArrayList<>();

            fragment.setQuestions(qs);
            // After the ids are cleared, any later answer status fails the session and poll match
            // in applyAnswerStatus, because equals(null) is false.
            fragment.setSessionId(null);
            fragment.setPollId(null);

            if (fragment.isAdded()) {
                fragment.updateVisibility();
            }

            if (dialog != null) {
                dialog.setQuestions(qs);
            }

            if (sheet != null) {
                sheet.setQuestions(qs);
            }

            return;
        }

        List<BaseQuestion> qs = buildQuestions();

        fragment.setQuestions(qs);
        // The fragment takes the poll's ids, which applyAnswerStatus later matches against
        // incoming statuses.
        fragment.setSessionId(currentPoll.getSessionId());
        fragment.setPollId(currentPoll.getPollId());

        if (dialog != null) {
            dialog.setQuestions(qs);
        }

        if (sheet != null) {
            sheet.setQuestions(qs);
        }

        if (fragment.isAdded()) {
            fragment.updateVisibility();
        }
    }

    /**
     * Asks the poll accessor to clear one question's answer. The question is unmarked when the
     * request succeeds. On failure, the overlay text is saved as its choice.
     */
    @Override
    public void clearAnswer(final String questionId) {
        Log.d("PollHandler", "sending poll answer clear for question id: " + questionId);

        // A fragment must be showing, because it is marked before any null check.
        final PollFragment fragment = host.getPollFragment();

        // While the question is marked, a saved answer no longer keeps it from being reset in
        // applyAnswerStatus.
        fragment.mark(questionId);

        Reactor.getPollAccessor().clearPollAnswer(questionId, new Listener() {
            @Override
            public void onEvent(Event event) {
                // SucceededEvent signals success. FailedEvent signals failure, and only the class name
                // of its result is logged.
                if (event instanceof SucceededEvent) {
                    if (fragment != null) {
                        fragment.unmark(questionId);
                    }

                    Log.d("PollHandler", "poll answer clear for question id: " + questionId + " sent successfully");
                } else if (event instanceof FailedEvent) {
                    if (fragment != null) {
                        // The fragment was captured when the request started, so the callback
                        // updates that fragment even if the host has since replaced it.
                        fragment.saveChoice(questionId, context.getString(R.string.action_overlay_text));
                    }

                    String errorClass = ((FailedEvent) event).getReason().getClass().getSimpleName();

                    Log.e("PollHandler", "failed to clear poll answer for question id: " + questionId
                            + ",failure: " + errorClass);
                }
            }
        });
    }

    /**
     * Finds the stored answer for questionId in currentStatus and applies it to the matching
     * question by type, or resets the question when no answer is stored. Without a fragment or an
     * answer list, nothing happens.
     */
    @Override
    public void restoreAnswer(String questionId, PollFragment fragment) {
        if (fragment != null && currentStatus != null && currentStatus.getAnswers() != null) {
            NamedItem answer = null;

            // Null entries are skipped and the loop does not stop, so the last answer with this
            // name wins. applyAnswerStatus keeps the first one instead.
            for (NamedItem candidate : currentStatus.getAnswers()) {
                if (candidate != null && candidate.getName().equals(questionId)) {
                    answer = candidate;
                }
            }

            if (answer != null) {
                for (BaseQuestion q : fragment.getAdapter().getQuestions()) {
                    // The answer goes to the first question with its id whose type pairs with it:
                    // choice with ChoiceItem, open text or word cloud with TextItem, and rating or
                    // numeric with NumericItem. A question with a mismatched type is skipped.
                    if (q.getId().equals(answer.getName().toString())) {
                        if (q instanceof ChoiceQuestion && answer instanceof ChoiceItem) {

                            List<String> finalAnswer = ((ChoiceItem) answer).getValues();
                            ChoiceQuestion sq = (ChoiceQuestion) q;

                            applyChoices(sq, finalAnswer, fragment);
                            break;
                        } else if (q instanceof OpenTextQuestion && answer instanceof TextItem) {
                            OpenTextQuestion ot = (OpenTextQuestion) q;

                            applyText(ot, ((TextItem) answer).getText(), fragment);
                            break;
                        } else if (q instanceof WordCloudQuestion && answer instanceof TextItem) {
                            WordCloudQuestion cloud = (WordCloudQuestion) q;

                            applyWordCloud(cloud, ((TextItem) answer).getText(), fragment, false);
                            break;
                        } else if (q instanceof RatingQuestion && answer instanceof NumericItem) {
                            RatingQuestion r = (RatingQuestion) q;

                            // Rating values are narrowed to float, while numeric values are passed
                            // as a Double.
                            applyRating(r, (float) ((NumericItem) answer).getValue(), fragment);
                            break;
                        } else if (q instanceof NumericQuestion && answer instanceof NumericItem) {
                            NumericQuestion n = (NumericQuestion) q;

                            applyNumeric(n, Double.valueOf(((NumericItem) answer).getValue()), fragment);
                            break;
                        }
                    }
                }
            } else {
                // With no stored answer, the question is reset with the flag set to true, the same
                // value applyAnswerStatus uses for word clouds.
                fragment.resetQuestion(questionId, true);
            }

            if (fragment.isAdded()) {
                fragment.updateVisibility();
                // Progress counts every answer in the status, not only this question's answer.
                fragment.updateProgress(currentStatus.getAnswers().size());
            }
        }
    }

    /**
     * Sends one answer through the poll accessor, using the answer's name as the question id. The
     * question stays marked until the request succeeds, and a fragment must be showing when this
     * is called.
     */
    public void sendAnswer(NamedItem answer) {
        final PollFragment fragment = host.getPollFragment();
        final String questionId = answer.getName().toString();

        Log.d("PollHandler", "sending poll answer for question id: " + answer.getName());

        fragment.mark(questionId);

        Reactor.getPollAccessor().sendPollAnswer(answer, new Listener() {
            @Override
            public void onEvent(Event event) {
                if (event instanceof SucceededEvent) {
                    Log.d("PollHandler", "poll answer for question id: " + questionId + " sent successfully");

                    if (fragment != null) {
                        fragment.unmark(questionId);
                    }
                } else if (event instanceof FailedEvent) {
                    if (fragment != null) {
                        // A failed clear saves the overlay text as a choice, while a failed send
                        // saves it as a text answer.
                        fragment.saveTextAnswer(questionId, context.getString(R.string.action_overlay_text));
                    }

                    String errorClass = ((FailedEvent) event).getReason().getClass().getSimpleName();

                    // The message gives the question id and only the simple class name of the
                    // failure reason.
                    Log.e("PollHandler", "failed to send poll answer for question id: " + questionId
                            + ",failure: " + errorClass);
                }
            }
        });
    }

}
