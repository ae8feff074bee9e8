package com.privanix.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedFlagsEvent extends AbstractDataEvent {
  private List<SurveyFlags> flagsList;

  /**
   * Sorts the caller's list in place by getMinValue, smallest first, then keeps that same list.
   * Each getMinValue must be non-null.
   */
  public SortedFlagsEvent(List<SurveyFlags> flagsList) {
    Collections.sort(flagsList, new Comparator<SurveyFlags>() {
      public int compare(SurveyFlags val1, SurveyFlags val2) {
        return val1.getMinValue().intValue() - val2.getMinValue().intValue();
      }
    });
    this.flagsList = flagsList;
  }

  public List<SurveyFlags> getFlagsList() {
    return this.flagsList;
  }
}
