/*
 * Resolves numbered theme colors 1 to 10 from app color resources, letting string overrides take
 * precedence, and applies them to toolbars, the platform overscroll drawables and ColorRefreshable
 * components. All state is static: the set*Color methods fill colorOverrides, setThemeMode sets
 * primaryColorIndex, and resetTheme restores both, so any change affects every later getThemeColor
 * call in the process. applyTheme pushes the current colors out to a whole screen.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import android.support.v4.content.ContextCompat;
import com.privanix.internal.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for handling of the app theme
 */
public class ThemeUtils {
    /**
     * Keyed by theme color index. The values are color strings, parsed only when getThemeColor
     * reads them.
     */
    private static final Map<Integer, String> colorOverrides = new HashMap<Integer, String>() {};

    // color index used as primary color: 2 for the light theme, 6 for the dark theme
    private static int primaryColorIndex = 2;

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context, primaryColorIndex);
    }

    /**
     * An override wins over the resource for its index. Any exception, including the
     * IllegalArgumentException from Color.parseColor for a string it cannot parse, is logged and
     * gives white. An id outside 1..10 with no override also gives white. Example: after
     * setToolbarColor("#ff0000"), getThemeColor(context, 4) returns the parsed red, not C4.
     */
    public static int getThemeColor(Context context, int id) {
        try {
            if (colorOverrides.get(id) != null)
                return Color.parseColor(colorOverrides.get(id));
            switch(id) {
                case 1: return ContextCompat.getColor(context, R.color.C1);
                case 2: return ContextCompat.getColor(context, R.color.C2);
                case 3: return ContextCompat.getColor(context, R.color.C3);
                case 4: return ContextCompat.getColor(context, R.color.C4);
                case 5: return ContextCompat.getColor(context, R.color.C5);
                case 6: return ContextCompat.getColor(context, R.color.C6);
                case 7: return ContextCompat.getColor(context, R.color.C7);
                case 8: return ContextCompat.getColor(context, R.color.C8);
                case 9: return ContextCompat.getColor(context, R.color.C9);
                case 10: return ContextCompat.getColor(context, R.color.C10);
                default: break;
            }
        } catch (Exception e) {
            Log.e("Theme", "Could not get theme color");
            return ContextCompat.getColor(context, android.R.color.white);
        }
        return ContextCompat.getColor(context, android.R.color.white);
    }

    /**
     * Stores the string as the override for index 1.
     */
    public static void setPrimaryColor(String primaryColor) {
        colorOverrides.put(1, primaryColor);
    }

    /**
     * Overrides index 4, which tintToolbar uses for the background and TabManager uses for
     * selected icons and the indicator.
     */
    public static void setToolbarColor(String toolbarColor) {
        colorOverrides.put(4, toolbarColor);
    }

    /**
     * Overrides index 5.
     */
    public static void setHighlightColor(String highlightColor) {
        colorOverrides.put(5, highlightColor);
    }

    /**
     * Any value other than "dark", null included, selects index 2.
     */
    public static void setThemeMode(String theme) {
        primaryColorIndex = ("dark".equals(theme) ? 6 : 2);
    }

    /**
     * After this, every index resolves from its resource again and the primary index is 2.
     */
    public static void resetTheme() {
        colorOverrides.clear();
        primaryColorIndex = 2;
    }
    /**
     * Looks up the platform's own overscroll drawables by name and tints them with color 3. An id
     * of 0 makes getDrawable throw Resources.NotFoundException, which is logged; a failure on the
     * glow also skips the edge.
     */
    public static void tintOverscroll(Activity activity) {
        try {
            int glowDrawableId = activity.getResources().getIdentifier("overscroll_glow", "drawable", "android");
            Drawable androidGlow = activity.getResources().getDrawable(glowDrawableId);
            if (androidGlow != null) {
                androidGlow.setColorFilter(getThemeColor(activity, 3), PorterDuff.Mode.SRC_ATOP);
            }
            int edgeDrawableId = activity.getResources().getIdentifier("overscroll_edge", "drawable", "android");
            Drawable androidEdge = activity.getResources().getDrawable(edgeDrawableId);
            if (androidEdge != null) {
                androidEdge.setColorFilter(getThemeColor(activity, 3), PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("App Theming", "Could not set color for overscroll effect");
        }
    }

    /**
     * The title and navigation icon use the primary index, which is 2 or 6 after setThemeMode, and
     * the background uses index 4.
     */
    public static void tintToolbar(Toolbar toolbar, Context context) {
        toolbar.setTitleTextColor(getPrimaryColor(context));
        toolbar.setBackgroundColor(getThemeColor(context, 4));
        if (toolbar.getNavigationIcon() != null)
            toolbar.getNavigationIcon().setColorFilter(getPrimaryColor(context), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Order: toolbar, activity.supportInvalidateOptionsMenu(), root, then each fragment from activity.getSupportFragmentManager().getFragments() and each
     * fragment in its getChildFragmentManager().getFragments(). Lists below that level are not visited.
     */
    public static void applyTheme(Toolbar toolbar,
                                  ColorRefreshable root,
                                  android.support.v7.app.AppCompatActivity activity) {
        if (toolbar != null) ThemeUtils.tintToolbar(toolbar, activity);
        activity.supportInvalidateOptionsMenu();
        root.applyColors();
        // A null list is skipped, and each child list is checked the same way.
        List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (android.support.v4.app.Fragment fragment : fragments) {
                if (fragment instanceof ColorRefreshable)
                    ((ColorRefreshable) fragment).applyColors();
                if (fragment.getChildFragmentManager().getFragments() != null) {
                    for (android.support.v4.app.Fragment childFragment : fragment.getChildFragmentManager().getFragments()) {
                        if (childFragment instanceof ColorRefreshable)
                            ((ColorRefreshable) childFragment).applyColors();
                    }
                }
            }
        }
    }
}
