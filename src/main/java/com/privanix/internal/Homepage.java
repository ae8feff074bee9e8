package com.privanix.internal;

/**
 * Abstracts the view layer into an API that can be implemented by the view components
 */
public interface Homepage {
    /**
     * The image states of ProjectCustomizationHomepage (HomepageContent.IMAGE_ID_NOT_SET and
     * IMAGE_ID_EMPTY), shared with every implementer of this interface.
     */
    static final String defaultTitle = ProjectCustomizationHomepage.DEFAULT_TITLE;
    static final String defaultSubtitle = ProjectCustomizationHomepage.DEFAULT_SUBTITLE;

    HoldingPageFragment populateHoldingPage(HoldingPageFragment fragment);

    HomePageFragment populateHomepage(HomePageFragment fragment);

    void clearCurrentMeeting();

    /**
     * Rebuilds the host's views, for example after the project's settings changed.
     */
    void refresh();

    /**
     * Called whenever an event is received.
     */
    void onEvent(ProjectModuleEvent event);

    void setMeeting(ProjectRecord meeting);
}
