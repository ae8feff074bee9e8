package com.drabevan.reactor.appuilib.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static UI helpers: dp conversion, keyboard state, the shared loading dialog, access code
 * formatting, link detection, color blending and input checks.
 */
public class UiUtils {

    /**
     * Tag of the one loading dialog that showLoading adds and hideLoading removes.
     */
    private static final String LOADING_TAG = LoadingDialogFragment.class.getCanonicalName();

    /**
     * Access codes are typed in groups of this many characters, joined by SEPARATOR. Three groups
     * of three fill the 11-character meeting id field.
     */
    private static final int GROUP_SIZE = 3;
    private static final char SEPARATOR = '-';

    /**
     * Web addresses, with or without a scheme. LinkTransformFilter adds http:// where none is
     * given, because Linkify is called without a scheme.
     */
    public static final Pattern LINK_PATTERN = Patterns.WEB_URL;

    private static final Pattern SCHEME_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True when the visible window frame is more than 15% shorter than the root view, which is
     * what a soft keyboard covers.
     */
    public static boolean isKeyboardVisible(View view) {
        Rect visibleFrame = new Rect();
        View rootView = view.getRootView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int rootHeight = rootView.getHeight();
        int coveredHeight = rootHeight - visibleFrame.bottom;
        return coveredHeight > rootHeight * 0.15;
    }

    public static void showLoading(FragmentManager fragmentManager) {
        showLoading(fragmentManager, null);
    }

    /**
     * Adds a LoadingDialogFragment unless one is already shown. A null message shows the
     * indicator alone.
     */
    public static void showLoading(FragmentManager fragmentManager, String message) {
        if (fragmentManager.findFragmentByTag(LOADING_TAG) == null) {
            LoadingDialogFragment.newInstance(message).show(fragmentManager, LOADING_TAG);
            // Run now, so a hideLoading right after finds the dialog.
            fragmentManager.executePendingTransactions();
        }
    }

    public static void hideLoading(FragmentManager fragmentManager) {
        LoadingDialogFragment loading = (LoadingDialogFragment) fragmentManager.findFragmentByTag(LOADING_TAG);
        if (loading != null) {
            loading.dismissAllowingStateLoss();
        }
    }

    /**
     * Groups the characters with separators: "123456789" and "1234-56789" both give
     * "123-456-789". Already separated text is returned unchanged.
     */
    public static String insertSeparators(String text) {
        String plain = removeSeparators(text);
        StringBuilder separated = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % GROUP_SIZE == 0) {
                separated.append(SEPARATOR);
            }
            separated.append(plain.charAt(i));
        }
        return separated.toString();
    }

    public static String removeSeparators(String text) {
        return text.replace(String.valueOf(SEPARATOR), "");
    }

    /**
     * Display form of an access code, for example "123-456-789". Null stays null.
     */
    public static String formatAccessCode(String accessCode) {
        return accessCode == null ? null : insertSeparators(accessCode.trim());
    }

    /**
     * Accepts a match unless it directly follows an '@', so the domain of an e-mail address does
     * not become a web link.
     */
    public static class LinkMatchFilter implements Linkify.MatchFilter {
        @Override
        public boolean acceptMatch(CharSequence s, int start, int end) {
            return start == 0 || s.charAt(start - 1) != '@';
        }
    }

    /**
     * Gives addresses without a scheme an http:// prefix.
     */
    public static class LinkTransformFilter implements Linkify.TransformFilter {
        @Override
        public String transformUrl(Matcher match, String url) {
            if (SCHEME_PATTERN.matcher(url).find()) {
                return url;
            }
            return "http://" + url;
        }
    }

    /**
     * Mixes two colors channel by channel, alpha included; percent is the share of the second
     * color (0 gives the first, 100 the second).
     */
    public static int blendColors(int color1, int color2, int percent) {
        int share1 = 100 - percent;
        return Color.argb(
                (Color.alpha(color1) * share1 + Color.alpha(color2) * percent) / 100,
                (Color.red(color1) * share1 + Color.red(color2) * percent) / 100,
                (Color.green(color1) * share1 + Color.green(color2) * percent) / 100,
                (Color.blue(color1) * share1 + Color.blue(color2) * percent) / 100);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Answer text as sent: surrounding whitespace removed. Null stays null.
     */
    public static String normalizeText(String text) {
        return text == null ? null : text.trim();
    }
}
