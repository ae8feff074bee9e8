/*
 * Drives the project screen's Survey tab through the app's own views and checks each outcome
 * against the stub server's console. Every test first joins project 1234567, usually through
 * openSurvey. That join stores the activity in project, which question(), waitForQuestions and the
 * texts checks read afterwards, so it must run before them. Helpers act on views directly with
 * performClick, setText and hand-made touch events, and find walks the view tree to locate them.
 * Answers are checked through held(), which parses the server's "answers" output, and waitHeld
 * polls it for up to 5 s.
 */
package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.meetoo.augaapp.R;
import com.privanix.internal.SurveyFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The project's survey (stubs/data/projects.json, project 1234567): shown in the Survey tab,
 * answered and cleared there, and what the stub server then holds for the device.
 */
public class SurveyTest extends AppTestSupport {

    /**
     * Set by openSurvey or aFailedDownloadIsRetried; every helper that takes no view reads the
     * survey fragment from this activity.
     */
    private ProjectActivity project;

    /**
     * Joins the project with no answers held for the device, taps the Survey tab and waits until
     * its questions show.
     */
    private SurveyFragment openSurvey() throws Exception {
        // Clearing first makes each test's waitHeld expectations and its "N of 5 answered" counter
        // start from nothing.
        server.command("survey 1234567 reset");
        project = (ProjectActivity) join(startMain(), "1234567");
        // The first TabLayout in a depth-first walk of the window.
        TabLayout tabs = find(project.getWindow().getDecorView(), TabLayout.class).get(0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by content description, not position. A tab's custom view sits
            // inside the view that handles the tab's click, so the click goes to its parent.
            if (project.getString(R.string.cd_survey_tab).equals(tabs.getTabAt(i).getContentDescription())) {
                ((View) tabs.getTabAt(i).getCustomView().getParent()).performClick();
            }
        }
        // Returns quietly after 5 s even if nothing came; the tests' own assertions catch a
        // missing survey.
        waitForQuestions(5000);
        run(300);
        return project.getSurveyFragment();
    }

    /**
     * Polls every 100 ms until the adapter holds any question or millis have passed.
     */
    private void waitForQuestions(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (questions(project.getSurveyFragment()).isEmpty() && System.currentTimeMillis() < end) {
            run(100);
        }
    }

    /**
     * Gives an empty list while the fragment has no adapter, or the adapter has no questions yet,
     * so polling can start before the download arrives.
     */
    private static List<BaseQuestion> questions(SurveyFragment survey) {
        return survey.getAdapter() == null || survey.getAdapter().getQuestions() == null
                ? new ArrayList<BaseQuestion>() : survey.getAdapter().getQuestions();
    }

    /** The item view of the question at the position, scrolled into sight. */
    private View question(int position) throws Exception {
        // RecyclerView binds holders only for positions on screen. Without the scroll and the wait
        // for layout, the lookup below gives null.
        RecyclerView list = (RecyclerView) project.getSurveyFragment().getView().findViewById(R.id.group_question_list);
        list.scrollToPosition(position);
        run(200);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("question " + position + " not shown", holder);
        return holder.itemView;
    }

    /**
     * Clicks the first TextView, in depth-first order, whose whole text equals text. If the label
     * is not clickable, the click climbs to its nearest clickable ancestor. If nothing up to the
     * top view is clickable, the top view is clicked anyway.
     */
    private static void tapText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        // Reached only when no TextView's text matched.
        throw new AssertionError("no " + text);
    }

    private static void type(View item, int id, String text) {
        // The field is focused as a tap would focus it, then its text is replaced in one step,
        // with no key events.
        EditText field = (EditText) item.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static void tap(View item, int id) {
        View view = item.findViewById(id);
        // performClick would run even on a view a user could not tap, so visibility and the
        // enabled state are asserted first.
        assertTrue("not shown: " + view, view.isShown() && view.isEnabled());
        view.performClick();
    }

    /** A finger on the rating bar, where its stars give the rating. */
    private static void rate(View item, float stars) {
        // Aims at the middle of the wanted star, not its edge. The track is width minus padding,
        // and star k spans (k-1) to k times track/numStars. For a 500 px track, 5 stars and stars
        // 4: x = 500 * 3.5 / 5 = 350, inside the fourth star.
        RatingBar bar = (RatingBar) item.findViewById(R.id.rating_question_bar);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point, at half the bar's height, as a finger's
        // tap would give.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Pre-order: root first, then each child's subtree in child order. Hidden views are included;
     * texts() filters them out.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * One line per shown, non-empty text, in tree order. Tests match runs of it, e.g.
     * "Budget\nParks\nTransport\n" for three option labels in a row.
     */
    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView view : find(root, TextView.class)) {
            if (view.isShown() && view.getText().length() > 0) {
                out.append(view.getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** What the stub server holds for the device that answered last. */
    private static String held() {
        // Only the last line counts. Text up to and including its first ':' is dropped, so a held
        // value that itself contains ':', such as "(refused: ...)", survives whole.
        String[] lines = server.command("survey 1234567 answers").split("\n");
        String last = lines[lines.length - 1];
        return last.substring(last.indexOf(':') + 1).trim();
    }

    /**
     * After a match it waits 200 ms and reads again, so a value that changes again right after
     * still fails. On timeout, assertEquals shows the last value held.
     */
    private static void waitHeld(String expected) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!held().equals(expected) && System.currentTimeMillis() < end) {
            run(100);
        }
        run(200);
        assertEquals(expected, held());
    }

    @Test
    public void theSurveyShowsItsQuestionsInTheSurveyTab() throws Exception {
        SurveyFragment survey = openSurvey();
        String[] titles = {"Which topic mattered most to you?", "What should we improve next time?",
                "How many town halls have you attended?", "How would you rate this meeting?",
                "Anything else you want to tell us?"};
        assertEquals(titles.length, questions(survey).size());
        for (int i = 0; i < titles.length; i++) {
            assertTrue(texts(question(i)).startsWith(titles[i] + "\n"));
        }
        assertTrue(texts(question(0)).contains("Budget\nParks\nTransport\n"));
        // Both texts must be consecutive shown texts, in this order.
        assertTrue(texts(project.getSurveyFragment().getView()).contains("Tell us how the town hall went\n0 of 5 answered"));
        // Each question has its own Clear/Send row; the page shows none of its own.
        assertFalse(project.getSurveyFragment().getView().findViewById(R.id.poll_control_container).isShown());
    }

    @Test
    public void anAnswerOfEachTypeReachesTheServer() throws Exception {
        openSurvey();
        // single choice: one tap sends
        tapText(question(0), "Parks");
        // A single-choice question has no Send step; the tap alone sends.
        waitHeld("topic=[parks]");
        // limited choice: up to two, then Send
        tapText(question(1), "Timing");
        tapText(question(1), "Sound");
        tap(question(1), R.id.send_poll_selection);
        // Timing was tapped before Sound, yet the held list reads sound, timing. The expectation
        // follows the server's order, not the taps.
        waitHeld("topic=[parks] improve=[sound, timing]");
        // numeric input and rating
        type(question(2), R.id.question_numeric_input, "3");
        tap(question(2), R.id.send_poll_selection);
        // The whole number typed comes back held as 3.0.
        waitHeld("topic=[parks] improve=[sound, timing] visits=3.0");
        rate(question(3), 4);
        waitHeld("topic=[parks] improve=[sound, timing] visits=3.0 rating=4.0");
        // open text
        type(question(4), R.id.question_edit_text, "More chairs at the back");
        tap(question(4), R.id.send_poll_selection);
        waitHeld("topic=[parks] improve=[sound, timing] visits=3.0 rating=4.0 comments=\"More chairs at the back\"");
        waitFor(() -> texts(project.getSurveyFragment().getView()).contains("5 of 5 answered"));
    }

    @Test
    public void aClearedAnswerIsGoneFromTheServer() throws Exception {
        openSurvey();
        tapText(question(0), "Transport");
        waitHeld("topic=[transport]");
        type(question(2), R.id.question_numeric_input, "7");
        tap(question(2), R.id.send_poll_selection);
        waitHeld("topic=[transport] visits=7.0");

        tap(question(0), R.id.clear_poll_selection);
        // Clearing question 0 removes only its answer; visits stays held.
        waitHeld("visits=7.0");
        waitFor(() -> texts(project.getSurveyFragment().getView()).contains("1 of 5 answered"));
        // The cleared question shows its prompt again.
        assertTrue(texts(question(0)).contains("Select one option"));
    }

    @Test
    public void theAnswersShowAtOnceWhenTheUserComesBackToTheScreen() throws Exception {
        openSurvey();
        tapText(question(0), "Budget");
        waitHeld("topic=[budget]");
        waitFor(() -> texts(project.getSurveyFragment().getView()).contains("1 of 5 answered"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(project);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(project);
        // Asserted right after resume with no wait, so the count must show at once, not after a
        // new download.
        assertTrue(texts(project.getSurveyFragment().getView()).contains("1 of 5 answered"));
    }

    @Test
    public void anAnswerTheServerRefusesIsNotHeld() throws Exception {
        openSurvey();
        // within the range the app checks, but the question takes whole numbers only
        type(question(2), R.id.question_numeric_input, "2.5");
        tap(question(2), R.id.send_poll_selection);
        // The value passes the app's own range check, so the refusal comes from the stub server.
        waitHeld("(refused: At most 0 decimals for visits)");
        run(300);
        assertTrue(texts(project.getSurveyFragment().getView()).contains("0 of 5 answered"));
    }

    @Test
    public void aFailedDownloadIsRetried() throws Exception {
        server.command("survey 1234567 reset");
        // Set after the reset so the join's first download is refused.
        server.command("survey 1234567 fail");
        project = (ProjectActivity) join(startMain(), "1234567");
        // Allows 10 s, since the survey can only arrive after a retry.
        waitForQuestions(10000);
        // the download at the join was refused; SurveyManager's next try, 3 s later, brought it
        assertTrue(server.command("survey 1234567"), !server.command("survey 1234567").contains(": 0 downloads refused"));
        assertEquals(5, questions(project.getSurveyFragment()).size());
    }
}
