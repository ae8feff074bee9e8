package com.privanix.internal;

/**
 * Content event holding the ChoiceGroup given to its constructor.
 */
public class ChoiceGroupEvent extends AbstractContentEvent {
  private ChoiceGroup choiceGroup;

  public ChoiceGroupEvent(ChoiceGroup choiceGroup) {
    this.choiceGroup = choiceGroup;
  }
}
