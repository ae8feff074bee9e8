/*
 * Each test starts with no poll shown and no stored answers, joins the project, and opens poll
 * 3001 by a server command. It then drives rows through helpers that scroll a row into view and
 * tap only shown, enabled views. It waits, polling the app in 50 ms steps, until the model, the
 * views or the server's text account agree. The server is queried with "poll <code>" commands.
 * Modes 0, 1 and 2 are the sheet's look for the open, close and results states, as shown() pairs
 * them. Native graphics and a fixed screen size let save() write real screenshots under target/.
 */
package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.poll.PollFragment;
import com.drabevan.reactor.appuilib.question.BaseQuestion;

import com.meetoo.augaapp.R;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Polls of project 1234567 (stubs/data/projects.json): the server opens a poll, the app shows it in
 * the poll sheet, each answer goes from the question's own views to the server and comes back as
 * saved; the results the sheet shows are those the server works out from the answers it holds.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class PollTest extends AppTestSupport {
    /**
     * Every server command and join here targets this one project.
     */
    private static final String CODE = "1234567";
    private ProjectActivity project;

    @Before
    public void joinWithNoPollAndNoAnswers() throws Exception {
        // Taking the poll down and resetting its answers before joining makes counts such as "1
        // (100%)" hold whatever ran before.
        server.command("poll " + CODE + " none");
        server.command("poll " + CODE + " reset 3001");
        project = (ProjectActivity) join(startMain(), CODE);
    }

    @Test
    public void choiceAnswersReachTheServerAndALaterOneReplacesTheFirst() throws Exception {
        PollFragment poll = open("3001");
        // The seven questions keep fixed positions: 0 single, 1 limited and 2 weighted choice, 3
        // rating, 4 number, 5 open text and 6 word cloud.
        assertEquals(7, poll.getAdapter().getItemCount());
        assertEquals("Where should the next town hall be held?", text(row(poll, 0), R.id.question_title));

        // Single choice: one tap sends it; a tap on another option replaces it.
        tap(option(row(poll, 0), "Community centre"));
        // The question model's answered flag turns on once the app has the answer back as saved;
        // only then is the server's count checked.
        waitFor(() -> answered(poll, 0));
        assertTrue(server("Community centre: 1 (100%)"));
        assertEquals(project.getString(R.string.single_choice_sent), text(row(poll, 0), R.id.question_subtitle));
        tap(option(row(poll, 0), "Online"));
        // A second tap replaces the first answer: the server moves the single vote from one option
        // to the other.
        waitFor(() -> server("Online: 1 (100%)") && server("Community centre: 0 (0%)"));

        // Limited choice (2 to 3): Send only with two picked.
        View topics = row(poll, 1);
        tap(option(topics, "Roads"));
        // One pick is under the minimum of two, so Send stays off. tap() asserts enabled, so
        // pressing it here would fail the test.
        assertFalse(topics.findViewById(R.id.send_poll_selection).isEnabled());
        tap(option(topics, "Schools"));
        tap(topics.findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 1));
        assertTrue(server("Roads: 1 (100%)") && server("Schools: 1 (100%)") && server("Parks: 0 (0%)"));

        // Weighted choice goes as a weighted vote.
        View budget = row(poll, 2);
        tap(option(budget, "Playgrounds"));
        tap(budget.findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 2));
        assertTrue(server("Playgrounds: 1 (100%)"));
        // The screenshot is taken once all three choice answers are saved.
        save(project, "target/poll-answered.png");
    }

    @Test
    public void ratingNumberAndTextAnswersReachTheServerAndClearing() throws Exception {
        PollFragment poll = open("3001");

        // Rating: a tap on the fourth star.
        RatingBar stars = (RatingBar) row(poll, 3).findViewById(R.id.rating_question_bar);
        // x is the left padding plus 3.5/5 of the inner width, the middle of the fourth star. With
        // a width of 200 and no padding, x is 140, inside the fourth star's 120 to 160 span, so
        // the single answer averages 4.0.
        touch(stars, stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 3.5f / 5);
        waitFor(() -> answered(poll, 3));
        assertTrue(server("How do you rate this meeting? (1 answers)  average 4.0"));

        // Numeric input: Send stays off outside the range.
        View year = row(poll, 4);
        type((EditText) year.findViewById(R.id.question_numeric_input), "2099");
        // 2099 is outside the question's range, so Send stays off.
        assertFalse(year.findViewById(R.id.send_poll_selection).isEnabled());
        EditText field = (EditText) year.findViewById(R.id.question_numeric_input);
        // The field is emptied so the second value is not added to the first.
        field.getText().clear();
        type(field, "1905");
        tap(year.findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 4));
        // "built?" matches the number question by the end of its title, so the whole title need
        // not be written out.
        assertTrue(server("built? (1 answers)  average 1905.0"));

        // Open text.
        View change = row(poll, 5);
        type((EditText) change.findViewById(R.id.question_edit_text), "More trees on the square");
        tap(change.findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 5));
        assertTrue(server("[More trees on the square]"));
        assertEquals(project.getString(R.string.open_text_sent), text(row(poll, 5), R.id.question_subtitle));

        // Clearing the number removes it from the server and leaves the question unanswered.
        tap(row(poll, 4).findViewById(R.id.clear_poll_selection));
        waitFor(() -> !answered(poll, 4) && server("built? (0 answers)"));
    }

    @Test
    public void wordCloudWordsAreSentAsTypedRemovedAndRestoredWithUndo() throws Exception {
        PollFragment poll = open("3001");
        EditText entry = (EditText) row(poll, 6).findViewById(R.id.question_edit_text);
        type(entry, "river");
        tap(row(poll, 6).findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 6));
        // A typed space sends the word too.
        type((EditText) row(poll, 6).findViewById(R.id.question_edit_text), "bridge ");
        // The server must show one answer while the app holds two words: both words are sent as
        // one answer.
        waitFor(() -> server("The town in up to three words (1 answers)") && words(poll).size() == 2);
        assertEquals("[river, bridge]", words(poll).toString());

        // Removing a chip sends the other words; Undo puts the word back.
        RecyclerView chips = (RecyclerView) row(poll, 6).findViewById(R.id.word_cloud_entry_list);
        View riverChip = textView(chips, "river");
        // The chip's delete button sits under the same parent as its text, so the search goes up
        // one level from the text.
        tap(((View) riverChip.getParent()).findViewById(R.id.word_cloud_entry_delete));
        waitFor(() -> words(poll).size() == 1);
        assertEquals("[bridge]", words(poll).toString());
        // Undo is searched for in the whole window by its text, since it is shown outside the
        // question row.
        View undo = waitForView(() -> textView(project.getWindow().getDecorView(), project.getString(R.string.alert_dialog_undo)));
        tap(undo);
        waitFor(() -> words(poll).size() == 2);
        assertTrue(words(poll).contains("river"));

        // Two more words at once are more than the question takes: refused before sending.
        ShadowLog.clear();
        type((EditText) row(poll, 6).findViewById(R.id.question_edit_text), "old town");
        tap(row(poll, 6).findViewById(R.id.send_poll_selection));
        // Three words plus the two already held exceed the limit. The app logs an
        // InvalidInputResult for question 4007, keeps its two words and shows the overlay text.
        waitFor(() -> logged("failed to send poll answer for question id: 4007,failure: InvalidInputResult"));
        assertEquals(2, words(poll).size());
        assertEquals("Your answer could not be sent.", text(row(poll, 6), R.id.action_overlay_text));
    }

    @Test
    public void resultsShowWhatTheServerWorkedOutFromTheAnswers() throws Exception {
        PollFragment poll = open("3001");
        tap(option(row(poll, 0), "Library"));
        View topics = row(poll, 1);
        tap(option(topics, "Roads"));
        tap(option(topics, "Parks"));
        tap(topics.findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 1));
        type((EditText) row(poll, 4).findViewById(R.id.question_numeric_input), "1908");
        tap(row(poll, 4).findViewById(R.id.send_poll_selection));
        type((EditText) row(poll, 5).findViewById(R.id.question_edit_text), "A market on Sundays");
        tap(row(poll, 5).findViewById(R.id.send_poll_selection));
        type((EditText) row(poll, 6).findViewById(R.id.question_edit_text), "harbour");
        tap(row(poll, 6).findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 4) && answered(poll, 5) && answered(poll, 6));

        // The server's own description of the results, from which the expected counts are cut
        // below.
        String described = server.command("poll " + CODE + " results 3001");
        PollFragment results = waitForView(() -> {
            PollFragment shown = project.getPollFragment();
            // Mode 2 is the results look; the view must exist before rows can be read.
            return shown != null && shown.getMode() == 2 && shown.getView() != null ? shown : null;
        });
        // The wait lets the results finish drawing before the screenshot.
        run(500);
        save(project, "target/poll-results.png");
        assertEquals(project.getString(R.string.title_poll_result), text(results.getView(), R.id.title_text));
        // Each choice shows the server's own count and share; the correct choice is marked.
        assertEquals(between(described, "Roads: ", "  Parks"), text(option(row(results, 1), "Roads"), R.id.poll_item_result));
        assertEquals(between(described, "Schools: ", "  Housing"), text(option(row(results, 1), "Schools"), R.id.poll_item_result));
        assertTrue(option(row(results, 0), "Community centre").findViewById(R.id.correct_answer_icon).isShown());
        // Numeric: the correct range 1900-1910 shows as 1905 (± 5).
        assertEquals("1905 (± 5)", text(row(results, 4), R.id.correct_numeric_answer));
        // Open text: the answers given.
        assertNotNull(textView(row(results, 5), "A market on Sundays"));
        // Word cloud: the image the server drew, loaded through Glide.
        ImageView cloud = waitForView(() -> {
            ImageView image = (ImageView) row(results, 6).findViewById(R.id.word_cloud_image);
            return image != null && image.getDrawable() != null ? image : null;
        });
        assertTrue(cloud.getDrawable().getIntrinsicWidth() > 0);
        save(project, "target/poll-results-cloud.png");

        // The server drops the answers while it shows the results: the counts follow.
        assertEquals("1 (100%)", text(option(row(project.getPollFragment(), 0), "Library"), R.id.poll_item_result));
        server.command("poll " + CODE + " reset 3001");
        // The reset comes while the results are on screen; the shown count must follow the server
        // down to 0 (0%).
        waitFor(() -> "0 (0%)".equals(text(option(row(project.getPollFragment(), 0), "Library"), R.id.poll_item_result)));
    }

    @Test
    public void aPollOpenedAgainAfterItsResultsOrClosedTakesAnswersAgain() throws Exception {
        PollFragment poll = open("3001");
        RatingBar stars = (RatingBar) row(poll, 3).findViewById(R.id.rating_question_bar);
        // 2.5/5 of the inner width lands in the middle of the third star.
        touch(stars, stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 2.5f / 5);
        type((EditText) row(poll, 5).findViewById(R.id.question_edit_text), "Benches by the river");
        tap(row(poll, 5).findViewById(R.id.send_poll_selection));
        waitFor(() -> answered(poll, 3) && answered(poll, 5));

        // Results, then open again: the number field and the stars are back.
        shown("results", 2, 3, 4);
        PollFragment reopened = shown("open", 0);
        assertTrue(row(reopened, 4).findViewById(R.id.question_numeric_input).isShown());
        assertTrue(row(reopened, 3).findViewById(R.id.rating_question_bar).isShown());

        // Closed, then open again: each question's Clear/Send row and its entry are back.
        shown("close", 1, 1, 3, 5);
        PollFragment again = shown("open", 0);
        assertTrue(row(again, 1).findViewById(R.id.send_poll_selection).isShown());
        assertTrue(row(again, 3).findViewById(R.id.clear_poll_selection).isShown());
        // The stars must take touches again, not merely show a value.
        assertFalse(((RatingBar) row(again, 3).findViewById(R.id.rating_question_bar)).isIndicator());
        assertTrue(row(again, 5).findViewById(R.id.question_edit_text).isShown());
        assertTrue(row(again, 5).findViewById(R.id.clear_poll_selection).isShown());
    }

    @Test
    public void aClosedPollRefusesAnAnswerAndNoPollHidesTheSheet() throws Exception {
        PollFragment poll = open("3001");
        // The server closes the poll while the app still shows it open.
        ShadowLog.clear();
        // The close reaches the server while the sheet is still open, so the tap below still sends
        // and is refused with PollNotOpenResult.
        server.command("poll " + CODE + " close 3001");
        tap(option(row(poll, 0), "Library"));
        waitFor(() -> logged("failure: PollNotOpenResult"));
        PollFragment closed = waitForView(() -> {
            PollFragment shown = project.getPollFragment();
            return shown != null && shown.getMode() == 1 ? shown : null;
        });
        // The closed look still lists the poll's questions.
        assertFalse(closed.getAdapter().getItemCount() == 0);

        server.command("poll " + CODE + " none");
        // With no poll on the server, the sheet itself is removed.
        waitFor(() -> project.getPollSheet() == null);
        assertNull(project.getPollFragment());
    }

    // ---- driving the screen ----

    private PollFragment open(String pollId) throws Exception {
        // The wait also requires the fragment's poll id to match, so a sheet still showing an
        // earlier poll is not taken.
        server.command("poll " + CODE + " open " + pollId);
        PollFragment poll = waitForView(() -> {
            PollFragment shown = project.getPollFragment();
            return shown != null && shown.getView() != null && shown.getAdapter().getQuestions() != null
                    && !shown.getAdapter().getQuestions().isEmpty() && pollId.equals(shown.getPollId()) ? shown : null;
        });
        // The pause lets the sheet's rows lay out before the first row() call.
        run(300);
        return poll;
    }

    /**
     * The server puts the poll in this state; the sheet then shows it in the mode, and the user
     * scrolls to the rows.
     */
    private PollFragment shown(String state, int mode, int... rows) throws Exception {
        server.command("poll " + CODE + " " + state + " 3001");
        PollFragment poll = waitForView(() -> {
            PollFragment shown = project.getPollFragment();
            return shown != null && shown.getMode() == mode && shown.getView() != null ? shown : null;
        });
        run(300);
        // Scrolling to each row lets the caller's later checks find bound views.
        for (int position : rows) {
            row(poll, position);
        }
        return poll;
    }

    /** The question's row, scrolled into view as the user scrolls to it. */
    private static View row(PollFragment poll, int position) throws Exception {
        RecyclerView list = poll.getQuestionList();
        // A holder exists only once the row is laid out after the scroll, so the lookup is retried
        // until it is.
        list.scrollToPosition(position);
        return waitForView(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null ? holder.itemView : null;
        });
    }

    private static boolean answered(PollFragment poll, int position) {
        return ((BaseQuestion) poll.getAdapter().getQuestions().get(position)).isAnswered();
    }

    private static java.util.List<String> words(PollFragment poll) {
        // The word cloud is the question at position 6; its model holds the words the app keeps.
        return ((com.drabevan.reactor.appuilib.question.WordCloudQuestion) poll.getAdapter().getQuestions().get(6)).getWords();
    }

    /** The option row of a choice question that shows this text. */
    private static View option(View question, String text) {
        View view = textView(question.findViewById(R.id.question_choice_list), text);
        // Climbs from the matched text to the first ancestor with a click listener. The result is
        // null if the text is absent or no ancestor is clickable, and tap() then fails on it.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** A tap as the user gives it: only on a shown, enabled view. */
    private static void tap(View view) throws Exception {
        assertNotNull(view);
        assertTrue("disabled: " + view, view.isEnabled());
        assertTrue(view.isShown());
        view.performClick();
        // The short run lets the click's work and any server round trip begin before the caller
        // checks.
        run(200);
    }

    /** A tap at x on the view: down and up. */
    private static void touch(View view, float x) throws Exception {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down and up at the same x and at half the height, 50 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(200);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown TextView under root whose text is exactly text, or null. */
    private static TextView textView(View root, String text) {
        // A hidden view ends the search of its whole subtree, so only text a user could see is
        // found.
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search is depth-first in child order and returns the first match.
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String between(String text, String from, String to) {
        // The search for the end starts after from, so an earlier copy of to in the text does not
        // cut the result short.
        int start = text.indexOf(from) + from.length();
        return text.substring(start, text.indexOf(to, start));
    }

    /** The server's own account of the poll on show contains this. */
    private static boolean server(String part) {
        // Each call asks the server again, so the check sees its current state.
        return server.command("poll " + CODE).contains(part);
    }

    private static boolean logged(String part) {
        // Every captured log message is searched, not only the last one.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static <T> T waitForView(Callable<T> lookup) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        T found;
        while ((found = lookup.call()) == null) {
            // The timeout is checked before each retry, so the wait fails with "timed out" after 5
            // s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
        }
        return found;
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is the decor view's size; the view must be laid out, since
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
