/*
 * Tracks whether a pooled object has been released, so that use after release fails fast with
 * IllegalStateException. The private constructor makes the nested default the only implementation.
 * Its volatile flag makes a release on one thread visible to checks on another.
 */
package com.privanix.internal;

public abstract class StateVerifier {
  private StateVerifier() {
  }

  public static StateVerifier newInstance() {
    return new StateVerifier.DefaultStateVerifier();
  }

  abstract void setReleased(boolean isReleased);

  public abstract void throwIfReleased();

  private static class DefaultStateVerifier extends StateVerifier {
    private volatile boolean isReleased;

    DefaultStateVerifier() {
      super();
    }

    @Override
    public void setReleased(boolean isReleased) {
      this.isReleased = isReleased;
    }

    @Override
    public void throwIfReleased() {
      if (this.isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
