/*
 * A CardView that, when a CircularRevealHelper is set, sends draw and isOpaque through it and
 * otherwise behaves as a plain card. drawSuperContent and isOpaqueDefault return the card's own
 * drawing and opacity, bypassing those overrides. Starting and cancelling the reveal build and
 * destroy the helper's cache. The reveal info, scrim color and overlay drawable are all kept in
 * the helper.
 */
package com.privanix.internal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * View that draws through a circular reveal helper when one is set.
 */
public class CircularRevealView extends android.support.v7.widget.CardView implements CircularReveal {

    private CircularRevealHelper delegate;

    @Override
    public void startCircularReveal() {
        delegate.buildCache();
    }

    @Override
    public void drawSuperContent(Canvas canvas) {
        // super.draw skips this class's draw override, which would hand the canvas back to the
        // helper.
        super.draw(canvas);
    }

    @Override
    public void cancelCircularReveal() {
        delegate.destroyCache();
    }

    @Override
    public boolean isOpaqueDefault() {
        return super.isOpaque();
    }

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        } else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return delegate.getForeground();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return delegate.getScrimColor();
    }

    @Override
    public RevealInfo getRevealInfo() {
        return delegate.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        return delegate != null ? delegate.isOpaque() : super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.setForeground(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.setScrimColor(color);
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
    }
}
