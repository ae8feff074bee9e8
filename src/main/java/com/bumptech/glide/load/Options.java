package com.bumptech.glide.load;

import com.privanix.internal.SimpleMap;
import com.privanix.internal.oq;

import java.security.MessageDigest;

/** A set of configurable {@link com.bumptech.glide.load.Option}s. */
public final class Options implements Key {

    /**
     * Entries are keyed by Option, which compares by key only. Setting a second Option with the
     * same key replaces the first one's value.
     */
    private final SimpleMap<Option<?>, Object> values = new oq<>();

    /**
     * This helper binds T so the stored Object can be handed to option.update with the matching
     * type.
     */
    @SuppressWarnings("unchecked")
    private static <T> void a(
            Option<T> option, Object value, MessageDigest messageDigest) {
        option.update((T) value, messageDigest);
    }

    /** Adds {@link Option} with the given value. */
    public <T> Options set(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    /**
     * Returns the value stored for the given option, if set, or the option's default value
     * otherwise, which may be null.
     *
     * @param <T> The type of the value of the option.
     * @return The value set, or the default value for the given option.
     */
    public <T> T get(Option<T> option) {
        // containsKey, not a null check, decides here, so an explicitly set null is returned
        // instead of the default.
        return (values.containsKey(option)) ? (T) values.get(option) : option.getDefaultValue();
    }

    /**
     * Adds or replaces all values in {@code options} in the current options object.
     *
     * @see #set(Option, Object)
     */
    public void putAll(Options options) {
        values.putAll(options.values);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every stored entry is written, even one equal to the default. Options that were never
        // set contribute nothing, whatever their default.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            a(key, value, messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
