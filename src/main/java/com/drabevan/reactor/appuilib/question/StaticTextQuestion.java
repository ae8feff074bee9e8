/*
 * Question built from an id, text and message, which getType() reports as type 2.
 */
package com.drabevan.reactor.appuilib.question;

public class StaticTextQuestion extends BaseQuestion {

  public StaticTextQuestion(String questionId, String text, String message) {
    super(questionId, text, message);
  }

  @Override
  int getType() {
    return 2;
  }
}
