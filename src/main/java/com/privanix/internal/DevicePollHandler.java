/*
 * Holds the current poll and the newest accepted answer status for it, and checks, submits and
 * clears answers against that state. handleMessage feeds setPoll and setPollStatus, which keep the
 * two fields consistent and publish state events. setPoll drops a status that belongs to another
 * poll, and setPollStatus ignores an older interaction id. submitAnswer normalizes and validates
 * an answer against currentPoll, then builds one of four answer messages and sends it. On success
 * the reply's messages are processed before Succeeded is published. A reconnect replays both
 * cached values, and a session reset or close clears them.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DevicePollHandler extends AbstractHandler {
    static {
        // Registers each type name with its local class in JsonMessageCodec.classRegistry; the
        // static block runs once, when this class is initialized.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DevicePollAnswerStatusVer2", PollAnswerStatus.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DevicePollInformationVer2", PollInformation.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion", VoteChoiceQuestion.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceOpenTextQuestion", OpenTextQuestion.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceVotePollAnswerVer2", DeviceVotePollAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceWeightedVotePollAnswer", WeightedVotePollAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceWeightedVoteChoice", WeightedVoteChoice.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceOpenTextPollAnswer", OpenTextPollAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult", VoteQuestionPollResult.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceOpenTextQuestionPollResult", OpenTextQuestionPollResult.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceWordCloudQuestionPollResult", WordCloudQuestionPollResult.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceClearPollAnswerVer2", DeviceClearPollAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DevicePollResultChoiceItem", PollResultChoiceItem.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DevicePollResultTextItem", PollResultTextItem.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceVoteQuestionChoice", VoteQuestionChoice.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSessionPollStateVer2", SessionPollStateMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceQuestionData", QuestionData.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceVoteChoiceQuestionCorrectAnswer", VoteChoiceCorrectAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericCorrectAnswer", NumericCorrectAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericPollAnswer", NumericPollAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericQuestionCorrectAnswer", NumericQuestionCorrectAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericQuestionPollResult", NumericQuestionPollResult.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericVoteQuestion", NumericVoteQuestion.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericChartData", NumericChartData.class);
    }

    /**
     * Package-private. It is null until the first SessionPollStateMessage and again after close.
     * currentPollStatus holds the newest accepted answer status, and setPoll drops it when it
     * belongs to another poll.
     */
    PollData currentPoll = null;
    PollAnswers currentPollStatus = null;

    // Removes duplicate choices and sorts them
    private NamedItem normalizeAnswer(NamedItem value) {
        // Trace: values [b, a, b] become the set {a, b} and sort to [a, b]. A new ChoiceItem with
        // the same name is returned, so the caller's object is not changed. Items of other types,
        // and a ChoiceItem with null values, come back as they are.
        if (value instanceof ChoiceItem && ((ChoiceItem) value).getValues() != null) {
            ChoiceItem attribute = (ChoiceItem) value;
            List values = new ArrayList(new HashSet(attribute.getValues()));
            Collections.sort(values);
            return new ChoiceItem(attribute.getName(), values);
        }
        return value;
    }

    /**
     * True when the question is a ChoiceEntry with any method other than OneManOneVote. With no
     * session it is false.
     */
    private boolean isWeightedQuestion(String questionId) {
        PollData poll = this.currentPoll;
        if (poll != null) {
            for (QuestionEntry identifiedEntity : poll.getQuestions()) {
                // A question with a matching id that is a ChoiceEntry with another method returns
                // true. A matching id on a question of another type is passed over, and the loop
                // goes on.
                if (identifiedEntity.getId().equals(questionId) && (identifiedEntity instanceof ChoiceEntry) && ((ChoiceEntry) identifiedEntity).getMethod() != ChoiceEntry.VotingMethod.OneManOneVote) {
                    return true;
                }
            }
        }
        return false;
    }

    public DevicePollHandler(ServiceManager manager) {
        super(manager);
    }

    private void setPoll(PollData poll) {
        // The cached status is dropped when the new poll has no poll id or its poll id differs from
        // the status's getPollId(), because the status then belongs to another poll.
        if (poll.getPollId() == null || (this.currentPollStatus != null && !poll.getPollId().equals(this.currentPollStatus.getPollId()))) {
            this.currentPollStatus = null;
        }
        // The poll is stored and PollStateEvent is published even when the poll equals the current
        // one, which is how onConnectionChanged replays it.
        this.currentPoll = poll;
        publish(new PollStateEvent(poll));
    }

    private void setPollStatus(PollAnswers pollStatus) {
        // A null status is always accepted. An older interaction id is ignored, and an equal one
        // is accepted and republished. Example: current id 5, incoming 4 is dropped, incoming 5 or
        // 6 is applied.
        if (pollStatus == null || this.currentPollStatus == null || pollStatus.getInteractionId().intValue() >= this.currentPollStatus.getInteractionId().intValue()) {
            // The status is not compared with currentPoll's id here; only the poll switch in
            // setPoll drops a status.
            this.currentPollStatus = pollStatus;
            publish(new PollAnswersEvent(pollStatus));
        }
    }

    private void onConnectionChanged(ResumeRequest data) {
        // Only a true flag replays the cached session and status. Replaying the same status passes
        // the interaction id check because the ids are equal.
        if (data.isConnected()) {
            if (this.currentPoll != null) {
                setPoll(this.currentPoll);
            }
            if (this.currentPollStatus != null) {
                setPollStatus(this.currentPollStatus);
            }
        }
    }

    private boolean isAnswerValid(NamedItem answer) {
        String name = answer.getName();
        // With no current poll every answer is rejected, so submitAnswer fails before anything is
        // sent.
        if (this.currentPoll == null) {
            return false;
        }
        if (answer instanceof ChoiceItem) {
            ChoiceItem attribute = (ChoiceItem) answer;
            List<String> values = attribute.getValues();
            // An empty list is rejected even for a question whose minimum is zero.
            if (values == null || values.size() == 0) {
                return false;
            }
            for (QuestionEntry entity : this.currentPoll.getQuestions()) {
                if (entity instanceof ChoiceEntry) {
                    ChoiceEntry votingPoll = (ChoiceEntry) entity;
                    // Example: a question with min 1 and max 2 rejects [a, b, c]. A match on id
                    // with a count out of range does not stop the loop, which ends in false unless
                    // another question with that id fits.
                    if (votingPoll.getId().equals(name) && votingPoll.getMinChoices().intValue() <= values.size()
                            && votingPoll.getMaxChoices().intValue() >= values.size()) {
                        List<OptionPair> options = votingPoll.getOptions();
                        List optionKeys = new ArrayList();
                        for (OptionPair optionPair : options) {
                            optionKeys.add(optionPair.key);
                        }
                        for (String value : values) {
                            // Every value must be one of the question's option keys;
                            // normalizeAnswer has already removed duplicates.
                            if (!optionKeys.contains(value)) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
            return false;
        }
        if (answer instanceof TextItem) {
            for (QuestionEntry entity : this.currentPoll.getQuestions()) {
                if (entity instanceof TextEntry) {
                    TextEntry numberedEntity = (TextEntry) entity;
                    if (numberedEntity.getId().equals(name)) {
                        // The limit is inclusive: with a maximum of 100, a 100-character text
                        // passes and a 101-character text fails.
                        return ((TextItem) answer).getText().length() <= numberedEntity.getMaxLength().intValue();
                    }
                } else if (entity instanceof WordCloudEntry) {
                    WordCloudEntry pagedEntity = (WordCloudEntry) entity;
                    if (pagedEntity.getId().equals(name)) {
                        // Words are split on single spaces, so "a  b" counts as three words. One
                        // of them is empty and passes the length check. String.split drops
                        // trailing empty parts.
                        String[] split = ((TextItem) answer).getText().split(" ");
                        if (split.length > pagedEntity.getMaxWords().intValue()) {
                            return false;
                        }
                        for (String word : split) {
                            if (word.length() > pagedEntity.getMaxWordLength().intValue()) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
            return false;
        } else if (!(answer instanceof NumericItem)) {
            return false;
        } else {
            for (QuestionEntry entity : this.currentPoll.getQuestions()) {
                if (entity instanceof LocatedEntry) {
                    LocatedEntry locatedEntry = (LocatedEntry) entity;
                    if (locatedEntry.getId().equals(name)) {
                        double value = ((NumericItem) answer).getValue();
                        // Both bounds are inclusive: with min 0 and max 10, 10 passes and 10.5
                        // fails.
                        return !(value < locatedEntry.getMin()) && !(value > locatedEntry.getMax());
                    }
                }
            }
            return false;
        }
    }

    @Override
    public FailureReason handleError(StatusFailureMessage error) {
        // Only a name ending in that suffix maps to PollNotOpenResult; a null name is treated as
        // empty and gives null.
        if ((error.exceptionName != null ? error.exceptionName : "").endsWith("DevicePollNotOpenException")) {
            return new PollNotOpenResult();
        }
        return null;
    }

    public void submitAnswer(NamedItem answer, final Listener callback) {
        // Started is published on every call. The local rejections below only invoke the failure
        // callback and publish no Failed event.
        publish(new PollAnswerEvents.Started());
        NamedItem normalized = normalizeAnswer(answer);
        PollAnswerEvents.Failed pollEvent;
        if (isAnswerValid(normalized)) {
            VotingServiceMessage pollAnswer = null;
            if (normalized instanceof ChoiceItem) {
                // A weighted question gets a WeightedVotePollAnswer built from the sorted values;
                // any other choice question gets a DeviceVotePollAnswer with the same list.
                if (isWeightedQuestion(normalized.getName())) {
                    List<WeightedVoteChoice> choices = new ArrayList<>();
                    for (String choice : ((ChoiceItem) normalized).getValues()) {
                        choices.add(new WeightedVoteChoice(choice, -1.0d));
                    }
                    // The session and poll ids come from currentPoll, which isAnswerValid has
                    // already required to be non-null.
                    pollAnswer = new WeightedVotePollAnswer(new Date(), this.currentPoll.getSessionId(), this.currentPoll.getPollId(), normalized.getName(), false, choices);
                } else {
                    pollAnswer = new DeviceVotePollAnswer(new Date(), this.currentPoll.getSessionId(), this.currentPoll.getPollId(), normalized.getName(), ((ChoiceItem) normalized).getValues());
                }
            } else if (normalized instanceof TextItem) {
                pollAnswer = new OpenTextPollAnswer(new Date(), this.currentPoll.getSessionId(), this.currentPoll.getPollId(), normalized.getName(), ((TextItem) normalized).getText());
            } else if (normalized instanceof NumericItem) {
                pollAnswer = new NumericPollAnswer(new Date(), this.currentPoll.getSessionId(), this.currentPoll.getPollId(), normalized.getName(), ((NumericItem) normalized).getValue());
            }
            if (pollAnswer != null) {
                sendWithTimeout(pollAnswer, true, new ResponseHandler() {
                    @Override
                    protected void onEvent(Object event) {
                        PollAnswerEvents.Failed responseEvent;
                        if (event instanceof StatusSuccessMessage) {
                            // The reply's messages are processed before Succeeded is published, so
                            // they are handled before listeners learn of the success.
                            processBatch(((StatusSuccessMessage) event).successMessages);
                            publish(new PollAnswerEvents.Succeeded());
                            invokeSuccessCallback(callback);
                            return;
                        }
                        FailureReason reason = lookup(event);
                        responseEvent = new PollAnswerEvents.Failed(reason);
                        publish(responseEvent);
                        invokeFailureCallback(callback, responseEvent);
                    }
                }, getConfig().getPollAnswerTimeout());
                return;
            } else {
                pollEvent = new PollAnswerEvents.Failed(new InvalidInputResult());
            }
        } else {
            pollEvent = new PollAnswerEvents.Failed(new InvalidInputResult());
        }
        invokeFailureCallback(callback, pollEvent);
    }

    @Override
    public void handleMessage(ServiceMessage message) {
        if (message instanceof SessionPollStateMessage) {
            setPoll(((SessionPollStateMessage) message).getPoll());
        } else if (message instanceof PollAnswerStatus) {
            setPollStatus(((PollAnswerStatus) message).getPollAnswerStatus());
        }
    }

    public void clearAnswer(String questionId, final Listener listener) {
        publish(new PollClearEvents.Started());
        // With no cached status, or no answers in it, there is nothing to clear, so success is
        // reported at once and nothing is sent.
        if (this.currentPollStatus == null || this.currentPollStatus.getAnswers() == null) {
            publish(new PollClearEvents.Succeeded());
            invokeSuccessCallback(listener);
            return;
        }
        // The request uses the session and poll ids of the cached status, not those of
        // currentPoll, and questionId is sent without a check.
        sendWithTimeout(new DeviceClearPollAnswer(new Date(), this.currentPollStatus.getSessionId(), this.currentPollStatus.getPollId(), questionId), true, new ResponseHandler() {
            @Override
            protected void onEvent(Object obj) {
                PollClearEvents.Failed failedEvent;
                if (obj instanceof StatusSuccessMessage) {
                    processBatch(((StatusSuccessMessage) obj).successMessages);
                    publish(new PollClearEvents.Succeeded());
                    invokeSuccessCallback(listener);
                    return;
                }
                FailureReason reason = lookup(obj);
                failedEvent = new PollClearEvents.Failed(reason);
                publish(failedEvent);
                invokeFailureCallback(listener, failedEvent);
            }
        }, getConfig().getPollAnswerTimeout());
    }

    @Override
    public void handleRequest(ModuleRequest data) {
        // Any other request type is ignored.
        if (data instanceof ResumeRequest) {
            onConnectionChanged((ResumeRequest) data);
        } else if (data instanceof SessionResetRequest) {
            // A session reset drops both cached values without publishing an event.
            close();
        }
    }

    @Override
    public void close() {
        // Nothing is published here, so listeners keep the last poll and status they received
        // until new messages arrive.
        this.currentPoll = null;
        this.currentPollStatus = null;
    }
}
