package com.privanix.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceDiscussionHandler extends AbstractHandler {

    static {
        // Runs once when the class is initialized and maps each wire type name to its local class,
        // so messages of these types decode only after this class has been loaded.
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionMessage", DiscussionMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageList", DiscussionMessageList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage", DeletedDiscussionMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList", DeletedDiscussionMessageList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionTopic", DiscussionTopic.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicList", DiscussionTopicList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLike", DiscussionMessageLike.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList", DiscussionMessageLikeList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCount", DiscussionMessageLikeCount.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList", DiscussionMessageLikeCountList.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus", DiscussionTopicStatus.class);
    }

    /**
     * One store per topic id, created lazily by storeFor and dropped by releaseStore or
     * clearStores.
     */
    private HashMap<Integer, MessageStore> messageStores = new HashMap<>();
    /**
     * Keyed by the topic id, getMinValue(); getMaxValue() is the id of the session the topic
     * belongs to.
     */
    private Map<Integer, SurveyFlags> topics = new HashMap<>();
    /**
     * Can hold ids that are no longer in topics; joinedTopic filters those out and onConnectionChanged
     * prunes them.
     */
    private Set<Integer> joinedTopicIds = new HashSet<>();

    public DeviceDiscussionHandler(ServiceManager manager) {
        super(manager);
    }

    /**
     * Creates an empty store on first use, so any caller can add a store for a topic that was
     * never joined.
     */
    private MessageStore storeFor(Integer topicId) {
        if (!this.messageStores.containsKey(topicId)) {
            this.messageStores.put(topicId, new MessageStore(this.context, this, topicId));
        }
        return this.messageStores.get(topicId);
    }

    // Returns the topic only while it is joined and still known
    private SurveyFlags joinedTopic(Integer topicId) {
        if (this.joinedTopicIds.contains(topicId) && this.topics.containsKey(topicId)) {
            return this.topics.get(topicId);
        }
        return null;
    }

    /**
     * Probes every store, with get(id, null) as a presence check; the first store holding the id
     * wins.
     */
    private SurveySession findPost(Integer postId) {
        for (MessageStore messageStore : this.messageStores.values()) {
            if (messageStore.get(postId, null) != null) {
                return messageStore.get(postId);
            }
        }
        return null;
    }

    private void onPosts(List<SurveySession> posts) {
        addPosts(posts, false);
    }

    /**
     * The whole batch goes to the store of the first post's topic (getOrder()), so a batch must
     * come from one topic. An empty list is ignored.
     */
    private void addPosts(List<SurveySession> posts, boolean older) {
        if (posts.size() > 0) {
            storeFor(posts.get(0).getOrder()).addItems(posts, older);
        }
    }

    private void resetStore(SurveyFlags topic) {
        // The containsKey check keeps this from creating a store just to reset it.
        if (topic != null && this.messageStores.containsKey(topic.getMinValue())) {
            storeFor(topic.getMinValue()).reset();
        }
    }

    /**
     * Detaches the listener and drops likes and items before removing the entry, so an attached
     * adapter stops seeing this store.
     */
    private void releaseStore(SurveyFlags topic) {
        if (topic != null && this.messageStores.containsKey(topic.getMinValue())) {
            MessageStore messageStore = storeFor(topic.getMinValue());
            messageStore.clearAdapter();
            messageStore.clearLikes();
            messageStore.clear();
            this.messageStores.remove(topic.getMinValue());
        }
    }

    private void resetTopics(Integer sessionId) {
        Iterator it = new ArrayList(topicsOfSession(sessionId)).iterator();
        while (it.hasNext()) {
            resetStore((SurveyFlags) it.next());
        }
    }

    private void updateAuthorName(String authorId, String authorName) {
        for (MessageStore messageStore : this.messageStores.values()) {
            messageStore.updateAuthorName(authorId, authorName);
        }
    }

    // Stores the given topics of a session and returns the ones no longer present
    private List<SurveyFlags> replaceTopics(Integer sessionId, List<SurveyFlags> newTopics) {
        List<SurveyFlags> removedTopics = new ArrayList(topicsOfSession(sessionId));
        Iterator it = newTopics.iterator();
        while (it.hasNext()) {
            SurveyFlags surveyFlags = (SurveyFlags) it.next();
            // Removal goes by the object currently stored under that id. It drops nothing when the
            // id is unknown or belongs to another session, and the new topic is stored either way.
            // With an empty newTopics every topic of the session is returned as removed.
            removedTopics.remove(this.topics.get(surveyFlags.getMinValue()));
            this.topics.put(surveyFlags.getMinValue(), surveyFlags);
        }
        Iterator it2 = removedTopics.iterator();
        while (it2.hasNext()) {
            this.topics.remove(((SurveyFlags) it2.next()).getMinValue());
        }
        return removedTopics;
    }

    private enum SendMode {
        SEND_AS_ANONYMOUS,
        SEND_WITH_PROFILE,
        PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS,
        PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES
    }

    /**
     * The profile-option flags map to modes this way. Not sent and exactly one of finished or
     * cancelled set: cancelled means anonymous is not allowed, otherwise profiles are not allowed.
     * Not sent with both set: anonymous. Anything else: profile.
     */
    private SendMode resolveSendMode() {
        PostingOptions options = new PostingOptions();
        queryPostingOptions(options);
        if (!options.isGuest() && options.isAnonymousProject() != options.isAnonymousOnly()) {
            if (options.isAnonymousOnly()) {
                return SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS;
            }
            return SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES;
        } else if (!options.isGuest() && options.isAnonymousOnly()) {
            return SendMode.SEND_AS_ANONYMOUS;
        } else {
            return SendMode.SEND_WITH_PROFILE;
        }
    }

    private void setLike(Integer messageId, boolean like, final Listener callback) {
        publish(like ? new SessionEventSet.IdSessionEvent(messageId) : new SessionTargetEventSet.IdSessionSetEvent(messageId));
        final SurveySession post = findPost(messageId);
        // Fails when the post is in no store or has no topic. The failed event still carries the
        // post, which may be null.
        if (post == null || post.getOrder() == null) {
            AbstractDataEvent failedEvent;
            if (like) {
                failedEvent = new SessionEventSet.TargetedSessionEvent(new EmptyPayload(), messageId, post);
            } else {
                failedEvent = new SessionTargetEventSet.TargetedSessionSetEvent(new EmptyPayload(), messageId, post);
            }
            publish(failedEvent);
            invokeFailureCallback(callback, failedEvent);
            return;
        }
        sendWithTimeout(new DiscussionMessageLikeAction(post.getId(), post.getOrder(), like), true, new MeetingHandle() {
            @Override
            protected void onEvent(Object obj) {
                if (obj instanceof StatusSuccessMessage) {
                    // Processed before publishing, so findPost returns the post with the server's
                    // updated like state.
                    processBatch(((StatusSuccessMessage) obj).successMessages);
                    if (like) {
                        publish(new SessionEventSet.SessionEvent(findPost(messageId)));
                    } else {
                        publish(new SessionTargetEventSet.SessionSetEvent(findPost(messageId)));
                    }
                    invokeSuccessCallback(callback);
                    return;
                }
                Action lookup = lookup(obj);
                AbstractDataEvent failedEvent = like ? new SessionEventSet.TargetedSessionEvent(lookup, messageId, post) : new SessionTargetEventSet.TargetedSessionSetEvent(lookup, messageId, post);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
            }
        }, getConfig().getLikeTimeout());
    }

    /**
     * A removed topic that was joined is left first, so TopicLeft is published before ListEvent.
     * releaseStore then covers topics that had a store but were never joined.
     */
    private void updateTopics(Integer sessionId, List<SurveyFlags> newTopics) {
        for (SurveyFlags removed : replaceTopics(sessionId, newTopics)) {
            if (this.joinedTopicIds.contains(removed.getMinValue())) {
                leaveTopic(removed);
            }
            releaseStore(removed);
            publish(new FlagsValueEvent(removed));
        }
        publish(new SortedFlagsEvent(new ArrayList<>(this.topics.values())));
    }

    // Leaves joined topics whose session is not in the given list
    private void leaveTopicsOfEndedSessions(List<ScoreEntry> list) {
        // Holds the session ids still present in the list.
        Set sessionIds = new HashSet<>();
        for (ScoreEntry entry : list) {
            sessionIds.add(entry.getScore());
        }
        Set<SurveyFlags> staleTopics = new HashSet<>();
        for (Integer topicId : this.joinedTopicIds) {
            SurveyFlags topic = joinedTopic(topicId);
            if (topic != null && !sessionIds.contains(topic.getMaxValue())) {
                staleTopics.add(topic);
            }
        }
        // Collected first because leaveTopic removes from joinedTopicIds, which is being
        // iterated above.
        for (SurveyFlags topic : staleTopics) {
            leaveTopic(topic);
        }
    }

    private List<SurveyFlags> topicsOfSession(Integer sessionId) {
        List<SurveyFlags> sessionTopics = new ArrayList();
        for (SurveyFlags surveyFlags : this.topics.values()) {
            if (surveyFlags.getMaxValue().compareTo(sessionId) == 0) {
                sessionTopics.add(surveyFlags);
            }
        }
        return sessionTopics;
    }

    private void clearStores() {
        for (MessageStore messageStore : this.messageStores.values()) {
            messageStore.clearAdapter();
            messageStore.clearLikes();
            messageStore.clear();
        }
        this.messageStores.clear();
    }

    /**
     * A true flag replays cached state to listeners. A false flag rejoins every joined topic on
     * the server. Either way, ids whose topic is gone are dropped after the loop, not during it.
     */
    private void onConnectionChanged(BooleanValue container) {
        Set goneTopicIds = new HashSet();
        Iterator it;
        if (container.getFlag()) {
            if (this.topics.size() > 0) {
                publish(new SortedFlagsEvent(new ArrayList(this.topics.values())));
            }
            for (Integer topicId : this.joinedTopicIds) {
                SurveyFlags topic = joinedTopic(topicId);
                if (topic != null) {
                    MessageStore messageStore = storeFor(topic.getMinValue());
                    // joinTopic re-adds an id already in the set, which leaves the set unchanged,
                    // so iterating joinedTopicIds here is not disturbed.
                    joinTopic(topic, false);
                    onPosts(messageStore.getItems());
                    messageStore.notifyAdapter();
                } else {
                    goneTopicIds.add(topicId);
                }
            }
        } else {
            it = this.joinedTopicIds.iterator();
            while (it.hasNext()) {
                Integer topicId = (Integer) it.next();
                final SurveyFlags topic = joinedTopic(topicId);
                if (topic != null) {
                    sendWithTimeout(new JoinDiscussionTopicAction(getStore().getProjectId(), topic.getMaxValue(), topic.getMinValue()), true, new MeetingHandle() {
                        @Override
                        protected void onEvent(Object event) {
                            if (event instanceof StatusSuccessMessage) {
                                // Resets the store before the batch in the response is processed,
                                // so the fresh messages are not merged with stale ones.
                                joinTopic(topic, true);
                                processBatch(((StatusSuccessMessage) event).successMessages);
                                return;
                            }
                            // Any failure or timeout leaves the topic locally.
                            leaveTopic(topic);
                        }
                    }, getConfig().getJoinTopicTimeout());
                } else {
                    goneTopicIds.add(topicId);
                }
            }
        }
        if (goneTopicIds.size() > 0) {
            this.joinedTopicIds.removeAll(goneTopicIds);
        }
    }

    private void onDeletedMessages(DeletedDiscussionMessageList messages) {
        // Deleted messages take the same path as new posts and are passed to the store as newer
        // items.
        addPosts(messages.getPosts(), false);
    }

    private void onLikeCount(DiscussionMessageLikeCount info) {
        // Unlike the list variant, a null result from updateLikeCount is still published.
        SurveySession message = storeFor(info.topicId).updateLikeCount(info.messageId, info.likeCount);
        SortableAdapter adapter = storeFor(info.topicId).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        publish(new SessionListEvent(Arrays.asList(new SurveySession[]{message})));
    }

    private void onLikeCountList(DiscussionMessageLikeCountList postsWithUpdatedLikes) {
        MessageStore messageStore = storeFor(postsWithUpdatedLikes.topicId);
        List<SurveySession> updated = new ArrayList();
        for (DiscussionMessageLikeCount likeCount : postsWithUpdatedLikes.likeCounts) {
            SurveySession message = messageStore.updateLikeCount(likeCount.messageId, likeCount.likeCount);
            if (message != null) {
                updated.add(message);
            }
        }
        // The listener is notified once after all counts are applied.
        if (messageStore.getAdapter() != null) {
            messageStore.getAdapter().notifyDataSetChanged();
        }
        publish(new SessionListEvent(updated));
    }

    private void onLikes(DiscussionMessageLikeList likes) {
        publish(new SessionListEvent(storeFor(likes.topicId).applyLikes(likes.likes)));
    }

    /**
     * With reset, the topic's existing store is emptied before the join is recorded, so a later
     * snapshot replaces the old items.
     */
    private void joinTopic(SurveyFlags topic, boolean reset) {
        if (reset) {
            resetStore(topic);
            publish(new IntegerEvent(topic.getMinValue()));
        }
        this.joinedTopicIds.add(topic.getMinValue());
        publish(new DataEventSet.FlagsDataEvent(topic));
    }

    /**
     * The id is removed before TopicLeft is published and the store is released after it.
     */
    private void leaveTopic(SurveyFlags topic) {
        this.joinedTopicIds.remove(topic.getMinValue());
        publish(new DataEventOnly.FlagsOnlyEvent(topic));
        releaseStore(topic);
    }

    void onJoinState(DiscussionTopicStatus topicStatus) {
        SurveyFlags surveyFlags = this.topics.get(topicStatus.topicId);
        // Status for a topic not in topics is ignored.
        if (surveyFlags == null) {
            return;
        }
        if (topicStatus.joined) {
            // The order matters: reset, then posts, then likes, because likes are applied to posts
            // that must already be in the store.
            joinTopic(surveyFlags, true);
            onPosts(topicStatus.messages.getPosts());
            onLikes(topicStatus.likes);
            return;
        }
        leaveTopic(surveyFlags);
    }

    @Override
    public Action handleError(StatusFailureMessage error) {
        // Matches by suffix of the exception name. A null name counts as empty and gives no
        // specific action.
        String str = error.exceptionName != null ? error.exceptionName : "";
        if (str.endsWith("DeviceDiscussionTopicInactiveException")) {
            return new TopicInactiveAction();
        }
        if (str.endsWith("DeviceDiscussionPostProfileRequiredException")) {
            return new ProfileRequiredAction();
        }
        if (str.endsWith("DeviceDiscussionPostProfileNotAllowedException")) {
            return new ProfileNotAllowedAction();
        }
        return null;
    }

    public void attachAdapter(SortableAdapter adapter) {
        // The adapter's sort column is used as the topic id, and a store is created if none
        // exists.
        storeFor(adapter.getTopicId()).setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(ServiceMessage message) {
        if (message instanceof DiscussionMessageList) {
            onPosts(((DiscussionMessageList) message).getPosts());
        } else if (message instanceof DeletedDiscussionMessageList) {
            onDeletedMessages((DeletedDiscussionMessageList) message);
        } else if (message instanceof DiscussionTopicList) {
            DiscussionTopicList topicList = (DiscussionTopicList) message;
            updateTopics(topicList.sessionId, topicList.getMessageBoardList());
        } else if (message instanceof DiscussionMessageLikeList) {
            onLikes((DiscussionMessageLikeList) message);
        } else if (message instanceof DiscussionMessageLikeCount) {
            onLikeCount((DiscussionMessageLikeCount) message);
        } else if (message instanceof DiscussionMessageLikeCountList) {
            onLikeCountList((DiscussionMessageLikeCountList) message);
        } else if (message instanceof DiscussionTopicStatus) {
            onJoinState((DiscussionTopicStatus) message);
        } else if (message instanceof SessionListMessage) {
            leaveTopicsOfEndedSessions(((SessionListMessage) message).getSessionList());
        }
    }

    public void fetchMessages(Integer topicId, final Listener callback) {
        publish(new FlagsEventSet.IdEvent(topicId));
        final SurveyFlags topic = this.topics.get(topicId);
        if (topic == null) {
            FlagsEventSet.TargetedFlagsEvent failedEvent = new FlagsEventSet.TargetedFlagsEvent(new EmptyPayload(), topicId, topic);
            publish(failedEvent);
            invokeFailureCallback(callback, failedEvent);
            return;
        }
        // Only a known topic is required, not a joined one. The oldest id held in the store is the
        // paging cursor.
        final MessageStore messageStore = storeFor(topicId);
        // Requests the next 10 older messages
        sendWithTimeout(new DiscussionMessagesRequest(topicId, messageStore.getOldestId(), 10), true, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                FlagsEventSet.TargetedFlagsEvent failedEvent;
                if (event instanceof StatusSuccessMessage) {
                    for (ServiceMessage message : ((StatusSuccessMessage) event).successMessages) {
                        if (message instanceof DiscussionMessageList) {
                            // Pages go straight into this store as older items. Everything else in
                            // the batch takes the normal path.
                            messageStore.addItems(((DiscussionMessageList) message).getPosts(), true);
                        } else {
                            processMessage(message, true);
                        }
                    }
                    publish(new FlagsEventSet.FlagsEvent(topic));
                    invokeSuccessCallback(callback);
                    return;
                }
                failedEvent = new FlagsEventSet.TargetedFlagsEvent(lookup(event), topicId, topic);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
            }
        }, getConfig().getFetchMessagesTimeout());
    }

    public void sendMessage(Integer topicId, String text, final Listener callback) {
        publish(new FlagsTargetEventSet.IdSetEvent(topicId));
        // Posting requires a topic that is both joined and still known.
        final SurveyFlags topic = joinedTopic(topicId);
        if (topic == null) {
            FlagsTargetEventSet.TargetedFlagsSetEvent setEvent = new FlagsTargetEventSet.TargetedFlagsSetEvent(new EmptyPayload(), topicId, topic);
            publish(setEvent);
            invokeFailureCallback(callback, setEvent);
            return;
        }
        boolean anonymous;
        SendMode sendMode = resolveSendMode();
        if (sendMode != SendMode.SEND_AS_ANONYMOUS) {
            if (sendMode != SendMode.SEND_WITH_PROFILE) {
                FlagsTargetEventSet.TargetedFlagsSetEvent setEvent2;
                if (sendMode == SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS) {
                    setEvent2 = new FlagsTargetEventSet.TargetedFlagsSetEvent(new ProfileRequiredAction(), topicId, topic);
                } else {
                    setEvent2 = new FlagsTargetEventSet.TargetedFlagsSetEvent(new ProfileNotAllowedAction(), topicId, topic);
                }
                publish(setEvent2);
                invokeFailureCallback(callback, setEvent2);
                return;
            }
        }
        // Only SEND_AS_ANONYMOUS and SEND_WITH_PROFILE get this far.
        if (sendMode == SendMode.SEND_AS_ANONYMOUS) {
            anonymous = true;
        } else {
            anonymous = false;
        }
        final DiscussionMessagePostAction discussionMessagePostAction = new DiscussionMessagePostAction(topicId, text, anonymous);
        sendWithTimeout(discussionMessagePostAction, true, new MeetingHandle() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    FlagsTargetEventSet.FlagsSetEvent succeededEvent = new FlagsTargetEventSet.FlagsSetEvent(topic);
                    publish(succeededEvent);
                    invokeSuccessCallback(callback);
                    return;
                }
                Action lookup = lookup(event);
                FlagsTargetEventSet.TargetedFlagsSetEvent failedEvent = new FlagsTargetEventSet.TargetedFlagsSetEvent(lookup, topicId, topic);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
                if (lookup instanceof TopicInactiveAction) {
                    // Marks the topic as inactive locally
                    SurveyFlags bulletin = topics.get(discussionMessagePostAction.topicId);
                    if (bulletin != null) {
                        // The topic is replaced with a copy that keeps its id, session, label and
                        // enabled flag, and only the fourth argument changes.
                        topics.put(discussionMessagePostAction.topicId, new SurveyFlags(bulletin.getMinValue(), bulletin.getMaxValue(), bulletin.getLabel(), false, bulletin.isEnabled()));
                    }
                    publish(new SortedFlagsEvent(new ArrayList<>(topics.values())));
                }
            }
        }, getConfig().getPostMessageTimeout());
    }

    @Override
    public void handleRequest(BaseHolder data) {
        if (data instanceof BooleanValue) {
            onConnectionChanged((BooleanValue) data);
        } else if (data instanceof IntegerHolder) {
            IntegerHolder holder = (IntegerHolder) data;
            // Passing the session's own current topics removes nothing, so this only republishes
            // the full topic list.
            List<SurveyFlags> sessionTopics = topicsOfSession(holder.getValue());
            updateTopics(holder.getValue(), sessionTopics);
        } else if (data instanceof IntValue) {
            resetTopics(((IntValue) data).getValue());
        } else if (data instanceof StringPair) {
            StringPair pair = (StringPair) data;
            updateAuthorName(pair.getFirst(), pair.getSecond());
        } else if (data instanceof Placeholder) {
            close();
        }
    }

    public void likeMessage(Integer messageId, Listener callback) {
        setLike(messageId, true, callback);
    }

    public void unlikeMessage(Integer messageId, Listener callback) {
        setLike(messageId, false, callback);
    }

    @Override
    public void close() {
        // Stores are released first so their listeners are detached before the topic state is
        // cleared.
        clearStores();
        this.topics.clear();
        this.joinedTopicIds.clear();
    }
}
