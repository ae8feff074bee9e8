package com.bumptech.glide.load;

import com.privanix.internal.Preconditions;

import java.security.MessageDigest;

/**
 * A single option identified by its key, with an optional default value and a
 * {@link CacheKeyUpdater} that writes the option's value into a cache key.
 *
 * @param <T> The type of the value of this option.
 */
public final class Option<T> {

    /**
     * This single shared no-op updater means an option created without an updater adds nothing to
     * a disk cache key, even when a value is set.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(
                byte[] keyBytes,
                Object value,
                MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    private final T defaultValue;
    private final CacheKeyUpdater<T> c;
    private final String key;

    /**
     * Returns a new {@link Option} without a default value and with an updater that does
     * nothing.
     *
     * @param key A String that uniquely identifies the option.
     * @param <T> The type of the value of this option.
     */
    public static <T> Option<T> a(String key) {
        // The default value is null, so Options.get returns null for this option until a value is
        // set.
        return new Option<>(key, /*defaultValue=*/ null, Option.<T>emptyUpdater());
    }

    /**
     * Returns a new {@link Option} that will return the given default value if no value is set.
     *
     * @param key          A String that uniquely identifies the option.
     * @param defaultValue The value to use if no value has been set.
     * @param <T>          The type of the value of this option.
     */
    public static <T> Option<T> a(String key, T defaultValue) {
        return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
    }

    /**
     * Returns a new {@link Option} that will return the given default value if no value has been
     * provided and that will use the provided {@link CacheKeyUpdater} to update the cache key.
     *
     * @param key          A String that uniquely identifies the option.
     * @param defaultValue The value to use if no value has been set.
     * @param <T>          The type of the value of this option.
     */
    public static <T> Option<T> a(
            String key, T defaultValue, CacheKeyUpdater<T> updater) {
        return new Option<>(key, defaultValue, updater);
    }

    /**
     * This lazily caches the key bytes. Because the field is volatile, a thread sees either null
     * and recomputes an equal array, or a fully built array; a race only costs one extra getBytes
     * call.
     */
    private volatile byte[] e;

    private Option(
            String key, T defaultValue, CacheKeyUpdater<T> updater) {
        this.key = Preconditions.a(key);
        this.defaultValue = defaultValue;
        this.c = Preconditions.a(updater);
    }

    // The key bytes are computed once and then cached.
    private byte[] getKeyBytes() {
        if (e == null) {
            e = key.getBytes(Key.CHARSET);
        }
        return e;
    }

    /**
     * The unchecked cast is sound because the no-op updater never reads the value. Erasure lets
     * one instance serve every T.
     */
    private static <T> CacheKeyUpdater<T> emptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    /**
     * Returns the default value to use if no value has been set for this {@link Option}. May be null.
     */
    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * Updates the cache key with the given value using the updater of this option.
     *
     * @param value         The new value.
     * @param messageDigest The digest we should write our cache-key data to.
     */
    public void update(T value, MessageDigest messageDigest) {
        // The updater receives the option's key bytes together with the value, so it can mix both
        // into the digest.
        c.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the key. Options with the same key but different defaults or
        // updaters count as the same option wherever they are compared.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * A callback that writes data for an {@link Option}'s value to the given {@link MessageDigest}.
     *
     * @param <T> The type of the value of the option.
     */
    public interface CacheKeyUpdater<T> {
        /**
         * Called to write the given value of an {@link Option} to the digest.
         *
         * @param keyBytes      The bytes of the key of the {@link Option}.
         * @param value         The value specified for the {@link Option}.
         * @param messageDigest The digest to write the data to.
         */
        void update(
                byte[] keyBytes,
                T value,
                MessageDigest messageDigest);
    }
}
