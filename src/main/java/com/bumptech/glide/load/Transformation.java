package com.bumptech.glide.load;

import android.content.Context;

import com.privanix.internal.Resource;

/**
 * An interface for transforming loaded resources.
 *
 * @param <T> The type of the resource that will be transformed.
 */
public interface Transformation<T> extends Key {
	/**
	 * Returns a transformed resource for the given width and height.
	 *
	 * @param context
	 *            A {@link android.content.Context} that may be used to transform the resource.
	 * @param resource The resource to transform.
	 * @param outWidth The ideal width (in pixels) of the transformed resource.
	 * @param outHeight The ideal height (in pixels) of the transformed resource.
	 * @return A transformed resource.
	 */
	 Resource<T> transform(Context context, Resource<T> resource, int outWidth,
			int outHeight);
}
