/*
 * Turns a voting-service poll state message into a PollData for the app. getPoll first asks
 * resolvePollState for the state, then, when currentPoll is present, builds a PollData from its
 * session, poll id and type and walks currentPoll.questionData. Each entry's question, result and
 * correct answer are converted by runtime type into entry, result and answer objects. For
 * open-text and numeric questions, the resultFormat or uiType string also picks the conversion.
 * Nothing is cached, so each call builds new objects from the public fields as they stand.
 */
package com.privanix.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SessionPollStateMessage extends VotingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionPollStateVer2";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Builds a new PollData on every call; the poll id is passed as a string, e.g. pollId 42
     * becomes "42", so currentPoll.pollId must be non-null whenever currentPoll is.
     */
    public PollData getPoll() {

        PollData.PollState pollState = resolvePollState();
        PollData pollMessage;
        if (currentPoll != null) {
            pollMessage = new PollData(pollState,
                                       currentPoll.sessionId,
                                       currentPoll.pollId.toString(),
                                       currentPoll.pollType);

            // Set information extracted from question lists
            if (currentPoll.questionData != null) {
                // These collectors are filled in one pass over questionData, and each reaches
                // pollMessage only if it ends up non-empty.
                List<QuestionEntry> questions = new ArrayList<>();
                List<QuestionResult>  results = new ArrayList<>();
                List<CorrectAnswer> answers = new ArrayList<>();

                // Every entry adds exactly one item to questions, an UnsupportedEntry when the type or
                // UI type is unsupported, so question positions follow questionData order. Results
                // and answers are added only when present and of the matching type, so their
                // positions need not match the questions.
                for (QuestionData questionData : currentPoll.questionData) {

                    // Branches test the runtime class of questionData.question. Example: entries
                    // [choice question with a VoteQuestionPollResult, null question, open text
                    // with no result] give questions [ChoiceEntry, UnsupportedEntry,
                    // OpenTextEntry] and results [ChoiceQuestionResult]. That single result
                    // carries internalQuestion.id as its second argument.
                    if ((questionData.question != null) && (questionData.question instanceof VoteChoiceQuestion)) {
                        VoteChoiceQuestion internalQuestion = (VoteChoiceQuestion)questionData.question;
                        // The question's distributableWeight and sessionId are not passed to
                        // ChoiceEntry.
                        ChoiceEntry question = new ChoiceEntry(internalQuestion.id.toString(),
                                                             internalQuestion.text,
                                                             internalQuestion.minNumSel,
                                                             internalQuestion.maxNumSel,
                                                             internalQuestion.weightingSetting);

                        // A null choices list gives a ChoiceEntry with no options; otherwise
                        // options keep list order, each id turned into a string, e.g. choice id 7
                        // becomes option "7".
                        if (internalQuestion.choices != null) {
                            for (VoteQuestionChoice choice : internalQuestion.choices) {

                                question.addOption(Integer.toString(choice.id),
                                                   choice.text);
                            }
                        }
                        questions.add(question);

                        // Only a VoteQuestionPollResult is kept for a choice question, and any
                        // other result type is dropped. The result takes its poll id from the
                        // result and its question id from the question.
                        if ((questionData.pollResult != null) && (questionData.pollResult instanceof VoteQuestionPollResult)) {
                            VoteQuestionPollResult pollResultMessage = (VoteQuestionPollResult)questionData.pollResult;
                            results.add(new ChoiceQuestionResult(pollResultMessage.pollId.toString(),
                                                          internalQuestion.id.toString(),
                                                          pollResultMessage.getResultChoices()));
                        }

                        // The correct answer is keyed by its own deviceVoteQuestionId, not by
                        // internalQuestion.id, and its ids come from getCorrectAnswerChoiceIds,
                        // which returns null when the answer has no ids.
                        if ((questionData.correctAnswer != null) && (questionData.correctAnswer instanceof VoteChoiceCorrectAnswer)) {
                            VoteChoiceCorrectAnswer answer = (VoteChoiceCorrectAnswer)questionData.correctAnswer;
                            answers.add(new CorrectChoices(answer.deviceVoteQuestionId.toString(),
                                                       answer.getCorrectAnswerChoiceIds()));
                        }
                    }
                    else if ((questionData.question != null) && (questionData.question instanceof OpenTextQuestion)) {
                        OpenTextQuestion internalQuestion = (OpenTextQuestion)questionData.question;

                        // The constant is the receiver of equals, so a null resultFormat selects
                        // the plain open-text branch; matching is case-sensitive, so "word_cloud"
                        // is also treated as plain text.
                        if (WORD_CLOUD_RESULT_FORMAT.equals(internalQuestion.resultFormat)) {
                            questions.add(new WordCloudEntry(Integer.toString(internalQuestion.id),
                                                          internalQuestion.text,
                                                          internalQuestion.maxWordCount,
                                                          internalQuestion.maxWordLength));
                            // A word-cloud question keeps only a WordCloudQuestionPollResult, and
                            // no correct answer is read on this path.
                            if ((questionData.pollResult != null) && (questionData.pollResult instanceof WordCloudQuestionPollResult)) {
                                WordCloudQuestionPollResult pollResult = (WordCloudQuestionPollResult)questionData.pollResult;
                                results.add(new WordCloudImageResult(pollResult.pollId.toString(),
                                                              internalQuestion.id.toString(),
                                                              pollResult.wordCloudUrl));
                            }
                        }
                        else {
                            // Plain open text uses maxLength only; maxWordCount and maxWordLength
                            // are not passed on here.
                            questions.add(new OpenTextEntry(Integer.toString(internalQuestion.id),
                                                                internalQuestion.text,
                                                                internalQuestion.maxLength));
                            // Only an OpenTextQuestionPollResult is kept, carrying
                            // getTextResponses() with the result's pollId and the question's id.
                            if ((questionData.pollResult != null) && (questionData.pollResult instanceof OpenTextQuestionPollResult)) {
                                OpenTextQuestionPollResult pollResult = (OpenTextQuestionPollResult)questionData.pollResult;
                                results.add(new OpenTextResult(pollResult.pollId.toString(),
                                                          internalQuestion.id.toString(),
                                                          pollResult.getTextResponses()));
                            }

                            if (questionData.correctAnswer != null) {
                                Log.d("CorrectAnswer", "Implement support for OpenTextQuestion correct answer when available");
                            }
                        }
                    }
                    else if ((questionData.question != null) && (questionData.question instanceof NumericVoteQuestion)) {
                        NumericVoteQuestion internalQuestion = (NumericVoteQuestion)questionData.question;

                        // Only "rating" and "inputfield" match, case-sensitively and with null
                        // matching neither; any other uiType gives an UnsupportedEntry, and that
                        // entry's result and correct answer are not read.
                        if (RATING_UI_TYPE.equals(internalQuestion.uiType) || INPUT_FIELD_UI_TYPE.equals(internalQuestion.uiType)) {
                            LocatedEntry question = new LocatedEntry(Integer.toString(internalQuestion.id),
                                                                          internalQuestion.text,
                                                                          internalQuestion.uiType,
                                                                          internalQuestion.resultFormat,
                                                                          internalQuestion.min,
                                                                          internalQuestion.max,
                                                                          internalQuestion.minLabel,
                                                                          internalQuestion.maxLabel,
                                                                          internalQuestion.numberOfDecimals);
                            questions.add(question);

                            if ((questionData.pollResult != null) && (questionData.pollResult instanceof NumericQuestionPollResult)) {
                                NumericQuestionPollResult pollResultMessage = (NumericQuestionPollResult)questionData.pollResult;
                                // Unlike the choice and open-text results, this one takes its
                                // question id from the result's own questionId, not from
                                // internalQuestion.id.
                                NumericResult pollResult = new NumericResult(pollResultMessage.pollId.toString(),
                                                                         pollResultMessage.questionId.toString(),
                                                                         pollResultMessage.averageResponse,
                                                                         pollResultMessage.averageResponseFormatted,
                                                                         pollResultMessage.respondentCount,
                                                                         pollResultMessage.getNumericQuestionResultChartData());

                                results.add(pollResult);
                            }

                            // Numeric correct answers become CorrectRanges keyed by the answer's
                            // deviceVoteQuestionId.
                            if ((questionData.correctAnswer != null) && (questionData.correctAnswer instanceof NumericQuestionCorrectAnswer)) {
                                NumericQuestionCorrectAnswer messageAnswer = (NumericQuestionCorrectAnswer) questionData.correctAnswer;
                                answers.add(new CorrectRanges(messageAnswer.deviceVoteQuestionId.toString(),
                                                                messageAnswer.getCorrectAnswers()));
                            }
                        }
                        else {
                            questions.add(new UnsupportedEntry());
                        }
                    }
                    else {
                        // Reached for a null question or for any class other than the three
                        // handled above.
                        questions.add(new UnsupportedEntry());
                    }
                }

                // Because every entry adds one question, questions is empty only when questionData
                // is empty; an empty list is then not set on pollMessage, and the same holds for
                // results and answers.
                if (questions.size() > 0) {
                    pollMessage.setQuestions(questions);
                }

                if (results.size() > 0) {
                    pollMessage.setResults(results);
                }

                if (answers.size() > 0) {
                    pollMessage.setCorrectAnswers(answers);
                }
            }
        }
        else {
            // With no currentPoll the state resolves to NO_POLL, so this PollData carries only
            // that state.
            pollMessage = new PollData(pollState);
        }

        return pollMessage;
    }

    // Maps the server's poll state string to a PollState; "closing" counts as closed,
    // a missing poll or an unknown state as NO_POLL
    private PollData.PollState resolvePollState() {

        PollData.PollState currentPollState = PollData.PollState.NO_POLL;
        if (currentPoll == null) {
           return currentPollState;
        }

        // The literals are the receivers of equals, so a null pollState matches nothing and stays
        // NO_POLL; matching is case-sensitive, e.g. "Open" also gives NO_POLL.
        if ("open".equals(currentPoll.pollState)) {
            currentPollState = PollData.PollState.POLL_OPEN;
        }
        else if ("closed".equals(currentPoll.pollState)) {
            currentPollState = PollData.PollState.POLL_CLOSED;
        }
        else if ("closing".equals(currentPoll.pollState)) {
            currentPollState = PollData.PollState.POLL_CLOSED;
        }
        else if ("results".equals(currentPoll.pollState)) {
            currentPollState = PollData.PollState.POLL_RESULTS;
        }

        return currentPollState;
    }

    /**
     * Not read by getPoll; the PollData's session comes from currentPoll.sessionId instead.
     */
    public Integer sessionId;
    /**
     * Null means no current poll, and getPoll then returns a PollData holding only the NO_POLL
     * state.
     */
    public PollInformation currentPoll;

    /**
     * Compared case-sensitively with OpenTextQuestion.resultFormat to pick a word-cloud entry.
     */
    static final private String WORD_CLOUD_RESULT_FORMAT = "WORD_CLOUD";
    /**
     * Together with INPUT_FIELD_UI_TYPE, the only uiType values for which a NumericVoteQuestion is
     * converted instead of being marked unsupported.
     */
    static final private String RATING_UI_TYPE = "rating";
    static final private String INPUT_FIELD_UI_TYPE = "inputfield";

}
