/*
 * Homepage customization of a project as sent by the server; toProjectCustomizationHomepage copies
 * it into a HomepageContent, turning a null or empty image id into HomepageContent's marker for
 * that case.
 */
package com.privanix.internal;

/**
 * Homepage part of a ProjectCustomization.
 */
public class ProjectCustomizationHomepage extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceProjectCustomizationHomepage";
    // Image states of a homepage (see HomepageContent): not set shows the placeholder image, empty hides it.
    public static final String DEFAULT_TITLE = HomepageContent.IMAGE_ID_NOT_SET;
    public static final String DEFAULT_SUBTITLE = HomepageContent.IMAGE_ID_EMPTY;

    public Integer projectId;
    public String projectTitle;
    public String projectSubtitle;
    public String projectText;
    /**
     * May be null or empty; toProjectCustomizationHomepage maps each case.
     */
    public String projectImageId;
    public String projectImageDownloadUrl;
    public String projectImageAlignment;

    public ProjectCustomizationHomepage() {
    }

    /**
     * All seven values are stored as given, null included.
     */
    public ProjectCustomizationHomepage(Integer projectId,
                                        String projectTitle,
                                        String projectSubtitle,
                                        String projectText,
                                        String projectImageId,
                                        String projectImageDownloadUrl,
                                        String projectImageAlignment) {
        this.projectId = projectId;
        this.projectTitle = projectTitle;
        this.projectSubtitle = projectSubtitle;
        this.projectText = projectText;
        this.projectImageId = projectImageId;
        this.projectImageDownloadUrl = projectImageDownloadUrl;
        this.projectImageAlignment = projectImageAlignment;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Only projectImageId is rewritten; every other field passes through unchanged. Null becomes
     * IMAGE_ID_NOT_SET and the empty string IMAGE_ID_EMPTY, keeping the two cases distinct; any
     * other id, even one of spaces only, is kept as is.
     */
    public HomepageContent toProjectCustomizationHomepage() {
        String resolvedProjectImageId = projectImageId;
        if (resolvedProjectImageId == null) {
            resolvedProjectImageId = HomepageContent.IMAGE_ID_NOT_SET;
        } else if (resolvedProjectImageId.equals("")) {
            resolvedProjectImageId = HomepageContent.IMAGE_ID_EMPTY;
        }


        return new HomepageContent(projectId, projectTitle, projectSubtitle, projectText,
                resolvedProjectImageId, projectImageDownloadUrl, projectImageAlignment);
    }
}
