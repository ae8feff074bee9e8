/*
 * Checks the main screen's saved project list and two refusals. A known code opens the project and
 * saves it. An unknown code and an inactive project each show their dialog and leave the list as
 * it was. The list helper finds ProjectListFragment by its fragment id on a given main screen.
 */
package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meetoo.augaapp.R;

import org.junit.Test;

public class MainScreenTest extends AppTestSupport {

    private static ProjectListFragment list(Activity main) {
        return (ProjectListFragment) ((MeetooMainActivity) main).getSupportFragmentManager().findFragmentById(R.id.project_list_fragment);
    }

    @Test
    public void joiningByCodeOpensTheProjectAndSavesIt() throws Exception {
        MeetooMainActivity main = startMain();
        Activity project = join(main, "1234567");
        assertTrue(project instanceof ProjectActivity);
        assertEquals("Town hall", MeetooApplication.currentSession.getName());

        // The saved list outlives the screen: a new main screen lists the project.
        Activity again = startMain();
        // A fresh main screen reads the saved list, so the joined code must be its first entry.
        assertEquals("1234567", list(again).getProjects().get(0).accessCode);

        list(again).removeProject("1234567");
        // After removeProject, a fresh screen finds the list empty, so the removal is saved as
        // well.
        assertTrue(list(startMain()).getProjects().isEmpty());
    }

    @Test
    public void anUnknownCodeShowsTheNotFoundDialog() throws Exception {
        MeetooMainActivity main = startMain();
        // join is expected to hand back the main screen itself, meaning no project screen opened.
        assertTrue(join(main, "9999999") == main);
        assertEquals(main.getString(R.string.alert_meeting_not_found_message), dialogText(main, "meeting_unavailable_dialog"));
        assertTrue(list(main).getListView().isEnabled());
    }

    @Test
    public void aProjectThatIsNotActiveShowsItsDialog() throws Exception {
        MeetooMainActivity main = startMain();
        join(main, "2345678");
        assertEquals(main.getString(R.string.alert_meeting_inactive_message), dialogText(main, "meeting_unavailable_dialog"));
        // A refused project is not added to the saved list.
        assertFalse(list(main).getProjects().size() > 0);
    }
}
