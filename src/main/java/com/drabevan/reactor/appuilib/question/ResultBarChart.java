/*
 * Draws one vertical bar per result bucket, side by side. Each bar's height comes from the
 * bucket's percent, each bar is labelled with its text, its count or both, and the bucket's
 * 1-based order sits under a baseline. populate builds the bars on its first call and marks the
 * chart drawn. Later calls only move each existing bar to the new percent of the bucket at the
 * same list index, without animation, and ignore the format and color. Each BarView reads the
 * chart's shared horizontal margin when it draws.
 */
package com.drabevan.reactor.appuilib.question;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.privanix.internal.NumericChartBucket;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultBarChart extends LinearLayout {
    private List<NumericChartBucket> results;
	/**
	 * Set after the first populate; from then on populate reuses the bars instead of rebuilding
	 * them.
	 */
	private boolean drawn = false;

	/**
	 * Bars in the order of the buckets from the first populate call; later updates pair each bar
	 * with a bucket by this index.
	 */
	private List<BarView> bars = new ArrayList<>();
	/**
	 * Horizontal inset in pixels on each side of every bar, set to 8dp by populate and read by
	 * BarView.onDraw.
	 */
	private int margin = 0;

	public class BarView extends View {
		final int animDuration = 750;
		/**
		 * Pixel width below which onDraw switches to the smaller label size.
		 */
		final int narrowWidth = 140;
		Float percent = 0.0f;
		Paint paint = new Paint();
		Integer position;
		int strokeWidth = 0;
		/**
		 * -1 means unset: onDraw then takes theme color 5 for the fill or 6 for the label, and
		 * keeps it.
		 */
		int fillColor = -1;
		int labelColor = -1;
		int largeLabelSize = 0;
		int smallLabelSize = 0;
		String labelFormat = "";
		String label = "";
		protected boolean animating = false;
		Integer value;

		public BarView(Context context) {
			super(context);
			init();
		}

		private void init() {
			this.strokeWidth = UiUtils.dpToPx(getContext(), 1);
			this.largeLabelSize = UiUtils.dpToPx(getContext(), 15);
			this.smallLabelSize = UiUtils.dpToPx(getContext(), 14);
			this.paint.setAntiAlias(true);
		}

		/**
		 * A percent equal to the current one does nothing. When animation is off or one is already
		 * running, jumps straight to the new percent and redraws. Otherwise runs a 750 ms
		 * accelerate-decelerate animation toward it, redrawing on each frame, and clears the
		 * animating flag when it ends.
		 */
		public void setPercent(final float percent, boolean animate) {
			if (this.percent.equals(percent)) {
				return;
			}
			if (isAnimating() || !animate) {
				this.percent = percent;
				invalidate();
				return;
			}
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(percent);
			valueAnimator.setDuration(animDuration);
			valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					BarView.this.percent = (Float) animation.getAnimatedValue();
					BarView.this.invalidate();
				}
			});
			valueAnimator.addListener(new Animator.AnimatorListener() {
				public void onAnimationStart(Animator animator) {
				}

				public void onAnimationRepeat(Animator animator) {
				}

				public void onAnimationEnd(Animator animator) {
					BarView.this.setAnimating(false);
				}

				public void onAnimationCancel(Animator animator) {
				}
			});
			valueAnimator.start();
			// Once this is set, a second call made while this animation runs takes the direct path
			// instead of starting another animation.
			setAnimating(true);
		}

		public boolean isAnimating() {
			return this.animating;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			this.paint.setStyle(Paint.Style.FILL);
			if (this.labelColor == -1) {
                this.labelColor = ThemeUtils.getThemeColor(getContext(), 6);
			}
			this.paint.setColor(this.labelColor);
			int internalWidth = getWidth() - (ResultBarChart.this.margin * 2);
			int textSize = this.largeLabelSize;
			if (internalWidth < this.narrowWidth) {
				textSize = this.smallLabelSize;
			}
			paint.setTextSize(textSize);
			int marginY = (int) (((float) textSize) * 2.5f);
			int marginTextY = textSize / 2;
			// The bar area spans from marginY below the top to marginY above the bottom, leaving
			// room for labels above and the position below. With height 400 and text size 40,
			// marginY is 100, so 0% puts the bar top at 300, 50% at 200 and 100% at 100.
			float barY = ((float) getHeight()) - (((float) marginY) + (this.percent / 100.0f * (((float) getHeight()) - ((float) marginY) - ((float) marginY))));
			float lineY;
			// Labels sit just above the bar top. '% (#)' puts the label over the bracketed count,
			// '# (%)' puts the count over the bracketed label, and any format other than these
			// four draws no label.
			if ("%".equals(this.labelFormat)) {
				canvas.drawText(this.label, (getWidth() / 2.0f) - (this.paint.measureText(this.label) / 2.0f), barY - ((float) marginTextY), this.paint);
			} else if ("% (#)".equals(this.labelFormat)) {
				canvas.drawText(this.label, (getWidth() / 2.0f) - (this.paint.measureText(this.label) / 2.0f), (barY - ((float) textSize)) - ((float) marginTextY), this.paint);
				String valueLabel = "(" + Integer.toString(this.value) + ")";
				canvas.drawText(valueLabel, (getWidth() / 2.0f) - (this.paint.measureText(valueLabel) / 2.0f), barY - ((float) marginTextY), this.paint);
			} else if ("# (%)".equals(this.labelFormat)) {
                String valueLabel = "(" + this.label + ")";
                canvas.drawText(valueLabel, (getWidth() / 2.0f) - (this.paint.measureText(valueLabel) / 2.0f), (barY) - ((float) marginTextY), this.paint);
                canvas.drawText(Integer.toString (this.value), (getWidth() / 2.0f) - (this.paint.measureText(Integer.toString (this.value)) / 2.0f), (barY -textSize) - ((float) marginTextY), this.paint);
			} else if ("#".equals(this.labelFormat)) {
				String valueLabel = Integer.toString(this.value);
				canvas.drawText(valueLabel, (getWidth() / 2.0f) - (this.paint.measureText(valueLabel) / 2.0f), barY - ((float) marginTextY), this.paint);
			}
			if (this.fillColor == -1) {
				this.fillColor = ThemeUtils.getThemeColor(getContext(), 5);
			}
			paint.setColor(this.fillColor);
			// Fill, then an outline in the label color, both running from the bar top down to the
			// baseline.
			canvas.drawRect((float) ResultBarChart.this.margin, barY, (float) (getWidth() - ResultBarChart.this.margin), ((float) getHeight()) - ((float) marginY), paint);
			paint.setColor(this.labelColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((float) this.strokeWidth);
			canvas.drawRect((float) ResultBarChart.this.margin, barY, (float) (getWidth() - ResultBarChart.this.margin), ((float) getHeight()) - ((float) marginY), paint);
			paint.setStyle(Paint.Style.FILL);
			lineY = ((float) getHeight()) - ((float) marginY);
			// The baseline spans the whole view width, so the baselines of adjacent bars join into
			// one axis.
			canvas.drawLine(0.0f, lineY, (float) getWidth(), lineY, paint);
			String positionStr = Integer.toString(this.position);
			// 1-based position, centred under the baseline.
			canvas.drawText(positionStr, (getWidth() / 2.0f) - (paint.measureText(positionStr) / 2.0f), ((float) getHeight()) - ((float) textSize), paint);
		}

		public void setAnimating(boolean animating) {
			this.animating = animating;
		}

		public void setFillColor(int color) {
			this.fillColor = color;
		}

		public void setLabelColor(int color) {
			this.labelColor = color;
		}
	}

	public ResultBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * On the first call, adds one bar per bucket, and each bar animates up to its percent.
     * Position comes from indexOf, giving the bucket's 1-based place in the list. Later calls take
     * each bar's new percent from the bucket at the bar's index.
     */
    public void populate(final List<NumericChartBucket> responses, String format, int color) {
		this.results = responses;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// MATCH_PARENT width with weight 1 gives every bar an equal share of the row.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER;
		this.margin = UiUtils.dpToPx(getContext(), 8);
		if (!this.drawn) {
			removeAllViewsInLayout();
			this.bars.clear();
            for (NumericChartBucket chartBucket : responses) {
				BarView barView = new BarView(getContext());
                barView.setFillColor(color);
                barView.setLabelColor(ThemeUtils.getThemeColor(getContext(), 6));
                barView.value = chartBucket.getCount();
                barView.label = chartBucket.getLabel();
                barView.setPercent(chartBucket.getPercent().floatValue(), true);
				barView.labelFormat = format;
				barView.position = responses.indexOf(chartBucket) + 1;
				addView(barView, params);
				this.bars.add(barView);
			}
			this.drawn = true;
			requestLayout();
		} else {
			for (BarView barView : this.bars) {
                barView.setPercent(responses.get(this.bars.indexOf(barView)).getPercent().floatValue(), false);
			}
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
