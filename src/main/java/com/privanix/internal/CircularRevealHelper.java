/*
 * Draws a view's content with an optional circular reveal, a scrim colour over it and a foreground
 * drawable centred on the reveal point. The technique is fixed once from the SDK level: below 18
 * the content is captured into a bitmap and painted as a circle through a shader, on 18 to 20 the
 * canvas is clipped to a circular path, and from 21 the content is drawn unclipped. setRevealInfo
 * stores the circle and rebuilds the clip path, and draw reads that state. Under the bitmap
 * technique buildCache must finish before a reveal counts as active. The host view supplies its
 * own content drawing through RevealStrategy.
 */
package com.privanix.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/*
 * Helper class used in Views to implement simple circular reveal transitions.
 */
public class CircularRevealHelper {

    /**
     * Set at class load: 2 for SDK 21 and above, 1 for 18 to 20, 0 below 18; e.g. SDK 19 gives 1,
     * so draw clips to clipPath while buildCache and destroyCache do nothing.
     */
    public static final int STRATEGY;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            STRATEGY = 2;
        } else if (Build.VERSION.SDK_INT >= 18) {
            STRATEGY = 1;
        } else {
            STRATEGY = 0;
        }
    }

    private View view;
    private RevealStrategy strategy;

    /**
     * Owned copy of the caller's reveal, or null for none; a radius of Float.MAX_VALUE here marks
     * a circle reaching every corner of the view.
     */
    private RevealWidget.RevealInfo revealInfo;
    private boolean cacheReady;
    /**
     * True only while buildCache captures the view; draw then leaves out scrim and foreground so
     * neither is baked into the bitmap.
     */
    private boolean creatingCache;
    private Path clipPath;
    private Paint scrimPaint;
    /**
     * Holds the BitmapShader over the captured content, so a circle drawn with it shows the view's
     * own pixels inside that circle.
     */
    private Paint bitmapPaint;
    private Drawable foreground;

    /**
     * The drawing cache is tried first; if it is null and the view has a non-zero size, the view
     * is drawn into a new ARGB_8888 bitmap of that size. With zero width or height no bitmap is
     * made and the shader stays as it was, yet cacheReady still becomes true.
     */
    public void buildCache() {
        if (STRATEGY == 0) {
            creatingCache = true;
            cacheReady = false;

            // Build cache
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap == null && view.getWidth() != 0 && view.getHeight() != 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }

            // Set bitmap to paint
            if (bitmap != null) {
                // CLAMP repeats the bitmap's edge pixels for any part of the circle outside it.
                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setShader(bitmapShader);
            }

            creatingCache = false;
            cacheReady = true;
        }
    }

    /**
     * Clearing cacheReady ends any active reveal, and removing the shader drops the paint's
     * reference to the bitmap.
     */
    public void destroyCache() {
        if (STRATEGY == 0) {
            cacheReady = false;
            view.destroyDrawingCache();
            bitmapPaint.setShader(null);
            view.invalidate();
        }
    }

    /**
     * Copies the argument, reusing the stored instance when present, so later changes by the
     * caller have no effect. A radius within 1e-4 of, or beyond, the centre's furthest-corner
     * distance becomes Float.MAX_VALUE: on a 300x400 view with centre (0,0) that distance is 500,
     * so 500 and 600 both become Float.MAX_VALUE.
     */
    public void setRevealInfo(RevealWidget.RevealInfo revealInfo) {
        if (revealInfo == null) {
            this.revealInfo = null;
        } else {
            if (this.revealInfo == null) {
                this.revealInfo = new RevealWidget.RevealInfo(revealInfo);
            } else {
                this.revealInfo.set(revealInfo);
            }

            if (android.support.design.widget.MathUtils.geq(revealInfo.radius, computeRevealRadius(revealInfo), 1e-4f)) {
                this.revealInfo.radius = Float.MAX_VALUE;
            }
        }
        updateClipPath();
    }

    /**
     * Returns a fresh copy so callers cannot alter stored state; an invalid copy gets the
     * furthest-corner distance as its radius.
     */
    public RevealWidget.RevealInfo getRevealInfo() {
        if (revealInfo == null) {
            return null;
        }

        RevealWidget.RevealInfo revealInfo = new RevealWidget.RevealInfo(this.revealInfo);
        if (revealInfo.isInvalid()) {
            revealInfo.radius = computeRevealRadius(revealInfo);
        }
        return revealInfo;
    }

    /**
     * Radius at which the circle covers the whole view: centre (100,100) on a 300x400 view is
     * furthest from corner (300,400), about 360.6 away.
     */
    private float computeRevealRadius(RevealWidget.RevealInfo revealInfo) {
        return android.support.design.widget.MathUtils.distanceToFurthestCorner(revealInfo.centerX, revealInfo.centerY, 0, 0, view.getWidth(), view.getHeight());
    }

    public void setScrimColor(int color) {
        scrimPaint.setColor(color);
        view.invalidate();
    }

    public int getScrimColor() {
        return scrimPaint.getColor();
    }

    public void setForeground(Drawable foreground) {
        this.foreground = foreground;
        view.invalidate();
    }

    public Drawable getForeground() {
        return foreground;
    }

    /**
     * An active reveal makes this false whatever the strategy's background.
     */
    public boolean isOpaque() {
        return strategy.hasOpaqueBackground() && !hasActiveReveal();
    }

    /**
     * The foreground is drawn after every branch, so it always sits above the scrim.
     */
    public void draw(Canvas canvas) {
        if (hasActiveReveal()) {
            switch (STRATEGY) {
                case 0:
                    canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, bitmapPaint);
                    if (shouldDrawScrim()) {
                        canvas.drawCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, scrimPaint);
                    }
                    break;
                case 1: {
                    // Restoring to this count removes the clip, so the foreground is not confined
                    // to the circle.
                    int count = canvas.save();
                    canvas.clipPath(clipPath);
                    strategy.draw(canvas);
                    if (shouldDrawScrim()) {
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
                    }
                    canvas.restoreToCount(count);
                    break;
                }
                case 2:
                    strategy.draw(canvas);
                    if (shouldDrawScrim()) {
                        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unsupported strategy " + STRATEGY);
            }
        } else {
            strategy.draw(canvas);
            if (shouldDrawScrim()) {
                canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), scrimPaint);
            }
        }
        drawForeground(canvas);
    }


    /**
     * rewind empties the path but keeps its storage; with no reveal the path stays empty.
     */
    private void updateClipPath() {
        if (STRATEGY == 1) {
            clipPath.rewind();
            if (revealInfo != null) {
                clipPath.addCircle(revealInfo.centerX, revealInfo.centerY, revealInfo.radius, Path.Direction.CW);
            }
        }
        view.invalidate();
    }

    /**
     * Centres the foreground's bounds on the reveal centre: 40x40 bounds with centre (100,200)
     * translate by (80,180), and the reverse translate restores the canvas for later drawing.
     */
    private void drawForeground(Canvas canvas) {
        if (shouldDrawForeground()) {
            Rect bounds = foreground.getBounds();
            float translateX = revealInfo.centerX - bounds.width() / 2f;
            float translateY = revealInfo.centerY - bounds.height() / 2f;
            canvas.translate(translateX, translateY);
            foreground.draw(canvas);
            canvas.translate(-translateX, -translateY);
        }
    }

    private boolean hasActiveReveal() {
        boolean revealInvalid = revealInfo == null || revealInfo.isInvalid();
        if (STRATEGY == 0) {
            // Strategy 0 also needs the capture finished, since it can only paint what the cache
            // holds.
            return !revealInvalid && cacheReady;
        } else {
            return !revealInvalid;
        }
    }

    private boolean shouldDrawScrim() {
        return !creatingCache && Color.alpha(scrimPaint.getColor()) != 0;
    }

    private boolean shouldDrawForeground() {
        return !creatingCache && foreground != null && revealInfo != null;
    }

    /**
     * Implemented by the host view: draw paints its ordinary content and hasOpaqueBackground feeds
     * isOpaque.
     */
    interface RevealStrategy {
        boolean hasOpaqueBackground();

        void draw(Canvas canvas);
    }
}
