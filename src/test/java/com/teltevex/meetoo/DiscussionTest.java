package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.discussion.ComposeDialogFragment;
import com.drabevan.reactor.appuilib.discussion.MessageAdapter;
import com.drabevan.reactor.appuilib.discussion.MessagesFragment;
import com.meetoo.augaapp.R;

import java.util.regex.Pattern;


import org.junit.Test;

/**
 * The Messages tab against the stub server's discussion: the topic's messages, posting inline and
 * from the dialog, likes, older messages on scroll, and the posts the app refuses to send.
 */
public class DiscussionTest extends AppTestSupport {

    /** Joins the project and opens its Messages tab, as a user taps it. */
    private ProjectActivity openMessages(String code) throws Exception {
        Activity activity = join(startMain(), code);
        assertTrue(activity instanceof ProjectActivity);
        final ProjectActivity project = (ProjectActivity) activity;
        project.getTabLayout().getTabAt(1).select();
        waitFor(() -> adapter(project) != null && adapter(project).getCount() > 0 && list(project).getChildCount() > 0);
        assertEquals(Integer.valueOf(2), project.tabControl.getSelectedTab());
        return project;
    }

    private static MessagesFragment messages(ProjectActivity project) {
        return project.getMessagesFragment();
    }

    private static MessageAdapter adapter(ProjectActivity project) {
        return messages(project) == null ? null : messages(project).getAdapter();
    }

    private static ListView list(ProjectActivity project) {
        return messages(project).getListView();
    }

    /** The text of a field in the row at this list position, as the screen shows it once scrolled to. */
    private static String row(ProjectActivity project, int position, int field) throws Exception {
        ListView list = list(project);
        while (position > list.getLastVisiblePosition() || position < list.getFirstVisiblePosition()) {
            list.scrollListBy(position > list.getLastVisiblePosition() ? 60 : -60);
            run(20);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView view = (TextView) row.findViewById(field);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static String newest(ProjectActivity project) throws Exception {
        return row(project, 0, R.id.message_content);
    }

    /** The server's record of the project's topic, newest first: "id  likes N  author [device]  text". */
    private static String[] stored(String code) {
        return server.command("messages " + code).split("\n");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theListShowsTheTopicsMessagesNewestFirst() throws Exception {
        ProjectActivity project = openMessages("1234567");
        // The first page: the ten newest of the messages the server holds, newest on top.
        String[] stored = stored("1234567");
        assertEquals(10, adapter(project).getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(stored[i].substring(stored[i].indexOf("]  ") + 3), row(project, i, R.id.message_content));
        }
        // From the stub's data: an anonymous post names nobody, a named one shows its author, and
        // each shows its likes.
        int anonymous = position(project, "Great session so far, thank you.");
        int named = position(project, "How do we propose topics for the next town hall?");
        assertEquals("", row(project, anonymous, R.id.message_sender));
        assertEquals("3", row(project, anonymous, R.id.message_like_count));
        assertEquals("Priya Nair", row(project, named, R.id.message_sender));
    }

    private static int position(ProjectActivity project, String text) {
        for (int i = 0; i < adapter(project).getCount(); i++) {
            if (text.equals(adapter(project).getItemAt(i).getText())) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + text);
    }

    @Test
    public void aMessageTypedInlineIsPostedAnonymouslyAndComesBackFromTheServer() throws Exception {
        final ProjectActivity project = openMessages("1234567");
        EditText input = (EditText) messages(project).getView().findViewById(R.id.new_message_content);
        type(input, "Is there coffee after the session?");
        messages(project).getView().findViewById(R.id.send_message_button).performClick();

        waitFor(() -> "Is there coffee after the session?".equals(newest(project)));
        // The project is anonymous: the server holds the post without a name.
        assertTrue(stored("1234567")[0], stored("1234567")[0].matches("\\d+  likes 0  \\(anonymous\\) \\[.+\\]  Is there coffee after the session\\?"));
        assertEquals("", row(project, 0, R.id.message_sender));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aMessageInANamedProjectCarriesTheProfileName() throws Exception {
        final ProjectActivity project = openMessages("9012345");
        String name = project.profileManager.getProfile().getFullName();
        assertFalse(name.isEmpty());
        type((EditText) messages(project).getView().findViewById(R.id.new_message_content), "Demo first, please.");
        messages(project).getView().findViewById(R.id.send_message_button).performClick();

        waitFor(() -> "Demo first, please.".equals(newest(project)));
        assertTrue(stored("9012345")[0], stored("9012345")[0].matches("\\d+  likes 0  " + Pattern.quote(name) + " \\[.+\\]  Demo first, please\\."));
        assertEquals(name, row(project, 0, R.id.message_sender));
    }

    @Test
    public void aMessageWrittenInTheComposeDialogIsPostedAndClosesTheDialogOnly() throws Exception {
        final ProjectActivity project = openMessages("1234567");
        EditText inline = (EditText) messages(project).getView().findViewById(R.id.new_message_content);
        type(inline, "A draft for later");
        messages(project).getView().findViewById(R.id.new_message_fab).performClick();
        run(300);
        DialogFragment dialog = (DialogFragment) project.getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        // A second tap keeps the one dialog.
        messages(project).getView().findViewById(R.id.new_message_fab).performClick();
        run(300);
        assertEquals(1, project.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ComposeDialogFragment).count());

        type((EditText) dialog.getDialog().findViewById(R.id.new_message_content), "Where are the slides?");
        Toolbar toolbar = (Toolbar) dialog.getDialog().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_send_message).isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.action_send_message, 0);

        waitFor(() -> "Where are the slides?".equals(newest(project)));
        assertTrue(stored("1234567")[0], stored("1234567")[0].endsWith("]  Where are the slides?"));
        // The dialog that sent it closes; the inline composer keeps its draft.
        waitFor(() -> project.getComposeDialog() == null);
        assertEquals("A draft for later", inline.getText().toString());
    }

    @Test
    public void aLikeCountsOnTheServerAndInTheListAndAnUnlikeTakesItBack() throws Exception {
        final ProjectActivity project = openMessages("1234567");
        String id = stored("1234567")[0].split(" ")[0];
        assertEquals("0", row(project, 0, R.id.message_like_count));

        list(project).getChildAt(0).findViewById(R.id.message_likes_container).performClick();
        waitFor(() -> "1".equals(row(project, 0, R.id.message_like_count)));
        assertTrue(stored("1234567")[0], stored("1234567")[0].startsWith(id + "  likes 1  "));

        // Tapped again once the like has settled, the thumb takes the like back.
        waitFor(() -> list(project).getChildAt(0).findViewById(R.id.message_likes_container).isEnabled());
        list(project).getChildAt(0).findViewById(R.id.message_likes_container).performClick();
        waitFor(() -> "0".equals(row(project, 0, R.id.message_like_count)));
        assertTrue(stored("1234567")[0], stored("1234567")[0].startsWith(id + "  likes 0  "));
    }

    @Test
    public void scrollingToTheEndFetchesOlderMessages() throws Exception {
        final ProjectActivity project = openMessages("1234567");
        final int first = adapter(project).getCount();
        final int all = stored("1234567").length;

        // Dragged up, the list asks for the next page as its end comes into view.
        waitFor(() -> {
            list(project).scrollListBy(60);
            return adapter(project).getCount() == first + 10;
        });
        waitFor(() -> {
            list(project).scrollListBy(60);
            return adapter(project).getCount() == all;
        });
        assertEquals("Welcome to the town hall. Post your questions for the panel here.", row(project, all - 1, R.id.message_content));
    }

    @Test
    public void aPostTheProjectRefusesShowsTheErrorAndAnEmptyOneIsNotSent() throws Exception {
        // A project that needs a name to post, with a profile that has none: the post is refused.
        final ProjectActivity project = openMessages("3141592");
        View send = messages(project).getView().findViewById(R.id.send_message_button);
        EditText input = (EditText) messages(project).getView().findViewById(R.id.new_message_content);
        int before = stored("3141592").length;

        // Empty, the send button is off and a tap sends nothing.
        assertFalse(send.isEnabled());
        send.performClick();
        run(300);
        assertEquals(before, stored("3141592").length);

        type(input, "I move to adopt the minutes.");
        send.performClick();
        waitFor(() -> shows(project.getWindow().getDecorView(), project.getString(R.string.message_send_error)));
        assertEquals(before, stored("3141592").length);
        // The text stays for another try.
        assertEquals("I move to adopt the minutes.", input.getText().toString());

        // Refused from the compose dialog, the dialog shows the error with Retry and keeps its text.
        messages(project).getView().findViewById(R.id.new_message_fab).performClick();
        run(300);
        View dialog = project.getComposeDialog().getDialog().getWindow().getDecorView();
        EditText dialogInput = (EditText) dialog.findViewById(R.id.new_message_content);
        type(dialogInput, "Second the motion.");
        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_send_message, 0);
        waitFor(() -> shows(dialog, project.getString(R.string.message_send_error)));
        assertTrue(shows(dialog, project.getString(R.string.alert_dialog_retry)));
        assertEquals("Second the motion.", dialogInput.getText().toString());
        assertEquals(before, stored("3141592").length);
    }
}
