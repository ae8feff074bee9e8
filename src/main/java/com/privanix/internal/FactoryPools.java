/*
 * Builds object pools that create a new object whenever the backing pool is empty and reset each
 * object as it is returned. FactoryPool wraps any Pools.Pool with a Factory and a Resetter. List
 * pools clear each list on release. Poolable pools use a no-op resetter and instead switch the
 * object's StateVerifier between released and in use. The synchronized and unsynchronized variants
 * differ only in the backing pool type.
 */
package com.privanix.internal;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter() {
    @Override
    public void reset(Object object) {
    }
  };

  public static <T> Pools.Pool<List<T>> newListPool() {
    // Keeps at most 20 idle lists; releases beyond that are dropped.
    return newListPool(20);
  }

  public static <T> Pools.Pool<List<T>> newListPool(int size) {
    return createPool(new Pools.SimplePool(size), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    });
  }

  /**
   * Same as newUnsynchronizedPool but backed by Pools.SynchronizedPool.
   */
  public static <T extends Poolable> Pools.Pool<T> newSynchronizedPool(int size, Factory<T> factory) {
    return newPool(new Pools.SynchronizedPool(size), factory);
  }

  /**
   * Poolable objects are not cleared on release; only their released flag changes.
   */
  private static <T extends Poolable> Pools.Pool<T> newPool(Pools.Pool<T> pool, Factory<T> factory) {
    return createPool(pool, factory, getEmptyResetter());
  }

  private static <T> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool(pool, factory, resetter);
  }

  public static <T extends Poolable> Pools.Pool<T> newUnsynchronizedPool(int size, Factory<T> factory) {
    return newPool(new Pools.SimplePool(size), factory);
  }

  private static <T> Resetter<T> getEmptyResetter() {
    // The cast is unchecked but harmless, because the shared resetter ignores its argument.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      Object result = this.pool.acquire();
      // An empty pool never hands null to the caller: a fresh object is built instead.
      if (result == null) {
        result = this.factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }

      // Marked as in use so that throwIfReleased passes until the object is released again.
      if (result instanceof Poolable) {
        ((Poolable)result).getStateVerifier().setReleased(false);
      }

      return (T) result;
    }

    @Override
    public boolean release(T instance) {
      if (instance instanceof Poolable) {
        ((Poolable)instance).getStateVerifier().setReleased(true);
      }

      // Resetting happens even when the backing pool is full and rejects the instance.
      this.resetter.reset(instance);
      return this.pool.release(instance);
    }
  }

  public interface Resetter<T> {
    void reset(T object);
  }

  public interface Factory<T> {
    T create();
  }

  public interface Poolable {
    StateVerifier getStateVerifier();
  }
}
