/*
 * Drives the entry screen and the join flow; the screen is a saved-project list plus a join panel
 * in a bottom sheet. Reactor delivers events to onEvent only between onResume and onPause. Project
 * events reach the ProjectConnector before handleSessionEvent, marketing events drive toasts and
 * loading, and named events go to the authentication host. A join starts in onJoinRequested,
 * continues on a MeetingInfoEvent with office365 sign-in or a direct join, and ends in
 * onConnected, which stores the session and opens the meeting or holding activity. Failure
 * callbacks re-enable the list, and extras from an ended meeting become failure reasons for the
 * connector.
 */
package com.teltevex.meetoo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privanix.internal.MarketingModuleEvent;
import com.privanix.internal.ProjectModuleEvent;
import com.privanix.internal.FailureReason;
import com.privanix.internal.AuthenticationController;
import com.privanix.internal.AuthenticationHost;
import com.privanix.internal.AuthenticationManager;
import com.privanix.internal.CannotConnectDialog;
import com.privanix.internal.DefaultFormSubmitter;
import com.privanix.internal.MarketingEmailEvents;
import com.privanix.internal.MarketingInfoEvents;
import com.privanix.internal.EventListener;
import com.privanix.internal.ReactorEvent;
import com.privanix.internal.DuplicateResult;
import com.privanix.internal.FormSubmitter;
import com.privanix.internal.MarketingFormFragment;
import com.privanix.internal.MeetingDialogListener;
import com.privanix.internal.ProjectNotActiveResult;
import com.privanix.internal.ProjectNotFoundResult;
import com.privanix.internal.NamedEvent;
import com.privanix.internal.OAuth2Info;
import com.privanix.internal.ProjectRecord;
import com.privanix.internal.ProjectConnectFragment;
import com.privanix.internal.ProjectConnectHandler;
import com.privanix.internal.ProjectConnector;
import com.privanix.internal.Reactor;
import com.privanix.internal.SessionExpiredResult;
import com.privanix.internal.MarketingFormListener;
import com.privanix.internal.TagResult;
import com.privanix.internal.UpdateAppDialog;
import com.privanix.internal.UserNotAuthenticatedResult;
import com.privanix.internal.UserNotInvitedResult;
import com.privanix.internal.ProjectEvent;
import com.privanix.internal.MeetingInfoEvent;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;
import com.meetoo.augaapp.R;

public class MeetooMainActivity extends android.support.v7.app.AppCompatActivity implements AuthenticationController,
    MeetingDialogListener, MarketingFormListener, EventListener, ProjectListFragment.OnFragmentInteractionListener {

    /**
     * Bottom sheet holding the join form; onCreate shows it when the list is empty, onConnected
     * hides it once a project exists, and deleting the last project shows it again.
     */
    private ProjectBottomSheet joinPanel;
    /**
     * Created in onCreate before handleIntentExtras, which may report a failure through it;
     * onEvent passes it every project event before this activity handles that event.
     */
    private ProjectConnector connectionController;
    /**
     * Forwards the marketing form's email and detail submissions; onCreate builds it with this
     * activity for both constructor arguments.
     */
    protected FormSubmitter formSubmitter;
    /**
     * Created last in onCreate; it starts office365 sign-in for handleSessionEvent and receives
     * NamedEvents from onEvent, which can only arrive after onResume subscribes.
     */
    private AuthenticationHost authenticationHost;
    /**
     * Holds the code from the last ConnectingEvent and is cleared on a successful connect; it may
     * still be "" when the cannot-connect dialog shows it.
     */
    private String pendingAccessCode = "";
    /**
     * Set by a JoinFailedEvent; while true, onJoinFailed and onMeetingInfoFailed leave the dialog and
     * the loading indicator alone.
     */
    private boolean failureReceived = false;
    /**
     * True from onJoinRequested until a MeetingInfoEvent arrives; onResume uses it to hide a loading indicator left
     * behind.
     */
    private boolean requestingMeetingInfo = false;


    /**
     * Maps marketing events to UI: each Started shows loading, and each Succeeded or Failed hides
     * it and shows a toast. Only the two success cases also call showResult, and only on a form
     * that the fragment manager still holds. Events of any other type do nothing.
     */
    private void handleRequestResult(MarketingModuleEvent requestResult) {
        MarketingFormFragment form;
        if (requestResult instanceof MarketingEmailEvents.Succeeded) {
            UiUtils.hideLoading(getSupportFragmentManager());
            String message =  getResources().getString(R.string.more_request_success_toast);
            Toast.makeText(MeetooMainActivity.this, message, Toast.LENGTH_SHORT).show();
            // The form may be gone by the time the reply arrives; findFragmentByTag then returns
            // null and only the toast is shown.
            form = getMarketingForm();
            if (form == null) {
                return;
            }
            form.showResult();
            return;
        }

        if (requestResult instanceof MarketingEmailEvents.Failed) {
            UiUtils.hideLoading(getSupportFragmentManager());
            String message;
            // Only email failures tell a duplicate request apart; an info failure always gets the
            // generic failure toast.
            if (((MarketingEmailEvents.Failed) requestResult).getReason()
                    instanceof DuplicateResult) {
                message = getResources().getString(R.string.more_request_already_exist_toast);
            } else {
                message = getResources().getString(R.string.more_request_failure_toast);
            }
            Toast.makeText(MeetooMainActivity.this, message, Toast.LENGTH_SHORT).show();
            return;
        }

        if (requestResult instanceof MarketingEmailEvents.Started) {
            UiUtils.showLoading(getSupportFragmentManager());
            return;
        }

        if (requestResult instanceof MarketingInfoEvents.Succeeded) {
            UiUtils.hideLoading(getSupportFragmentManager());
            String message = getResources().getString(R.string.more_request_info_success_toast);
            Toast.makeText(MeetooMainActivity.this, message, Toast.LENGTH_SHORT).show();
            form = getMarketingForm();
            if (form == null) {
                return;
            }
            form.showResult();
            return;
        }

        if (requestResult instanceof MarketingInfoEvents.Failed) {
            UiUtils.hideLoading(getSupportFragmentManager());
            String message = getResources().getString(R.string.more_request_failure_toast);
            Toast.makeText(MeetooMainActivity.this, message, Toast.LENGTH_SHORT).show();
            return;
        }

        if (requestResult instanceof MarketingInfoEvents.Started) {
            UiUtils.showLoading(getSupportFragmentManager());
        }
    }


    /**
     * ProjectEvents track the pending code and the failure state; a MeetingInfoEvent ends the meeting-info
     * request started in onError.
     */
    private void handleSessionEvent(ProjectModuleEvent event) {
        // By this point the connector has already handled the same event, since onEvent calls it
        // first.
        if (event instanceof ProjectEvent) {
            if (event instanceof ProjectEvent.ConnectingEvent) {
                // A new code clears the failure mark, so a later onJoinFailed can show the
                // cannot-connect dialog again.
                pendingAccessCode = ((ProjectEvent.ConnectingEvent) event).getAccessCode();
                failureReceived = false;
            } else if (event instanceof ProjectEvent.JoinFailedEvent) {
                failureReceived = true;
                // Re-enables the list at once, and failureReceived now makes the later
                // onJoinFailed skip its dialog.
                setJoinEnabled(true, false);
            }
        } else if (event instanceof MeetingInfoEvent) {
            // Hides the loading shown by onJoinRequested and ends the pending request, so onResume
            // no longer hides loading for it.
            UiUtils.hideLoading(fragmentManager());
            requestingMeetingInfo = false;

            if (((MeetingInfoEvent) event).getMeetingInfo().isAuthRequired()) {
                // Only providers with authType "office365" start a sign-in, and other types are
                // skipped; each matching entry starts its own sign-in, all with the meeting's
                // access code.
                for (OAuth2Info info : ((MeetingInfoEvent) event).getMeetingInfo().providers) {
                    if ("office365".equals(info.authType)) {
                        authenticationHost.startAuthMethod(info,
                                ((MeetingInfoEvent) event).getMeetingInfo().meeting.getAccessCode());
                    }
                }

            } else if (!((MeetingInfoEvent) event).getMeetingInfo().passwordRequired) {
                // With no sign-in and no password needed, the join starts at once with a null
                // password; when a password is required, neither branch runs.
                onPasswordConfirmed(((MeetingInfoEvent) event).getMeetingInfo().meeting.getAccessCode(), null);
            }
        }
    }

    /**
     * While disabled, the project list cannot be used to pick another project. The delayed form
     * waits 250 ms on a Handler of the calling thread's looper and skips a missing fragment; the
     * immediate form requires the list fragment to exist.
     */
    private void setJoinEnabled(final boolean enabled, boolean delayed) {

        final ProjectListFragment projectListFragment = getProjectListFragment();

        if (delayed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (projectListFragment != null) {
                        projectListFragment.getListView().setEnabled(enabled);
                    }
                }
            }, 250L);
        } else {
            projectListFragment.getListView().setEnabled(enabled);
        }
    }

    /**
     * Exposes the support fragment manager through the AuthenticationController interface; this
     * class also passes it to UiUtils for the loading indicator.
     */
    @Override
    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void onEvent(ReactorEvent event) {
        // The connector sees each project event before handleSessionEvent; events of any other
        // type are dropped.
        if (event instanceof ProjectModuleEvent) {
            connectionController.onEvent((ProjectModuleEvent) event);
            handleSessionEvent((ProjectModuleEvent) event);
        } else if (event instanceof MarketingModuleEvent) {
            handleRequestResult((MarketingModuleEvent) event);
        } else if (event instanceof NamedEvent) {
            authenticationHost.handleAuthResult((NamedEvent) event);
        }
    }

    @Override
    public void onAccessCodeConfirmed(String accessCode) {
    }

    /**
     * handleSessionEvent calls this with a null password when none is needed; the list stays
     * disabled until a join or failure callback re-enables it.
     */
    @Override
    public void onPasswordConfirmed(String accessCode, String password) {
        setJoinEnabled(false, false);
        connectionController.joinWithPassword(accessCode, password);
    }

    @Override
    public void onAuthCompleted(String accessCode, String authType, String code) {
        // A null or empty access code is dropped without any UI change.
        if (accessCode != null && !accessCode.isEmpty()) {
            connectionController.joinWithCredentials(accessCode, authType, code);
        }
    }

    @Override
    public void submitDetails(String email, String firstName, String lastName, String phone,
                             String country, String company, String message) {
        formSubmitter.submitDetails(email, firstName, lastName, phone,
                country, company, message);
    }

    /**
     * The order matters here. Loading is hidden and the pending code cleared, and the connected
     * record is published in currentSession, which ProjectActivity compares updates against. The
     * project is added to the list before the panel check reads the list.
     */
    @Override
    public void onConnected(boolean paused) {
        Log.d("MainActivity", "connect sequence success");
        UiUtils.hideLoading(getSupportFragmentManager());
        pendingAccessCode = "";
        Intent intent;

        ProjectRecord project = connectionController.getConnectedMeeting();
        MeetooApplication.currentSession = project;
        ProjectListFragment projectListFragment = getProjectListFragment();
        projectListFragment.addProject(project.getName(), project.getAccessCode());

        // The panel stays open while the soft keyboard is visible or the list is still empty.
        if (!UiUtils.isKeyboardVisible(getWindow().getDecorView()) && joinPanel != null
                && !projectListFragment.getProjects().isEmpty()) {
            joinPanel.hide();
        }
        getJoinFragment().clearMeetingIdField();

        // A paused meeting opens the holding screen instead of the meeting screen.
        if (paused) {
            intent = new Intent(MeetooMainActivity.this, ProjectHoldingActivity.class);
        } else {
            intent = new Intent(MeetooMainActivity.this, ProjectActivity.class);
        }
        // The flag travels as the string "true", not as a boolean extra.
        intent.putExtra("user_connected", "true");
        startActivity(intent);
        // This activity finishes right after starting the next one, so it is not left underneath
        // it.
        finish();
    }

    @Override
    public void submitEmail(String email) {
        formSubmitter.submitEmail(email);
    }

    /**
     * Starts a meeting-info request: the panel closes, loading shows and join is disabled until a
     * MeetingInfoEvent clears the flag.
     */
    @Override
    public void onJoinRequested(String accessCode) {
        Log.d("MainActivity", "Request Meeting Info");

        if (joinPanel != null && joinPanel.isShowing()) {
            joinPanel.hide();
        }

        UiUtils.showLoading(fragmentManager());
        setJoinEnabled(false, false);
        requestingMeetingInfo = true;
        connectionController.requestMeetingInfo(accessCode);
    }

    @Override
    public void openMarketingForm(boolean freeAccount) {
        showMarketingForm(freeAccount);
    }

    @Override
    public void onMeetingInfoSent(String accessCode) {
    }

    @Override
    public ProjectConnectFragment getJoinFragment() {
        // Looked up by layout id on each call, so it returns whatever fragment currently holds
        // that id, or null if none does.
        return (ProjectConnectFragment)getSupportFragmentManager().findFragmentById(R.id.project_join_fragment);
    }

    /**
     * Two independent checks run in order: a project named in the extras is added to the list,
     * then an end reason is mapped to a failure for the connector. Example: activity_ended_reason
     * "session_expired" with access_code "A" calls onConnectFailed with a SessionExpiredResult and
     * "A". Without access_code, or with an unknown reason, nothing is reported.
     */
    protected void handleIntentExtras(Intent intent) {
        // check if adding project from application context
        if (intent.hasExtra("project_access_code") && intent.hasExtra("project_name")) {

            String accessCode = intent.getExtras().getString("project_access_code");
            String projectName = intent.getExtras().getString("project_name");

            Log.d("MainActivity", accessCode);
            Log.d("MainActivity", projectName);

            // Both extras must be present; the project is added even when the same intent also
            // carries an end reason.
            ProjectListFragment projectListFragment = getProjectListFragment();
            projectListFragment.addProject(projectName, accessCode);
        }

        // handle connection failure extras
        if (intent.hasExtra("activity_ended_reason")) {
            String closeReason = intent.getExtras().getString("activity_ended_reason");
            String accessCode;
            FailureReason reason;

            if ("meeting_inactive".equals(closeReason)) {
                // Every reason except app_update_needed needs the access_code extra and returns
                // early without it.
                if (!intent.hasExtra("access_code")) {
                    return;
                }

                accessCode = intent.getExtras().getString("access_code");
                reason = new ProjectNotActiveResult();
            } else if ("meeting_not_found".equals(closeReason)) {
                if (!intent.hasExtra("access_code")) {
                    return;
                }

                accessCode = intent.getExtras().getString("access_code");
                reason = new ProjectNotFoundResult();
            } else if ("user_not_invited".equals(closeReason)) {
                if (!intent.hasExtra("access_code")) {
                    return;
                }

                accessCode = intent.getExtras().getString("access_code");
                reason = new UserNotInvitedResult();
            } else if ("user_not_authenticated".equals(closeReason)) {
                if (!intent.hasExtra("access_code")) {
                    return;
                }
                accessCode = intent.getExtras().getString("access_code");
                reason = new UserNotAuthenticatedResult();
            } else if ("app_update_needed".equals(closeReason)) {
                // The update reason never reaches the connector; the dialog shows only when a
                // download URL came with it.
                if (intent.hasExtra("app_update_download_url")) {
                    UpdateAppDialog
                        .newInstance(intent.getExtras().getString("app_update_download_url"))
                        .show(getSupportFragmentManager(), "update_app_dialog");
                }
                return;
            } else if ("session_expired".equals(closeReason)) {
                if (!intent.hasExtra("access_code")) {
                    return;
                }
                accessCode = intent.getExtras().getString("access_code");
                reason = new SessionExpiredResult();
            } else {
                return;
            }

            // Reached only for the five reasons that carry an access code.
            connectionController.onConnectFailed(reason, accessCode);
        }
    }

    /**
     * Adds the form only when none is registered under its class-name tag, so repeated calls keep
     * the existing form and its original freeAccount value.
     */
    public void showMarketingForm(boolean freeAccount) {
        MarketingFormFragment form = (MarketingFormFragment) getSupportFragmentManager()
                .findFragmentByTag(MarketingFormFragment.class.getCanonicalName());

        if (form == null) {
            form = MarketingFormFragment.newInstance(freeAccount,
                    MeetooApplication.appFlags.isEnabled());
            getSupportFragmentManager().beginTransaction().add(form, MarketingFormFragment.class.getCanonicalName())
                    .commit();
            // Running the pending transaction now lets getMarketingForm find the form immediately.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Cancelling re-enables the list without touching loading, the pending code or the failure
     * mark.
     */
    @Override
    public void onCancel() {
        setJoinEnabled(true, false);
    }

    /**
     * With failureReceived set, nothing happens here, because the JoinFailedEvent path already
     * re-enabled the list. Otherwise loading is hidden, the list and join button come back after
     * 250 ms, and a cannot-connect dialog shows pendingAccessCode.
     */
    @Override
    public void onJoinFailed() {
        Log.e("MainActivity", "connect sequence failed");
        final ProjectConnectFragment connectFragment = getJoinFragment();

        if (!failureReceived) {
            Log.d("MainActivity", "no failure event was received");
            UiUtils.hideLoading(getSupportFragmentManager());
            // Scheduled before the dialog, so join comes back even if showing the dialog throws.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (connectFragment != null) {
                        connectFragment.enableJoinButton();
                    }
                    setJoinEnabled(true, false);
                }
            }, 250L);
            // show commits a fragment transaction, which throws IllegalStateException once the
            // activity's state is saved; the failure is only logged, and the delayed re-enable
            // still runs.
            try {
                CannotConnectDialog.newInstance(
                        pendingAccessCode, getResources().getString(R.string.alert_cannot_connect_title),
                        getResources().getString(R.string.alert_cannot_connect_message))
                        .show(getSupportFragmentManager(), "connection_denied_dialog");
            } catch (Exception ex) {
                Log.d("MainActivity", "could not display failure dialog");
            }
        }
    }

    @Override
    public void onMeetingInfoFailed(String accessCode) {
        setJoinEnabled(true, false);
        // Unlike onJoinFailed, this re-enables the list in both cases; requestingMeetingInfo stays
        // set, so the next onResume also calls hideLoading.
        if (!failureReceived) {
            Log.d("MainActivity", "no failure event was received");
            UiUtils.hideLoading(getSupportFragmentManager());
        }
    }

    @Override
    public void onPasswordCancelled() {
        setJoinEnabled(true, false);
    }

    /**
     * Re-enables the list after 250 ms rather than at once; the list fragment is looked up now,
     * not when the delay ends.
     */
    @Override
    public void onJoinSent() {
        setJoinEnabled(true, true);
    }

    /**
     * A null code is ignored, and a missing list fragment makes this do nothing. Removing the last
     * project opens the join panel instead of re-enabling the list.
     */
    @Override
    public void onProjectDeleteRequested(String accessCode) {
        if (accessCode == null) {
            return;
        }

        ProjectListFragment projectListFragment = getProjectListFragment();
        if (projectListFragment != null) {
            projectListFragment.removeProject(accessCode);
            if (joinPanel != null && projectListFragment.getProjects().isEmpty()) {
                joinPanel.show();
            } else {
                projectListFragment.getListView().setEnabled(true);
            }
        }
    }

    public ProjectListFragment getProjectListFragment() {
        return (ProjectListFragment)getSupportFragmentManager().findFragmentById(R.id.project_list_fragment);
    }

    public MarketingFormFragment getMarketingForm() {
        return (MarketingFormFragment) getSupportFragmentManager().findFragmentByTag(MarketingFormFragment.class.getCanonicalName());
    }

    /**
     * Back finishes the activity directly instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The order of steps matters. The secure flag is set before the layout, and the list fragment
     * must exist before its emptiness is checked. The connector and form submitter are created
     * before handleIntentExtras, which may call onConnectFailed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screen capture unless the flag allows it
        if (!MeetooApplication.appFlags.isEnabled()) {
            // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_meetoo_main);
        FrameLayout container = (FrameLayout) findViewById(R.id.join_main_layout);
        CoordinatorLayout mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        joinPanel = new ProjectBottomSheet(this, mainContent, container, null);
        joinPanel.setUp();
        // Collapsed height of the join panel, passed to ProjectBottomSheet as is.
        joinPanel.setPeekHeight(105);

        ProjectListFragment projectListFragment = (ProjectListFragment)getSupportFragmentManager().findFragmentById(R.id.project_list_fragment);

        if (projectListFragment.getProjects().isEmpty()) {
            joinPanel.show();
        }

        ThemeUtils.tintOverscroll(this);

        connectionController = new ProjectConnectHandler(this, this);
        formSubmitter = new DefaultFormSubmitter(this, this);
        handleIntentExtras(getIntent());
        // When the build label does not end in "prod", a small right-aligned white label is added
        // at the top of the join container, with one line for the version and one for the gateway.
        if (!"auga_prod".endsWith("prod")) {
            FrameLayout joinMainLayout = (FrameLayout) findViewById(R.id.join_main_layout);
            LinearLayout versionNameDisclaimerLayout = new LinearLayout(this);
            versionNameDisclaimerLayout.setOrientation(LinearLayout.VERTICAL);
            versionNameDisclaimerLayout.setPadding(0,0, 5, 0);
            LinearLayout.LayoutParams versionNameLayoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView versionNameTextView = new TextView(this);
            versionNameTextView.setText("Version: 1.40.0");
            versionNameTextView.setTextSize(10);
            versionNameTextView.setTextColor(Color.WHITE);
            versionNameTextView.setGravity(Gravity.RIGHT);
            TextView gatewayDisclaimerTextView = new TextView(this);
            gatewayDisclaimerTextView.setText("Gateway: devices-gateway.example");
            gatewayDisclaimerTextView.setTextSize(10);
            gatewayDisclaimerTextView.setTextColor(Color.WHITE);
            gatewayDisclaimerTextView.setGravity(Gravity.RIGHT);
            versionNameDisclaimerLayout.addView(versionNameTextView, versionNameLayoutParams);
            versionNameDisclaimerLayout.addView(gatewayDisclaimerTextView, versionNameLayoutParams);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP|Gravity.RIGHT);
            joinMainLayout.addView(versionNameDisclaimerLayout, layoutParams);
        }
        authenticationHost = new AuthenticationManager(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meetoo_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once unsubscribed, no Reactor events reach onEvent until onResume subscribes again.
        Reactor.unsubscribe(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an AlreadySubscribedResult with no listeners is logged; every other result is
        // accepted silently.
        TagResult tag = Reactor.subscribe(this, this);
        if (tag instanceof TagResult.AlreadySubscribedResult
            && tag.getListenerCount() <= 0) {
            Log.d(this.getClass().getSimpleName(),
                "Failed to register any listener on the API -> will not be able to receive any events");
        }

        // dismiss the loading dialog left by a meeting info request
        if (requestingMeetingInfo) {
            UiUtils.hideLoading(getSupportFragmentManager());
        }
    }

}
