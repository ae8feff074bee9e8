/*
 * Holds one discussion message: its ids, author, send time, text and flags, plus like state that
 * only the longer constructor fills in. Because equals and hashCode use the same eight fields, a
 * post whose like count has changed still matches its older copy in sets and maps.
 */
package com.privanix.internal;

import java.util.Date;

/**
 * A discussion message as the app shows it. Its fields are set only by the constructors; there are
 * no setters.
 */
public class Post {
    /**
     * Boxed and unchecked, so it may be null; equals and hashCode treat null as a value of its
     * own.
     */
    private Integer id;
    private Integer topicId;

    private String authorId;
    /**
     * Kept and returned as the same mutable Date object, so changing it from outside changes this
     * post's equality and hash.
     */
    private Date sentTime;
    private String text;
    private String authorName;
    private boolean fromAdmin;
    private boolean deleted;
    private boolean anonymous;
    private boolean liked;
    private Integer likeCount;

    /**
     * Short form: liked is always false and likeCount always null.
     */
    public Post(
            Integer id,
            Integer topicId,
            String authorId,
            Date sentTime,
            String text,
            String authorName,
            boolean anonymous,
            boolean fromAdmin,
            boolean deleted) {
        this.id = id;
        this.topicId = topicId;
        this.authorId = authorId;
        this.sentTime = sentTime;
        this.text = text;
        this.authorName = authorName;
        this.fromAdmin = fromAdmin;
        this.deleted = deleted;
        this.anonymous = anonymous;
        // The short form fixes these two, so a post built this way reads as not liked, with no
        // count.
        this.liked = false;
        this.likeCount = null;
    }

    /**
     * Full form, which also carries liked and likeCount.
     */
    public Post(
            Integer id,
            Integer topicId,
            String authorId,
            Date sentTime,
            String text,
            String authorName,
            boolean anonymous,
            boolean fromAdmin,
            boolean deleted,
            boolean liked,
            Integer likeCount) {
        this.id = id;
        this.topicId = topicId;
        this.authorId = authorId;
        this.sentTime = sentTime;
        this.text = text;
        this.authorName = authorName;
        this.fromAdmin = fromAdmin;
        this.deleted = deleted;
        this.anonymous = anonymous;
        this.liked = liked;
        this.likeCount = likeCount;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public Date getSentTime() {
        return sentTime;
    }

    public String getText() {
        return text;
    }

    /**
     * Compares id, topicId, authorId, sentTime, text, anonymous, fromAdmin and deleted. authorName,
     * liked and likeCount are ignored, so two posts differing only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain Post
        // and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Post that = (Post) o;

        // Each reference field is compared null-safely: two nulls match, but a null and a non-null
        // do not.
        if (topicId != null ? !topicId.equals(that.topicId) : that.topicId != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (authorId != null ? !authorId.equals(that.authorId) : that.authorId != null) return false;
        if (sentTime != null ? !sentTime.equals(that.sentTime) : that.sentTime != null) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (anonymous != that.anonymous) return false;
        if (fromAdmin != that.fromAdmin) return false;
        return deleted == that.deleted;
    }

    public String getAuthorName() {
        return authorName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isFromAdmin() {
        return fromAdmin;
    }

    /**
     * Must hash exactly the fields that equals compares, or equal posts would land in different
     * hash buckets.
     */
    @Override
    public int hashCode() {
        // Starts from 31 plus the hash of id; with id 5 and the other references null, the first
        // two steps give 36 and then 31 * 36 = 1116. The sums wrap silently on int overflow, which
        // only changes the hash value.
        int result = 31 + (id != null ? id.hashCode() : 0);
        result = 31 * result + (topicId != null ? topicId.hashCode() : 0);
        result = 31 * result + (authorId != null ? authorId.hashCode() : 0);
        result = 31 * result + (sentTime != null ? sentTime.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = 31 * result + (anonymous ? 1231 : 1237);
        result = 31 * result + (fromAdmin ? 1231 : 1237);
        result = 31 * result + (deleted ? 1231 : 1237);
        return result;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Null for a post built with the short constructor, so unboxing it can throw
     * NullPointerException.
     */
    public Integer getLikeCount() {
        return likeCount;
    }
}
