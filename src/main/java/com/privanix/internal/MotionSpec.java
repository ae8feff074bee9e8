/*
 * Reads an animator resource into a map from property name to MotionTiming, with one entry per
 * ObjectAnimator. A single animator or the direct children of an AnimatorSet are accepted. Any
 * other child type throws inside addAnimator, which fromAnimatorResource catches, logs and turns
 * into null. getTotalDuration then gives how long the whole spec runs, and equality and hashing
 * depend only on the timing map.
 */
package com.privanix.internal;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MotionSpec {
  private final CompactArrayMap<String, MotionTiming> propertyValues = new CompactArrayMap();


  public static MotionSpec fromAnimatorResource(Context context, int resId) {
    try {
      Animator animator = AnimatorInflater.loadAnimator(context, resId);
      // Only the set's direct children are read, so a nested AnimatorSet among them makes the
      // whole load return null.
      if (animator instanceof AnimatorSet) {
        return fromAnimators(((AnimatorSet)animator).getChildAnimations());
      } else if (animator != null) {
        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        return fromAnimators(animators);
      } else {
        return null;
      }
    } catch (Exception e) {
      Log.w("MotionSpec",
              "Can't load animation resource ID #0x" +
                      Integer.toHexString(resId), e);
      return null;
    }
  }

  public static MotionSpec fromTypedArray(Context context, TypedArray arr, int id) {
    if (arr.hasValue(id)) {
      int resId = arr.getResourceId(id, 0);
      // A resource id of 0 means no usable reference and yields null, as does an absent attribute.
      if (resId != 0) {
        return fromAnimatorResource(context, resId);
      }
    }
    return null;
  }

  private static MotionSpec fromAnimators(List<Animator> animators) {
    MotionSpec spec = new MotionSpec();
    int count = animators.size();

    for(int i = 0; i < count; ++i) {
      addAnimator(spec, animators.get(i));
    }

    return spec;
  }

  private static void addAnimator(MotionSpec spec, Animator animator) {
    if (animator instanceof ObjectAnimator) {
      ObjectAnimator objectAnimator = (ObjectAnimator)animator;
      // When two animators target the same property, only the later one's timing is kept.
      spec.setValues(objectAnimator.getPropertyName(), MotionTiming.createFromAnimator(objectAnimator));
    } else {
      throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
    }
  }

  public long getTotalDuration() {
    long timing = 0L;
    int count = this.propertyValues.size();

    for(int i = 0; i < count; ++i) {
      MotionTiming values = this.propertyValues.valueAt(i);
      // Example: timings of delay 100 + duration 200 and delay 0 + duration 250 give 300; an empty
      // spec gives 0.
      timing = Math.max(timing, values.getDelay() + values.getDuration());
    }

    return timing;
  }

  public void setValues(String propertyName, MotionTiming values) {
    this.propertyValues.put(propertyName, values);
  }

  public boolean hasPropertyValues(String propertyName) {
    return this.propertyValues.get(propertyName) != null;
  }

  public MotionTiming getPropertyValues(String property) {
    MotionTiming values;
    if (this.hasPropertyValues(property)) {
      values = this.propertyValues.get(property);
    } else {
      // Asking for a property that has no timing is treated as a caller error, not as an empty
      // result.
      throw new IllegalArgumentException();
    }

    return values;
  }

  public boolean equals(Object o) {
    boolean same;
    if (this == o) {
      same = true;
    } else if (o != null && this.getClass() == o.getClass()) {
      MotionSpec spec = (MotionSpec)o;
      same = this.propertyValues.equals(spec.propertyValues);
    } else {
      same = false;
    }

    return same;
  }

  public int hashCode() {
    return this.propertyValues.hashCode();
  }

  public String toString() {
    return "\n" + this.getClass().getName() + '{' +
            Integer.toHexString(System.identityHashCode(this)) + " timings: " +
            this.propertyValues + "}\n";
  }
}
