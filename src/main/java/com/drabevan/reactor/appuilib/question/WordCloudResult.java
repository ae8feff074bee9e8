/*
 * Holds one image URL, set by the constructor, with no getter declared.
 */
package com.drabevan.reactor.appuilib.question;

public class WordCloudResult {
  protected String imageUrl;

  public WordCloudResult(String imageUrl){
    this.imageUrl = imageUrl;
  }
}
