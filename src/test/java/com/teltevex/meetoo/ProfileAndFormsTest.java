/*
 * Robolectric tests that drive the profile screens, the More tab's web pages and the marketing
 * forms through taps, typed text and toolbar menu actions, then check both the views and the stub
 * server's replies to `server.command`. Each test starts the main screen, and the profile tests
 * first join a project by access code. `waitFor` and `showTab` poll while the app runs, because
 * server replies and tab switches arrive asynchronously. Open screens are found by fragment tag,
 * and a null lookup is how a test knows a form or editor has closed. The validation test compares
 * the server's marketing log before and after to prove nothing was sent.
 */
package com.teltevex.meetoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import com.meetoo.augaapp.R;
import com.privanix.internal.MarketingFormFragment;
import com.privanix.internal.ProfileEditFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile (shown, edited, asked for first), the More tab's pages and the contact forms, driven
 * as a user does against the stub server.
 */
public class ProfileAndFormsTest extends AppTestSupport {
    /**
     * `fragment()` looks each screen up with one of these class names as its tag, so the names
     * must match the tags the screens are added under.
     */
    private static final String FORM = MarketingFormFragment.class.getCanonicalName();
    private static final String EDITOR = ProfileEditFragment.class.getCanonicalName();
    private static final String PAGE = WebFragment.class.getCanonicalName();

    /**
     * Polls the condition and runs the app for 50 ms between checks, for up to 8000 ms of
     * wall-clock time; an exception from the condition ends the wait at once.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            // The deadline is only checked after a false result, so a condition that becomes true
            // on its last check still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            run(50);
        }
    }

    /**
     * Returns null when no fragment with that tag is attached, which the close checks rely on.
     */
    private static Fragment fragment(Activity activity, String tag) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the tab with the given id and returns its fragment's view once it is shown. */
    private static View showTab(final ProjectBaseActivity activity, final Integer tabId) throws Exception {
        // Each pass looks for the pager page whose adapter item is the same instance `tabControl`
        // holds for the tab, and selects that tab if it is not current.
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        waitFor("tab " + tabId, () -> {
            Fragment fragment = activity.tabControl.getFragment(tabId);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                if (((FragmentPagerAdapter) pager.getAdapter()).getItem(i) == fragment && pager.getCurrentItem() != i) {
                    ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(i).select();
                }
            }
            // The wait ends only when the fragment has a view and is also the pager's current
            // page, so the returned view belongs to the visible tab.
            return fragment.getView() != null && pager.getCurrentItem() >= 0
                    && ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) == fragment;
        });
        return activity.tabControl.getFragment(tabId).getView();
    }

    /** What the stub server holds as the profiles of the project's devices. */
    private static boolean serverHolds(String code, String first, String last) {
        // Matches by substring over the whole reply, so the two names need not come from the same
        // device's entry.
        String held = server.command("profile " + code);
        return held.contains("first_name=" + first) && held.contains("last_name=" + last);
    }

    /**
     * `setText` replaces the field's content; passing "" clears it, as the validation test does.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Runs the menu item's action as a tap would, with no flags.
     */
    private static void tapMenu(View root, int toolbarId, int itemId) {
        ((Toolbar) root.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Null means the layout shows no error, so `assertNull` means the field passed validation.
     */
    private static String error(View form, int layoutId) {
        CharSequence error = ((TextInputLayout) form.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The shadow records the URL the WebView was asked to load; no page is fetched.
     */
    private static String loadedUrl(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.more_webview)).getLastLoadedUrl();
    }

    /**
     * Of the pages shown here, only the About page is expected to show these buttons.
     */
    private static boolean hasButtons(Fragment page) {
        return page.getView().findViewById(R.id.more_buttons).getVisibility() == View.VISIBLE;
    }

    /** The text a view on the tab shows, the tab being tapped first. */
    private static String onTab(ProjectBaseActivity activity, Integer tabId, int viewId) throws Exception {
        // Taps the tab on every call, so checks inside `waitFor` keep that tab selected.
        return shown(showTab(activity, tabId), viewId);
    }

    @Test
    public void theProfileShowsTheUsersNameAndSavesEdits() throws Exception {
        // Joining with this access code is expected to open the full project screen.
        final ProjectActivity project = (ProjectActivity) join(startMain(), "9012345");
        // The profile name can arrive after the join, so it is polled rather than asserted once.
        waitFor("the profile's name", () -> "Ann Lee".equals(onTab(project, ProjectBaseActivity.PROFILE_TAB, R.id.user_name_field)));
        assertFalse(project.isProfileEditorShown());

        // Opens the editor from the activity's options menu; saving goes through the editor's own
        // toolbar.
        shadowOf(project).clickMenuItem(R.id.action_edit_profile);
        final View editor = fragment(project, EDITOR).getView();
        assertEquals("Ann", shown(editor, R.id.edit_first_name));
        type(editor, R.id.edit_first_name, "Jo");
        type(editor, R.id.edit_last_name, "Park");
        tapMenu(editor, R.id.toolbar, R.id.action_save_profile);

        waitFor("the editor to close", () -> fragment(project, EDITOR) == null);
        // The server's reply is the failure message, so a mismatch shows what it actually holds.
        assertTrue(server.command("profile 9012345"), serverHolds("9012345", "Jo", "Park"));
        assertEquals("Jo Park", onTab(project, ProjectBaseActivity.PROFILE_TAB, R.id.user_name_field));
        // The saved name must also reach the More tab's header, not only the profile tab.
        assertEquals("Jo Park", onTab(project, ProjectBaseActivity.MORE_TAB, R.id.more_profile_name));

        // The user's next post is named after the saved profile
        View messages = showTab(project, Integer.valueOf(2));
        // Tab 2 holds the message composer; the server should list the post under the newly saved
        // name.
        type(messages, R.id.new_message_content, "Jo here.");
        messages.findViewById(R.id.send_message_button).performClick();
        waitFor("the post", () -> server.command("messages 9012345").contains("Jo Park"));
    }

    @Test
    public void aProjectThatRequiresAProfileOpensTheEditorFirst() throws Exception {
        // This project's data makes the editor open straight after joining, without any menu tap.
        final ProjectActivity project = (ProjectActivity) join(startMain(), "8901234");
        waitFor("the editor", () -> project.isProfileEditorShown());
        final View editor = fragment(project, EDITOR).getView();
        // A first-time editor shows its own intro text and starts with empty fields.
        assertEquals(project.getString(R.string.first_time_edit_profile_info), shown(editor, R.id.edit_profile_info));
        assertEquals("", shown(editor, R.id.edit_first_name));

        type(editor, R.id.edit_first_name, "Sam");
        type(editor, R.id.edit_last_name, "Reed");
        tapMenu(editor, R.id.toolbar, R.id.action_save_profile);
        waitFor("the editor to close", () -> !project.isProfileEditorShown());
        assertTrue(serverHolds("8901234", "Sam", "Reed"));
        assertEquals("Sam Reed", onTab(project, ProjectBaseActivity.PROFILE_TAB, R.id.user_name_field));
    }

    @Test
    public void theFreeAccountFormSendsTheEmail() throws Exception {
        final MeetooMainActivity main = startMain();
        // From the main screen, the discover link opens the web page fragment.
        main.findViewById(R.id.discover_meetoo).performClick();
        Fragment page = fragment(main, PAGE);
        assertEquals(main.getString(R.string.discover_meetoo_link), loadedUrl(page));
        // The get-account button opens the form in its short mode, where the company field is
        // hidden.
        page.getView().findViewById(R.id.more_get_account_button).performClick();

        View form = fragment(main, FORM).getView();
        assertEquals(View.GONE, form.findViewById(R.id.input_field_company_layout).getVisibility());
        type(form, R.id.input_field_email, "kim@example.com");
        tapMenu(form, R.id.toolbar, R.id.action_submit_form);

        // A successful submit closes the form and shows the request-success toast.
        waitFor("the form to close", () -> fragment(main, FORM) == null);
        assertTrue(server.command("marketing").contains("email kim@example.com"));
        assertEquals(main.getString(R.string.more_request_success_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theContactFormSendsEachFieldAsTyped() throws Exception {
        final MeetooMainActivity main = startMain();
        main.findViewById(R.id.discover_meetoo).performClick();
        fragment(main, PAGE).getView().findViewById(R.id.more_contact_rep).performClick();

        View form = fragment(main, FORM).getView();
        type(form, R.id.input_field_email, "lee@example.com");
        type(form, R.id.input_field_first_name, "Lee");
        type(form, R.id.input_field_last_name, "Chan");
        type(form, R.id.input_field_phone, "555 0100");
        type(form, R.id.input_field_country, "Norway");
        type(form, R.id.input_field_company, "Acme Ltd");
        type(form, R.id.input_field_message, "Call me");
        tapMenu(form, R.id.toolbar, R.id.action_submit_form);

        waitFor("the form to close", () -> fragment(main, FORM) == null);
        // The server logs the fields in a fixed order (company before country), not in the order
        // they were typed.
        assertTrue(server.command("marketing"), server.command("marketing").contains("info email=lee@example.com firstName=Lee lastName=Chan"
                + " phone=555 0100 company=Acme Ltd country=Norway message=Call me"));
        assertEquals(main.getString(R.string.more_request_info_success_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBadEmailOrAnEmptyRequiredFieldIsShownAndNothingIsSent() throws Exception {
        MeetooMainActivity main = startMain();
        main.findViewById(R.id.discover_meetoo).performClick();
        fragment(main, PAGE).getView().findViewById(R.id.more_contact_rep).performClick();
        View form = fragment(main, FORM).getView();
        // A snapshot of the marketing log; the final equality shows that neither submit reached
        // the server.
        String before = server.command("marketing");

        // An address without "@" plus an empty company should give two errors, while the filled
        // first name gets none.
        type(form, R.id.input_field_email, "lee.example.com");
        type(form, R.id.input_field_first_name, "Lee");
        type(form, R.id.input_field_last_name, "Chan");
        tapMenu(form, R.id.toolbar, R.id.action_submit_form);
        // Gives validation, and any send it wrongly allowed, time to happen before the checks.
        run(300);
        assertEquals(main.getString(R.string.marketing_invalid_email), error(form, R.id.input_field_email_layout));
        assertEquals(main.getString(R.string.marketing_company_required), error(form, R.id.input_field_company_layout));
        assertNull(error(form, R.id.input_field_first_name_layout));

        // Clearing the email changes its error from invalid to required, and filling the company
        // leaves the email as the only reason to refuse.
        type(form, R.id.input_field_email, "");
        type(form, R.id.input_field_company, "Acme Ltd");
        tapMenu(form, R.id.toolbar, R.id.action_submit_form);
        run(300);
        assertEquals(main.getString(R.string.marketing_email_required), error(form, R.id.input_field_email_layout));
        // A refused submit leaves the form open.
        assertNotNull(fragment(main, FORM));
        assertEquals(before, server.command("marketing"));
    }

    @Test
    public void termsAboutAndTipsOpenTheirPages() throws Exception {
        MeetooMainActivity main = startMain();
        main.findViewById(R.id.view_terms_conditions).performClick();
        Fragment terms = fragment(main, PAGE);
        assertEquals(main.getString(R.string.terms_privacy_link), loadedUrl(terms));
        assertFalse(hasButtons(terms));
        ((WebFragment) terms).dismiss();
        // Gives the dismissal time to finish, so the next page opened under the same tag is the
        // one `fragment(PAGE)` finds.
        run(1100);

        ProjectActivity project = (ProjectActivity) join(main, "9012345");
        View more = showTab(project, ProjectBaseActivity.MORE_TAB);
        more.findViewById(R.id.more_about_item).performClick();
        Fragment about = fragment(project, PAGE);
        // Inside a project the About page opens as the toolbar variant of the web page.
        assertTrue(about instanceof ToolbarWebFragment);
        assertEquals(project.getString(R.string.discover_meetoo_link), loadedUrl(about));
        assertTrue(hasButtons(about));
        about.getView().findViewById(R.id.more_get_account_button).performClick();
        // The About page's get-account button opens the same marketing form as on the main screen.
        assertNotNull(fragment(project, FORM));
        ((MarketingFormFragment) fragment(project, FORM)).dismiss();
        ((WebFragment) about).dismiss();
        run(1100);

        // Reuses the More tab view taken earlier, since the tab stayed shown under the closed
        // pages.
        more.findViewById(R.id.more_tips_item).performClick();
        Fragment tips = fragment(project, PAGE);
        assertEquals(project.getString(R.string.more_tips_link), loadedUrl(tips));
        assertFalse(hasButtons(tips));
    }
}
