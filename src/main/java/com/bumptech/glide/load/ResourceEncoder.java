package com.bumptech.glide.load;

import com.privanix.internal.Resource;

/**
 * An interface for writing data from a resource.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
	/**
	 * Returns the {@link EncodeStrategy} to use for the given options.
	 *
	 * @param options The set of options for the request.
	 */
	EncodeStrategy getEncodeStrategy(Options options);
}
