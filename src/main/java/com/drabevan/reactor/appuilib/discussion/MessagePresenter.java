package com.drabevan.reactor.appuilib.discussion;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;

import com.privanix.internal.AbstractDataEvent;
import com.privanix.internal.DataEventSet;
import com.privanix.internal.EmptyEvent;
import com.privanix.internal.Event;
import com.privanix.internal.Listener;
import com.privanix.internal.R;
import com.privanix.internal.Reactor;
import com.privanix.internal.ResultEvent;
import com.privanix.internal.SessionListEvent;
import com.privanix.internal.SortableAdapter;
import com.privanix.internal.SortedFlagsEvent;
import com.privanix.internal.SurveyFlags;
import com.privanix.internal.SurveySession;
import com.privanix.internal.TimeoutResult;
import com.drabevan.reactor.appuilib.utilities.UiUtils;

/**
 * Routes data events into the discussion UI. It builds a MessageAdapter per thread, toggles
 * compose, and sends messages.
 */
public class MessagePresenter implements MessageController {


    private boolean useInlineFragment = true;

    private DiscussionControllerInterface host;
    private Context context;
    private MessageAdapter adapter;
    private SurveyFlags currentTopic;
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
    public void handleEvent(AbstractDataEvent event) {
        // Only flags whose min value equals the adapter's sort column, meaning the thread now
        // shown, toggle compose. Required flags close it.
        if (event instanceof SortedFlagsEvent) {
            SortedFlagsEvent sortedEvent = ((SortedFlagsEvent) event);
            if (adapter != null) {
                for (SurveyFlags flags : sortedEvent.getFlagsList()) {
                    if (adapter.getTopicId().equals(flags.getMinValue())) {
                        if (flags.isRequired()) {
                            host.showDiscussion();
                        } else {
                            host.hideDiscussion();
                        }
                    }
                }
            }
        } else if (event instanceof DataEventSet.FlagsDataEvent) {
            currentTopic = ((DataEventSet.FlagsDataEvent) event).getFlags();

            // A new adapter is made only for the first thread or when the thread changes, and it
            // carries over needsScrollRestore from the previous adapter. Note that
            // host.canLike() is passed as showLikes.
            if (adapter == null || !adapter.getTopicId().equals(currentTopic.getMinValue())) {
                adapter = new MessageAdapter(context, currentTopic.getMinValue(), SortableAdapter.SortOrder.DESC, host.canLike(), host, adapter == null ? false : adapter.needsScrollRestore);
                Reactor.getDiscussionAccessor().attachAdapter(adapter);

                // The fragment gets the new adapter only for required threads.
                if (currentTopic.isRequired()) {
                    MessagesFragment messagesFragment = host.getMessagesFragment();
                    if (messagesFragment != null) {
                        messagesFragment.setAdapter(adapter);
                        messagesFragment.setupList();
                    }
                }
            }

            if (currentTopic.isRequired()) {
                host.showDiscussion();
            } else {
                host.hideDiscussion();
            }
        }

        // This is a separate if, so it is checked for every event. Without an adapter there is no
        // pending like to clear.
        if (event instanceof SessionListEvent && adapter != null) {
            for (SurveySession post : ((SessionListEvent) event).getSessions()) {
                adapter.clearPendingLike(post);
            }
        }
    }

    /**
     * Does nothing without a current thread. sending stays true until a reply arrives, and
     * onResume resets it.
     */
    @Override
    public void sendMessage(String message) {
        if (currentTopic != null) {
            final ComposeCallback composer = getComposer();

            sending = true;

            final ComposeCallback compose = composer;
            UiUtils.showLoading(compose.getHostFragmentManager(), this.context.getString(R.string.sending_message));
            Reactor.getDiscussionAccessor().sendMessage(currentTopic.getMinValue(), message, new Listener() {
                @Override
                public void onEvent(Event event) {
                    // An EmptyEvent means the message was sent. A ResultEvent means it failed,
                    // including timeouts.
                    if (event instanceof EmptyEvent) {
                        sending = false;
                        UiUtils.hideLoading(compose.getHostFragmentManager());
                        compose.onMessageSent();
                        MessagesFragment messagesFragment = host.getMessagesFragment();

                        if (messagesFragment != null) {
                            String sentString = context.getResources().getString(R.string.message_sent);
                            Snackbar.make((messagesFragment).getView(), sentString, Snackbar.LENGTH_LONG).show();
                        }
                    } else if (event instanceof ResultEvent) {
                        sending = false;
                        UiUtils.hideLoading(compose.getHostFragmentManager());
                        compose.onSendError();
                        Log.d("MessageHandler", ((ResultEvent) event).getResult() instanceof TimeoutResult ? "Sending message timed out" : "Sending message failed");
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
