/*
 * Stand-in for the service's gateway server, for local runs and tests: the discussion service. A
 * project's topic and its first messages come from the "discussion" entry of its data:
 *
 *   "discussion": {"topicId": 101, "sessionId": 1, "name": "...", "active": true,
 *                  "messages": [{"messageId", "text", "userId", "senderName", "anonymous", "fromAdmin",
 *                                "minutesAgo", "likes"}, ...]}
 *
 * A device that joins gets the topic and the newest page of messages with its own likes. Posts are
 * stored with their author (the device, named by the project's profile unless anonymous) and pushed to
 * every device of the project; older messages are returned in pages below a cut-off id; likes are kept
 * per device and the new count is pushed to every device. Console: topic CODE open|close, messages CODE.
 */
package stub;

import com.privanix.internal.DiscussionMessage;
import com.privanix.internal.DiscussionMessageLike;
import com.privanix.internal.DiscussionMessageLikeAction;
import com.privanix.internal.DiscussionMessageLikeCount;
import com.privanix.internal.DiscussionMessageLikeList;
import com.privanix.internal.DiscussionMessageList;
import com.privanix.internal.DiscussionMessagePostAction;
import com.privanix.internal.DiscussionMessagesRequest;
import com.privanix.internal.DiscussionTopic;
import com.privanix.internal.DiscussionTopicList;
import com.privanix.internal.DiscussionTopicStatus;
import com.privanix.internal.JoinDiscussionTopicAction;
import com.privanix.internal.Project;
import com.privanix.internal.ServiceMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class DiscussionService {
    /** The page a device gets when it joins, as many as the client asks for when it scrolls. */
    private static final int FIRST_PAGE = 10;

    /** One project's topic: its messages by id, and the devices that like each message. */
    private static final class Topic {
        final StubProject project;
        final int topicId;
        final int sessionId;
        final String name;
        volatile boolean active;
        final TreeMap<Integer, DiscussionMessage> messages = new TreeMap<>();
        /** Likes given in the data, which no connected device can take back. */
        final Map<Integer, Integer> dataLikes = new HashMap<>();
        final Map<Integer, Set<String>> likedBy = new HashMap<>();

        Topic(StubProject project, JSONObject data) {
            this.project = project;
            topicId = data.optInt("topicId");
            sessionId = data.optInt("sessionId");
            name = data.optString("name");
            active = data.optBoolean("active", true);
            JSONArray list = data.optJSONArray("messages");
            long now = System.currentTimeMillis();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                DiscussionMessage message = new DiscussionMessage();
                message.messageId = entry.optInt("messageId");
                message.topicId = topicId;
                message.text = entry.optString("text");
                message.userId = entry.optString("userId", "moderator");
                message.senderName = entry.optString("senderName", null);
                message.anonymous = entry.optBoolean("anonymous");
                message.fromAdmin = entry.optBoolean("fromAdmin");
                message.sentTime = new Date(now - entry.optLong("minutesAgo") * 60000L);
                messages.put(message.messageId, message);
                dataLikes.put(message.messageId, entry.optInt("likes"));
            }
        }

        int likeCount(int messageId) {
            Set<String> devices = likedBy.get(messageId);
            return dataLikes.getOrDefault(messageId, 0) + (devices == null ? 0 : devices.size());
        }

        /** Up to count messages below the cut-off id (all when it is null), newest first. */
        synchronized DiscussionMessageList page(Integer cutOffId, int count) {
            DiscussionMessageList list = new DiscussionMessageList();
            list.messages = new ArrayList<>();
            for (DiscussionMessage message : (cutOffId == null ? messages : messages.headMap(cutOffId, false)).descendingMap().values()) {
                if (list.messages.size() >= count) {
                    break;
                }
                message.likesCount = likeCount(message.messageId);
                list.messages.add(message);
            }
            return list;
        }

        /** The likes of one device, the only ones the client may mark as its own. */
        synchronized DiscussionMessageLikeList likesOf(String deviceId) {
            DiscussionMessageLikeList list = new DiscussionMessageLikeList();
            list.topicId = topicId;
            list.likes = new ArrayList<>();
            for (Map.Entry<Integer, Set<String>> entry : likedBy.entrySet()) {
                if (entry.getValue().contains(deviceId)) {
                    list.likes.add(like(entry.getKey(), deviceId, true));
                }
            }
            return list;
        }

        DiscussionMessageLike like(int messageId, String deviceId, boolean liked) {
            DiscussionMessageLike like = new DiscussionMessageLike();
            like.topicId = topicId;
            like.messageId = messageId;
            like.userId = deviceId;
            like.liked = liked;
            return like;
        }

        DiscussionTopicList topicList() {
            DiscussionTopic topic = new DiscussionTopic();
            topic.topicId = topicId;
            topic.topicName = name;
            topic.active = active;
            topic.deleted = false;
            topic.sessionId = sessionId;
            return new DiscussionTopicList(sessionId, new ArrayList<>(Collections.singletonList(topic)));
        }

        DiscussionTopicStatus status(String deviceId) {
            DiscussionTopicStatus status = new DiscussionTopicStatus();
            status.topicId = topicId;
            status.joined = true;
            status.messages = page(null, FIRST_PAGE);
            status.likes = likesOf(deviceId);
            return status;
        }
    }

    private final StubServer server;
    /** Topics by project access code. */
    private final Map<String, Topic> topics = new HashMap<>();

    private DiscussionService(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        DiscussionService service = new DiscussionService(server);
        server.onJoin(service::joined);
        server.handle(JoinDiscussionTopicAction.SERVER_MESSAGE_CLASS_NAME, service::join);
        server.handle(DiscussionMessagesRequest.SERVER_MESSAGE_CLASS_NAME, service::messages);
        server.handle(DiscussionMessagePostAction.SERVER_MESSAGE_CLASS_NAME, service::post);
        server.handle(DiscussionMessageLikeAction.SERVER_MESSAGE_CLASS_NAME, service::like);
        server.command("topic", service::topicCommand);
        server.command("messages", service::messagesCommand);
    }

    private synchronized Topic topicOf(StubProject project) {
        if (project == null || project.data.optJSONObject("discussion") == null) {
            return null;
        }
        Topic topic = topics.get(project.accessCode);
        if (topic == null) {
            topic = new Topic(project, project.data.optJSONObject("discussion"));
            topics.put(project.accessCode, topic);
        }
        return topic;
    }

    /** The device's topic with the given id, or null when its project has no such topic. */
    private Topic topicOf(ClientConnection client, int topicId) {
        Topic topic = topicOf(client.project);
        return topic != null && topic.topicId == topicId ? topic : null;
    }

    /** The connect reply joins the device to its project's topic. */
    private List<ServiceMessage> joined(ClientConnection client, StubProject project) {
        Topic topic = topicOf(project);
        if (topic == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(topic.topicList(), topic.status(client.getDeviceId()));
    }

    /** Sent again for each joined topic after a reconnect. */
    private Reply join(ClientConnection client, JSONObject request) throws Exception {
        Topic topic = topicOf(client, request.optInt("topicId"));
        if (topic == null) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        }
        return Reply.success(Collections.singletonList(topic.status(client.getDeviceId())));
    }

    private Reply messages(ClientConnection client, JSONObject request) throws Exception {
        Topic topic = topicOf(client, request.optInt("topicId"));
        if (topic == null) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        }
        Integer cutOffId = request.has("cutOffId") ? request.optInt("cutOffId") : null;
        return Reply.success(Collections.singletonList(topic.page(cutOffId, request.optInt("numberOfMessages", FIRST_PAGE))));
    }

    /** Refused as the real service does: a closed topic, or an author the project does not allow. */
    private Reply post(ClientConnection client, JSONObject request) throws Exception {
        Topic topic = topicOf(client, request.optInt("topicId"));
        if (topic == null) {
            return Reply.failure("DeviceDiscussionTopicNotFoundException");
        } else if (!topic.active) {
            return Reply.failure("DeviceDiscussionTopicInactiveException");
        }
        boolean anonymous = request.optBoolean("anonymous");
        boolean anonymousProject = Project.PROJECT_TYPE_ANONYMOUS.equals(topic.project.type)
                || Project.PROJECT_TYPE_AUTHENTICATED_ANONYMOUS.equals(topic.project.type);
        String name = authorName(topic.project);
        if (anonymous && !anonymousProject) {
            return Reply.failure("DeviceDiscussionPostProfileRequiredException");
        } else if (!anonymous && (anonymousProject || name.isEmpty())) {
            return Reply.failure(anonymousProject ? "DeviceDiscussionPostProfileNotAllowedException"
                    : "DeviceDiscussionPostProfileRequiredException");
        }
        DiscussionMessage message = new DiscussionMessage();
        synchronized (topic) {
            message.messageId = topic.messages.isEmpty() ? 1 : topic.messages.lastKey() + 1;
            message.topicId = topic.topicId;
            message.text = request.optString("message");
            message.userId = client.getDeviceId();
            message.senderName = anonymous ? null : name;
            message.anonymous = anonymous;
            message.fromAdmin = false;
            message.sentTime = new Date();
            message.likesCount = 0;
            topic.messages.put(message.messageId, message);
        }
        DiscussionMessageList list = new DiscussionMessageList();
        list.messages = new ArrayList<>(Collections.singletonList(message));
        server.push(topic.project, list);
        return Reply.success(Collections.<ServiceMessage>emptyList());
    }

    /** The device's like state comes back in the reply; every device of the project gets the count. */
    private Reply like(ClientConnection client, JSONObject request) throws Exception {
        Topic topic = topicOf(client, request.optInt("topicId"));
        int messageId = request.optInt("messageId");
        if (topic == null || !topic.messages.containsKey(messageId)) {
            return Reply.failure("DeviceDiscussionMessageNotFoundException");
        }
        boolean liked = request.optBoolean("liked");
        DiscussionMessageLikeCount count = new DiscussionMessageLikeCount();
        synchronized (topic) {
            Set<String> devices = topic.likedBy.computeIfAbsent(messageId, id -> new HashSet<>());
            if (liked) {
                devices.add(client.getDeviceId());
            } else {
                devices.remove(client.getDeviceId());
            }
            count.topicId = topic.topicId;
            count.messageId = messageId;
            count.likeCount = topic.likeCount(messageId);
        }
        DiscussionMessageLikeList likes = new DiscussionMessageLikeList();
        likes.topicId = topic.topicId;
        likes.likes = new ArrayList<>(Collections.singletonList(topic.like(messageId, client.getDeviceId(), liked)));
        server.push(topic.project, count);
        return Reply.success(Arrays.<ServiceMessage>asList(likes, count));
    }

    /** The profile's name from the project's data, "" when it has none. */
    private static String authorName(StubProject project) {
        JSONObject profile = project.data.optJSONObject("profile");
        if (profile == null) {
            return "";
        }
        return (profile.optString("first_name") + " " + profile.optString("last_name")).trim();
    }

    /** topic CODE open|close: opens or closes the project's topic and tells its devices. */
    private String topicCommand(String[] words) {
        Topic topic = topicOf(words.length > 1 ? server.project(words[1]) : null);
        if (topic == null || words.length < 3 || !(words[2].equals("open") || words[2].equals("close"))) {
            return "usage: topic CODE open|close (a project with a discussion)\n";
        }
        topic.active = words[2].equals("open");
        server.push(topic.project, topic.topicList());
        return topic.project.accessCode + " topic is now " + (topic.active ? "open" : "closed") + "\n";
    }

    /** messages CODE: the stored messages of the project's topic, newest first, with their likes and author. */
    private String messagesCommand(String[] words) {
        Topic topic = topicOf(words.length > 1 ? server.project(words[1]) : null);
        if (topic == null) {
            return "usage: messages CODE (a project with a discussion)\n";
        }
        StringBuilder out = new StringBuilder();
        synchronized (topic) {
            for (DiscussionMessage message : topic.messages.descendingMap().values()) {
                out.append(message.messageId).append("  likes ").append(topic.likeCount(message.messageId)).append("  ")
                        .append(message.anonymous ? "(anonymous)" : message.senderName).append(" [").append(message.userId)
                        .append("]  ").append(message.text).append('\n');
            }
        }
        return out.toString();
    }
}
