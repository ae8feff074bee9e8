/*
 * An access-ordered LinkedHashMap keeps the least recently used entry first. size is the sum of
 * getItemSize over the stored values, and each accepted put evicts from the front until size is at
 * most maxSize, passing each evicted entry to onItemEvicted. remove does not call onItemEvicted.
 */
package com.privanix.internal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
  private final Map<T, Y> map = new LinkedHashMap(100, 0.75f, true);
  private final long initialMaxSize;
  private long maxSize;
  private long size;

  public LruCache(long size) {
    initialMaxSize = size;
    maxSize = size;
  }

  private void trimToMaxSize() {
    trimToSize(maxSize);
  }

  protected int getItemSize(Y item) {
    return 1;
  }

  public void evictAll() {
    trimToSize(0);
  }

  protected synchronized void trimToSize(long size) {
    // Example: with maxSize 3 and the default size of 1 per item, a fourth key makes size 4, so
    // the first entry is evicted and size returns to 3.
    while (this.size > size) {
      Iterator<Map.Entry<T, Y>> iter = map.entrySet().iterator();
      Map.Entry<T, Y> toRemove = iter.next();
      Y value = toRemove.getValue();
      this.size -= getItemSize(value);
      T key = toRemove.getKey();
      iter.remove();
      onItemEvicted(key, value);
    }
  }

  protected void onItemEvicted(T key, Y item) {}

  public synchronized long getMaxSize() {
    return maxSize;
  }

  public synchronized Y get(T key) {
    return map.get(key);
  }

  public synchronized Y put(T key, Y item) {
    int itemSize = getItemSize(item);
    // An item as large as the whole cache is never stored; it goes straight to onItemEvicted and
    // null is returned.
    if (itemSize >= maxSize) {
      onItemEvicted(key, item);
      return null;
    } else {
      if (item != null) {
        size += itemSize;
      }

      Y result = map.put(key, item);
      if (result != null) {
        size -= getItemSize(result);
        // Putting an equal value again under the same key only refreshes its place and size, with
        // no eviction callback.
        if (!result.equals(item)) {
          onItemEvicted(key, result);
        }
      }

      trimToMaxSize();
      return result;
    }
  }

  public synchronized Y remove(T key) {
    Y value = map.remove(key);
    if (value != null) {
      size -= getItemSize(value);
    }

    return value;
  }
}
