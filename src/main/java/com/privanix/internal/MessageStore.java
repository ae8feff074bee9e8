/*
 * Holds the posts of one discussion topic keyed by post id, and keeps a bound SortableAdapter and
 * the event bus in step with them. Incoming pages go through addItems, which filters against the
 * oldest id and a 100-item window, then applyChanges removes deleted posts, stores the rest with
 * the current liked state and publishes a PostListEvent. Likes are kept as a separate id list, so
 * a post that arrives after its like still gets the liked flag through copyWithLiked. Posts are
 * replaced by new copies rather than changed in place.
 */
package com.privanix.internal;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageStore extends SparseArray<Post> {
    private ServiceManager serviceManager = null;
    private DeviceDiscussionHandler discussionHandler = null;
    private SortableAdapter adapter = null;
    private Integer oldestId = null; // lowest id among the received items
    /**
     * Ids the user has liked; reset keeps them and only clearLikes empties the list.
     */
    private List<Integer> likedIds = new ArrayList<>();
    private Integer topicId = null;

    public MessageStore(ServiceManager serviceManager, DeviceDiscussionHandler discussionHandler, Integer topicId) {
        super();
        this.serviceManager = serviceManager;
        this.discussionHandler = discussionHandler;
        this.topicId = topicId;
    }

    public void addItems(List<Post> list, boolean older) {
        // while fewer than 100 items are stored, older items are accepted too
        if (this.oldestId != null) {
            // Room left under 100 items, never negative: 97 stored gives 3, 130 stored gives 0.
            int allowedInsertions = Math.max(100 - this.size(), 0);
            if (allowedInsertions > 0) {
                // While there is room, the page is sorted highest id first and treated as older,
                // so no post is filtered out.
                list = sortById(list);
                older = true;
            }

            List<Post> filtered = new ArrayList<Post>();
            for (Post item : list) {
                // A post is skipped only when the store is full, the page is not older and the
                // post is undeleted below oldestId; with 120 stored and oldestId 50, id 40 is
                // dropped, id 60 kept, and a deleted id 40 kept so it gets removed.
                if (!item.isDeleted() && !older && item.getId().intValue() < oldestId.intValue() && allowedInsertions <= 0) {
                    continue;
                }
                if (allowedInsertions > 0) {
                    allowedInsertions--;
                }
                filtered.add(item);
            }

            if (older) {
                Integer newOldestId = findOldestId(filtered);
                // oldestId moves only for older pages and stays put when every filtered post is
                // deleted.
                oldestId = newOldestId != null ? newOldestId : oldestId;
            }
            applyChanges(filtered);
        } else {
            // On the first page, oldestId becomes its lowest undeleted id, or null if there is
            // none, and every post is applied.
            oldestId = findOldestId(list);
            applyChanges(list);
        }
    }

    private Integer findOldestId(List<Post> list) {
        Integer num = null;
        for (Post item : list) {
            if (!item.isDeleted() && (num == null || num.intValue() > item.getId().intValue())) {
                num = item.getId();
            }
        }
        return num;
    }

    /**
     * authorId must not be null. Anonymous posts keep their name. Changed copies go through
     * applyChanges, so the liked state is reapplied and an event is sent.
     */
    public void updateAuthorName(String authorId, String authorName) {
        List<Post> result = new ArrayList();
        for (Post post : this.getItems()) {
            if (!post.isAnonymous()) {
                if (authorId.equals(post.getAuthorId())) {
                    post = new Post(post.getId(), post.getTopicId(), post.getAuthorId(), post.getSentTime(), post.getText(), authorName, post.isAnonymous(), post.isFromAdmin(), post.isDeleted(), post.isLiked(), post.getLikeCount());
                    result.add(post);
                }
            }
        }
        if (result.size() > 0) {
            this.applyChanges(result);
        }
    }

    Post copyWithLiked(Post item) {
        // The liked flag comes from likedIds, not from the incoming post.
        return new Post(item.getId(), item.getTopicId(), item.getAuthorId(), item.getSentTime(), item.getText(), item.getAuthorName(), item.isAnonymous(), item.isFromAdmin(), item.isDeleted(), likedIds.contains(item.getId()), item.getLikeCount());
    }

    void applyChanges(List<Post> list) {
        // An empty list changes nothing and publishes no event.
        if(list.size()==0) return;
        // The snapshot before the changes lets release run only when the stored contents differ
        // afterwards, as judged by Post.equals.
        ArrayList<Post> before = toList(this.clone());
        if(adapter!=null) adapter.prepare();
        for (Post item : list) {
            if (item.isDeleted()) {
                // Removing an id that is not stored does nothing.
                this.remove(item.getId());
            } else {
                this.put(item.getId(), copyWithLiked(item));
            }
        }
        // The event carries the input list, deleted posts included, not the stored copies.
        PostListEvent event = new PostListEvent(list);
        serviceManager.publishEvent(event);
        if(adapter!=null) adapter.notifyDataSetChanged();
        if(adapter!=null) adapter.refresh();
        if (!before.equals(toList(this))) {
            if (adapter != null) adapter.release();
        }
    }

    ArrayList<Post> toList(SparseArray<Post> arr) {
        ArrayList<Post> list = new ArrayList<>();
        for (int i = 0; i < arr.size(); i++) {
            list.add(arr.valueAt(i));
        }
        return list;
    }

    public void reset() {
        // The reset event goes out before clearing, and likedIds are kept.
        TopicResetEvent event = new TopicResetEvent(topicId);
        serviceManager.publishEvent(event);
        this.clear();
        oldestId = null;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public Integer getOldestId() {
        return oldestId;
    }

    public Post updateLikeCount(Integer messageId, Integer likeCount) {
        // Returns null for an unstored id; otherwise replaces the post at the same index with no
        // event and no adapter notification.
        int index = this.indexOfKey(messageId);
        if (index >= 0) {
            Post post = this.valueAt(index);
            Post newSession = new Post(post.getId(), post.getTopicId(), post.getAuthorId(), post.getSentTime(), post.getText(), post.getAuthorName(), post.isAnonymous(), post.isFromAdmin(), post.isDeleted(), post.isLiked(), likeCount);
            this.setValueAt(index, newSession);
            return newSession;
        } else {
            return null;
        }
    }

    public void setAdapter(SortableAdapter adapter){
        // The adapter gets its data source and items before it is stored here.
        adapter.setDataSource(discussionHandler);
        adapter.setItems(this);
        this.adapter = adapter;
    }

    public void clearAdapter() {
        adapter = null;
    }

    public SortableAdapter getAdapter() {
        return adapter;
    }

    // snapshot of the stored items
    public List<Post> getItems() {
        List<Post> items = new ArrayList<>();
        for (int i = 0; i < this.size(); i++) {
            items.add(this.valueAt(i));
        }
        return items;
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    List<Post> sortById(List<Post> list) {
        Collections.sort(list, new Comparator<Post>() {
            // A higher id compares as smaller, so ids 3, 9, 5 become 9, 5, 3; the caller's list is
            // reordered in place.
            public int compareById(Post a, Post b) {
                if (a.getId().intValue() == b.getId().intValue()) {
                    return 0;
                } else {
                    return a.getId().intValue() > b.getId().intValue() ? -1 : 1;
                }

            }

            @Override
            public int compare(Post a, Post b) {
                return compareById(a, b);
            }
        });
        return list;
    }

    public void clearLikes() {
        likedIds.clear();
    }

    public List<Post> applyLikes(List<DiscussionMessageLike> list) {
        List<Post> items = new ArrayList<>();
        for (DiscussionMessageLike key : list) {
            // A like for an unstored message still updates likedIds, and copyWithLiked applies the
            // flag when the post arrives.
            Post value = this.get(key.messageId.intValue());
            value = applyLike(key, value);
            if (value == null) {
                continue;
            }
            this.put(key.messageId, value);
            items.add(value);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return items;
    }

    // returns null when the like state did not change or the message is not stored
    private Post applyLike(DiscussionMessageLike messageLike, Post previous) {
        Post value = null;
        // Only a change of state adds or removes the id; a repeated like or unlike leaves value
        // null and the post untouched.
        if (messageLike.liked) {
            if (!likedIds.contains(messageLike.messageId)) {
                likedIds.add(messageLike.messageId);
                if (previous == null) {
                    return null;
                }
                value = new Post(previous.getId(), previous.getTopicId(),
                        previous.getAuthorId(), previous.getSentTime(),
                        previous.getText(), previous.getAuthorName(),
                        previous.isAnonymous(), previous.isFromAdmin(),
                        previous.isDeleted(), true,
                        previous.getLikeCount());
            }
        } else {
            if (likedIds.contains(messageLike.messageId)) {
                likedIds.remove(messageLike.messageId);
                if (previous == null) {
                    return null;
                }
                value = new Post(previous.getId(), previous.getTopicId(),
                        previous.getAuthorId(), previous.getSentTime(),
                        previous.getText(), previous.getAuthorName(),
                        previous.isAnonymous(), previous.isFromAdmin(),
                        previous.isDeleted(), false,
                        previous.getLikeCount());
            }
        }
        return value;
    }
}
