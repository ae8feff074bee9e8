/*
 * Keeps the device's copy of the current survey and the user's answers to it, and uploads new or
 * cleared answers. Server messages enter through handleMessage. A download link starts an HTTP
 * fetch on a Volley queue, and the parsed result goes to host.deliverMessage; a Survey message
 * reaching handleMessage sets currentSurvey. Answer replies and broadcasts update
 * currentSurveyAnswer, and replies with a lower answerSequence are ignored. Setting a survey
 * without a matching held answer subscribes to its answers. submitAnswers validates answers
 * against the survey's questions before sending, and a session reset drops all state.
 */
package com.privanix.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class SurveyManager extends AbstractHandler {
    private final String okStatus = "OK";
    /**
     * The only process status value that leads to an upload-failed event.
     */
    private final String errorStatus = "ERROR";
    /**
     * Base retry delay of 3000 ms. The n-th consecutive failure waits n times this, from 3 s for
     * the first up to 30 s for the tenth.
     */
    private final int retryDelayMs =  500*6;
    /**
     * A retry is scheduled only while retryCount is at most this, so the eleventh consecutive
     * failure schedules nothing. retryCount is one counter for every key, and any success resets
     * it to 0.
     */
    private final int maxRetries = 10;

    /**
     * Null until a downloaded survey is set. Validation, the voting check and submitAnswers all
     * read it.
     */
    private SurveyData currentSurvey = null;

    /**
     * Answers held for currentSurvey; setCurrentSurvey drops them when the survey id or revision
     * no longer matches.
     */
    private SurveyAnswers currentSurveyAnswer = null;

    /**
     * Created from the host context. Every download is added to this queue with caching turned
     * off.
     */
    private RequestQueue requestQueue;

    /**
     * Download URLs waiting for a retry, keyed by survey id joined with revision. Success removes
     * an entry and close clears them all.
     */
    private Map<String, String> pendingDownloads = new HashMap<>();
    private int retryCount = 0;

    public SurveyManager(ServiceManager host) {
        super(host);
        this.requestQueue = Volley.newRequestQueue(host.getContext());
        // Maps server class names to local classes in the shared codec registry so that parsed
        // JSON becomes these types. Building the manager again puts the same entries again.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceNumericQuestion", SurveyNumericQuestion.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceMultipleChoiceQuestion", SurveyMultipleChoiceQuestion.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.v2.DeviceOpenTextQuestion", SurveyOpenTextQuestion.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceQuestionChoice", SurveyQuestionChoice.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurvey", Survey.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyAnswer", SurveyAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyAnswerUploadResponse", SurveyAnswerUploadResponse.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyDownloadLink", SurveyDownloadLink.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSessionSurveyBroadcast", SurveySessionBroadcast.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyList", SurveyList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyMetadata", SurveyMetadata.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyQuestionClearAnswer", SurveyClearAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyQuestionNumericAnswer", NumericAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyQuestionMultipleChoiceAnswer", MultipleChoiceAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyQuestionWeightedMultipleChoiceAnswer", WeightedMultipleChoiceAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceWeightedChoice", WeightedChoice.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyQuestionOpenTextAnswer", OpenTextAnswer.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyAnswerBroadcast", SurveyAnswerBroadcast.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyAnswerSubscribeResponse", SurveyAnswerSubscribeResponse.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSurveyAnswerProcessStatus", SurveyAnswerProcessStatus.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceSessionSurveyInfo", SurveySessionInfo.class);
        JsonMessageCodec.classRegistry.put(SurveyAnswerProperty.SERVER_MESSAGE_CLASS_NAME, SurveyAnswerProperty.class);
    }

    /**
     * Choice values are de-duplicated and sorted by String order, so [b, a, b] becomes [a, b] and
     * "10" sorts before "9". Validation runs after this, so choice-count limits see the
     * de-duplicated count. Other item types are returned unchanged.
     */
    private NamedItem normalizeAnswer(NamedItem answer) {
        if (answer instanceof ChoiceItem) {
            ChoiceItem casted = (ChoiceItem) answer;
            List<String> values = (new ArrayList<>(new HashSet<>(casted.getValues())));
            Collections.sort(values);
            return new ChoiceItem(casted.getName(), values);
        } else {
            return answer;
        }
    }

    private void setCurrentSurvey(SurveyData item) {
        this.currentSurvey = item;
        // A held answer is kept only while it belongs to this survey and revision.
        if(
                this.currentSurvey == null ||
                        (currentSurveyAnswer != null && !this.currentSurvey.getId().equals(currentSurveyAnswer.getSurveyId())) ||
                        (currentSurveyAnswer != null && this.currentSurvey.getRevision() != currentSurveyAnswer.getSurveyRevision())
        ){
            this.currentSurveyAnswer = null;
        }
        // Without a held answer, a non-null survey starts a fresh answer subscription.
        if(this.currentSurvey != null && this.currentSurveyAnswer == null){
            // No listener is passed, so the outcome shows only through the subscribe events.
            subscribeAnswers(this.currentSurvey.getId(), null);
        }
        // Published even for a null or unchanged survey.
        this.publish(new SurveyEvent(this.currentSurvey));
    }

    /**
     * Publishes every time, even for null or the same object; reconnect relies on this to announce
     * the answers again.
     */
    private void setCurrentSurveyAnswer(SurveyAnswers item) {
        this.currentSurveyAnswer = item;
        this.publish(new SurveyAnswersEvent(item));
    }

    /**
     * Only a connect acts; a disconnect leaves the survey and answers as they are.
     */
    private void onConnectionChanged(ResumeRequest event) {
        if (event.isConnected()) {
            // setCurrentSurvey keeps an answer of the same survey, which is published again.
            setCurrentSurvey(this.currentSurvey);
            setCurrentSurveyAnswer(this.currentSurveyAnswer);
        }
    }

    /**
     * An answer is ignored when its answerSequence is below the held answer's getAnswerSequence(); an
     * equal value is accepted. A null message publishes a null answer.
     */
    private void applyAnswerResponse(SurveyAnswer message) {
        SurveyAnswers item = null;
        if (message != null) {
            // For example, with a held sequence of 4, a message with 4 or 5 replaces the whole
            // answer. A message with 3 is dropped with no event.
            if (currentSurveyAnswer == null || message.answerSequence >= currentSurveyAnswer.getAnswerSequence()) {
                item = message.getSurveyAnswer();
            } else {
                return;
            }
        }
        setCurrentSurveyAnswer(item);
    }

    /**
     * Only the error status publishes a failure, as an event only with no listener callback; every
     * other status is ignored. A message with a null status throws NullPointerException.
     */
    private void handleProcessStatus(SurveyAnswerProcessStatus message) {
        if (message != null && message.status.equals(errorStatus)) {
            publish(new SurveyAnswerUploadEvents.Failed(new ProcessErrorResult()));
        }
    }

    /**
     * A null message, or a link with no URL, clears the current survey instead, and that also
     * drops the held answer. The retry key is the metadata id followed by the revision, so id
     * "abc" and revision 3 give "abc3".
     */
    private void handleDownloadLink(SurveyDownloadLink message) {
        if (message != null && message.downloadLink != null) {
            String key = message.metadata.id + message.metadata.revision;
            String downloadAt = message.downloadLink;
            retryDownload(key, downloadAt);
        } else {
            setCurrentSurvey(null);
        }
    }

    // Failed downloads are retried with a growing delay, at most maxRetries times.
    private void retryDownload(final String key, final String downloadAt) {
        // Published before every attempt, retries included.
        publish(new SurveyDownloadEvent());
        Listener listener = new Listener() {
            @Override
            public void onEvent(Event event) {
                if (event instanceof FailedEvent){
                    FailureReason reason = ((FailedEvent)event).getReason();
                    publish(new SurveyDownloadEvent.Failed(reason));
                    // The URL is stored on each failure so that the delayed task can find it.
                    // Success or close removes it, and the task checks for the key first, so that
                    // removal cancels the retry.
                    pendingDownloads.put(key, downloadAt);
                    retryCount += 1;
                    if (retryCount <= maxRetries) {
                        Log.d("SurveyManager", "adding pending download: "+downloadAt);
                        // Posted to the transport's handler with a delay that grows with
                        // retryCount; the third consecutive failure waits 3 × 3000 = 9000 ms.
                        host.getTransport().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingDownloads.containsKey(key)) {
                                    Log.d("SurveyManager", "downloading pending download: "+pendingDownloads.get(key));
                                    retryDownload(key, pendingDownloads.get(key));
                                }
                            }
                        }, retryCount * retryDelayMs);
                    }
                }  else {
                    // Any event other than FailedEvent is the SucceededEvent sent after a successful
                    // parse, and it counts as success.
                    pendingDownloads.remove(key);
                    retryCount = 0;
                }
            }
        };
        // This is the name registered for Survey in the constructor, so the response is parsed as
        // a Survey.
        requestSurveyDownload("com.drabevan.deviceservice.api.DeviceSurvey", downloadAt, listener);
    }

    /**
     * Issues a GET with no body and no caching. On a JSON response, the parsed message is
     * delivered to the host before a SucceededEvent reaches the listener. If parsing or delivery
     * throws, the exception is only logged and the listener gets no event. A VolleyError becomes a
     * FailedEvent around DownloadEvent.Failed, with NetworkUnavailableResult for a NetworkError
     * and UnknownFailureResult for anything else.
     */
    private void requestSurveyDownload(final String className, final String downloadAt, final Listener listener) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                downloadAt,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            host.deliverMessage(JsonMessageCodec.parseMessage(className, response), true);
                            listener.onEvent(new SucceededEvent());
                        }
                        catch (Exception e) {
                            Log.e("Response Callback", "Exception when handling response callback", e);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        try {
                            Listener eventHandler = listener;
                            Event payload = error instanceof NetworkError ? new FailedEvent(new DownloadEvent.Failed(downloadAt, new NetworkUnavailableResult())) : new FailedEvent(new DownloadEvent.Failed(downloadAt, new UnknownFailureResult()));
                            eventHandler.onEvent(payload);
                        }
                        catch (Exception e) {
                            Log.e("Response Callback", "Exception when handling response callback", e);
                        }
                    }
                });
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Votable means a ChoiceEntry with this id and any method other than OneManOneVote. Such
     * answers are uploaded as weighted.
     */
    private boolean isVotable(String questionId) {
        if (currentSurvey != null) {
            // Stops at the first qualifying match. With no survey, or no ChoiceEntry with this id,
            // the answer goes up as plain multiple choice.
            for (QuestionEntry entry : currentSurvey.getQuestions()) {
                if (entry.getId().equals(questionId) && entry instanceof ChoiceEntry) {
                    ChoiceEntry poll = (ChoiceEntry)entry;
                    if (poll.getMethod() != ChoiceEntry.VotingMethod.OneManOneVote) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Merges a broadcast into the held answer. With none held, the broadcast's whole answer
     * becomes current, so message must be non-null here. Otherwise each question answer replaces
     * the held item with the same name, and the held object is changed in place and published
     * again. Unlike applyAnswerResponse, no answerSequence check is made.
     */
    private void applyAnswerUpdate(SurveyAnswer message) {
        SurveyAnswers item = null;
        if (currentSurveyAnswer == null) {
            item = message.getSurveyAnswer();
        } else {
            // A broadcast without question answers leaves the held answer as it is and publishes
            // nothing.
            if (message.questionAnswers == null) { return; }

            for (QuestionAnswer answer: message.questionAnswers) {
                if (answer instanceof MultipleChoiceAnswer) {
                    MultipleChoiceAnswer multipleChoice = (MultipleChoiceAnswer)answer;
                    // Removing through the iterator deletes every item with this question id,
                    // duplicates included, without a ConcurrentModificationException. getAnswers()
                    // must therefore return a mutable collection.
                    Iterator<NamedItem> iter = currentSurveyAnswer.getAnswers().iterator();
                    while(iter.hasNext()) {
                        if (iter.next().getName().equals(multipleChoice.questionId)) {
                            iter.remove();
                        }
                    }
                    currentSurveyAnswer.getAnswers().add(new ChoiceItem(multipleChoice.questionId, multipleChoice.selectedChoices));
                } else if (answer instanceof WeightedMultipleChoiceAnswer) {
                    WeightedMultipleChoiceAnswer weighted = (WeightedMultipleChoiceAnswer)answer;
                    Iterator<NamedItem> iter = currentSurveyAnswer.getAnswers().iterator();
                    while(iter.hasNext()) {
                        if (iter.next().getName().equals(weighted.questionId)) {
                            iter.remove();
                        }
                    }
                    // A weighted answer is converted by toAPIQuestionAnswer before it is stored.
                    currentSurveyAnswer.getAnswers().add(weighted.toAPIQuestionAnswer());
                } else if (answer instanceof OpenTextAnswer) {
                    OpenTextAnswer openText = (OpenTextAnswer) answer;
                    Iterator<NamedItem> iter = currentSurveyAnswer.getAnswers().iterator();
                    while(iter.hasNext()) {
                        if (iter.next().getName().equals(openText.questionId)) {
                            iter.remove();
                        }
                    }
                    currentSurveyAnswer.getAnswers().add(new TextItem(openText.questionId, openText.response));
                } else if (answer instanceof NumericAnswer) {
                    NumericAnswer numeric = (NumericAnswer) answer;
                    Iterator<NamedItem> iter = currentSurveyAnswer.getAnswers().iterator();
                    while(iter.hasNext()) {
                        if (iter.next().getName().equals(numeric.questionId)) {
                            iter.remove();
                        }
                    }
                    // A null response works as a clear: the old item is removed and nothing
                    // replaces it.
                    if (numeric.response != null) {
                        currentSurveyAnswer.getAnswers().add(new NumericItem(numeric.questionId, numeric.response));
                    }
                } else if (answer instanceof SurveyClearAnswer) {
                    // A clear entry only removes the items for its question.
                    SurveyClearAnswer clear = (SurveyClearAnswer) answer;
                    Iterator<NamedItem> iter = currentSurveyAnswer.getAnswers().iterator();
                    while(iter.hasNext()) {
                        if (iter.next().getName().equals(clear.questionId)) {
                            iter.remove();
                        }
                    }

                }
            }
            item = currentSurveyAnswer;
        }
        setCurrentSurveyAnswer(item);
    }

    /**
     * Publishes Started, and a null survey id then succeeds at once with no server request.
     * Otherwise a subscribe request goes out with the survey timeout. On StatusSuccessMessage the
     * batch is processed before Succeeded is published and the listener is called. Any other reply
     * is mapped by lookup and reported as Failed to both the events and the listener.
     */
    private void subscribeAnswers(final String surveyId, final Listener listener) {
        publish(new SurveyAnswerSubscribeEvents.Started());
        if (surveyId == null) {
            publish(new SurveyAnswerSubscribeEvents.Succeeded());
            invokeSuccessCallback(listener);
            return;
        }
        ResponseHandler handle = new ResponseHandler() {
            @Override
            protected void onEvent(Object msg) {
                if (msg instanceof StatusSuccessMessage) {
                    processBatch(((StatusSuccessMessage) msg).successMessages);
                    publish(new SurveyAnswerSubscribeEvents.Succeeded());
                    invokeSuccessCallback(listener);
                } else {
                    FailureReason reason = lookup(msg);
                    SurveyAnswerSubscribeEvents.Failed err = new SurveyAnswerSubscribeEvents.Failed(reason);
                    publish(err);
                    invokeFailureCallback(listener, err);
                }
            }
        };
        sendWithTimeout(new SurveyAnswerSubscribeRequest(surveyId), true, handle, getConfig().getSurveyTimeout());
    }

    /**
     * Checks an answer against the question with the same id in currentSurvey; with no survey,
     * every answer is invalid.
     */
    private boolean isValidAnswer(NamedItem item) {
        String itemId = item.getName();
        if (this.currentSurvey == null) {
            return false;
        }
        if (item instanceof ChoiceItem) {
            List<String> values = ((ChoiceItem)item).getValues();
            // An empty or null choice list is rejected before any question is looked at.
            if (values == null || values.size() == 0) {
                return false;
            }
            // A matching ChoiceEntry whose min or max choices the count breaks is skipped, and the
            // search goes on, ending in false if nothing fits. For example, min 1, max 2 and three
            // values gives false. Every value must be one of the entry's option keys.
            for (QuestionEntry questionItem: this.currentSurvey.getQuestions()) {
                if (questionItem instanceof ChoiceEntry) {
                    ChoiceEntry casted = (ChoiceEntry)questionItem;
                    if (!casted.getId().equals(itemId)) { continue; }
                    if (casted.getMinChoices() > values.size()) {
                        continue;
                    }
                    if (casted.getMaxChoices() < values.size()) {
                        continue;
                    }
                    List<OptionPair> choices = casted.getOptions();
                    List<String> ids = new ArrayList<>();
                    for (OptionPair choice: choices) {
                        ids.add(choice.key);
                    }
                    for (String value: values) {
                        if (!ids.contains(value)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        } else if (item instanceof TextItem) {
            // Text must fit every question with this id. An OpenTextEntry limits characters, and a
            // WordCloudEntry limits the word count and each word's length. Text with no matching
            // question is accepted.
            for (QuestionEntry questionItem: this.currentSurvey.getQuestions()) {
                if (questionItem instanceof OpenTextEntry) {
                    OpenTextEntry castedQuestion = (OpenTextEntry)questionItem;
                    if (!castedQuestion.getId().equals(itemId)) { continue; }
                    if (((TextItem)item).getText().length() > castedQuestion.getMaxLength()) {
                        return false;
                    }
                } else if (questionItem instanceof WordCloudEntry) {
                    WordCloudEntry castedQuestion = (WordCloudEntry)questionItem;
                    if (castedQuestion.getId().equals(itemId)) {
                        // Splitting on single spaces keeps inner empty words, so "a  b" counts as
                        // three words toward the limit.
                        String[] words = (((TextItem)item).getText()).split(" ");
                        int totalLen = words.length;
                        if (totalLen > castedQuestion.getMaxWords()) {
                            return false;
                        }
                        for (String word : words) {
                            if (word.length() > castedQuestion.getMaxWordLength()) {
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        } else if (item instanceof NumericItem) {
            // The value must lie within the inclusive min and max of each LocatedEntry with this
            // id; with none matching, it is accepted.
            for (QuestionEntry questionItem: this.currentSurvey.getQuestions()) {
                if (questionItem instanceof LocatedEntry) {
                    LocatedEntry casted = (LocatedEntry)questionItem;
                    if (!casted.getId().equals(itemId)) { continue; }
                    double val = ((NumericItem)item).getValue();
                    if (val < casted.getMin() || val > casted.getMax()) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public FailureReason handleError(StatusFailureMessage message) {
        return null;
    }

    public void submitAnswer(NamedItem item, Listener listener) {
        submitAnswers (Arrays.asList(item), listener);
    }

    @Override
    public void handleMessage(ServiceMessage message) {
        SurveyDownloadLink messageContent = null;

        if (message instanceof SurveySessionInfo) {
            messageContent = ((SurveySessionInfo) message).sessionSurvey;
        } else if (message instanceof SurveyDownloadLink) {
            messageContent = (SurveyDownloadLink) message;
        } else if (message instanceof SurveySessionBroadcast) {
            messageContent = ((SurveySessionBroadcast) message).sessionSurvey;
        } else if (message instanceof Survey) {
            setCurrentSurvey(((Survey) message).toSurvey());
            return;
        } else if (message instanceof SurveyAnswer) {
            applyAnswerResponse((SurveyAnswer) message);
            return;
        }else if (message instanceof SurveyAnswerBroadcast) {
            // The process status is checked before the merge, so a failure event comes before the
            // answer event.
            handleProcessStatus(((SurveyAnswerBroadcast) message).processStatus);
            applyAnswerUpdate(((SurveyAnswerBroadcast) message).surveyAnswer);
            return;
        } else if (message instanceof SurveyAnswerSubscribeResponse) {
            applyAnswerResponse(((SurveyAnswerSubscribeResponse) message).surveyAnswer);
            return;
        } else {
            return;
        }
        handleDownloadLink(messageContent);
    }

    public void clearAnswer(String questionId, Listener listener){
        this.clearAnswers(Arrays.asList(questionId), listener);
    }

    /**
     * All or nothing. The first invalid answer aborts the batch with InvalidAnswerResult and
     * nothing is sent, although ActiveStatusEvent has already been published. All answers share
     * one timestamp.
     */
    public void submitAnswers(List<NamedItem> survey_answers, final Listener listener) {
        publish(new SurveyAnswerUploadEvents.Started());
        long timestamp = System.currentTimeMillis();
        List<QuestionAnswer> surveyData = new ArrayList<>();
        for (NamedItem answer: survey_answers) {
            NamedItem item = normalizeAnswer(answer);
            // An invalid answer goes only to the listener, with no Failed event published, unlike
            // a server failure.
            if (!isValidAnswer(item)) {
                invokeFailureCallback(listener, new SurveyAnswerUploadEvents.Failed(new InvalidAnswerResult()));
                return;
            }
            // An item of any other type passes validation but adds no entry to the upload.
            if (item instanceof ChoiceItem) {
                // Votable choice questions are sent as weighted answers and the rest as plain
                // multiple choice, both with the sorted unique values.
                if (isVotable(item.getName())) {
                    WeightedMultipleChoiceAnswer casted = new WeightedMultipleChoiceAnswer(item.getName(), timestamp, ((ChoiceItem) item).getValues());
                    surveyData.add(casted);
                } else {
                    MultipleChoiceAnswer casted = new MultipleChoiceAnswer(item.getName(), timestamp, ((ChoiceItem) item).getValues());
                    surveyData.add(casted);
                }
            } else if (item instanceof TextItem) {
                OpenTextAnswer casted = new OpenTextAnswer(item.getName(), timestamp, ((TextItem) item).getText());
                surveyData.add(casted);
            } else if (item instanceof NumericItem) {
                NumericAnswer casted = new NumericAnswer(item.getName(), timestamp, ((NumericItem) item).getValue());
                surveyData.add(casted);
            }
        }
        // currentSurvey must be set, even for an empty list, because its id and revision are
        // read here without a check. Each upload gets a new UUID.
        SurveyAnswer surveyAnswer = new SurveyAnswer(UUID.randomUUID().toString(), currentSurvey.getId(), currentSurvey.getRevision(), timestamp, true, 0, surveyData);
        ResponseHandler handle = new ResponseHandler() {
            @Override
            protected void onEvent(Object msg) {
                // Success processes the returned batch before Succeeded is published. Any other
                // reply is mapped by lookup and sent to both the events and the listener.
                if (msg instanceof StatusSuccessMessage) {
                    processBatch(((StatusSuccessMessage) msg).successMessages);
                    publish(new SurveyAnswerUploadEvents.Succeeded());
                    invokeSuccessCallback(listener);
                } else {
                    FailureReason reason = lookup(msg);
                    SurveyAnswerUploadEvents.Failed err = new SurveyAnswerUploadEvents.Failed(reason);
                    publish(err);
                    invokeFailureCallback(listener, err);
                }
            }
        };
        sendWithTimeout(new SurveyAnswerUploadAction(surveyAnswer), true, handle, getConfig().getSurveyTimeout());
    }

    @Override
    public void handleRequest(ModuleRequest event) {
        // A session reset clears all survey state through close and publishes nothing.
        if (event instanceof ResumeRequest) {
            onConnectionChanged((ResumeRequest) event);
        }else if (event instanceof SessionResetRequest) {
            close();
        }
    }

    /**
     * currentSurveyAnswer must be set, because its survey id and revision identify the survey.
     * Each id becomes one clear entry, and all entries share a timestamp. An empty list still
     * sends an upload with no entries.
     */
    public void clearAnswers(List<String> list, final Listener listener) {
        publish(new SurveyAnswerClearEvents.Started());
        List<QuestionAnswer> surveyData = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        for(String id: list){
            // Each id becomes one clear entry, so duplicate ids give duplicate entries.
            SurveyClearAnswer casted = new SurveyClearAnswer(id, timestamp);
            surveyData.add(casted);
        }
        SurveyAnswer surveyAnswer = new SurveyAnswer(UUID.randomUUID().toString(), currentSurveyAnswer.getSurveyId(), currentSurveyAnswer.getSurveyRevision(), timestamp, true, 0, surveyData);
        // Reports through the clear events, although the same upload action carries the request.
        ResponseHandler handle = new ResponseHandler() {
            @Override
            protected void onEvent(Object msg) {
                if (msg instanceof StatusSuccessMessage) {
                    processBatch(((StatusSuccessMessage) msg).successMessages);
                    publish(new SurveyAnswerClearEvents.Succeeded());
                    invokeSuccessCallback(listener);
                } else {
                    FailureReason reason = lookup(msg);
                    SurveyAnswerClearEvents.Failed err = new SurveyAnswerClearEvents.Failed(reason);
                    publish(err);
                    invokeFailureCallback(listener, err);
                }
            }
        };
        sendWithTimeout(new SurveyAnswerUploadAction(surveyAnswer), true, handle, getConfig().getSurveyTimeout());
    }

    @Override
    public void close() {
        currentSurvey = null;
        currentSurveyAnswer = null;
        pendingDownloads.clear();
        retryCount = 0;
    }

}
