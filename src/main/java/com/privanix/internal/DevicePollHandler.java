package com.privanix.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class DevicePollHandler extends AbstractHandler {
    static {
        // Runs once when the class is initialized and maps each wire type name to its local class,
        // so messages of these types decode only after this class has been loaded.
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
     * Both fields are null until the server sends state, and close resets both to null.
     */
    PollData currentPoll = null;
    QuestionSet currentPollStatus = null;

    // Removes duplicate choices and sorts them
    private NamedItem normalizeAnswer(NamedItem value) {
        // Example: values ["b","a","b"] become ["a","b"]. The deduplicated count is what
        // isAnswerValid checks against the choice limits.
        if (value instanceof StringListAttribute && ((StringListAttribute) value).getValues() != null) {
            StringListAttribute attribute = (StringListAttribute) value;
            List arrayList = new ArrayList(new HashSet(attribute.getValues()));
            Collections.sort(arrayList);
            return new StringListAttribute(attribute.getName(), arrayList);
        }
        return value;
    }

    /**
     * True when the question is a VotingPoll with any method other than OneManOneVote. With no
     * session it is false.
     */
    private boolean isWeightedQuestion(String questionId) {
        PollData poll = this.currentPoll;
        if (poll != null) {
            for (IdentifiedEntity identifiedEntity : poll.getQuestions()) {
                if (identifiedEntity.getPrimaryId().equals(questionId) && (identifiedEntity instanceof VotingPoll) && ((VotingPoll) identifiedEntity).getMethod() != VotingPoll.VotingMethod.OneManOneVote) {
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
        // The cached status is dropped when the new session has no title or its title differs from
        // the status's getIdString(), because the status then belongs to another poll.
        if (poll.getTitle() == null || (this.currentPollStatus != null && !poll.getTitle().equals(this.currentPollStatus.getIdString()))) {
            this.currentPollStatus = null;
        }
        this.currentPoll = poll;
        publish(new SessionEvent(poll));
    }

    private void setPollStatus(QuestionSet pollStatus) {
        // A null status is always accepted. An older index is ignored, and an equal one is
        // accepted and republished. Example: current index 5, incoming 4 is dropped, incoming 5 or
        // 6 is applied.
        if (pollStatus == null || this.currentPollStatus == null || pollStatus.getIndex().intValue() >= this.currentPollStatus.getIndex().intValue()) {
            this.currentPollStatus = pollStatus;
            publish(new QuestionSetEvent(pollStatus));
        }
    }

    private void onConnectionChanged(BooleanValue data) {
        // Only a true flag replays the cached session and status. Replaying the same status passes
        // the index check because the indexes are equal.
        if (data.getFlag()) {
            if (this.currentPoll != null) {
                setPoll(this.currentPoll);
            }
            if (this.currentPollStatus != null) {
                setPollStatus(this.currentPollStatus);
            }
        }
    }

    /**
     * The first question whose id matches and whose type fits the answer decides the result. Any
     * answer with no session, or with no matching question, is invalid.
     */
    private boolean isAnswerValid(NamedItem answer) {
        String name = answer.getName();
        if (this.currentPoll == null) {
            return false;
        }
        if (answer instanceof StringListAttribute) {
            StringListAttribute attribute = (StringListAttribute) answer;
            List<String> values = attribute.getValues();
            if (values == null || values.size() == 0) {
                return false;
            }
            for (IdentifiedEntity entity : this.currentPoll.getQuestions()) {
                if (entity instanceof VotingPoll) {
                    VotingPoll votingPoll = (VotingPoll) entity;
                    // The count must lie within minChoices..maxChoices inclusive, and every value
                    // must be one of the option keys.
                    if (votingPoll.getPrimaryId().equals(name) && votingPoll.getMinChoices().intValue() <= values.size()
                            && votingPoll.getMaxChoices().intValue() >= values.size()) {
                        List<OptionPair> options = votingPoll.getOptions();
                        List arrayList = new ArrayList();
                        for (OptionPair optionPair : options) {
                            arrayList.add(optionPair.key);
                        }
                        for (String value : values) {
                            if (!arrayList.contains(value)) {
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
            for (IdentifiedEntity entity : this.currentPoll.getQuestions()) {
                if (entity instanceof NumberedEntity) {
                    NumberedEntity numberedEntity = (NumberedEntity) entity;
                    if (numberedEntity.getPrimaryId().equals(name)) {
                        return ((TextItem) answer).getText().length() <= numberedEntity.getNumber().intValue();
                    }
                } else if (entity instanceof PagedEntity) {
                    PagedEntity pagedEntity = (PagedEntity) entity;
                    if (pagedEntity.getPrimaryId().equals(name)) {
                        // The text is split on single spaces. "a  b" gives three words, one of
                        // them empty, while trailing spaces add nothing. getLimit() caps the word
                        // count and getOffset() caps each word's length.
                        String[] split = ((TextItem) answer).getText().split(" ");
                        if (split.length > pagedEntity.getLimit().intValue()) {
                            return false;
                        }
                        for (String word : split) {
                            if (word.length() > pagedEntity.getOffset().intValue()) {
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
            for (IdentifiedEntity entity : this.currentPoll.getQuestions()) {
                if (entity instanceof LocatedEntry) {
                    LocatedEntry locatedEntry = (LocatedEntry) entity;
                    if (locatedEntry.getPrimaryId().equals(name)) {
                        double value = ((NumericItem) answer).getValue();
                        // The range is inclusive at both ends: getLatitude() is the lower bound
                        // and getLongitude() is the upper bound.
                        return !(value < locatedEntry.getLatitude()) && !(value > locatedEntry.getLongitude());
                    }
                }
            }
            return false;
        }
    }

    @Override
    public Action handleError(StatusFailureMessage error) {
        if ((error.exceptionName != null ? error.exceptionName : "").endsWith("DevicePollNotOpenException")) {
            return new PollNotOpenAction();
        }
        return null;
    }

    public void submitAnswer(NamedItem answer, final Listener callback) {
        publish(new ConnectionEvent.OpenedConnectionEvent());
        NamedItem normalized = normalizeAnswer(answer);
        ConnectionEvent.PayloadConnectionEvent pollEvent;
        // A true result guarantees currentSession is non-null for the constructors below.
        if (isAnswerValid(normalized)) {
            VotingServiceMessage pollAnswer = null;
            if (normalized instanceof StringListAttribute) {
                if (isWeightedQuestion(normalized.getName())) {
                    List<WeightedVoteChoice> choices = new ArrayList<>();
                    for (String choice : ((StringListAttribute) normalized).getValues()) {
                        // Every choice is sent with the same fixed weight.
                        choices.add(new WeightedVoteChoice(choice, -1.0d));
                    }
                    pollAnswer = new WeightedVotePollAnswer(new Date(), this.currentPoll.getId(), this.currentPoll.getTitle(), normalized.getName(), false, choices);
                } else {
                    pollAnswer = new DeviceVotePollAnswer(new Date(), this.currentPoll.getId(), this.currentPoll.getTitle(), normalized.getName(), ((StringListAttribute) normalized).getValues());
                }
            } else if (normalized instanceof TextItem) {
                pollAnswer = new OpenTextPollAnswer(new Date(), this.currentPoll.getId(), this.currentPoll.getTitle(), normalized.getName(), ((TextItem) normalized).getText());
            } else if (normalized instanceof NumericItem) {
                pollAnswer = new NumericPollAnswer(new Date(), this.currentPoll.getId(), this.currentPoll.getTitle(), normalized.getName(), ((NumericItem) normalized).getValue());
            }
            if (pollAnswer != null) {
                sendWithTimeout(pollAnswer, true, new MeetingHandle() {
                    @Override
                    protected void onEvent(Object event) {
                        ConnectionEvent.PayloadConnectionEvent responseEvent;
                        if (event instanceof StatusSuccessMessage) {
                            processBatch(((StatusSuccessMessage) event).successMessages);
                            publish(new ConnectionEvent.ClosedConnectionEvent());
                            invokeSuccessCallback(callback);
                            return;
                        }
                        Action lookup = lookup(event);
                        responseEvent = new ConnectionEvent.PayloadConnectionEvent(lookup);
                        publish(responseEvent);
                        invokeFailureCallback(callback, responseEvent);
                    }
                }, getConfig().getPollAnswerTimeout());
                return;
            } else {
                pollEvent = new ConnectionEvent.PayloadConnectionEvent(new InvalidInputResult());
            }
        } else {
            pollEvent = new ConnectionEvent.PayloadConnectionEvent(new InvalidInputResult());
        }
        // Invalid input reaches only the callback, and no Failed event is published.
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
        publish(new EmptyTargetEventSet.EmptySetEventC());
        // With no status or no recorded answers, success is reported without contacting the
        // server.
        if (this.currentPollStatus == null || this.currentPollStatus.getAnswers() == null) {
            publish(new EmptyTargetEventSet.EmptySetEventD());
            invokeSuccessCallback(listener);
            return;
        }
        sendWithTimeout(new DeviceClearPollAnswer(new Date(), this.currentPollStatus.getId(), this.currentPollStatus.getIdString(), questionId), true, new MeetingHandle() {
            @Override
            protected void onEvent(Object obj) {
                EmptyTargetEventSet.TargetedEmptySetEvent failedEvent;
                if (obj instanceof StatusSuccessMessage) {
                    processBatch(((StatusSuccessMessage) obj).successMessages);
                    publish(new EmptyTargetEventSet.EmptySetEventD());
                    invokeSuccessCallback(listener);
                    return;
                }
                Action lookup = lookup(obj);
                failedEvent = new EmptyTargetEventSet.TargetedEmptySetEvent(lookup);
                publish(failedEvent);
                invokeFailureCallback(listener, failedEvent);
            }
        }, getConfig().getPollAnswerTimeout());
    }

    @Override
    public void handleRequest(BaseHolder data) {
        if (data instanceof BooleanValue) {
            onConnectionChanged((BooleanValue) data);
        } else if (data instanceof Marker) {
            close();
        }
    }

    @Override
    public void close() {
        this.currentPoll = null;
        this.currentPollStatus = null;
    }
}
