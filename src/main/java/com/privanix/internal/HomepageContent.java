package com.privanix.internal;

/**
 * Homepage of a project customization. The image id holds IMAGE_ID_NOT_SET when the project has
 * no image setting and IMAGE_ID_EMPTY when the image is switched off.
 */
public class HomepageContent {
    public static final String IMAGE_ID_NOT_SET = "image_id_not_set";
    public static final String IMAGE_ID_EMPTY = "image_id_empty";

    private String title;
    private String subtitle;
    private String text;
    private String imageId;
    private String imageDownloadUrl;
    private String imageAlignment;

    public HomepageContent(Integer projectId, String title, String subtitle, String text, String imageId,
                          String imageDownloadUrl, String imageAlignment) {
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
        this.imageId = imageId;
        this.imageDownloadUrl = imageDownloadUrl;
        this.imageAlignment = imageAlignment;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageDownloadUrl() {
        return imageDownloadUrl;
    }

    public String getImageAlignment() {
        return imageAlignment;
    }
}
