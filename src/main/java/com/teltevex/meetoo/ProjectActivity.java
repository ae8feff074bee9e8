/*
 * Runs the in-meeting screen on top of ProjectBaseActivity, with a homepage tab 0, an optional
 * messages tab 2 and a survey tab 6. onEvent hands discussion, poll and survey events to their
 * presenters, handles project updates itself and passes anything else to the base class. A project
 * update replaces MeetooApplication.currentSession, keeps the profile and title current, and moves
 * to the holding activity when the meeting pauses. Polls appear as a dialog fragment or a bottom
 * sheet. hideDiscussion rebuilds the tab set without messages, and showDiscussion rebuilds it with
 * them.
 */
package com.teltevex.meetoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privanix.internal.DiscussionModuleEvent;
import com.privanix.internal.PollModuleEvent;
import com.privanix.internal.SurveyModuleEvent;
import com.privanix.internal.ProjectModuleEvent;
import com.privanix.internal.SurveyEvent;
import com.privanix.internal.DiscussionDialogFragment;
import com.privanix.internal.ReactorEvent;
import com.privanix.internal.HomePageFragment;
import com.privanix.internal.HomepageContent;
import com.privanix.internal.ProjectEvent;
import com.privanix.internal.NamedItem;
import com.privanix.internal.SurveyData;
import com.privanix.internal.PollDialogFragment;
import com.privanix.internal.ProfileFragment;
import com.privanix.internal.ProjectRecord;
import com.privanix.internal.SurveyController;
import com.privanix.internal.Reactor;
import com.privanix.internal.SurveyAnswers;
import com.privanix.internal.SurveyFragment;
import com.privanix.internal.SurveyHandler;
import com.privanix.internal.ProjectUpdatedEvent;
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
import com.drabevan.reactor.appuilib.question.BaseQuestion;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.TabControl;
import com.meetoo.augaapp.R;

import java.util.List;


public class ProjectActivity extends ProjectBaseActivity implements
    SurveyController, DiscussionControllerInterface, PollController, TabControl.TabSelectionListener {

    private MessageController messageController;
    /**
     * Handles poll events and poll answers; it is built in onCreate.
     */
    private PollActions pollPresenter;
    /**
     * The current poll bottom sheet; createPollSheet replaces it and unregisterSheet clears it,
     * and it is null while no sheet is up.
     */
    private PollBottomSheet pollSheet;

    private SurveyHandlerInterface surveyPresenter;
    /**
     * True while the tab set includes messages; setupTabs reads it, and showDiscussion and
     * hideDiscussion flip it before rebuilding the tabs.
     */
    private boolean messagesTabShown = true;

    /**
     * Set when tab 6 is shown with a survey loaded, and cleared by a SurveyEvent without a survey;
     * while it is set, onTabShown and onEvent do not badge the tab again.
     */
    boolean surveyTabSeen = false;
    /**
     * Last value passed to setSurveyComplete; onTabShown reads it to pick the badge.
     */
    boolean surveyComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenters are built before super.onCreate, so overridden methods reached during the
        // base onCreate find them set; setupTabs and onEvent dereference them.
        messageController = new MessagePresenter(this, this);
        pollPresenter = new PollHandler(this, this);
        surveyPresenter = new SurveyHandler(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The message presenter is paused and the Reactor subscription dropped, so no events
        // arrive while the activity is paused.
        messageController.onPause();
        Reactor.unsubscribe(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project;
    }

    /**
     * The dialog gets appFlags.isEnabled() as its last argument, as the main screen's forms do.
     */
    @Override
    public PollDialog createPollDialog(Integer sessionId, String pollId,
                                            int pollType, List<BaseQuestion> pollQuestions, String displayType) {
        return PollDialogFragment.newInstance(sessionId, pollId, pollType, pollQuestions,
                displayType, MeetooApplication.appFlags.isEnabled());
    }

    @Override
    public void showDiscussion() {
        // In the home layout, an empty message list selects tab 2. Otherwise the home layout that
        // hideDiscussion removed is rebuilt.
        if (messagesTabShown) {
            if (messageController.getAdapter() != null && messageController.getAdapter().getCount() == 0) {
                tabControl.setTabBadge(2, false, false);
            }
        } else {
            messagesTabShown = true;
            tabControl.clearTabs();
            setupTabs();
            tabControl.reloadTabs();
        }
    }

    /**
     * The base class handles the event first. This class acts only on a ProjectUpdatedEvent that
     * is also a ProjectEvent, and it compares the new record with currentSession before replacing
     * it.
     */
    @Override
    protected void handleSessionEvent(ProjectModuleEvent event) {
        super.handleSessionEvent(event);
        if (event instanceof ProjectEvent && event instanceof ProjectUpdatedEvent) {
            ProjectRecord project = ((ProjectUpdatedEvent) event).getProject();
            // Example: a profile that was enabled and is now disabled, or a project that is no
            // longer active, refreshes the homepage; a change only in paused state does not.
            if (project.isProfileEnabled() != MeetooApplication.currentSession.isProfileEnabled()
                    || project.isProfileRequired() != MeetooApplication.currentSession.isProfileRequired()
                    || !project.isActive()) {
                homepagePresenter.refresh();
            }
            // Stored whether paused or not, so the next update is compared with the latest record.
            MeetooApplication.currentSession = project;
            if (!project.isPaused()) {
                if (project.isProfileEnabled()) {
                    UserProfile userProfile = profileManager.getProfile();
                    // A profile with at least one field updates the name on the profile tab and
                    // reopens an edit left pending; a missing or empty profile forces the editor
                    // open through showProfileEditor(true).
                    if (userProfile != null && userProfile.getFields() != null
                            && !userProfile.getFields().isEmpty()) {
                        ProfileFragment profileFragment = getProfileFragment();
                        if (profileFragment != null) {
                            profileFragment.setName(userProfile.getValue("first_name"),
                                    userProfile.getValue("last_name"));
                        }
                        if (pendingProfileEdit) {
                            pendingProfileEdit = false;
                            showProfileEditor(false);
                        }
                    } else {
                        showProfileEditor(true);
                    }
                }
                getSupportActionBar().setTitle(UiUtils.formatAccessCode(project.getAccessCode()));
            } else {
                // For a paused meeting, a toast shows, the soft keyboard is hidden if any view has
                // focus, and the holding activity takes over.
                Toast.makeText(this, getResources().getString(R.string.meeting_paused), Toast.LENGTH_SHORT).show();
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Intent intent = new Intent(this, ProjectHoldingActivity.class);
                if (isProfileEditorShown()) {
                    intent.putExtra("resume_edit_profile", true);
                }
                startActivity(intent);
                // Finishing after startActivity leaves only the holding screen.
                finish();
            }
        }
    }

    @Override
    public PollBottomSheet createPollSheet(Integer sessionId, String pollId, int pollType,
                                           List<BaseQuestion> pollQuestions, String displayType) {

        LinearLayout container = (LinearLayout) findViewById(R.id.project_activity_container);
        CoordinatorLayout mainContent = (CoordinatorLayout) findViewById(R.id.main_content);
        // Each call builds a new sheet and replaces pollSheet; any earlier sheet is not hidden
        // here.
        pollSheet = new PollBottomSheet(this, mainContent, container, toolbar);
        pollSheet.setPollData(sessionId, pollId, pollType, pollQuestions, displayType);
        pollSheet.setUp();
        // Collapsed height of the poll sheet, passed as is.
        pollSheet.setPeekHeight(43);
        return pollSheet;
    }

    @Override
    public void unregisterSheet(PollBottomSheet sheet) {
        // Hides the given sheet and clears pollSheet even if the two differ; a null sheet changes
        // nothing.
        if (sheet != null) {
            sheet.hide();
            pollSheet = null;
        }
    }

    @Override
    public void submitAnswer(NamedItem answer) {
        pollPresenter.submitAnswer(answer);
    }

    @Override
    public void hideDiscussion() {
        // Runs once per compose session: the tabs are rebuilt without messages until showDiscussion
        // restores them.
        if (!messagesTabShown) {
            return;
        }

        messagesTabShown = false;
        tabControl.clearTabs();
        setupTabs();
        tabControl.reloadTabs();

        // The compose dialog is removed under the same class-name tag that openComposeDialog uses,
        // and the transaction runs at once so getComposeDialog sees it gone.
        ComposeDialogFragment composeDialog = (ComposeDialogFragment)getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        if (composeDialog != null) {
            getSupportFragmentManager().beginTransaction().remove(composeDialog).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void registerDialog(PollDialog dialog) {
        // Tagged by PollDialog's class name so getPollDialog can find it; running the transaction
        // now makes it visible to that lookup at once.
        getSupportFragmentManager().beginTransaction().add(dialog, PollDialog.class.getCanonicalName()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void submitSurveyAnswer(NamedItem answer) {
        surveyPresenter.sendAnswer(answer);
    }

    @Override
    public void sendMessage(String text) {
        messageController.sendMessage(text);
    }

    @Override
    public void unregisterDialog(PollDialog dialog) {
        getSupportFragmentManager().beginTransaction().remove(dialog).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void clearAnswer(String questionId) {
        pollPresenter.clearAnswer(questionId);
    }

    @Override
    public void restoreAnswer(String questionId) {
        pollPresenter.restoreAnswer(questionId, getPollFragment());
    }

    @Override
    public void clearSurveyAnswer(String questionId) {
        surveyPresenter.clearAnswer(questionId);
    }

    @Override
    public void restoreSurveyAnswer(String questionId) {
        surveyPresenter.restoreAnswer(questionId, getSurveyFragment());
    }

    /**
     * Every poll type gets display mode 2.
     */
    @Override
    public int getPollDisplayMode(String pollType) {
        return 2;
    }

    /**
     * Each event reaches at most one branch; events outside the four module types fall through to
     * the base class.
     */
    @Override
    public void onEvent(ReactorEvent event) {
        if (event instanceof DiscussionModuleEvent) {
            messageController.handleEvent((DiscussionModuleEvent) event);
        } else if (event instanceof ProjectModuleEvent) {
            this.handleSessionEvent((ProjectModuleEvent) event);
        } else if (event instanceof PollModuleEvent) {
            pollPresenter.onEvent((PollModuleEvent) event);
        } else if (event instanceof SurveyModuleEvent) {
            surveyPresenter.onEvent((SurveyModuleEvent) event);

            // The survey presenter sees the state event first. A null device resets
            // surveyTabSeen so the survey tab is handled again.
            if (event instanceof SurveyEvent) {
                if (((SurveyEvent) event).getSurvey() == null) {
                    tabControl.setTabBadge(6, false, false);
                    surveyTabSeen = false;
                } else if (!surveyTabSeen) {
                    // Example: a first survey while tab 6 is selected gives setTabBadge(6, true,
                    // true); on another tab it gives setTabBadge(6, true, false).
                    if (tabControl.getSelectedTab() == 6) {
                        tabControl.setTabBadge(6, true, true);
                    } else {
                        tabControl.setTabBadge(6, true, false);
                    }
                }
            }
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public MessagesFragment getMessagesFragment() {
        return (MessagesFragment)tabControl.getFragment(2);
    }

    @Override
    public PollFragment getPollFragment() {
        // The poll dialog wins over the sheet; with neither present, the result is null.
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
        return pollSheet;
    }

    @Override
    protected void onSessionResumed() {
        super.onSessionResumed();
        // Message updates resume only while Reactor reports a connection.
        if (Reactor.isConnected()) {
            messageController.onResume();
        }
    }

    @Override
    public void onMessagesUpdated() {
        tabControl.setTabBadge(2, true, false);
    }

    @Override
    public void openComposeDialog() {
        // The lookup and the add both use ComposeDialogFragment's class name as the tag, while the
        // fragment created is a DiscussionDialogFragment; a second call finds the first one and
        // adds nothing.
        DiscussionDialogFragment composeDialog = (DiscussionDialogFragment)getSupportFragmentManager()
                .findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        if (composeDialog == null) {
            composeDialog = DiscussionDialogFragment
                .newInstance(MeetooApplication.appFlags.isEnabled());
            getSupportFragmentManager().beginTransaction().add(composeDialog, ComposeDialogFragment.class.getCanonicalName())
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onTabShown() {
        // Acts only on tab 6 with a survey loaded, then sets surveyTabSeen, so it runs once
        // until a null-device event clears it.
        if (tabControl.getSelectedTab() == 6 && !surveyTabSeen) {
            if (surveyPresenter.getSurvey() != null) {
                if (surveyComplete) {
                    tabControl.setTabBadge(6, false, false);
                } else {
                    tabControl.setTabBadge(6, true, true);
                }
                surveyTabSeen = true;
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
    public boolean canLike() {
        return true;
    }

    /**
     * Badge choices: complete after the tab was seen gives (6, false, false), complete but unseen
     * gives (6, true, false), and incomplete gives (6, true, true).
     */
    @Override
    public void setSurveyComplete(boolean complete) {
        surveyComplete = complete;
        if (complete) {
            if (surveyTabSeen) {
                tabControl.setTabBadge(6, false, false);
            } else {
                tabControl.setTabBadge(6, true, false);
            }
        } else {
            tabControl.setTabBadge(6, true, true);
        }
    }

    @Override
    public SurveyFragment getSurveyFragment() {
        return (SurveyFragment)tabControl.getFragment(6);
    }

    @Override
    public void applyColorsOnResume() {
        super.applyColorsOnResume();
        // A local copy of the field is checked and then used, so the null check and applyColors
        // act on the same sheet.
        PollBottomSheet pollSheet = this.pollSheet;
        if (pollSheet != null) {
            pollSheet.applyColors();
        }
    }

    @Override
    protected void setupTabs() {
        // The homepage tab always comes first; the homepage presenter fills a fresh
        // HomePageFragment for it.
        tabControl.addTab(0, 0,
                R.drawable.ic_info_outline_white_24dp,
                getResources().getString(R.string.cd_homepage_tab),
                homepagePresenter.populateHomepage(HomePageFragment.newInstance(null,
                        null, null, HomepageContent.IMAGE_ID_NOT_SET, null, "full")));
        
        // Messages appear only in the home layout; hideDiscussion builds the tabs without them.
        if (messagesTabShown) {
            MessagesFragment messagesFragment = MessagesFragment.newInstance();
            messagesFragment.setAdapter(messageController.getAdapter());
            tabControl.addTab(2, R.drawable.ic_question_answer_white_24dp,
                    getResources().getString(R.string.cd_messages_tab), messagesFragment);

            // An empty adapter gets setTabBadge(2, false, false), and a non-empty one that needs a
            // scroll restore gets (2, true, false); otherwise no badge call is made.
            if (messageController.getAdapter() != null && messageController.getAdapter().getCount() == 0) {
                tabControl.setTabBadge(2, false, false);
            } else if (messageController.getAdapter() != null && messageController.getAdapter().needsScrollRestore) {
                tabControl.setTabBadge(2, true, false);
            }
        }

        SurveyFragment surveyFragment = SurveyFragment.newInstance(null, null);
        tabControl.addTab(6, R.drawable.ic_assignment_white_24dp,
                getResources().getString(R.string.cd_survey_tab), surveyFragment);
        // Saved before the null call, so the presenter is handed the same survey and answers again
        // right after, now with the new SurveyFragment added.
        SurveyData oldSurvey = surveyPresenter.getSurvey();
        SurveyAnswers oldStatus = surveyPresenter.getAnswerStatus();
        surveyPresenter.onSurveyReceived((SurveyData)null, (SurveyAnswers)null);
        surveyPresenter.onSurveyReceived(oldSurvey, oldStatus);

        // The base setupTabs runs last, after all three tabs are added.
        super.setupTabs();
    }

}
