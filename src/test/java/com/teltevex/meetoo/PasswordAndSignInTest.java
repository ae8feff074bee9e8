/*
 * Covers joins that need more than a code. A password project goes through the password dialog; a
 * sign-in project goes through a web view dialog; a guest join is made through the client
 * library's project module. For sign-in, signInPage checks the dialog loaded the server's page,
 * and signIn posts the form as a browser would with redirects off so the Location comes back.
 * browse then hands that address to the dialog's WebViewClient, which is how the app learns of the
 * redirect. Refusals are read from the same tagged dialogs the other join tests use.
 */
package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meetoo.augaapp.R;

import com.privanix.internal.ReactorApi;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class PasswordAndSignInTest extends JoinTestSupport {

    /**
     * Waits for the dialog, writes the password into its field, then presses OK, so the password
     * is in place before the join goes on.
     */
    private static void enterPassword(Activity main, String password) throws Exception {
        awaitDialog(main, "meeting_password_dialog");
        ((EditText) dialog(main, "meeting_password_dialog").getDialog().findViewById(R.id.meeting_password)).setText(password);
        tapOk(main, "meeting_password_dialog");
    }

    @Test
    public void aPasswordProjectJoinsWithItsPassword() throws Exception {
        MeetooMainActivity main = startMain();
        type(main, "3456789");
        main.findViewById(R.id.join_project_button).performClick();
        enterPassword(main, "secret");
        assertEquals(ProjectActivity.class.getName(), opened(main));
        assertEquals("Board meeting", MeetooApplication.currentSession.getName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheUserMayTryAgainOrCancel() throws Exception {
        MeetooMainActivity main = startMain();
        View join = main.findViewById(R.id.join_project_button);
        type(main, "3456789");
        join.performClick();
        enterPassword(main, "guess");
        // A wrong password is refused with the unavailable dialog, carrying the incorrect-password
        // text.
        awaitDialog(main, "meeting_unavailable_dialog");
        assertEquals(main.getString(R.string.alert_meeting_password_incorrect), dialogText(main, "meeting_unavailable_dialog"));
        tapOk(main, "meeting_unavailable_dialog");
        // The wait lets the app unlock Join after the dialog closes, so the second attempt below
        // can start.
        run(400);
        assertTrue(join.isEnabled());

        // Trying again asks for the password again; Cancel gives Join back without joining.
        join.performClick();
        awaitDialog(main, "meeting_password_dialog");
        tap(main, "meeting_password_dialog", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.getProjectListFragment().getListView().isEnabled());
        // Nothing was started after Cancel, so no project opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The dialog's web view and its client, once the sign-in dialog shows the stub's page. */
    private static WebView signInPage(Activity main) throws Exception {
        awaitDialog(main, "Authentication Fragment");
        // The web view is found in the fragment's own view, not in the activity, by its id.
        WebView web = (WebView) dialog(main, "Authentication Fragment").getView().findViewById(R.id.auth_dialog);
        // The dialog must have loaded the server's sign-in page; the query string after it is left
        // free.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(httpBase() + "/signin.html"));
        return web;
    }

    /** What the page's form does: post the name to the stub, which answers with the redirect. */
    private static String signIn(WebView web, String user) throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        // The \A delimiter makes Scanner return the whole page as one token, which must hold the
        // form that posts to /signin.
        try (Scanner html = new Scanner(new URL(page).openStream(), "UTF-8")) {
            assertTrue(html.useDelimiter("\\A").next().contains("<form id=\"signin\" method=\"post\" action=\"/signin\">"));
        }
        // The post carries the same query string the page was loaded with.
        URL form = new URL(httpBase() + "/signin?" + new URL(page).getQuery());
        HttpURLConnection post = (HttpURLConnection) form.openConnection();
        // Redirects are not followed, so the 302 and its Location header come back to the test.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body is the single form field, "user=" plus the URL-encoded name.
            out.write(("user=" + URLEncoder.encode(user, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /** The browser reaching a URL: the WebView asks the dialog's client first. */
    private static void browse(Activity main, WebView web, String url) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only the client's shouldOverrideUrlLoading is called, and its return value is not used;
        // the test needs just the app's reaction to the address.
        client.shouldOverrideUrlLoading(web, url);
        run(100);
    }

    @Test
    public void aSignInProjectJoinsWithTheCodeTheSignInPageIssued() throws Exception {
        MeetooMainActivity main = startMain();
        type(main, "4567890");
        main.findViewById(R.id.join_project_button).performClick();
        WebView web = signInPage(main);
        String redirect = signIn(web, "alice@example.com");
        // The redirect is used as the assert message, so a failure shows where the server sent the
        // browser.
        assertTrue(redirect, redirect.startsWith(httpBase() + "/oauth2redirect?code="));
        browse(main, web, redirect);
        assertEquals(ProjectActivity.class.getName(), opened(main));
        // Once the join goes through, the sign-in dialog is gone.
        assertNull(dialog(main, "Authentication Fragment"));
        assertEquals("Staff briefing", MeetooApplication.currentSession.getName());
    }

    @Test
    public void aCancelledOrRefusedSignInDoesNotJoin() throws Exception {
        MeetooMainActivity main = startMain();
        View join = main.findViewById(R.id.join_project_button);
        type(main, "4567890");

        // The close button: no join, Join is back.
        join.performClick();
        signInPage(main);
        Toolbar toolbar = (Toolbar) dialog(main, "Authentication Fragment").getView().findViewById(R.id.toolbar);
        // The close button is taken to be an ImageButton among the toolbar's children; each one
        // found is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        run(400);
        assertNull(dialog(main, "Authentication Fragment"));
        assertTrue(main.getProjectListFragment().getListView().isEnabled());

        // A code the stand-in did not issue is refused.
        join.performClick();
        WebView web = signInPage(main);
        // A code the server never issued ends in the not-authenticated dialog.
        browse(main, web, httpBase() + "/oauth2redirect?code=made-up");
        awaitDialog(main, "connection_denied_dialog");
        assertEquals(main.getString(R.string.alert_not_authenticated_message), dialogText(main, "connection_denied_dialog"));
        tapOk(main, "connection_denied_dialog");

        // A signed-in user who is not invited.
        join.performClick();
        web = signInPage(main);
        // This user signs in correctly but is not invited, so the join is refused with the
        // not-invited dialog.
        browse(main, web, signIn(web, "carol@example.com"));
        awaitDialog(main, "meeting_unavailable_dialog");
        assertEquals(main.getString(R.string.alert_user_not_invited_message), dialogText(main, "meeting_unavailable_dialog"));
        assertNull(shadowOf(main).getNextStartedActivity());
        tapOk(main, "meeting_unavailable_dialog");
        run(400);

        // A later join by code that finds the project full is retried by code, not as the sign-in.
        ((EditText) main.findViewById(R.id.meeting_id)).setText("");
        type(main, "5678901");
        join.performClick();
        DialogFragment full = awaitDialog(main, "connection_denied_dialog", null);
        tapOk(main, "connection_denied_dialog");
        // Using the first full dialog as previous waits for a second one. Its full text shows the
        // Retry asked again by code rather than as the earlier sign-in.
        awaitDialog(main, "connection_denied_dialog", full);
        assertEquals(main.getString(R.string.alert_meeting_full_message), dialogText(main, "connection_denied_dialog"));
    }

    /**
     * The guest path as the client library offers it (no screen asks for guest details):
     * DeviceGuestConnectAction with the guest's data.
     */
    @Test
    public void aGuestJoinsOnlyWhereGuestsMayRegister() throws Exception {
        MeetooMainActivity main = startMain();
        Map<String, String> guest = new HashMap<>();
        guest.put("first_name", "Gus");
        // A guest join for the project with code 1234567, whose dialog says guests are not
        // allowed; the other arguments are left null.
        ReactorApi.getInstance().getProjectModule().joinGuestSession("1234567", null, null, null, guest, null);
        awaitDialog(main, "meeting_unavailable_dialog");
        assertEquals(main.getString(R.string.alert_guests_not_allowed), dialogText(main, "meeting_unavailable_dialog"));
        tapOk(main, "meeting_unavailable_dialog");

        // This code is given with its dashes and is still accepted; that project lets guests in.
        ReactorApi.getInstance().getProjectModule().joinGuestSession("678-901-2", null, null, null, guest, null);
        assertEquals(ProjectActivity.class.getName(), opened(main));
        assertEquals("Guest workshop", MeetooApplication.currentSession.getName());
    }
}
