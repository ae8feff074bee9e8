package com.teltevex.meetoo;

import android.content.Intent;

import com.privanix.internal.ProjectModuleEvent;
import com.privanix.internal.ProjectRecord;
import com.privanix.internal.HoldingPageFragment;
import com.privanix.internal.Reactor;
import com.privanix.internal.ProjectUpdatedEvent;
import com.meetoo.augaapp.R;

/**
 * Waiting screen of a project that is paused or has not started: the holding page with the
 * project's name and start time, plus the base tabs. When the project becomes active it returns
 * to ProjectActivity, taking an open profile editor along.
 */
public class ProjectHoldingActivity extends ProjectBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Reactor.unsubscribe(this);
    }

    @Override
    protected void setupTabs() {
        // Tab 0 holds the holding page, where ProjectActivity has its homepage.
        tabControl.addTab(0, R.drawable.ic_info_outline_white_24dp,
                getResources().getString(R.string.cd_homepage_tab),
                homepagePresenter.populateHoldingPage(HoldingPageFragment.newInstance(null, null)));
        super.setupTabs();
    }

    @Override
    protected void handleSessionEvent(ProjectModuleEvent event) {
        super.handleSessionEvent(event);
        if (event instanceof ProjectUpdatedEvent) {
            ProjectRecord project = ((ProjectUpdatedEvent) event).getProject();
            MeetooApplication.currentSession = project;
            if (!project.isPaused()) {
                Intent intent = new Intent(this, ProjectActivity.class);
                if (isProfileEditorShown()) {
                    intent.putExtra("resume_edit_profile", true);
                }
                startActivity(intent);
                finish();
            }
        }
    }
}
