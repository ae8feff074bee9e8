package com.privanix.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Static helpers that prefer loading an attribute's value through its resource ID over the raw
 * TypedArray value.
 */
public class ThemeAttributes {

    /**
     * Attempts to resolve a {@link ColorStateList} for the requested attribute.
     * <p>
     * If the value has a resource ID, it attempts to load the {@link ColorStateList}
     * from the ID. Otherwise, or if that fails, it returns the
     * {@link ColorStateList} of the {@link TypedArray}.
     *
     * @param context Android context
     * @param typedArray The {@link TypedArray} to resolve the attribute from
     * @param index The attribute index to resolve
     */
    public static ColorStateList resolveColorStateList(
            Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            // A default of 0 means the value has no resource ID, since 0 is never a valid resource
            // ID.
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = android.support.v7.content.res.AppCompatResources.getColorStateList(context, resourceId);
                // A null result falls through to the TypedArray value instead of being returned.
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        // Also reached when the attribute has no value, in which case TypedArray returns null.
        return typedArray.getColorStateList(index);
    }

    /**
     * Attempts to resolve a {@link Drawable} for the requested attribute.
     * <p>
     * If the value has a resource ID, it attempts to load the {@link Drawable} from
     * the ID. Otherwise, or if that fails, it returns the {@link Drawable} of the
     * {@link TypedArray}.
     *
     * @param context Android context
     * @param typedArray The {@link TypedArray} to resolve the attribute from
     * @param index The attribute index to resolve
     */
    public static Drawable resolveDrawable(Context context, TypedArray typedArray,
                                           int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // A null result falls through to the TypedArray value instead of being returned.
                Drawable drawable = android.support.v7.content.res.AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        // Also reached when the attribute has no value, in which case TypedArray returns null.
        return typedArray.getDrawable(index);
    }
}
