/*
 * Drives the main screen against the shared stub server through each way a join can end. It covers
 * refusals that end in a dialog, a server that cannot be reached, a code typed with separators, a
 * tapped saved project, leaving a project, and the reasons another screen hands back when it
 * closes. Each access code picks a project, and so an outcome, from the server's data. Dialogs are
 * looked up by their fragment tag through the JoinTestSupport helpers, which run the app in 50 ms
 * steps. The tests that stop the server rely on that class's @After hook to bring it back on the
 * same ports.
 */
package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meetoo.augaapp.R;
import com.privanix.internal.UpdateAppDialog;

import host.AppHost;
import org.junit.Test;
import org.robolectric.Robolectric;

public class JoinFailureTest extends JoinTestSupport {

    @Test
    public void eachRefusedJoinShowsItsDialog() throws Exception {
        MeetooMainActivity main = startMain();
        View join = main.findViewById(R.id.join_project_button);

        // Full: the only failure with a Retry, which asks the server again.
        type(main, "5678901");
        join.performClick();
        // With no previous dialog given, the wait accepts whatever fragment first shows under the
        // tag, as long as its Dialog exists.
        DialogFragment full = awaitDialog(main, "connection_denied_dialog", null);
        assertEquals(main.getString(R.string.alert_meeting_full_message), dialogText(main, "connection_denied_dialog"));
        tapOk(main, "connection_denied_dialog");
        // Passing the first dialog as previous makes the wait go on until a different fragment
        // sits under the same tag. This proves the Retry tap asked the server again and got a
        // second refusal, instead of re-reading the old dialog.
        DialogFragment again = awaitDialog(main, "connection_denied_dialog", full);
        assertNotSame(full, again);
        assertEquals(main.getString(R.string.alert_meeting_full_message), dialogText(main, "connection_denied_dialog"));
        // The negative button closes the full dialog without retrying, so nothing further is asked
        // of the server before the next case.
        tap(main, "connection_denied_dialog", DialogInterface.BUTTON_NEGATIVE);

        // App too old: the update dialog opens the download address the server gave.
        ((EditText) main.findViewById(R.id.meeting_id)).setText("");
        type(main, "7890123");
        join.performClick();
        awaitDialog(main, "update_app_dialog");
        // The dialog keeps the address the server sent in appUrl; it must be the server's own HTTP
        // base plus its page.
        assertEquals(httpBase() + "/about.html", ((UpdateAppDialog) dialog(main, "update_app_dialog")).appUrl);
        tapOk(main, "update_app_dialog");
        // getNextStartedActivity hands back the intent the OK tap started: a VIEW of that same
        // address.
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(httpBase() + "/about.html", update.getDataString());

        // An empty code is not found, without asking the server.
        ((EditText) main.findViewById(R.id.meeting_id)).setText("");
        // The field is empty here, so Join is pressed with no code at all.
        join.performClick();
        awaitDialog(main, "meeting_unavailable_dialog");
        assertEquals(main.getString(R.string.alert_meeting_not_found_message), dialogText(main, "meeting_unavailable_dialog"));
        // The wait gives the app time to unlock its controls after the refusal; both Join and the
        // saved list must take taps again.
        run(400);
        assertTrue(join.isEnabled());
        assertTrue(main.getProjectListFragment().getListView().isEnabled());
    }

    @Test
    public void aCodeTypedWithSeparatorsJoinsAndJoinIsLockedMeanwhile() throws Exception {
        MeetooMainActivity main = startMain();
        View join = main.findViewById(R.id.join_project_button);
        type(main, "12-34567");
        // The two separators typed are dropped, and the digits come back grouped in threes:
        // "12-34567" shows as "123-456-7".
        assertEquals("123-456-7", ((EditText) main.findViewById(R.id.meeting_id)).getText().toString());

        // The disabled checks run straight after the click, before the app is run, so they see the
        // state while the join is still under way.
        join.performClick();
        // While the join runs, Join and the saved list ignore taps.
        assertFalse(join.isEnabled());
        assertFalse(main.getProjectListFragment().getListView().isEnabled());

        assertEquals(ProjectActivity.class.getName(), opened(main));
        // The session keeps the code as bare digits, with none of the dashes the field shows.
        assertEquals("1234567", MeetooApplication.currentSession.getAccessCode());
    }

    @Test
    public void tappingASavedProjectJoinsIt() throws Exception {
        // The first main screen saves the project. The second startMain is a new screen that must
        // find it as row 0, so the saved list outlives the screen that wrote it.
        startMain().getProjectListFragment().addProject("Town hall", "1234567");
        MeetooMainActivity main = startMain();
        ListView list = (ListView) main.getProjectListFragment().getListView();
        // The row's view is built by the adapter itself and then clicked, as a user's tap on the
        // first item would do.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ProjectActivity.class.getName(), opened(main));
        assertEquals("Town hall", MeetooApplication.currentSession.getName());
    }

    @Test
    public void aServerThatCannotBeReachedOffersARetry() throws Exception {
        MeetooMainActivity main = startMain();
        // haltServer keeps both ports. Passing them back to restartServer keeps the addresses the
        // app already uses valid.
        int[] ports = haltServer();
        type(main, "1234567");
        main.findViewById(R.id.join_project_button).performClick();
        // With no server to reach, the app takes the network to be down: the cannot-connect dialog.
        awaitDialog(main, "connection_denied_dialog");
        assertEquals(main.getString(R.string.alert_no_internet_message), dialogText(main, "connection_denied_dialog"));

        // The server is restarted before Retry is tapped, so the retried join reaches it and opens
        // the project.
        restartServer(ports);
        tapOk(main, "connection_denied_dialog");
        assertEquals(ProjectActivity.class.getName(), opened(main));
    }

    @Test
    public void exitLeavesTheProjectWhichStaysListed() throws Exception {
        Activity project = join(startMain(), "1234567");
        ViewPager pager = (ViewPager) project.findViewById(R.id.view_pager);
        // The exit item is on the pager's last page, so the pager moves there first; run(200) lets
        // the page settle before the click.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        run(200);
        project.findViewById(R.id.more_exit_item).performClick();
        Activity main = AppHost.follow(project, 3000);
        assertTrue(main instanceof MeetooMainActivity);
        // Leaving the project does not drop it from the saved list: it is still row 0.
        assertEquals("1234567", ((MeetooMainActivity) main).getProjectListFragment().getProjects().get(0).accessCode);
        // The server's list is polled for up to 3 s until the project shows no devices. The assert
        // then repeats the check with the list as its message, so a failure shows what the server
        // reported.
        runUntil(() -> server.command("list").contains("Town hall  (0 devices)"), 3000);
        assertTrue(server.command("list"), server.command("list").contains("Town hall  (0 devices)"));
    }

    /** What another screen hands the main screen when it closes. */
    private static MeetooMainActivity closedWith(String reason, String accessCode) {
        // The access code is put only when one is given, so a null argument tests an intent
        // without that extra. The update address is set on every intent, but only the
        // app_update_needed case checks it.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MeetooMainActivity.class);
        intent.putExtra("activity_ended_reason", reason);
        if (accessCode != null) {
            intent.putExtra("access_code", accessCode);
        }
        intent.putExtra("app_update_download_url", "http://127.0.0.1/update.html");
        // setup() takes the activity through its start-up, so any dialog the closing reason calls
        // for is already added when this returns.
        return Robolectric.buildActivity(MeetooMainActivity.class, intent).setup().get();
    }

    @Test
    public void theReasonAScreenClosedWithShowsItsDialog() throws Exception {
        // Each case builds a new main screen from its own intent, so no dialog carries over from
        // the one before.
        MeetooMainActivity main = closedWith("meeting_inactive", "2345678");
        assertEquals(main.getString(R.string.alert_meeting_inactive_message), dialogText(main, "meeting_unavailable_dialog"));
        main = closedWith("meeting_not_found", "9999999");
        assertEquals(main.getString(R.string.alert_meeting_not_found_message), dialogText(main, "meeting_unavailable_dialog"));
        main = closedWith("user_not_invited", "4567890");
        assertEquals(main.getString(R.string.alert_user_not_invited_message), dialogText(main, "meeting_unavailable_dialog"));
        main = closedWith("user_not_authenticated", "4567890");
        assertEquals(main.getString(R.string.alert_not_authenticated_message), dialogText(main, "connection_denied_dialog"));
        // An expired session has no dialog of its own: the cannot-connect one, with Retry.
        main = closedWith("session_expired", "3456789");
        assertEquals(main.getString(R.string.alert_cannot_connect_message), dialogText(main, "connection_denied_dialog"));
        main = closedWith("app_update_needed", null);
        assertEquals("http://127.0.0.1/update.html", ((UpdateAppDialog) dialog(main, "update_app_dialog")).appUrl);
        // Without the access code, or with another reason, nothing shows.
        assertNull(dialog(closedWith("meeting_inactive", null), "meeting_unavailable_dialog"));
        main = closedWith("something_else", "1234567");
        assertNull(dialog(main, "meeting_unavailable_dialog"));
        assertNull(dialog(main, "connection_denied_dialog"));

        // Different extras, a project code and name, ask the main screen to list that project
        // rather than show a dialog.
        Intent left = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MeetooMainActivity.class);
        left.putExtra("project_access_code", "3456789");
        left.putExtra("project_name", "Board meeting");
        main = Robolectric.buildActivity(MeetooMainActivity.class, left).setup().get();
        assertEquals("Board meeting", main.getProjectListFragment().getProjects().get(0).name);
    }

    @Test
    public void anExpiredSessionEndsTheProjectWithItsDialog() throws Exception {
        MeetooMainActivity main = startMain();
        type(main, "3456789");
        main.findViewById(R.id.join_project_button).performClick();
        // The project with code 3456789 asks for a password before it opens.
        awaitDialog(main, "meeting_password_dialog");
        ((EditText) dialog(main, "meeting_password_dialog").getDialog().findViewById(R.id.meeting_password)).setText("secret");
        tapOk(main, "meeting_password_dialog");
        Activity project = AppHost.follow(main, 8000);
        assertTrue(project instanceof ProjectActivity);

        // A new server knows no session: the reconnect is refused as expired.
        restartServer(haltServer());
        // Up to 15 s is allowed for the project screen to give up and return to the main screen.
        Activity back = AppHost.follow(project, 15000);
        assertTrue(back instanceof MeetooMainActivity);
        awaitDialog(back, "connection_denied_dialog");
        assertEquals(back.getString(R.string.alert_cannot_connect_message), dialogText(back, "connection_denied_dialog"));
    }
}
