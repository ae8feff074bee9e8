/*
 * A FrameLayout whose drawing and opacity can be handed to a CircularRevealHelper so a circular
 * reveal can shape it while animating. Without a helper, draw and isOpaque behave as a plain
 * FrameLayout. drawContent and isContentOpaque give the helper a way back to the unmodified
 * FrameLayout behaviour. The start and end hooks build and then drop the helper's cache, and the
 * other accessors forward reveal info, scrim colour and overlay drawable to the helper.
 */
package com.privanix.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class CircularRevealFrameLayout extends FrameLayout implements CircularReveal {

    private CircularRevealHelper delegate;

    protected CircularRevealFrameLayout() {
        super((Context) null);
    }

    @Override
    public void startRevealAnimation() {
        delegate.buildCache();
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls FrameLayout.draw directly, bypassing the override below, so the helper can paint
        // plain content without recursing into itself.
        super.draw(canvas);
    }

    @Override
    public void endRevealAnimation() {
        delegate.destroyCache();
    }

    @Override
    public boolean isContentOpaque() {
        return super.isOpaque();
    }

    @SuppressLint({"MissingSuperCall"})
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

    public int getCircularRevealScrimColor() {
        return delegate.getScrimColor();
    }

    public CircularReveal.RevealInfo getRevealInfo() {
        return delegate.getRevealInfo();
    }

    public boolean isOpaque() {
        return delegate != null ? delegate.isOpaque() : super.isOpaque();
    }

    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.setForeground(drawable);
    }

    public void setCircularRevealScrimColor(int color) {
        delegate.setScrimColor(color);
    }

    public void setRevealInfo(CircularReveal.RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
    }
}
