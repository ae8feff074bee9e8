package com.privanix.internal;

public interface SurveyCallback {

  /**
   * Location arrives as latitude and longitude strings with each answer.
   */
  void submitAnswer(String questionId, String answerId, String answerText, String questionText, String questionType,
                    String latitude, String longitude);
  void showMessage(String text);
  void setAllAnswered(boolean allAnswered);
}
