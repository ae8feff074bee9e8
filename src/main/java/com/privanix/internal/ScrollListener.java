package com.privanix.internal;

/**
 * Scroll callback that passes the horizontal scroll change to the scroll state.
 */

public class ScrollListener {

    /**
     * Called every time a scroll is detected.
     * @param dX The horizontal changes in scrolling
     * @param dY The vertical changes in scrolling, ignored
     * @param state The object that holds the scroll state
     */
    public void onScrolled(final float dX, final float dY, final ScrollState state) {
        // Only the horizontal change reaches the state, since the vertical change is always passed
        // as 0.
        state.applyScroll(dX, 0);
    }
}
