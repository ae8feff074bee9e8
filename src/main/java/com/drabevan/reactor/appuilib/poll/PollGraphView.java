/*
 * Draws a result bar: a filled rectangle whose width is resultPercentage percent of the view's
 * width, then a 2 dp border around the whole view in the same colour. setResultPercentage redraws
 * at once, while setFillColor takes effect on the next draw.
 */
package com.drabevan.reactor.appuilib.poll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class PollGraphView extends View {
	Float resultPercentage = 0f;
	Paint paint = new Paint();
	int borderWidth = 0;
	/**
	 * -1 means unset, and onDraw then takes theme colour 5 once and keeps it. A colour equal to -1
	 * (opaque white) is treated as unset.
	 */
	int fillColor = -1;
	boolean inset = false;

	public PollGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderWidth = UiUtils.dpToPx(getContext(), 2);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fillColor == -1) {
			fillColor = ThemeUtils.getThemeColor(getContext(), 5);
		}
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		if (inset) {
			// With inset, the fill sits inside the border. For example, width 200, 50% and a 4 px
			// border give a fill from 4 to 96.
			canvas.drawRect(borderWidth, borderWidth, getWidth() * (resultPercentage / 100) - borderWidth, getHeight() - borderWidth, paint);
		} else {
			canvas.drawRect(0, 0, getWidth() * (resultPercentage / 100), getHeight(), paint);
		}
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	public void setFillColor(int c) {
		this.fillColor = c;
	}

	public void setResultPercentage(float percentage) {
		this.resultPercentage = percentage;
		invalidate();
	}
}
