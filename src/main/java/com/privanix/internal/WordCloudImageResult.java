package com.privanix.internal;

public class WordCloudImageResult extends QuestionResult {

    private String imageUrl = "";

    public WordCloudImageResult(String pollId, String questionId, String imageUrl) {
        super(pollId, questionId);
        // Overwrites the empty-string default, so a null image URL stays null.
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
