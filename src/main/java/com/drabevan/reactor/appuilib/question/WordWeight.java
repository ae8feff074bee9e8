package com.drabevan.reactor.appuilib.question;

/**
 * Pairs a word with a float weight and a selection flag.
 */
public class WordWeight {
  protected String word = "0";
  protected boolean selected = false;
  protected float weight = 0;

  public WordWeight(float weight, String word){
    this.weight = weight;
    this.word = word;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }
}
