package com.drabevan.reactor.appuilib.question;

/**
 * Its presence on a word cloud question hides text entry.
 */
public class PollKey {
  protected String key;

  public PollKey(String key){
    this.key = key;
  }
}
