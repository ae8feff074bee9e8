/*
 * Builds and keeps up to date the background drawable of a ButtonView from styled attributes. Each
 * layer is a rounded GradientDrawable, and the layers are wrapped in an InsetDrawable.
 * loadFromAttributes must run first: it reads insets, radius, stroke and colours, installs the
 * background, and adds the insets to the view's padding. On Lollipop and later the background is a
 * RippleBackground over an inset layer of fill and stroke shapes, and stroke changes rebuild it.
 * Below Lollipop it is an inset layer of a tinted fill and a second shape tinted with the ripple
 * colour, and the stroke is drawn by drawStroke. The setters cache each value, skip unchanged
 * ones, and push them into whichever shapes already exist.
 */
package com.privanix.internal;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.internal.ViewUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;

class ButtonBackgroundHelper {
    private static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * Anti-aliased paint used only by drawStroke; loadFromAttributes sets it to STROKE style, and
     * its width and colour follow setStrokeWidth and setStrokeColor.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangles reused on every drawStroke call instead of being allocated per draw.
     */
    private final Rect boundsRect = new Rect();
    private final RectF strokeBounds = new RectF();
    /**
     * Mask for the ripple, with the same rounded corners as the fill; its bounds come from
     * setMaskBounds, and it stays null below Lollipop.
     */
    private GradientDrawable rippleMaskShape;
    private ColorStateList backgroundTint;
    /**
     * Pre-Lollipop fill shape; legacyBackground is its DrawableCompat wrapper, and tint list and
     * mode are applied to the wrapper, not to the shape.
     */
    private GradientDrawable legacyShape;
    private Drawable legacyBackground;
    private final ButtonView view;
    /**
     * Insets in pixels, applied both around the background drawable and as extra view padding.
     */
    private int insetLeft;
    private int insetRight;
    private int insetTop;
    private int insetBottom;
    private int cornerRadius;
    private int strokeWidth;
    private PorterDuff.Mode tintMode;
    private ColorStateList strokeColor;
    private ColorStateList rippleColor;

    // Shapes used below Lollipop
    private GradientDrawable legacyInnerShape;
    private Drawable legacyInnerBackground;

    // Shapes used by the ripple background on Lollipop and later
    private GradientDrawable rippleFillShape;
    private GradientDrawable rippleStrokeShape;
    /**
     * Set once applySupportBackgroundTint runs and never reset in this class.
     */
    private boolean tintApplied = false;

    public ButtonBackgroundHelper(ButtonView targetView) {
        this.view = targetView;
    }

    // Insets the provided drawable by the button insets
    private InsetDrawable wrapWithInset(Drawable drawable) {
        return new InsetDrawable(drawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    }

    // This will be used when SDK < Lollipop
    private Drawable createLegacyBackground() {
        // Initialize variables
        this.legacyShape = new GradientDrawable();
        // Every shape adds 1.0E-5f to the radius, so a radius of 0 is passed on as 0.00001f rather
        // than exactly zero.
        this.legacyShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
        // Colour -1 is opaque white in ARGB, so the tint applied to the wrapper decides the
        // visible fill colour.
        this.legacyShape.setColor(-1);
        this.legacyBackground = DrawableCompat.wrap(this.legacyShape);
        DrawableCompat.setTintList(this.legacyBackground, this.backgroundTint);
        if (this.tintMode != null) {
            DrawableCompat.setTintMode(this.legacyBackground, this.tintMode);
        }
        // Second layer drawn over the fill and tinted with the ripple colour; it takes the
        // ripple's place below Lollipop and carries no stroke.
        this.legacyInnerShape = new GradientDrawable();
        this.legacyInnerShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
        this.legacyInnerShape.setColor(-1);
        this.legacyInnerBackground = DrawableCompat.wrap(this.legacyInnerShape);
        DrawableCompat.setTintList(this.legacyInnerBackground, this.rippleColor);
        LayerDrawable btnBackgroundLayerDrawable = new LayerDrawable(new Drawable[]{this.legacyBackground, this.legacyInnerBackground});
        return this.wrapWithInset(btnBackgroundLayerDrawable);
    }

    /**
     * Does nothing until createRippleBackground has built the fill shape; a null tint mode leaves
     * the shape's current mode in place.
     */
    private void applyRippleFillTint() {
        if (this.rippleFillShape != null) {
            DrawableCompat.setTintList(this.rippleFillShape, this.backgroundTint);
            if (this.tintMode != null) {
                DrawableCompat.setTintMode(this.rippleFillShape, this.tintMode);
            }
        }
    }

    @TargetApi(21)
    private Drawable createRippleBackground() {
        // Initialize the variables we need
        this.rippleFillShape = new GradientDrawable();
        this.rippleFillShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
        this.rippleFillShape.setColor(-1);
        // Tint goes on the fill only; the stroke shape is transparent (colour 0) and draws just
        // its outline in strokeColor.
        this.applyRippleFillTint();

        this.rippleStrokeShape = new GradientDrawable();
        this.rippleStrokeShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
        this.rippleStrokeShape.setColor(0);
        this.rippleStrokeShape.setStroke(this.strokeWidth, this.strokeColor);
        // Layer order matters: getRippleFillShape and getRippleStrokeShape read layers 0 and 1 of
        // this LayerDrawable, inside ripple layer 0, to find these shapes again.
        InsetDrawable btnBackgroundDrawable = this.wrapWithInset(new LayerDrawable(new Drawable[]{this.rippleFillShape, this.rippleStrokeShape}));
        this.rippleMaskShape = new GradientDrawable();
        this.rippleMaskShape.setCornerRadius(this.cornerRadius + 1.0E-5f);
        this.rippleMaskShape.setColor(-1);
        return new RippleBackground(RippleUtils.sanitizeRippleColor(this.rippleColor), btnBackgroundDrawable, this.rippleMaskShape);
    }

    /**
     * On Lollipop and later, rebuilds and reinstalls the whole ripple background so new stroke
     * settings reach a fresh stroke shape, but only once a ripple background has been built. Below
     * Lollipop the layers have no stroke, so the view is only invalidated to redraw with
     * strokePaint.
     */
    private void updateBackground() {
        if (LOLLIPOP_OR_LATER && this.rippleStrokeShape != null) {
            this.view.setInternalBackground(this.createRippleBackground());
        } else if (!LOLLIPOP_OR_LATER) {
            this.view.invalidate();
        }
    }

    // This will only be called if the version is Lollipop or later
    private GradientDrawable getRippleStrokeShape() { // fetch the rippleStrokeShape from the ripple
        // Walks the structure made by createRippleBackground: ripple layer 0 is the InsetDrawable,
        // which wraps the LayerDrawable whose layer 1 is the stroke. Returns null below Lollipop
        // or when the view has no background.
        if (LOLLIPOP_OR_LATER && this.view.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable) this.view.getBackground();
            InsetDrawable insetDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable layerDrawable = (LayerDrawable) insetDrawable.getDrawable();
            return (GradientDrawable) layerDrawable.getDrawable(1);
        } else {
            return null;
        }
    }

    /**
     * Same walk as getRippleStrokeShape, taking layer 0, the fill.
     */
    private GradientDrawable getRippleFillShape() { // fetch the rippleFillShape from the ripple
        if (LOLLIPOP_OR_LATER && this.view.getBackground() != null) {
            RippleDrawable rippleDrawable = (RippleDrawable) this.view.getBackground();
            InsetDrawable insetDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);
            LayerDrawable layerDrawable = (LayerDrawable) insetDrawable.getDrawable();
            return (GradientDrawable) layerDrawable.getDrawable(0);
        } else {
            return null;
        }
    }

    void applySupportBackgroundTint() { // Mark the tint as applied and hand the cached tint to the view
        this.tintApplied = true;
        this.view.setSupportBackgroundTintList(this.backgroundTint);
        this.view.setSupportBackgroundTintMode(this.tintMode);
    }

    /**
     * Sets the raw colour of the fill shape, and any tint set on it still applies on top. Does
     * nothing before the background has been built.
     */
    void setFillColor(int color) {
        if (LOLLIPOP_OR_LATER) {
            if (this.rippleFillShape != null) {
                this.rippleFillShape.setColor(color);
            }
        } else if (!LOLLIPOP_OR_LATER && this.legacyShape != null) {
            this.legacyShape.setColor(color);
        }
    }

    /**
     * Height comes first, then width. The mask is shrunk by the insets to match the inset fill:
     * insets 4, 6, 4, 6 with maxX 100 and maxY 48 give bounds (4, 6, 96, 42).
     */
    void setMaskBounds(int maxY, int maxX) {
        if (this.rippleMaskShape != null) {
            this.rippleMaskShape.setBounds(this.insetLeft, this.insetTop, maxX - this.insetRight, maxY - this.insetBottom);
        }
    }

    void setBackgroundTint(ColorStateList tint) { // Cache the tint colors, and set the tint on the fill shape if we can
        // Compares by reference, so an equal list in a new object is still applied. Before the
        // shapes are built the value is only cached and picked up when they are created.
        if (this.backgroundTint != tint) {
            this.backgroundTint = tint;
            if (LOLLIPOP_OR_LATER) {
                this.applyRippleFillTint();
            } else if (this.legacyBackground != null) {
                DrawableCompat.setTintList(this.legacyBackground, this.backgroundTint);
            }
        }
    }

    /**
     * Must run before the setters have shapes to update; it builds the background for the running
     * API level and installs it with setInternalBackground.
     */
    public void loadFromAttributes(TypedArray typedArray) {
        // Initialize all of the variables we need
        // Sizing attributes
        this.insetLeft = typedArray.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
        this.insetRight = typedArray.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
        this.insetTop = typedArray.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
        this.insetBottom = typedArray.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
        this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
        this.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);

        // Color state list attributes
        this.tintMode = ViewUtils.parseTintMode(typedArray.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        this.backgroundTint = ThemeAttributes.resolveColorStateList(this.view.getContext(), typedArray, R.styleable.MaterialButton_backgroundTint);
        this.strokeColor = ThemeAttributes.resolveColorStateList(this.view.getContext(), typedArray, R.styleable.MaterialButton_strokeColor);
        this.rippleColor = ThemeAttributes.resolveColorStateList(this.view.getContext(), typedArray, R.styleable.MaterialButton_rippleColor);

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        // The paint takes the colour for the view's current drawable state, or 0 (transparent)
        // when strokeColor is null or no state matches.
        this.strokePaint.setColor(this.strokeColor != null ? this.strokeColor.getColorForState(this.view.getDrawableState(), 0) : 0);

        // Padding is read before the background is set and written back after it with the insets
        // added, so content stays inside the inset area. For example, start padding 16 with
        // insetLeft 4 becomes 20. Left and right insets go to start and end in every layout
        // direction.
        int originalPaddingStart = ViewCompat.getPaddingStart(this.view);
        int originalPaddingTop = this.view.getPaddingTop();
        int originalPaddingEnd = ViewCompat.getPaddingEnd(this.view);
        int originalPaddingBottom = this.view.getPaddingBottom();
        this.view.setInternalBackground(LOLLIPOP_OR_LATER ? this.createRippleBackground() : this.createLegacyBackground());
        ViewCompat.setPaddingRelative(this.view, originalPaddingStart + this.insetLeft, originalPaddingTop + this.insetTop, originalPaddingEnd + this.insetRight, originalPaddingBottom + this.insetBottom);
    }

    /**
     * Draws only with a canvas, a stroke colour and a positive width, and needs the view to have a
     * background for its bounds. The rectangle moves in by the inset plus half the stroke width,
     * since a stroke is centred on its path: bounds (0, 0, 100, 48), width 2, insets 4 and 6 give
     * (5, 7, 95, 41). Radius 8 becomes 7, so the stroke's outer edge keeps radius 8.
     */
    void drawStroke(Canvas canvas) {
        if (canvas != null && this.strokeColor != null && this.strokeWidth > 0) {
            this.boundsRect.set(this.view.getBackground().getBounds());
            this.strokeBounds.set((float)this.boundsRect.left + (float)this.strokeWidth / 2.0F + (float)this.insetLeft, (float)this.boundsRect.top + (float)this.strokeWidth / 2.0F + (float)this.insetTop, (float)this.boundsRect.right - (float)this.strokeWidth / 2.0F - (float)this.insetRight, (float)this.boundsRect.bottom - (float)this.strokeWidth / 2.0F - (float)this.insetBottom);
            float cornerRadius = (float)this.cornerRadius - (float)this.strokeWidth / 2.0F;
            canvas.drawRoundRect(this.strokeBounds, cornerRadius, cornerRadius, this.strokePaint);
        }
    }

    void setTintMode(PorterDuff.Mode tintMode) { // Cache the tint mode, and set the tint mode on the fill shape if we can
        // A null mode is cached but not pushed to the legacy wrapper, which keeps its previous
        // mode; on Lollipop applyRippleFillTint skips it the same way.
        if (this.tintMode != tintMode) {
            this.tintMode = tintMode;
            if (LOLLIPOP_OR_LATER) {
                this.applyRippleFillTint();
            } else if (this.legacyBackground != null && this.tintMode != null) {
                DrawableCompat.setTintMode(this.legacyBackground, this.tintMode);
            }
        }
    }

    void setStrokeWidth(int width) { // Cache the stroke width, and use it to either rebuild the background when Lollipop+, or invalidate if < Lollipop
        if (this.strokeWidth != width) {
            this.strokeWidth = width;
            this.strokePaint.setStrokeWidth(width);
            // On Lollipop and later the rebuild replaces the cached fill, stroke and mask shapes
            // with new objects made from the current cached values.
            this.updateBackground();
        }
    }

    void setRippleColor(ColorStateList rippleColor) { // Cache the rippleColor and apply it to the ripple if we can
        if (this.rippleColor != rippleColor) {
            this.rippleColor = rippleColor;
            // Only a background that is a RippleDrawable gets the new colour at once; otherwise on
            // Lollipop the value is only cached until a background is built.
            if (LOLLIPOP_OR_LATER && this.view.getBackground() instanceof RippleDrawable) {
                ((RippleDrawable) this.view.getBackground()).setColor(rippleColor);
            } else if (!LOLLIPOP_OR_LATER && this.legacyInnerBackground != null) {
                DrawableCompat.setTintList(this.legacyInnerBackground, this.rippleColor);
            }
        }
    }

    boolean isTintApplied() {
        return this.tintApplied;
    }

    ColorStateList getBackgroundTint() {
        return this.backgroundTint;
    }

    // Apply the corner radius to the fill and stroke shapes
    void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            // Needs all three ripple shapes, which exist only after the ripple background was
            // built; otherwise only the cached radius changes and is used when shapes are next
            // created.
            if (LOLLIPOP_OR_LATER && this.rippleFillShape != null && this.rippleStrokeShape != null && this.rippleMaskShape != null) {
                // On API level 21 exactly, the radius is also set on the fill and stroke shapes
                // read back out of the view's current background, besides the cached fields below.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    this.getRippleFillShape().setCornerRadius((float)cornerRadius + 1.0E-5F);
                    this.getRippleStrokeShape().setCornerRadius((float)cornerRadius + 1.0E-5F);
                }

                this.rippleFillShape.setCornerRadius((float)cornerRadius + 1.0E-5F);
                this.rippleStrokeShape.setCornerRadius((float)cornerRadius + 1.0E-5F);
                this.rippleMaskShape.setCornerRadius((float)cornerRadius + 1.0E-5F);
            } else if (!LOLLIPOP_OR_LATER && this.legacyShape != null && this.legacyInnerShape != null) {
                this.legacyShape.setCornerRadius((float)cornerRadius + 1.0E-5F);
                this.legacyInnerShape.setCornerRadius((float)cornerRadius + 1.0E-5F);
                // Below Lollipop the view is invalidated so the new corners are drawn; the
                // Lollipop branch only updates the shapes.
                this.view.invalidate();
            }
        }
    }

    void setStrokeColor(ColorStateList strokeColor) { // Cache the strokeColor, and we'll always use it to set the stroke color, even if it's null
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            // Null sets the paint colour to 0 (transparent), and the Lollipop rebuild passes the
            // null list on to setStroke.
            this.strokePaint.setColor(strokeColor != null ? strokeColor.getColorForState(this.view.getDrawableState(), 0) : 0);
            this.updateBackground();
        }
    }

    PorterDuff.Mode getTintMode() {
        return this.tintMode;
    }

    ColorStateList getRippleColor() {
        return this.rippleColor;
    }

    ColorStateList getStrokeColor() {
        return this.strokeColor;
    }

    int getStrokeWidth() {
        return this.strokeWidth;
    }

    int getCornerRadius() {
        return this.cornerRadius;
    }
}
