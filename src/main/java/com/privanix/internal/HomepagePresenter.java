/*
 * Holds the current meeting and customization taken from incoming events and pushes them into the
 * host's homepage and holding-page views. onEvent is the main entry: join and update events
 * replace the stored meeting and refresh both views, and a customization event restyles the theme,
 * resets the host's views and fills them with the customized content. The populate methods fill a
 * fragment the caller passes in from that same stored state, so their output depends on which
 * events have arrived so far. The stored meeting can also be set directly, without touching any
 * view.
 */
package com.privanix.internal;

import android.content.Context;
import android.util.Log;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

/**
 * Controller for the homepage and meeting views.
 */
public class HomepagePresenter implements Homepage {
    /**
     * Used only to look up the welcome string resource.
     */
    private Context context;
    /**
     * Null until a join or update event, or setMeeting, supplies one; both populate methods check
     * it before use.
     */
    private ProjectRecord meeting;
    /**
     * Null until a CustomizationEvent arrives; populateHomepage then falls back to meeting name
     * and welcome text only.
     */
    private Customization customization;
    /**
     * Supplies the live views; either view getter may return null, and each use checks that
     * separately.
     */
    private ProjectHost host;

    public HomepagePresenter(ProjectHost host, Context context) {
    	this.host = host;
        this.context = context;
    }

    @Override
    public HoldingPageFragment populateHoldingPage(HoldingPageFragment fragment) {
        // Without a meeting the fragment is returned unchanged.
        if (meeting != null) {
            fragment.updateMeeting(meeting.getName(), meeting.getStartDate());
        }
        return fragment;
    }

    @Override
    public HomePageFragment populateHomepage(HomePageFragment fragment) {
        if (meeting != null) {
            // Customized content and image are set, and the fallback content is still set
            // alongside them.
            if (customization != null && customization.getHomepage() != null) {
                HomepageContent home = customization.getHomepage();
                fragment.setContent(home.getTitle(), home.getSubtitle(), home.getText());
                fragment.setImageData(home.getImageId(), home.getImageDownloadUrl(), home.getImageAlignment());
                fragment.setFallbackContent(meeting.getName(), context.getResources().getString(R.string.welcome),
                        null);
            } else {
                fragment.setFallbackContent(meeting.getName(), context.getString(R.string.welcome), null);
            }
        } else {
            // No meeting: nothing is set and the fragment is returned as it came in.
            Log.d("ProjectHandler", "cannot reset data for homepage, connected meeting is not set");
        }

        return fragment;
    }

    @Override
    public void clearCurrentMeeting() {
        // Only the accessor's current meeting is cleared; this presenter's own meeting and
        // customization fields keep their values.
        Reactor.getProjectAccessor().setCurrentMeeting(null);
    }

    @Override
    public void onEvent(ProjectModuleEvent e) {
        if (e instanceof ProjectEvent) {
            // Only JoinedEvent is relevant here
            if (e instanceof ProjectEvent.JoinedEvent) {
                // The stored meeting is what later populate calls read.
                meeting = ((ProjectEvent.JoinedEvent) e).getProject();
                showMeeting(meeting);
            }
        } else if (e instanceof CustomizationEvent) {
            // Kept so later populateHomepage calls can use the customized homepage content.
            customization = ((CustomizationEvent) e).getCustomization();
            applyCustomization(customization);
        }

        // ProjectUpdatedEvent is tested outside the chain above, so it is handled even when the event
        // also matched an earlier branch.
        if (e instanceof ProjectUpdatedEvent) {
            // An update replaces the stored meeting with the event's project and refreshes both
            // views.
            meeting = ((ProjectUpdatedEvent) e).getProject();
            showMeeting(meeting);
        }
    }

    /**
     * Shows the meeting on the homepage and meeting views
     */
    protected void showMeeting(ProjectRecord meeting) {
        // Only the fallback text is written here; customized homepage content is written by
        // applyCustomization.
        HomePageFragment homeFragment = host.getHomepageView();
        if (homeFragment != null) {
            homeFragment.setFallbackContent(meeting.getName(), context.getResources().getString(R.string.welcome), null);
        }

        // Checked on its own, so a missing homepage view does not stop the holding page from
        // updating.
        HoldingPageFragment meetingFragment = host.getHoldingPageView();
        if (meetingFragment != null) {
            meetingFragment.updateMeeting(meeting.getName(), meeting.getStartDate());
        }
    }

    public void applyCustomization(Customization customization) {
        // Without a theme the app theme is reset, so colors from an earlier customization do not
        // linger.
        ThemeColors theme = customization.getTheme();
        if (theme != null) {
            ThemeUtils.setToolbarColor(theme.getHeaderBackgroundColor());
            ThemeUtils.setHighlightColor(theme.getResultsAndSelectionsColor());
            ThemeUtils.setPrimaryColor(theme.getMainTextColor());
            ThemeUtils.setThemeMode(theme.getHeaderTextColor());
        } else {
            ThemeUtils.resetTheme();
        }

        // Views are fetched after this reset, so the content below goes to whatever views the host
        // returns once it has reset them.
        host.resetViews();

        HomepageContent homepage = customization.getHomepage();
        HomePageFragment homeFragment = host.getHomepageView();
        if (homeFragment != null && homepage != null) {
            homeFragment.setContent(homepage.getTitle(), homepage.getSubtitle(), homepage.getText());
            homeFragment.setImageData(homepage.getImageId(), homepage.getImageDownloadUrl(), homepage.getImageAlignment());
        }

        HoldingPageFragment meetingFragment = host.getHoldingPageView();
        // The holding page receives only the homepage title; its second detail is passed as null.
        if (meetingFragment != null && homepage != null) {
            meetingFragment.setDetails(homepage.getTitle(), null);
        }
    }

    @Override
    public void refresh() {
        // The host's new views are populated again from the current meeting and session data.
        host.resetViews();
    }

    @Override
    public void setMeeting(ProjectRecord meeting) {
        // Only stores the meeting; views change on the next populate call or event.
        this.meeting = meeting;
    }
}
