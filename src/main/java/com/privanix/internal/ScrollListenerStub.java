package com.privanix.internal;

/**
 * Scroll callback that ignores scroll events.
 */

public class ScrollListenerStub {

    /**
     * Called every time a scroll is detected. Does nothing.
     * @param dX The horizontal changes in scrolling
     * @param dY The vertical changes in scrolling
     * @param state The object that holds the scroll state
     */
    public void onScrolled(final float dX, final float dY, final ScrollState state) {

    }
}
