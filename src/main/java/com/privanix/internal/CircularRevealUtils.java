/*
 * Builds the animator and listener that drive a CircularReveal view. The listener brackets the run
 * with the view's start and end hooks. The animator always animates the view's RevealInfo toward
 * the target circle, and from API 21 it also plays the platform circular reveal in parallel.
 */
package com.privanix.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.ViewAnimationUtils;

public final class CircularRevealUtils {

  /**
   * onAnimationEnd also runs when the animation is cancelled, so the end hook still fires after a
   * cancel.
   */
  public static Animator.AnimatorListener createAnimatorListener(final CircularReveal view) {
    return new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        view.startRevealAnimation();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        view.endRevealAnimation();
      }
    };
  }

  public static Animator createRevealAnimator(CircularReveal view, float centerX, float centerY, float radius) {
    ObjectAnimator objectAnimator = ObjectAnimator.ofObject(view, CircularReveal.RevealProperties.REVEAL_INFO, CircularReveal.RevealEvaluators.REVEAL_INFO_EVALUATOR, new CircularReveal.RevealInfo(centerX, centerY, radius));
    // The platform clip starts at the view's current radius, so getRevealInfo must be non-null
    // first. For example, a current radius of 0 and a target of 300 grows the clip from 0 to 300,
    // and a centre of 12.7 is truncated to 12.
    if (Build.VERSION.SDK_INT >= 21) {
      CircularReveal.RevealInfo revealInfo = view.getRevealInfo();
      if (revealInfo == null) {
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
      }
      Animator animator = ViewAnimationUtils.createCircularReveal((android.view.View) view, (int) centerX, (int) centerY, revealInfo.radius, radius);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(objectAnimator, animator);
      return animatorSet;
    } else {
      return objectAnimator;
    }
  }
}
