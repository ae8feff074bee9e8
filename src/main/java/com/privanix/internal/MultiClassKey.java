/*
 * Mutable lookup key made of two or three classes, which can be set again and reused. equals and
 * hashCode read first and second directly, so both must be non-null once the key is compared or
 * hashed. third may be null, which is what the two-class set stores. Changing a key with set while
 * it sits in a hash map leaves it filed under its old hash.
 */
package com.privanix.internal;

import com.bumptech.glide.util.Util;

public class MultiClassKey {
  private Class<?> first;
  private Class<?> second;
  private Class<?> third;

  public MultiClassKey() {
  }

  public MultiClassKey(Class<?> first, Class<?> second) {
    this.set(first, second);
  }

  public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
    this.set(first, second, third);
  }

  public void set(Class<?> first, Class<?> second) {
    this.set(first, second, (Class<?>) null);
  }

  public void set(Class<?> first, Class<?> second, Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else {
      compare: {
        if (o != null && this.getClass() == o.getClass()) {
          MultiClassKey that = (MultiClassKey)o;
          // first and second must be equal by equals; third matches when both are null or both are
          // equal.
          if (this.first.equals(that.first)) {
            if (!this.second.equals(that.second)) {
              result = false;
              break compare;
            }

            if (!Util.bothNullOrEqual(this.third, that.third)) {
              result = false;
              break compare;
            }

            result = true;
            return result;
          }

          result = false;
          return result;
        }

        result = false;
      }
    }

    return result;
  }

  public int hashCode() {
    int result = this.first.hashCode();
    result = 31 * result + this.second.hashCode();
    // A null third adds 0, so a two-class key hashes to 31 times the combined result of the first
    // two.
    result = 31 * result + (this.third != null ? this.third.hashCode() : 0);
    return result;
  }

  public String toString() {
    return "MultiClassKey{first=" + this.first + ", second=" + this.second + "}";
  }
}
