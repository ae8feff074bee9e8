package com.bumptech.glide.load;

import com.privanix.internal.Resource;

import java.io.IOException;

/**
 * An interface for decoding resources.
 *
 * @param <T> The type of the data to decode from.
 * @param <Z> The type of resource that will be returned.
 */
public interface ResourceDecoder<T, Z> {
    /**
     * Returns {@code true} if the data can be decoded, {@code false} otherwise.
     *
     * @param source The object containing the data to be decoded.
     * @param options Options that may modify how the data is decoded.
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * Decodes the given data and returns the decoded resource.
     *
     * @param source The object containing the data to be decoded.
     * @param width The width to use to decode the resource.
     * @param height The height to use to decode the resource.
     * @param options Options that may modify how the data is decoded.
     */
    Resource<Z> decode(T source, int width, int height, Options options)
            throws IOException;
}
