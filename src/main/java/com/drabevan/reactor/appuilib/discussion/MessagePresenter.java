package com.drabevan.reactor.appuilib.discussion;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.privanix.internal.DiscussionModuleEvent;
import com.privanix.internal.JoinTopicEvents;
import com.privanix.internal.SucceededEvent;
import com.privanix.internal.Event;
import com.privanix.internal.Listener;
import com.privanix.internal.R;
import com.privanix.internal.Reactor;
import com.privanix.internal.FailedEvent;
import com.privanix.internal.PostListEvent;
import com.privanix.internal.SortableAdapter;
import com.privanix.internal.TopicListEvent;
import com.privanix.internal.MessageBoard;
import com.privanix.internal.Post;
import com.privanix.internal.TimeoutResult;
import com.drabevan.reactor.appuilib.utilities.UiUtils;

/**
 * Routes data events into the discussion UI. It builds a MessageAdapter per topic, toggles
 * compose, and sends messages.
 */
public class MessagePresenter implements MessageController {


    private boolean useInlineFragment = true;

    private DiscussionControllerInterface host;
    private Context context;
    private MessageAdapter adapter;
    private MessageBoard currentTopic;
    private boolean sending;

    public MessagePresenter(DiscussionControllerInterface host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public MessageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleEvent(DiscussionModuleEvent event) {
        // Only the topic that the adapter shows counts: an active topic shows the discussion, an
        // inactive one hides it.
        if (event instanceof TopicListEvent) {
            TopicListEvent sortedEvent = ((TopicListEvent) event);
            if (adapter != null) {
                for (MessageBoard topic : sortedEvent.getTopics()) {
                    if (adapter.getTopicId().equals(topic.getTopicId())) {
                        if (topic.isActive()) {
                            host.showDiscussion();
                        } else {
                            host.hideDiscussion();
                        }
                    }
                }
            }
        } else if (event instanceof JoinTopicEvents.Joined) {
            currentTopic = ((JoinTopicEvents.Joined) event).getTopic();

            // A new adapter is made only for the first topic or when the topic changes, and it
            // carries over needsScrollRestore from the previous adapter. Note that
            // host.canLike() is passed as showLikes.
            if (adapter == null || !adapter.getTopicId().equals(currentTopic.getTopicId())) {
                adapter = new MessageAdapter(context, currentTopic.getTopicId(), SortableAdapter.SortOrder.DESC, host.canLike(), host, adapter == null ? false : adapter.needsScrollRestore);
                Reactor.getDiscussionAccessor().attachAdapter(adapter);

                // The fragment gets the new adapter only for active topics.
                if (currentTopic.isActive()) {
                    MessagesFragment messagesFragment = host.getMessagesFragment();
                    if (messagesFragment != null) {
                        messagesFragment.setAdapter(adapter);
                        messagesFragment.setupList();
                    }
                }
            }

            if (currentTopic.isActive()) {
                host.showDiscussion();
            } else {
                host.hideDiscussion();
            }
        }

        // This is a separate if, so it is checked for every event. Without an adapter there is no
        // pending like to clear.
        if (event instanceof PostListEvent && adapter != null) {
            for (Post post : ((PostListEvent) event).getPosts()) {
                adapter.clearPendingLike(post);
            }
        }
    }

    /**
     * Does nothing without a current topic. sending stays true until a reply arrives, and
     * onResume resets it.
     */
    @Override
    public void sendMessage(String message) {
        if (currentTopic != null) {
            final ComposeCallback composer = getComposer();

            sending = true;

            final ComposeCallback compose = composer;
            UiUtils.showLoading(compose.getHostFragmentManager(), this.context.getString(R.string.sending_message));
            Reactor.getDiscussionAccessor().sendMessage(currentTopic.getTopicId(), message, new Listener() {
                @Override
                public void onEvent(Event event) {
                    // A SucceededEvent means the message was sent. A FailedEvent means it failed,
                    // including timeouts.
                    if (event instanceof SucceededEvent) {
                        sending = false;
                        UiUtils.hideLoading(compose.getHostFragmentManager());
                        compose.onMessageSent();
                        MessagesFragment messagesFragment = host.getMessagesFragment();

                        if (messagesFragment != null) {
                            String sentString = context.getResources().getString(R.string.message_sent);
                            Snackbar.make((messagesFragment).getView(), sentString, Snackbar.LENGTH_LONG).show();
                        }
                    } else if (event instanceof FailedEvent) {
                        sending = false;
                        UiUtils.hideLoading(compose.getHostFragmentManager());
                        compose.onSendError();
                        Log.d("MessageHandler", ((FailedEvent) event).getReason() instanceof TimeoutResult ? "Sending message timed out" : "Sending message failed");
                    }
                }
            });

        }
    }

    /**
     * If a send was in flight when the screen paused, the compose input is cleared on return and
     * the flag reset.
     */
    @Override
    public void onResume() {
        if (sending) {
            ComposeCallback composer = getComposer();
            if (composer != null) {
                composer.clearInput();
            }
            sending = false;
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * The open compose dialog, which is then the one that sends; otherwise the inline compose
     * fragment.
     */
    protected ComposeCallback getComposer() {
        if (useInlineFragment && host.getComposeDialog() == null) {
            return (ComposeCallback) host.getMessagesFragment().getChildFragmentManager().findFragmentById(R.id.compose_inline_fragment);
        } else {
            return host.getComposeDialog();
        }

    }
}
