/*
 * Keeps three collections in step as service messages and requests arrive: the discussion topics
 * known for each session, the ids of the topics the device has joined, and one message store per
 * topic id. handleMessage and handleRequest pass each input to a private helper, which updates the
 * collections and publishes events. The public fetch, send, like and unlike calls publish Started
 * and check local state. They then send an action with a timeout and report Succeeded or Failed,
 * both as an event and through the listener. storeFor creates stores on demand, and a store is
 * released when its topic is left or removed. close empties all three collections.
 */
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
        // Registers each type name with its local class in JsonMessageCodec.classRegistry; the
        // static block runs once, when this class is initialized.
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
     * Keyed by topic id. Entries are added only through storeFor and removed only through
     * releaseStore or clearStores. A store can therefore exist for an id that topics does not
     * hold, for example after a like count arrives for a topic never listed.
     */
    private HashMap<Integer, MessageStore> messageStores = new HashMap<>();
    /**
     * Keyed by the topic id, getTopicId(); getSessionId() is the id of the session the topic
     * belongs to.
     */
    private Map<Integer, MessageBoard> topics = new HashMap<>();
    /**
     * Can hold ids that are no longer in topics; joinedTopic filters those out and onConnectionChanged
     * prunes them.
     */
    private Set<Integer> joinedTopicIds = new HashSet<>();

    public DeviceDiscussionHandler(ServiceManager manager) {
        super(manager);
    }

    /**
     * This method creates and keeps an empty store on a miss. A caller that wants only an existing
     * store must check containsKey first, as resetStore and releaseStore do.
     */
    private MessageStore storeFor(Integer topicId) {
        if (!this.messageStores.containsKey(topicId)) {
            this.messageStores.put(topicId, new MessageStore(this.context, this, topicId));
        }
        return this.messageStores.get(topicId);
    }

    // Returns the topic only while it is joined and still known
    private MessageBoard joinedTopic(Integer topicId) {
        if (this.joinedTopicIds.contains(topicId) && this.topics.containsKey(topicId)) {
            return this.topics.get(topicId);
        }
        return null;
    }

    /**
     * Scans every store and returns the post from a store that holds the id, or null when none
     * does; the cost grows with the number of stores.
     */
    private Post findPost(Integer postId) {
        for (MessageStore messageStore : this.messageStores.values()) {
            if (messageStore.get(postId, null) != null) {
                return messageStore.get(postId);
            }
        }
        return null;
    }

    private void onPosts(List<Post> posts) {
        addPosts(posts, false);
    }

    /**
     * The whole batch goes to the store of the first post's topic (getTopicId()), so a batch must
     * come from one topic. An empty list is ignored.
     */
    private void addPosts(List<Post> posts, boolean older) {
        if (posts.size() > 0) {
            storeFor(posts.get(0).getTopicId()).addItems(posts, older);
        }
    }

    private void resetStore(MessageBoard topic) {
        // The containsKey check keeps a reset from creating a store that did not exist.
        if (topic != null && this.messageStores.containsKey(topic.getTopicId())) {
            storeFor(topic.getTopicId()).reset();
        }
    }

    private void releaseStore(MessageBoard topic) {
        if (topic != null && this.messageStores.containsKey(topic.getTopicId())) {
            // The store loses its adapter, likes and items before its entry is removed, so a later
            // storeFor for the same id starts from a new store.
            MessageStore messageStore = storeFor(topic.getTopicId());
            messageStore.clearAdapter();
            messageStore.clearLikes();
            messageStore.clear();
            this.messageStores.remove(topic.getTopicId());
        }
    }

    /**
     * Resets the store of every topic in the session but keeps the topics and their joined state;
     * resetStore skips topics that have no store.
     */
    private void resetTopics(Integer sessionId) {
        Iterator it = new ArrayList(topicsOfSession(sessionId)).iterator();
        while (it.hasNext()) {
            resetStore((MessageBoard) it.next());
        }
    }

    private void updateAuthorName(String authorId, String authorName) {
        for (MessageStore messageStore : this.messageStores.values()) {
            messageStore.updateAuthorName(authorId, authorName);
        }
    }

    // Stores the given topics of a session and returns the ones no longer present
    private List<MessageBoard> replaceTopics(Integer sessionId, List<MessageBoard> newTopics) {
        // Trace: session 1 holds topics 3 and 4, and the new list holds 4 and 5. removedTopics
        // starts as [3, 4]. Topic 4 removes the stored board 4, and topic 5 finds no stored board
        // and removes nothing. All new boards are put, then board 3 is taken out of topics and [3]
        // is returned. A new topic whose id was stored under another session simply moves to this
        // one.
        List<MessageBoard> removedTopics = new ArrayList(topicsOfSession(sessionId));
        Iterator it = newTopics.iterator();
        while (it.hasNext()) {
            MessageBoard topic = (MessageBoard) it.next();
            // The lookup must come before the put below. Here it finds the board stored earlier,
            // which is the object held in removedTopics; after the put it would find the new board
            // instead.
            removedTopics.remove(this.topics.get(topic.getTopicId()));
            this.topics.put(topic.getTopicId(), topic);
        }
        Iterator it2 = removedTopics.iterator();
        while (it2.hasNext()) {
            this.topics.remove(((MessageBoard) it2.next()).getTopicId());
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
     * The posting options map to modes this way. Not a guest and exactly one of anonymousProject or
     * anonymousOnly set: anonymousOnly alone means the project does not allow anonymous posts,
     * anonymousProject alone that it does not allow profiles. Not a guest with both set:
     * anonymous. Anything else: profile.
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
        // Started is published before any check, so every call emits it, even one that fails
        // locally just below.
        publish(like ? new LikeEvents.Started(messageId) : new UnlikeEvents.Started(messageId));
        final Post post = findPost(messageId);
        // If no store holds the post, or the post has no topic id, the call fails at once with
        // UnknownFailureResult and nothing is sent.
        if (post == null || post.getTopicId() == null) {
            DiscussionModuleEvent failedEvent;
            if (like) {
                failedEvent = new LikeEvents.Failed(new UnknownFailureResult(), messageId, post);
            } else {
                failedEvent = new UnlikeEvents.Failed(new UnknownFailureResult(), messageId, post);
            }
            publish(failedEvent);
            invokeFailureCallback(callback, failedEvent);
            return;
        }
        sendWithTimeout(new DiscussionMessageLikeAction(post.getId(), post.getTopicId(), like), true, new ResponseHandler() {
            @Override
            protected void onEvent(Object obj) {
                if (obj instanceof StatusSuccessMessage) {
                    // The reply's success messages are processed before Succeeded is built, and
                    // the post is looked up again afterwards. The event therefore carries the post
                    // as it stands after that batch, or null if no store holds it any more.
                    processBatch(((StatusSuccessMessage) obj).successMessages);
                    if (like) {
                        publish(new LikeEvents.Succeeded(findPost(messageId)));
                    } else {
                        publish(new UnlikeEvents.Succeeded(findPost(messageId)));
                    }
                    invokeSuccessCallback(callback);
                    return;
                }
                FailureReason reason = lookup(obj);
                // The failure event carries the post found before sending, not a fresh lookup.
                DiscussionModuleEvent failedEvent = like ? new LikeEvents.Failed(reason, messageId, post) : new UnlikeEvents.Failed(reason, messageId, post);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
            }
        }, getConfig().getLikeTimeout());
    }

    /**
     * A removed topic that was joined is left first, so LeaveTopicEvents.Left is published before TopicRemovedEvent.
     * releaseStore then covers topics that had a store but were never joined.
     */
    private void updateTopics(Integer sessionId, List<MessageBoard> newTopics) {
        for (MessageBoard removed : replaceTopics(sessionId, newTopics)) {
            if (this.joinedTopicIds.contains(removed.getTopicId())) {
                leaveTopic(removed);
            }
            releaseStore(removed);
            publish(new TopicRemovedEvent(removed));
        }
        // The published list holds the topics of every session, not only those of sessionId.
        publish(new TopicListEvent(new ArrayList<>(this.topics.values())));
    }

    // Leaves joined topics whose session is not in the given list
    private void leaveTopicsOfEndedSessions(List<SessionEntry> list) {
        Set sessionIds = new HashSet<>();
        for (SessionEntry session : list) {
            sessionIds.add(session.getSessionId());
        }
        Set<MessageBoard> staleTopics = new HashSet<>();
        for (Integer topicId : this.joinedTopicIds) {
            MessageBoard topic = joinedTopic(topicId);
            // Ids whose topic is no longer in topics give null here and are skipped. They stay in
            // joinedTopicIds until onConnectionChanged removes them.
            if (topic != null && !sessionIds.contains(topic.getSessionId())) {
                staleTopics.add(topic);
            }
        }
        // Collected first because leaveTopic removes from joinedTopicIds, which is being
        // iterated above.
        for (MessageBoard topic : staleTopics) {
            leaveTopic(topic);
        }
    }

    private List<MessageBoard> topicsOfSession(Integer sessionId) {
        List<MessageBoard> sessionTopics = new ArrayList();
        for (MessageBoard topic : this.topics.values()) {
            // compareTo compares the ids by value, so two distinct Integer objects holding the
            // same id still match.
            if (topic.getSessionId().compareTo(sessionId) == 0) {
                sessionTopics.add(topic);
            }
        }
        return sessionTopics;
    }

    private void clearStores() {
        // Each store loses its adapter, likes and items before the map itself is emptied; these
        // are the same steps releaseStore takes for a single topic.
        for (MessageStore messageStore : this.messageStores.values()) {
            messageStore.clearAdapter();
            messageStore.clearLikes();
            messageStore.clear();
        }
        this.messageStores.clear();
    }

    /**
     * The connection flag selects one of two paths. When it is true, the cached topic list is
     * republished, and each joined topic that is still known is marked joined again without a
     * reset. Its stored posts are fed back in and its adapter is notified. When it is false, a
     * JoinDiscussionTopicAction is sent for each joined topic. A success rejoins the topic with a
     * reset and then processes the reply, and any other reply leaves the topic.
     */
    private void onConnectionChanged(ResumeRequest container) {
        Set goneTopicIds = new HashSet();
        Iterator it;
        if (container.isConnected()) {
            if (this.topics.size() > 0) {
                publish(new TopicListEvent(new ArrayList(this.topics.values())));
            }
            for (Integer topicId : this.joinedTopicIds) {
                MessageBoard topic = joinedTopic(topicId);
                if (topic != null) {
                    MessageStore messageStore = storeFor(topic.getTopicId());
                    // joinTopic re-adds an id already in the set, which leaves the set unchanged,
                    // so iterating joinedTopicIds here is not disturbed.
                    joinTopic(topic, false);
                    // The store's own items go back through onPosts, which routes them by the
                    // first item's topic id; onPosts skips an empty store.
                    onPosts(messageStore.getItems());
                    messageStore.notifyAdapter();
                } else {
                    // Ids whose topic is gone are gathered here and removed after the loop,
                    // because removing them from joinedTopicIds inside the for-each would make its
                    // iterator fail.
                    goneTopicIds.add(topicId);
                }
            }
        } else {
            it = this.joinedTopicIds.iterator();
            while (it.hasNext()) {
                Integer topicId = (Integer) it.next();
                final MessageBoard topic = joinedTopic(topicId);
                if (topic != null) {
                    sendWithTimeout(new JoinDiscussionTopicAction(getStore().getProjectId(), topic.getSessionId(), topic.getTopicId()), true, new ResponseHandler() {
                        @Override
                        protected void onEvent(Object event) {
                            if (event instanceof StatusSuccessMessage) {
                                // A successful rejoin resets the store and publishes
                                // TopicResetEvent and Joined before the reply's messages are
                                // processed, so those messages reach an emptied store.
                                joinTopic(topic, true);
                                processBatch(((StatusSuccessMessage) event).successMessages);
                                return;
                            }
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
        // Deleted posts take the same path as new ones: a batch with older set to false, routed to
        // the store of the first post's topic.
        addPosts(messages.getPosts(), false);
    }

    private void onLikeCount(DiscussionMessageLikeCount info) {
        // Unlike the list variant, a null result from updateLikeCount is still published.
        Post message = storeFor(info.topicId).updateLikeCount(info.messageId, info.likeCount);
        SortableAdapter adapter = storeFor(info.topicId).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        publish(new PostListEvent(Arrays.asList(new Post[]{message})));
    }

    private void onLikeCountList(DiscussionMessageLikeCountList postsWithUpdatedLikes) {
        // The store is chosen once, from the list's topic id, so every count in the list is
        // applied to that one topic.
        MessageStore messageStore = storeFor(postsWithUpdatedLikes.topicId);
        List<Post> updated = new ArrayList();
        for (DiscussionMessageLikeCount likeCount : postsWithUpdatedLikes.likeCounts) {
            Post message = messageStore.updateLikeCount(likeCount.messageId, likeCount.likeCount);
            // Posts the store could not update are left out of the event.
            if (message != null) {
                updated.add(message);
            }
        }
        // The adapter is notified once for the whole list, and an empty list still publishes an
        // empty PostListEvent.
        if (messageStore.getAdapter() != null) {
            messageStore.getAdapter().notifyDataSetChanged();
        }
        publish(new PostListEvent(updated));
    }

    private void onLikes(DiscussionMessageLikeList likes) {
        // The store is created if missing, and whatever applyLikes returns is published unchanged.
        publish(new PostListEvent(storeFor(likes.topicId).applyLikes(likes.likes)));
    }

    private void joinTopic(MessageBoard topic, boolean reset) {
        if (reset) {
            // With reset, the store is emptied and TopicResetEvent is published before the id is
            // added, so listeners see the reset ahead of the join.
            resetStore(topic);
            publish(new TopicResetEvent(topic.getTopicId()));
        }
        // joinedTopicIds is a set, so joining a topic that is already joined changes nothing there
        // but still publishes Joined again.
        this.joinedTopicIds.add(topic.getTopicId());
        publish(new JoinTopicEvents.Joined(topic));
    }

    /**
     * The id is removed before LeaveTopicEvents.Left is published and the store is released after it.
     */
    private void leaveTopic(MessageBoard topic) {
        this.joinedTopicIds.remove(topic.getTopicId());
        publish(new LeaveTopicEvents.Left(topic));
        // releaseStore does nothing when the topic never had a store.
        releaseStore(topic);
    }

    void onJoinState(DiscussionTopicStatus topicStatus) {
        MessageBoard topic = this.topics.get(topicStatus.topicId);
        // A status for a topic not in topics is dropped, so no store or join state is touched.
        if (topic == null) {
            return;
        }
        if (topicStatus.joined) {
            joinTopic(topic, true);
            // Posts are added after the reset and before the likes, so the likes are applied to a
            // store that already holds this status's posts.
            onPosts(topicStatus.messages.getPosts());
            onLikes(topicStatus.likes);
            return;
        }
        leaveTopic(topic);
    }

    @Override
    public FailureReason handleError(StatusFailureMessage error) {
        // A null exception name is treated as empty and matches none of the suffixes. Matching on
        // the suffix accepts the name with any package prefix, and any other name maps to null.
        String str = error.exceptionName != null ? error.exceptionName : "";
        if (str.endsWith("DeviceDiscussionTopicInactiveException")) {
            return new TopicInactiveResult();
        }
        if (str.endsWith("DeviceDiscussionPostProfileRequiredException")) {
            return new ProfileRequiredResult();
        }
        if (str.endsWith("DeviceDiscussionPostProfileNotAllowedException")) {
            return new ProfileNotAllowedResult();
        }
        return null;
    }

    public void attachAdapter(SortableAdapter adapter) {
        // The adapter's topic id picks the store, and a store is created if none
        // exists.
        storeFor(adapter.getTopicId()).setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(ServiceMessage message) {
        // Messages of any other type are ignored.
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
        publish(new FetchMessagesEvents.Started(topicId));
        // Unlike sendMessage, this needs the topic only to be in topics, not to be joined.
        final MessageBoard topic = this.topics.get(topicId);
        if (topic == null) {
            FetchMessagesEvents.Failed failedEvent = new FetchMessagesEvents.Failed(new UnknownFailureResult(), topicId, topic);
            publish(failedEvent);
            invokeFailureCallback(callback, failedEvent);
            return;
        }
        // storeFor creates the store here if the topic had none; in that case the oldest id passed
        // below comes from an empty store.
        final MessageStore messageStore = storeFor(topicId);
        // Requests the next 10 older messages
        sendWithTimeout(new DiscussionMessagesRequest(topicId, messageStore.getOldestId(), 10), true, new ResponseHandler() {
            @Override
            protected void onEvent(Object event) {
                FetchMessagesEvents.Failed failedEvent;
                if (event instanceof StatusSuccessMessage) {
                    for (ServiceMessage message : ((StatusSuccessMessage) event).successMessages) {
                        if (message instanceof DiscussionMessageList) {
                            // Every message list in the reply goes into this topic's store as
                            // older items, whatever topic ids its posts carry. Other messages go
                            // to processMessage with true.
                            messageStore.addItems(((DiscussionMessageList) message).getPosts(), true);
                        } else {
                            processMessage(message, true);
                        }
                    }
                    publish(new FetchMessagesEvents.Succeeded(topic));
                    invokeSuccessCallback(callback);
                    return;
                }
                failedEvent = new FetchMessagesEvents.Failed(lookup(event), topicId, topic);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
            }
        }, getConfig().getFetchMessagesTimeout());
    }

    public void sendMessage(Integer topicId, String text, final Listener callback) {
        publish(new PostMessageEvents.Started(topicId));
        // Posting needs a topic that is both joined and still known; otherwise it fails locally
        // with UnknownFailureResult.
        final MessageBoard topic = joinedTopic(topicId);
        if (topic == null) {
            PostMessageEvents.Failed setEvent = new PostMessageEvents.Failed(new UnknownFailureResult(), topicId, topic);
            publish(setEvent);
            invokeFailureCallback(callback, setEvent);
            return;
        }
        boolean anonymous;
        SendMode sendMode = resolveSendMode();
        // Only the two refusal modes stop here, and nothing is sent for them.
        // PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS fails with ProfileRequiredResult, and
        // PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES fails with ProfileNotAllowedResult.
        if (sendMode != SendMode.SEND_AS_ANONYMOUS) {
            if (sendMode != SendMode.SEND_WITH_PROFILE) {
                PostMessageEvents.Failed setEvent2;
                if (sendMode == SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS) {
                    setEvent2 = new PostMessageEvents.Failed(new ProfileRequiredResult(), topicId, topic);
                } else {
                    setEvent2 = new PostMessageEvents.Failed(new ProfileNotAllowedResult(), topicId, topic);
                }
                publish(setEvent2);
                invokeFailureCallback(callback, setEvent2);
                return;
            }
        }
        // By this point the mode is one of the two sending modes, so anonymous is true only for
        // SEND_AS_ANONYMOUS.
        if (sendMode == SendMode.SEND_AS_ANONYMOUS) {
            anonymous = true;
        } else {
            anonymous = false;
        }
        final DiscussionMessagePostAction discussionMessagePostAction = new DiscussionMessagePostAction(topicId, text, anonymous);
        sendWithTimeout(discussionMessagePostAction, true, new ResponseHandler() {
            @Override
            protected void onEvent(Object event) {
                if (event instanceof StatusSuccessMessage) {
                    PostMessageEvents.Succeeded succeededEvent = new PostMessageEvents.Succeeded(topic);
                    publish(succeededEvent);
                    invokeSuccessCallback(callback);
                    return;
                }
                FailureReason reason = lookup(event);
                PostMessageEvents.Failed failedEvent = new PostMessageEvents.Failed(reason, topicId, topic);
                publish(failedEvent);
                invokeFailureCallback(callback, failedEvent);
                // handleError returns TopicInactiveResult for a matching exception name. The
                // Failed event and the callback run before the topic is changed, so they still see
                // the old board.
                if (reason instanceof TopicInactiveResult) {
                    // Marks the topic as inactive locally
                    MessageBoard topic = topics.get(discussionMessagePostAction.topicId);
                    if (topic != null) {
                        // The topic is replaced with a copy that keeps its id, session, name and
                        // deleted flag, and only active changes.
                        topics.put(discussionMessagePostAction.topicId, new MessageBoard(topic.getTopicId(), topic.getSessionId(), topic.getName(), false, topic.isDeleted()));
                    }
                    // The topic list is republished even when the topic was not found.
                    publish(new TopicListEvent(new ArrayList<>(topics.values())));
                }
            }
        }, getConfig().getPostMessageTimeout());
    }

    @Override
    public void handleRequest(ModuleRequest data) {
        // Any other request type is ignored.
        if (data instanceof ResumeRequest) {
            onConnectionChanged((ResumeRequest) data);
        } else if (data instanceof SessionSubscribedRequest) {
            SessionSubscribedRequest holder = (SessionSubscribedRequest) data;
            // The session's own current topics are passed as the new list, so replaceTopics
            // removes none of them. The net effect is a TopicListEvent carrying all known topics.
            List<MessageBoard> sessionTopics = topicsOfSession(holder.getSessionId());
            updateTopics(holder.getSessionId(), sessionTopics);
        } else if (data instanceof SessionClearedRequest) {
            // Clearing a session empties its topics' stores but leaves the topics and the joins in
            // place.
            resetTopics(((SessionClearedRequest) data).getSessionId());
        } else if (data instanceof AuthorNameRequest) {
            AuthorNameRequest pair = (AuthorNameRequest) data;
            updateAuthorName(pair.getUserId(), pair.getName());
        } else if (data instanceof ProjectClosedRequest) {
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
        // Stores are cleared first, which detaches their adapters, and then topics and joins are
        // emptied; no event is published.
        clearStores();
        this.topics.clear();
        this.joinedTopicIds.clear();
    }
}
