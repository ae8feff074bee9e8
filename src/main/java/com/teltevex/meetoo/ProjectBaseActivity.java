package com.teltevex.meetoo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.privanix.internal.ProjectModuleEvent;
import com.privanix.internal.MarketingModuleEvent;
import com.privanix.internal.FailureReason;
import com.privanix.internal.ProfileModuleEvent;
import com.privanix.internal.ProjectRecord;
import com.privanix.internal.ConnectionState;
import com.privanix.internal.DefaultFormSubmitter;
import com.privanix.internal.EditProfileFragment;
import com.privanix.internal.MarketingEmailEvents;
import com.privanix.internal.MarketingInfoEvents;
import com.privanix.internal.ReactorEvent;
import com.privanix.internal.EventListener;
import com.privanix.internal.DuplicateResult;
import com.privanix.internal.FormSubmitter;
import com.privanix.internal.HoldingPageFragment;
import com.privanix.internal.HomePageFragment;
import com.privanix.internal.Homepage;
import com.privanix.internal.HomepagePresenter;
import com.privanix.internal.ProjectEvent;
import com.privanix.internal.MarketingFormFragment;
import com.privanix.internal.ProfileEditFragment;
import com.privanix.internal.ProfileFragment;
import com.privanix.internal.ProfileHandler;
import com.privanix.internal.ProfileInteractionListener;
import com.privanix.internal.ProfileManager;
import com.privanix.internal.ProjectHost;
import com.privanix.internal.ProjectNotActiveResult;
import com.privanix.internal.ProjectNotFoundResult;
import com.privanix.internal.Reactor;
import com.privanix.internal.SessionExpiredResult;
import com.privanix.internal.MarketingFormListener;
import com.privanix.internal.TagResult;
import com.privanix.internal.AppUpdateRequiredResult;
import com.privanix.internal.UserNotAuthenticatedResult;
import com.privanix.internal.UserNotInvitedResult;
import com.privanix.internal.UserProfile;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ServiceConnectionHandler;
import com.drabevan.reactor.appuilib.utilities.TabContainer;
import com.drabevan.reactor.appuilib.utilities.TabControl;
import com.drabevan.reactor.appuilib.utilities.TabManager;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;
import com.teltevex.meetoo.more.MeetooMoreFragment;
import com.teltevex.meetoo.more.MoreFragmentListener;
import com.meetoo.augaapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens of a joined project. It builds the toolbar and the tabs (subclasses add
 * theirs in setupTabs before calling super, which adds the profile and More tabs), routes Reactor
 * events while resumed, and hosts the profile editor, the web pages and the marketing form opened
 * from the More tab. Leaving returns to MeetooMainActivity.
 */
public abstract class ProjectBaseActivity extends AppCompatActivity implements EventListener,
        TabContainer, ProjectHost, ProfileInteractionListener, MoreFragmentListener, MarketingFormListener {

    /**
     * Tab ids of the tabs added here; subclasses use 0 to 6.
     */
    protected static final Integer PROFILE_TAB = 8;
    protected static final Integer MORE_TAB = 10;

    protected TabControl tabControl;
    protected Homepage homepagePresenter;
    protected ProfileManager profileManager;
    protected Toolbar toolbar;
    /**
     * Set from the "resume_edit_profile" extra: the editor was open when the previous project
     * screen closed, and reopens once the profile is known.
     */
    protected boolean pendingProfileEdit = false;

    private ServiceConnectionHandler connectionHandler;
    private FormSubmitter formSubmitter;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screen capture unless the flag allows it
        if (!MeetooApplication.appFlags.isEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        homepagePresenter = new HomepagePresenter(this, this);
        homepagePresenter.setMeeting(MeetooApplication.currentSession);
        profileManager = new ProfileHandler(this, this);
        if (MeetooApplication.currentSession != null) {
            profileManager.setPermissions(MeetooApplication.currentSession);
            getSupportActionBar().setTitle(UiUtils.formatAccessCode(MeetooApplication.currentSession.getAccessCode()));
        }
        connectionHandler = new ServiceConnectionHandler(getSupportFragmentManager());
        formSubmitter = new DefaultFormSubmitter(this, this);
        pendingProfileEdit = getIntent().getBooleanExtra("resume_edit_profile", false);

        tabControl = new TabManager(this, this);
        setupTabs();
        tabControl.reloadTabs();
        ThemeUtils.tintOverscroll(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TagResult tag = Reactor.subscribe(this, this);
        if (tag instanceof TagResult.AlreadySubscribedResult && tag.getListenerCount() <= 0) {
            Log.d(this.getClass().getSimpleName(),
                    "Failed to register any listener on the API -> will not be able to receive any events");
        }
        // This screen's presenters are new: the project's state (homepage, theme, polls, survey)
        // is published again, or the connection is resumed if it was lost meanwhile.
        Reactor.getProjectAccessor().resumeProject();
        applyColorsOnResume();
        onSessionResumed();
    }

    /**
     * Runs at the end of onResume, once events are received again.
     */
    protected void onSessionResumed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        tabControl.onConfigurationChanged(newConfig);
    }

    /**
     * Re-tints the toolbar, the tabs and every ColorRefreshable fragment with the current theme.
     */
    public void applyColorsOnResume() {
        ThemeUtils.applyTheme(toolbar, (ColorRefreshable) tabControl, this);
    }

    /**
     * Adds the profile tab while the project has profiles enabled, and the More tab. Subclasses
     * add their tabs first.
     */
    protected void setupTabs() {
        ProjectRecord project = MeetooApplication.currentSession;
        boolean profileEnabled = project != null && project.isProfileEnabled();
        UserProfile profile = profileManager.getProfile();
        if (profileEnabled) {
            // A rebuilt tab shows the name already known
            ProfileFragment profileFragment = new ProfileFragment();
            if (profile != null) {
                profileFragment.setName(profile.getValue("first_name"), profile.getValue("last_name"));
            }
            tabControl.addTab(PROFILE_TAB, R.drawable.ic_person_white_24dp,
                    getResources().getString(R.string.cd_profile_tab), profileFragment);
        }

        MeetooMoreFragment moreFragment = new MeetooMoreFragment();
        moreFragment.setAnonymous(!profileEnabled);
        moreFragment.setPrivateProfile(!profileManager.isEditable());
        if (profile != null) {
            moreFragment.setFullName(profile.getValue("first_name"), profile.getValue("last_name"));
        }
        tabControl.addTab(MORE_TAB, R.drawable.ic_more_horiz_white_24dp,
                getResources().getString(R.string.cd_more_tab), moreFragment);
    }

    @Override
    public void onEvent(ReactorEvent event) {
        if (event instanceof ProjectModuleEvent) {
            handleSessionEvent((ProjectModuleEvent) event);
        } else if (event instanceof ConnectionState) {
            connectionHandler.onConnectionState((ConnectionState) event);
        } else if (event instanceof ProfileModuleEvent) {
            profileManager.onProfileLoaded((ProfileModuleEvent) event);
            // The More tab shows the name too.
            UserProfile profile = profileManager.getProfile();
            Fragment moreFragment = tabControl.getFragment(MORE_TAB);
            if (profile != null && moreFragment instanceof MeetooMoreFragment) {
                ((MeetooMoreFragment) moreFragment).setFullName(profile.getValue("first_name"), profile.getValue("last_name"));
            }
        } else if (event instanceof MarketingModuleEvent) {
            handleRequestResult((MarketingModuleEvent) event);
        }
    }

    /**
     * Project events reach the homepage and the profile handler. A failure that ends the project
     * for this user returns to the main screen with the reason.
     */
    protected void handleSessionEvent(ProjectModuleEvent event) {
        homepagePresenter.onEvent(event);
        profileManager.onEvent(event);

        if (event instanceof ProjectEvent.JoinFailedEvent) {
            FailureReason failure = ((ProjectEvent.JoinFailedEvent) event).getReason();
            String reason = null;
            if (failure instanceof ProjectNotActiveResult) {
                reason = "meeting_inactive";
            } else if (failure instanceof ProjectNotFoundResult) {
                reason = "meeting_not_found";
            } else if (failure instanceof UserNotInvitedResult) {
                reason = "user_not_invited";
            } else if (failure instanceof UserNotAuthenticatedResult) {
                reason = "user_not_authenticated";
            } else if (failure instanceof SessionExpiredResult) {
                reason = "session_expired";
            } else if (failure instanceof AppUpdateRequiredResult) {
                reason = "app_update_needed";
            }

            if (reason != null) {
                Intent intent = new Intent(this, MeetooMainActivity.class);
                intent.putExtra("activity_ended_reason", reason);
                intent.putExtra("access_code", ((ProjectEvent.JoinFailedEvent) event).getAccessCode());
                if (failure instanceof AppUpdateRequiredResult) {
                    intent.putExtra("app_update_download_url", ((AppUpdateRequiredResult) failure).getDownloadUrl());
                }
                MeetooApplication.currentSession = null;
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Marketing form requests started from the More tab: loading while they run, then a toast;
     * a success also closes the form.
     */
    private void handleRequestResult(MarketingModuleEvent requestResult) {
        if (requestResult instanceof MarketingEmailEvents.Started
                || requestResult instanceof MarketingInfoEvents.Started) {
            UiUtils.showLoading(getSupportFragmentManager());
            return;
        }

        UiUtils.hideLoading(getSupportFragmentManager());
        String message = null;
        if (requestResult instanceof MarketingEmailEvents.Succeeded) {
            message = getResources().getString(R.string.more_request_success_toast);
        } else if (requestResult instanceof MarketingInfoEvents.Succeeded) {
            message = getResources().getString(R.string.more_request_info_success_toast);
        } else if (requestResult instanceof MarketingEmailEvents.Failed
                && ((MarketingEmailEvents.Failed) requestResult).getReason() instanceof DuplicateResult) {
            message = getResources().getString(R.string.more_request_already_exist_toast);
        } else if (requestResult instanceof MarketingEmailEvents.Failed
                || requestResult instanceof MarketingInfoEvents.Failed) {
            message = getResources().getString(R.string.more_request_failure_toast);
        }
        if (message == null) {
            return;
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        if (requestResult instanceof MarketingEmailEvents.Succeeded
                || requestResult instanceof MarketingInfoEvents.Succeeded) {
            MarketingFormFragment requestDialog = (MarketingFormFragment) getSupportFragmentManager()
                    .findFragmentByTag(MarketingFormFragment.class.getCanonicalName());
            if (requestDialog != null) {
                requestDialog.showResult();
            }
        }
    }

    @Override
    public ViewPager getViewPager() {
        return (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public TabLayout getTabLayout() {
        return (TabLayout) findViewById(R.id.tab_layout);
    }

    /**
     * Rebuilds the tabs, so new fragments take the current project and theme. It runs after the
     * event being handled, which may still have to store the updated project.
     */
    @Override
    public void resetViews() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                tabControl.clearTabs();
                setupTabs();
                tabControl.reloadTabs();
                applyColorsOnResume();
            }
        });
    }

    @Override
    public HomePageFragment getHomepageView() {
        Fragment fragment = tabControl.getFragment(0);
        return fragment instanceof HomePageFragment ? (HomePageFragment) fragment : null;
    }

    @Override
    public HoldingPageFragment getHoldingPageView() {
        Fragment fragment = tabControl.getFragment(0);
        return fragment instanceof HoldingPageFragment ? (HoldingPageFragment) fragment : null;
    }

    /**
     * Leaves the project and returns to the main screen, which keeps the project in its list.
     */
    @Override
    public void leaveProject() {
        ProjectRecord project = MeetooApplication.currentSession;
        // The leave (DeviceLeaveProjectAction) is built from the joined project before it is cleared
        Reactor.getProjectAccessor().leaveProject(null);
        homepagePresenter.clearCurrentMeeting();
        MeetooApplication.currentSession = null;

        Intent intent = new Intent(this, MeetooMainActivity.class);
        if (project != null) {
            intent.putExtra("project_access_code", project.getAccessCode());
            intent.putExtra("project_name", project.getName());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onProfileUpdated(Map<String, String> map) {
        profileManager.submitProfile(map);
    }

    @Override
    public void onEditRequested() {
        showProfileEditor(false);
    }

    /**
     * Only the first-time editor leaves the meeting on exit.
     */
    @Override
    public void onExitRequested(boolean leaveMeeting) {
        if (leaveMeeting) {
            leaveProject();
        }
    }

    @Override
    public ProfileFragment getProfileFragment() {
        Fragment fragment = tabControl.getFragment(PROFILE_TAB);
        return fragment instanceof ProfileFragment ? (ProfileFragment) fragment : null;
    }

    @Override
    public EditProfileFragment getEditFragment() {
        return (EditProfileFragment) getSupportFragmentManager()
                .findFragmentByTag(ProfileEditFragment.class.getCanonicalName());
    }

    public boolean isProfileEditorShown() {
        return getEditFragment() != null;
    }

    /**
     * Opens the editor with the current profile unless it is open already. firstTime is for a
     * profile that is still empty: leaving the editor then leaves the meeting.
     */
    public void showProfileEditor(boolean firstTime) {
        if (isProfileEditorShown()) {
            return;
        }
        UserProfile profile = profileManager.getProfile();
        Map<String, String> profileData = profile != null ? profile.toMap() : new HashMap<String, String>();
        ProfileEditFragment editor = ProfileEditFragment.newInstance(profileData, firstTime,
                MeetooApplication.appFlags.isEnabled());
        if (MeetooApplication.currentSession != null) {
            editor.setMeetingName(MeetooApplication.currentSession.getName());
        }
        getSupportFragmentManager().beginTransaction()
                .add(editor, ProfileEditFragment.class.getCanonicalName()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void openTipsPage(String url, String title, boolean isBottomEnabled) {
        showWebPage(url, title, isBottomEnabled);
    }

    @Override
    public void openAboutPage(String url, String title, boolean isBottomEnabled) {
        showWebPage(url, title, isBottomEnabled);
    }

    private void showWebPage(String url, String title, boolean isBottomEnabled) {
        ToolbarWebFragment webFragment = ToolbarWebFragment.newToolbarInstance(url, title, isBottomEnabled);
        getSupportFragmentManager().beginTransaction()
                .add(webFragment, WebFragment.class.getCanonicalName()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void submitDetails(String email, String firstName, String lastName, String phone,
                             String country, String company, String message) {
        formSubmitter.submitDetails(email, firstName, lastName, phone, country, company, message);
    }

    @Override
    public void submitEmail(String email) {
        formSubmitter.submitEmail(email);
    }

    /**
     * Opens the marketing form, e-mail only for a free account. A form already open is kept.
     */
    @Override
    public void openMarketingForm(boolean freeAccount) {
        if (getSupportFragmentManager().findFragmentByTag(MarketingFormFragment.class.getCanonicalName()) == null) {
            MarketingFormFragment form = MarketingFormFragment.newInstance(freeAccount,
                    MeetooApplication.appFlags.isEnabled());
            getSupportFragmentManager().beginTransaction()
                    .add(form, MarketingFormFragment.class.getCanonicalName()).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }
}
