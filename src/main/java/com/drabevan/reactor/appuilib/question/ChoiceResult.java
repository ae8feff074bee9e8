/*
 * Holds a weight and its display text; the animating flag starts false and changes only through
 * setAnimating.
 */
package com.drabevan.reactor.appuilib.question;

public class ChoiceResult {
  protected String text = "0";
  protected boolean animating = false;
  protected float weight = 0;

  public ChoiceResult(float weight, String text){
    this.weight = weight;
    this.text = text;
  }

  public void setAnimating(boolean animating) {
    this.animating = animating;
  }

  public boolean isAnimating() {
    return animating;
  }
}
