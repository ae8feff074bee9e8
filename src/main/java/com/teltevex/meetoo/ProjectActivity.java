package com.teltevex.meetoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privanix.internal.AbstractDataEvent;
import com.privanix.internal.AbstractEvent2;
import com.privanix.internal.AbstractStateEvent;
import com.privanix.internal.AbstractContentEvent;
import com.privanix.internal.DeviceEvent;
import com.privanix.internal.DiscussionDialogFragment;
import com.privanix.internal.Event2;
import com.privanix.internal.HomePageFragment;
import com.privanix.internal.Homepage;
import com.privanix.internal.ListEvent;
import com.privanix.internal.NamedItem;
import com.privanix.internal.PollDefinition;
import com.privanix.internal.PollDialogFragment;
import com.privanix.internal.ProfileFragment;
import com.privanix.internal.BaseSurveyRecord;
import com.privanix.internal.ProjectView;
import com.privanix.internal.Reactor;
import com.privanix.internal.Section;
import com.privanix.internal.SurveyFragment;
import com.privanix.internal.SurveyHandler;
import com.privanix.internal.SurveyRecordEvent;
import com.privanix.internal.SurveyHandlerInterface;
import com.privanix.internal.UserProfile;
import com.drabevan.reactor.appuilib.discussion.ComposeDialogFragment;
import com.drabevan.reactor.appuilib.discussion.DiscussionControllerInterface;
import com.drabevan.reactor.appuilib.discussion.MessageController;
import com.drabevan.reactor.appuilib.discussion.MessagePresenter;
import com.drabevan.reactor.appuilib.discussion.MessagesFragment;
import com.drabevan.reactor.appuilib.poll.PollActions;
import com.drabevan.reactor.appuilib.poll.PollBottomSheet;
import com.drabevan.reactor.appuilib.poll.PollController;
import com.drabevan.reactor.appuilib.poll.PollDialog;
import com.drabevan.reactor.appuilib.poll.PollFragment;
import com.drabevan.reactor.appuilib.poll.PollHandler;
import com.drabevan.reactor.appuilib.question.Question2;
import com.drabevan.reactor.appuilib.utilities.DimensionUtils;
import com.drabevan.reactor.appuilib.utilities.TabControl;
import com.meetoo.augaapp.R;

import java.util.List;


/**
 * Screen for a joined project. Tab keys: 0 is the homepage, 2 is messages and 6 is the survey.
 */
public class ProjectActivity extends ProjectBaseActivity implements
    ProjectView, DiscussionControllerInterface, PollController, TabControl.TabSelectionListener {

    private MessageController discussionFragment;
    private PollActions pollPresenter;
    private PollBottomSheet pollFragment;

    private SurveyHandlerInterface surveyPresenter;
    private boolean homeTabSelected = true;

    boolean connectionHandled = false;
    boolean sessionReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenters are created before super.onCreate so they exist if the base setup reaches
        // setupTabs or any event handler.
        discussionFragment = new MessagePresenter(this, this);
        pollPresenter = new PollHandler(this, this);
        surveyPresenter = new SurveyHandler(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        discussionFragment.onPause();
        Reactor.find(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project;
    }

    @Override
    public PollDialog createPollDialog(Integer sessionId, String pollId,
                                            int pollType, List<Question2> pollQuestions, String displayType) {
        return PollDialogFragment.newInstance(sessionId, pollId, pollType, pollQuestions,
                displayType, MeetooApplication.appFlags.isEnabled());
    }

    @Override
    public void closeCompose() {
        // In the home layout, an empty message list selects tab 2. Otherwise the home layout that
        // showCompose removed is rebuilt.
        if (homeTabSelected) {
            if (discussionFragment.getAdapter() != null && discussionFragment.getAdapter().getCount() == 0) {
                pageProvider.selectTab(Integer.valueOf(2), false, false);
            }
        } else {
            homeTabSelected = true;
            pageProvider.clearTabs();
            setupTabs();
            pageProvider.reloadTabs();
        }
    }

    @Override
    protected void handleSessionEvent(AbstractContentEvent event) {
        super.handleSessionEvent(event);
        // The update is compared with the stored project before it replaces it, so that order must
        // stay. It needs currentSession to be non-null.
        if (event instanceof ListEvent && event instanceof SurveyRecordEvent) {
            BaseSurveyRecord project = ((SurveyRecordEvent) event).getRecord();
            // A change in either profile setting, or an inactive project, triggers a refresh.
            if (project.isProfileEnabled() != MeetooApplication.currentSession.isProfileEnabled()
                    || project.isProfileRequired() != MeetooApplication.currentSession.isProfileRequired()
                    || !project.isActive()) {
                projectManager.refresh();
            }
            MeetooApplication.currentSession = project;
            if (!project.isPaused()) {
                if (project.isProfileEnabled()) {
                    UserProfile userProfile = profileManager.getProfile();
                    if (userProfile != null && userProfile.getFields() != null
                            && !userProfile.getFields().isEmpty()) {
                        ProfileFragment profileFragment = getProfileFragment();
                        if (profileFragment != null) {
                            profileFragment.setName(userProfile.getValue("first_name"),
                                    userProfile.getValue("last_name"));
                        }
                        if (pendingProfileEdit) {
                            // Cleared before the editor opens, so a pending edit runs only once.
                            pendingProfileEdit = false;
                            showProfileEditor(false);
                        }
                    } else {
                        showProfileEditor(true);
                    }
                }
                getSupportActionBar().setTitle(DimensionUtils.formatAccessCode(project.getAccessCode()));
            } else {
                Toast.makeText(this, getResources().getString(R.string.meeting_paused), Toast.LENGTH_SHORT).show();
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // A paused project moves to the holding screen. The extra lets an open profile
                // editor resume there, and finish drops this screen.
                Intent intent = new Intent(this, ProjectHoldingActivity.class);
                if (isProfileEditorShown()) {
                    intent.putExtra("resume_edit_profile", true);
                }
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public PollBottomSheet createPollSheet(Integer sessionId, String pollId, int pollType,
                                           List<Question2> pollQuestions, String displayType) {

        LinearLayout container = (LinearLayout) findViewById(R.id.project_activity_container);
        CoordinatorLayout mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        // The sheet is kept in a field, because getPollSheet and applyColorsOnResume read it.
        pollFragment = new PollBottomSheet(this, mainContent, container, toolbar);
        pollFragment.setPollData(sessionId, pollId, pollType, pollQuestions, displayType);
        pollFragment.setUp();
        pollFragment.setPeekHeight(43);
        return pollFragment;
    }

    @Override
    public void registerSheet(PollBottomSheet anchor) {
        // The given sheet is hidden, and the stored reference is always cleared, even if it is a
        // different sheet.
        if (anchor != null) {
            anchor.hide();
            pollFragment = null;
        }
    }

    @Override
    public void submitAnswer(NamedItem answer) {
        pollPresenter.submitAnswer(answer);
    }

    @Override
    public void showCompose() {
        // Runs once per compose session: the tabs are rebuilt without messages until closeCompose
        // restores them.
        if (!homeTabSelected) {
            return;
        }

        homeTabSelected = false;
        pageProvider.clearTabs();
        setupTabs();
        pageProvider.reloadTabs();

        ComposeDialogFragment composeDialog = (ComposeDialogFragment)getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        if (composeDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(composeDialog).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void registerDialog(PollDialog poll) {
        getSupportFragmentManager().beginTransaction().add(poll, PollDialog.class.getCanonicalName()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void showMeetingSummary(NamedItem answer) {
        surveyPresenter.sendAnswer(answer);
    }

    @Override
    public void sendMessage(String text) {
        discussionFragment.sendMessage(text);
    }

    @Override
    public void unregisterDialog(PollDialog poll) {
        getSupportFragmentManager().beginTransaction().remove(poll).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void clearAnswer(String pollId) {
        pollPresenter.clearAnswer(pollId);
    }

    @Override
    public void updateAnswer(String pollId) {
        pollPresenter.restoreAnswer(pollId, getPollFragment());
    }

    @Override
    public void showError(String pollId) {
        surveyPresenter.clearAnswer(pollId);
    }

    @Override
    public void showStatus(String pollId) {
        surveyPresenter.renderAnswer(pollId, getPresenter());
    }

    @Override
    public int countAnswers(String pollId) {
        // Always 2, whatever the poll id.
        return 2;
    }

    @Override
    public void onEvent(Event2 event) {
        if (event instanceof AbstractDataEvent) {
            discussionFragment.handleEvent((AbstractDataEvent) event);
        } else if (event instanceof AbstractContentEvent) {
            this.handleSessionEvent((AbstractContentEvent) event);
        } else if (event instanceof AbstractEvent2) {
            pollPresenter.onEvent((AbstractEvent2) event);
        } else if (event instanceof AbstractStateEvent) {
            surveyPresenter.onAnswerStatus((AbstractStateEvent) event);

            // The survey presenter sees the state event first. A null device resets
            // connectionHandled so the survey tab is handled again.
            if (event instanceof DeviceEvent) {
                if (((DeviceEvent) event).getDevice() == null) {
                    pageProvider.selectTab(Integer.valueOf(6),false, false);
                    connectionHandled = false;
                } else if (!connectionHandled) {
                    // The third argument is true only when tab 6 is already selected.
                    if (pageProvider.getSelectedTab().intValue() == 6) {
                        pageProvider.selectTab(Integer.valueOf(6), true, true);
                    } else {
                        pageProvider.selectTab(Integer.valueOf(6), true, false);
                    }
                }
            }
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public MessagesFragment getDiscussionModel() {
        return (MessagesFragment)pageProvider.getFragment(Integer.valueOf(2));
    }

    @Override
    public PollFragment getPollFragment() {
        // An open dialog takes priority over the sheet; the result is null when neither exists.
        return getPollDialog() != null ? getPollDialog().getPollFragment()
                : getPollSheet() != null ? getPollSheet().getPollFragment() : null;
    }

    @Override
    public PollDialog getPollDialog() {
        return (PollDialog)getSupportFragmentManager().findFragmentByTag(PollDialog.class.getCanonicalName());
    }

    @Override
    public ComposeDialogFragment getComposeDialog() {
        return (ComposeDialogFragment) getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
    }

    @Override
    public PollBottomSheet getPollSheet() {
        return pollFragment;
    }

    @Override
    protected void onSessionResumed() {
        super.onSessionResumed();
        // The discussion reloads only while Reactor reports a connection.
        if (Reactor.isConnected()) {
            discussionFragment.onResume();
        }
    }

    @Override
    public void onRefresh() {
        pageProvider.selectTab(Integer.valueOf(2), true, false);
    }

    @Override
    public void onLoadMore() {
        DiscussionDialogFragment discussionDialog = (DiscussionDialogFragment)getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        if (discussionDialog == null) {
            discussionDialog = DiscussionDialogFragment
                .newInstance(MeetooApplication.appFlags.isEnabled());
            getSupportFragmentManager().beginTransaction().add(discussionDialog, ComposeDialogFragment.class.getCanonicalName())
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onTabShown() {
        // Acts only on tab 6 with a survey loaded, then sets connectionHandled, so it runs once
        // until a null-device event clears it.
        if (pageProvider.getSelectedTab().intValue() == 6 && !connectionHandled) {
            if (surveyPresenter.getSurvey() != null) {
                if (sessionReady) {
                    pageProvider.selectTab(Integer.valueOf(6), false, false);
                } else {
                    pageProvider.selectTab(Integer.valueOf(6), true, true);
                }
                connectionHandled = true;
            }
        }
    }

    @Override
    public void onTabHidden() {

    }

    @Override
    public void onPageSelected() {
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void setBusy(boolean sessionIsReady) {
        // Stored for onTabShown, which picks its tab-6 selection from this value.
        sessionReady = sessionIsReady;
        if (sessionIsReady) {
            if (connectionHandled) {
                pageProvider.selectTab(Integer.valueOf(6), false, false);
            } else {
                pageProvider.selectTab(Integer.valueOf(6), true, false);
            }
        } else {
            pageProvider.selectTab(Integer.valueOf(6), true, true);
        }
    }

    @Override
    public SurveyFragment getPresenter() {
        return (SurveyFragment)pageProvider.getFragment(Integer.valueOf(6));
    }

    @Override
    public void applyColorsOnResume() {
        super.applyColorsOnResume();
        // A local copy, so the null check and the call see the same sheet.
        PollBottomSheet pollFragment = this.pollFragment;
        if (pollFragment != null) {
            pollFragment.applyColors();
        }
    }

    @Override
    protected void setupTabs() {
        pageProvider.addTab(Integer.valueOf(0), Integer.valueOf(0),
                Integer.valueOf(R.drawable.ic_info_outline_white_24dp),
                getResources().getString(R.string.cd_homepage_tab),
                projectManager.populateHomepage(HomePageFragment.newInstance(null,
                        null, null, Homepage.defaultTitle, null, "full")));
        
        // Messages appear only in the home layout; showCompose builds the tabs without them.
        if (homeTabSelected) {
            MessagesFragment discussionModel = MessagesFragment.newInstance();
            discussionModel.setAdapter(discussionFragment.getAdapter());
            pageProvider.addTab(Integer.valueOf(2), Integer.valueOf(R.drawable.ic_question_answer_white_24dp),
                    getResources().getString(R.string.cd_messages_tab), discussionModel);

            if (discussionFragment.getAdapter() != null && discussionFragment.getAdapter().getCount() == 0) {
                pageProvider.selectTab(Integer.valueOf(2), false, false);
            } else if (discussionFragment.getAdapter() != null && discussionFragment.getAdapter().needsScrollRestore) {
                pageProvider.selectTab(Integer.valueOf(2), true, false);
            }
        }

        // The survey fragment is new on every rebuild, so the current survey is saved, then
        // cleared and replayed to fill it.
        SurveyFragment presenter = SurveyFragment.newInstance((Integer)null, (String)null);
        pageProvider.addTab(Integer.valueOf(6), Integer.valueOf(R.drawable.ic_assignment_white_24dp),
                getResources().getString(R.string.cd_survey_tab), presenter);
        PollDefinition oldSurvey = surveyPresenter.getSurvey();
        Section oldStatus = surveyPresenter.getAnswerStatus();
        surveyPresenter.onSurveyReceived((PollDefinition)null, (Section)null);
        surveyPresenter.onSurveyReceived(oldSurvey, oldStatus);

        // Base setup runs after all tabs are added.
        super.setupTabs();
    }

}
