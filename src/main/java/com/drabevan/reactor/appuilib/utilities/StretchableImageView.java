/*
 * Only on API 17 and lower, after normal measuring, replaces the measured size with a width taken
 * from the drawable and the screen, and a height that keeps the drawable's aspect ratio. On newer
 * APIs the measurement is left unchanged and stretchToScreen has no effect.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Scale ImageView image to fit the screen width.
 */
public class StretchableImageView extends ImageView {
	/**
	 * When true, the width is the full screen width, overriding both the cap and the minimum.
	 */
	public boolean stretchToScreen = false;

	public StretchableImageView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	@Override
	protected void onMeasure(int widthMeasurespec, int heightMeasureSpec) {
		super.onMeasure(widthMeasurespec, heightMeasureSpec);

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Drawable d = getDrawable();
			if (d != null) {
				int dw = d.getIntrinsicWidth();

				WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point screenSize = new Point();
				display.getSize(screenSize);

				if (dw > screenSize.x) {
					dw = screenSize.x;
				}

				// The minimum is applied after the screen cap, so it can push the width past the
				// screen.
				if (dw < getSuggestedMinimumWidth()) {
					dw = getSuggestedMinimumWidth();
				}

				if (stretchToScreen) {
					dw = screenSize.x;
				}

				// Keep the drawable's aspect ratio
				int dh = d.getIntrinsicHeight() * dw / d.getIntrinsicWidth();
				setMeasuredDimension(dw, dh);
			}
		}
	}
}
