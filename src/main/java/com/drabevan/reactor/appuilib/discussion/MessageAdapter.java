/*
 * Binds discussion posts into list rows for a SortableAdapter. It draws admin posts in an inverted
 * colour set, linkifies text, shows relative send times and an optional like control. A tap on the
 * like control adds the post id to a pending set, redraws the list held since setListView and asks
 * the discussion accessor to like or unlike. A failure clears the pending entry, and
 * clearPendingLike ends it when a post list arrives. prepare records the scroll position and the
 * first and last posts before a data change, refresh uses them to hold the view steady or return
 * to the top, and release and setListView call the host's onMessagesUpdated.
 */
package com.drabevan.reactor.appuilib.discussion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privanix.internal.Listener;
import com.privanix.internal.Event;
import com.privanix.internal.R;
import com.privanix.internal.Reactor;
import com.privanix.internal.FailedEvent;
import com.privanix.internal.LikeEvents;
import com.privanix.internal.UnlikeEvents;
import com.privanix.internal.SortableAdapter;
import com.privanix.internal.Post;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.HashSet;
import java.util.Set;

public class MessageAdapter extends SortableAdapter {

    /**
     * Used to inflate rows, load the grow animation and resolve theme colours.
     */
    private final Context context;
    private Animation likeAnimation;
    /**
     * MessagePresenter reads this when a new adapter replaces this one and passes it on.
     * setListView reads it, clearPendingLike recomputes it, release clears it when the list is
     * empty, and the fragment's onTabShown clears it.
     */
    public boolean needsScrollRestore = false;
    /**
     * Null until setListView runs. onClick and clearPending call invalidateViews on it without a
     * check, so it must be set before any like tap or failure reply.
     */
    private ListView listView;
    /**
     * Only ever false here, so admin rows always hide their top row and never show an author name.
     */
    private boolean showMetaRow = false;
    private boolean showLikes = true;
    private DiscussionControllerInterface host;
    /**
     * These are message ids with a like or unlike request in flight. A row draws as liked when its
     * post is liked or its id is in pendingLikes, unless its id is also in pendingUnlikes.
     */
    private Set<Integer> pendingLikes = new HashSet<>();
    private Set<Integer> pendingUnlikes = new HashSet<>();
    /**
     * Passed to Linkify with UiUtils.LINK_PATTERN on every bind.
     */
    private UiUtils.LinkMatchFilter linkMatchFilter = new UiUtils.LinkMatchFilter();
    private UiUtils.LinkTransformFilter linkTransformFilter = new UiUtils.LinkTransformFilter();

    /**
     * showLikes is only set here, so it fixes for the adapter's whole life whether rows get a like
     * control. needsScrollRestore carries the flag over from the adapter this one replaces.
     */
    public MessageAdapter(Context context, int topicId, SortOrder sortOrder, boolean showLikes, DiscussionControllerInterface host, boolean needsScrollRestore) {
        super(topicId, sortOrder);
        this.context = context;

        this.topicId = topicId;
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.button_grow);
        likeAnimation.setRepeatMode(Animation.RESTART);
        this.showLikes = showLikes;
        this.host = host;
        this.needsScrollRestore = needsScrollRestore;
    }

    /**
     * Builds the tap handler for one row's like control. A post not yet liked sends a like and a
     * liked one sends an unlike. The view stays disabled until the grow animation ends (like) or
     * 750 ms pass (unlike).
     */
    private View.OnClickListener createLikeListener(final Post post) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling the view first keeps a second tap from sending another request before
                // this one has been drawn.
                view.setEnabled(false);
                if (!post.isLiked()) {
                    // A fresh animation per tap lets its end listener re-enable exactly the view
                    // that was disabled.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.button_grow);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setEnabled(true);
                            view.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // The id goes into the pending set before the redraw, so getView shows the row
                    // as liked at once, before any reply.
                    pendingLikes.add(post.getId());
                    listView.invalidateViews();
                    view.setAnimation(animation);
                    // Only a FailedEvent whose payload is a LikeEvents.Failed clears a
                    // pending entry, and it uses the id carried by that payload.
                    Reactor.getDiscussionAccessor().likePost(post.getId(), new Listener() {
                        @Override
                        public void onEvent(Event response) {
                            // Success is ignored here; the pending entry then ends in
                            // clearPendingLike when a post list brings the post back.
                            if (response instanceof FailedEvent) {
                                if (((FailedEvent) response).getPayload() instanceof LikeEvents.Failed)
                                    clearPending(((LikeEvents.Failed) (((FailedEvent) response).getPayload())).getMessageId());
                                Log.d("MessageAdapter", "Like post failed");
                            }
                        }
                    });
                } else {
                    // The unlike path has no animation, so the delayed runnable below is what
                    // re-enables the view.
                    pendingUnlikes.add(post.getId());
                    listView.invalidateViews();
                    Reactor.getDiscussionAccessor().unlikePost(post.getId(), new Listener() {
                        @Override
                        public void onEvent(Event response) {
                            if (response instanceof FailedEvent) {
                                if (((FailedEvent) response).getPayload() instanceof UnlikeEvents.Failed)
                                    clearPending(((UnlikeEvents.Failed) (((FailedEvent) response).getPayload())).getMessageId());
                                Log.d("MessageAdapter", "Unlike post failed");
                            }
                        }
                    });

                    // The Handler is made on the thread running onClick, so the runnable runs
                    // there after 750 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (view != null) {
                                    view.setEnabled(true);
                                }
                            } catch (Exception e) {
                                Log.d("MessageAdapter", "View already gone, ignoring enable");
                            }
                        }
                    }, 750);

                }


            }
        };
    }

    /**
     * Rows are recycled, so every visibility and colour set on one branch below is set again on
     * the other branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;

        TextView contentView;
        TextView senderView;
        TextView timeView;
        TextView likeCountView;
        ImageView likeThumb;
        View likesContainer;
        View topRow;

        // The first bind of a row inflates it and caches its child views in a MessageViewHolder
        // tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);

            contentView = (TextView) convertView.findViewById(R.id.message_content);
            senderView = (TextView) convertView.findViewById(R.id.message_sender);
            timeView = (TextView) convertView.findViewById(R.id.message_time);
            likeCountView = (TextView) convertView.findViewById(R.id.message_like_count);
            likeThumb = (ImageView) convertView.findViewById(R.id.message_like_thumb);
            likesContainer = convertView.findViewById(R.id.message_likes_container);
            topRow = convertView.findViewById(R.id.message_top_row);

            holder = new MessageViewHolder(contentView, senderView, timeView, likeCountView, likeThumb, likesContainer, topRow);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
            contentView = holder.contentView;
            senderView = holder.senderView;
            timeView = holder.timeView;
            likeCountView = holder.likeCountView;
            likeThumb = holder.likeThumb;
            likesContainer = holder.likesContainer;
            topRow = holder.topRow;
        }

        Post post = getItemAt(position);

        // Messages from the admin use the inverted colour set, and their top row is hidden unless
        // showMetaRow is set. Other messages always make it visible again, because a recycled row
        // may have hidden it.
        if (post.isFromAdmin()) {
            convertView.setBackgroundResource(R.color.C6);
            contentView.setTextColor(ThemeUtils.getThemeColor(context, 2));
            contentView.getBackground().setColorFilter(ThemeUtils.getThemeColor(context, 6), PorterDuff.Mode.SRC_ATOP);
            senderView.setTextColor(ThemeUtils.getThemeColor(context, 2));

            if (!showMetaRow)
                topRow.setVisibility(View.GONE);
        } else {
            convertView.setBackgroundResource(R.color.C3);
            contentView.getBackground().setColorFilter(ThemeUtils.getThemeColor(context, 2), PorterDuff.Mode.SRC_ATOP);
            contentView.setTextColor(ThemeUtils.getThemeColor(context, 1));
            senderView.setTextColor(ThemeUtils.getThemeColor(context, 6));
            topRow.setVisibility(View.VISIBLE);
        }

        contentView.setText(post.getText());
        // Runs after setText on every bind, because links are found in the text the view holds
        // now.
        Linkify.addLinks(contentView, UiUtils.LINK_PATTERN, null, linkMatchFilter, linkTransformFilter);
        contentView.setLinkTextColor(ThemeUtils.getThemeColor(context, 5));

        String senderText = "";
        // The author's name is shown only when the post is not anonymous and the name is
        // non-empty. The post must also not be from the admin, or showMetaRow must be set.
        // Otherwise the sender text
        // stays empty.
        if ((!post.isFromAdmin() || showMetaRow) && !post.isAnonymous() && post.getAuthorName() != null && !post.getAuthorName().equals("")) {
            senderText += post.getAuthorName();
            senderView.setVisibility(View.VISIBLE);
        }

        // Shows minute-resolution relative time with abbreviated units. A null send time clears
        // the text so a recycled row keeps no old time.
        if (post.getSentTime() != null) {
            timeView.setText(DateUtils.getRelativeTimeSpanString(post.getSentTime().getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        } else {
            timeView.setText("");
        }

        // Set on every bind, even when empty, so a recycled row drops the previous author's name.
        senderView.setText(senderText);

        if (showLikes) {
            // The like count is displayed, and null shows as "0".
            Integer likesCount = post.getLikeCount();
            likeCountView.setText(likesCount != null ? likesCount.toString() : "0");

            LayerDrawable likeLayerDrawable = (LayerDrawable) likeThumb.getDrawable();
            // mutate gives this row its own drawable state, so the colour filters below do not
            // reach other rows built from the same resource.
            likeLayerDrawable.mutate();

            Drawable thumbCenter = likeLayerDrawable.findDrawableByLayerId(R.id.like_thumb_center);
            thumbCenter.mutate();


            int textColor;

            // A pending unlike overrides both the liked state and a pending like.
            if ((post.isLiked() || pendingLikes.contains(post.getId())) && !pendingUnlikes.contains(post.getId())) {
                likeThumb.setColorFilter(ThemeUtils.getThemeColor(context, 2));
                thumbCenter.setColorFilter(ThemeUtils.getThemeColor(context, 5), PorterDuff.Mode.MULTIPLY);

                // The count text colour depends on the row background, not on the liked state.
                if (!post.isFromAdmin()) {
                    textColor = ThemeUtils.getThemeColor(context, 6);
                } else {
                    textColor = ThemeUtils.getThemeColor(context, 2);
                }
            } else {
                // When not liked, the thumb and centre colours swap between admin and other rows.
                if (!post.isFromAdmin()) {
                    likeThumb.setColorFilter(ThemeUtils.getThemeColor(context, 2));
                    thumbCenter.setColorFilter(ThemeUtils.getThemeColor(context, 6), PorterDuff.Mode.MULTIPLY);
                    textColor = ThemeUtils.getThemeColor(context, 6);
                } else {
                    likeThumb.setColorFilter(ThemeUtils.getThemeColor(context, 6));
                    thumbCenter.setColorFilter(ThemeUtils.getThemeColor(context, 2), PorterDuff.Mode.MULTIPLY);
                    textColor = ThemeUtils.getThemeColor(context, 2);
                }
            }

            likeCountView.setTextColor(textColor);

            // A fresh listener is made on every bind, so taps act on the post now at this
            // position and not on the one the recycled view held before.
            likesContainer.setOnClickListener(createLikeListener(post));
        } else {
            // Every row of an adapter built with showLikes false takes this branch.
            likesContainer.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Rows never act as list items; taps reach only the like container's own listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Called from MessagesFragment.setupList. The host is told first if a scroll restore is
     * pending, and the list is stored after that.
     */
    public void setListView(final ListView listView) {
        if (needsScrollRestore)
            host.onMessagesUpdated();

        this.listView = listView;
    }

    /**
     * Called for each post in a PostListEvent. needsScrollRestore becomes true when there is
     * no list, the list is not shown, or composeShown is false in the host's fragment.
     */
    public void clearPendingLike(Post post) {
        // Recomputed for every post in the event, so the last post's call decides the value.
        needsScrollRestore = (listView == null || !listView.isShown() || !host.getMessagesFragment().composeShown);
        // A post reported liked ends only a pending like, and one reported not liked ends only a
        // pending unlike. A pending unlike on a post still reported liked therefore stays in
        // place.
        if (post.isLiked()) {
            pendingLikes.remove(post.getId());
        } else if (!post.isLiked()) {
            pendingUnlikes.remove(post.getId());
        }
    }

    /**
     * Removes the id from both sets and redraws. It needs listView already set.
     */
    public void clearPending(Integer id) {
        pendingLikes.remove(id);
        pendingUnlikes.remove(id);
        listView.invalidateViews();
    }

    /**
     * These fields are written by prepare and read by refresh around one data change.
     */
    int previousTop;
    Post firstItem;
    Post lastItem;
    int previousFirstVisible, previousCount;

    @Override
    public void prepare() {
        // With no list, the fields keep whatever an earlier prepare stored.
        if (listView == null) {
            return;
        }

        previousCount = getCount();

        previousFirstVisible = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // The pixel offset of the first visible child, or 0 when the list has no children.
        previousTop = (v == null) ? 0 : v.getTop();

        // Save the first and last items
        if (getCount() != 0) {
            firstItem = getItemAt(0);
            lastItem = getItemAt(getCount() - 1);
        } else {
            firstItem = lastItem = null;
        }
    }

    @Override
    public void refresh() {
        // Returns early when prepare saw an empty list, since firstItem and lastItem are then
        // null.
        if (listView == null || getCount() == 0 || firstItem == null || lastItem == null) {
            return;
        }

        final Post firstItemCurrent = getItemAt(0);
        final Post lastItemCurrent = getItemAt(getCount() - 1);

        // Example: prepare saw 20 posts with position 4 first, and now there are 25, so first is
        // 9. If the 5 new posts were inserted above the visible rows, the post that was at 4 is
        // now at 9, and selecting 9 at the same y keeps it in place.
        int countDelta = getCount() - previousCount;
        int y = previousTop;
        int first = previousFirstVisible + countDelta;

        // Keep the visible rows in place when items were removed, or added while the last item stayed the same
        if (countDelta < 0 || (countDelta > 0 && lastItem.getId().intValue() == lastItemCurrent.getId().intValue()) || previousFirstVisible < 1) {
            listView.setSelectionFromTop(first, y);
        }
        // At the top of the list, scroll smoothly to a new first item
        if (previousFirstVisible < 1) {
            // A different first post after the change means new posts came in at the top; the
            // smooth scroll shows them instead of jumping.
            if (firstItem.getId().intValue() != firstItemCurrent.getId().intValue()) {
                listView.smoothScrollToPosition(0);
            } else {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void release() {
        // Any posts at all lead to onMessagesUpdated; an empty list only drops a pending scroll
        // restore.
        if (getCount() > 0) {
            host.onMessagesUpdated();
        } else if (needsScrollRestore) {
            needsScrollRestore = false;
        }
    }

    /**
     * Holds one row's child views so that recycled rows can be rebound without lookups.
     */
    private static class MessageViewHolder {
        public final TextView contentView;
        public final TextView senderView;
        public final TextView timeView;
        public final TextView likeCountView;
        public final ImageView likeThumb;
        public final View likesContainer;
        public final View topRow;

        public MessageViewHolder(TextView contentView, TextView senderView, TextView timeView, TextView likeCountView, ImageView likeThumb, View likesContainer, View topRow) {
            this.contentView = contentView;
            this.senderView = senderView;
            this.timeView = timeView;
            this.likeCountView = likeCountView;
            this.likeThumb = likeThumb;
            this.likesContainer = likesContainer;
            this.topRow = topRow;
        }
    }

}
