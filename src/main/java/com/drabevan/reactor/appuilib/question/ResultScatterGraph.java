/*
 * Plots numeric-answer results on one custom view. Each bucket's value picks a column along the x
 * axis, and its count sets a vertical line's height relative to the largest count. populate, on
 * its first call only, flattens the buckets into value, count pairs. It then works out the shown
 * range from the answered values, padded and clamped to the given limits and widened for the
 * correct bounds, and hands all of this to a single ScatterView. That view draws the lines, a
 * shaded band or single line with a marker for the correct answer, a marker on the caller's own
 * response, the axis and the min and max labels. Later populate calls only change the fill color.
 */
package com.drabevan.reactor.appuilib.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.privanix.internal.NumericChartBucket;
import com.privanix.internal.R;
import android.support.v4.content.res.ResourcesCompat;
import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ResultScatterGraph extends LinearLayout {

    private List<NumericChartBucket> responses;
	/**
	 * Set once the ScatterView is built; later populate calls then only recolor it.
	 */
	private boolean drawn = false;
    private ScatterView plot;

	public class ScatterView extends View {
		/**
		 * Four coordinates per pair in points (x, top y, x, bottom y), refilled on every draw.
		 */
		float[] lineCoords;
		/**
		 * Flattened value, count pairs from populate.
		 */
		float[] points;
		/**
		 * Number of value steps across the axis, computed lazily in onDraw; null forces a
		 * recompute.
		 */
		Float range;
		/**
		 * Width in pixels of one value step.
		 */
		float pixelsPerUnit;
		Float correctMax;
		Float correctMin;
		Float maxValue;
		Float minValue;
        Float yourResponse;
		Paint paint = new Paint();
		int strokeWidth = 0;
		int fillColor = -1;
		int labelColor = -1;
		int margin = 0;
		int labelSize = 0;
		/**
		 * Largest bucket count, the divisor for line heights. It stays 1 when no bucket has a
		 * count, so heights come out 0 instead of dividing by zero.
		 */
		int maxResponses = 1;
        /**
         * Digits after the point that values resolve to; one step is 10^-decimalPlaces.
         */
        int decimalPlaces = 0;
        DecimalFormat formatter = new DecimalFormat();

		public ScatterView(Context context) {
			super(context);
			init();
		}

		private void init() {
			this.strokeWidth = UiUtils.dpToPx(getContext(), 1);
			this.margin = UiUtils.dpToPx(getContext(), 15);
			this.labelSize = UiUtils.dpToPx(getContext(), 14);
			this.paint.setAntiAlias(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.BUTT);
            formatter.setGroupingUsed(false);
		}

		public int getFillColor() {
			return this.fillColor;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float lastY;
			Drawable yourAnswerFg;
			float x;
			int markerLeft;
			int markerTop;
			// Label text size equals the 15dp margin. Three margins are kept clear above and below
			// the plot for the markers and labels.
			this.paint.setTextSize((float) this.margin);
			float labelTextMarginY = (float) this.margin;
			labelTextMarginY *= 3.0f;
			labelTextMarginY = (int) labelTextMarginY;
            float scale = (float) Math.pow(10, this.decimalPlaces);
			int realWidth = getWidth() - (this.margin * 2);
			// range counts the steps from minValue to maxValue inclusive. For example, minValue 0,
			// maxValue 10 and no decimal places give (10 - 0 + 1) * 1 = 11 steps, each realWidth /
			// 11 pixels wide. It is kept until setDecimalPlaces clears it.
			if (this.range == null) {
				this.range = (this.maxValue - this.minValue) + (1.0f / scale);
                this.range *= scale;
				this.pixelsPerUnit = ((float) realWidth) / this.range;
			}
			if (this.fillColor == -1) {
				this.fillColor = ThemeUtils.getThemeColor(getContext(), 5);
			}
			this.paint.setColor(this.fillColor);
			this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.paint.setStrokeWidth((float) this.strokeWidth);
			// Together, absoluteLeft and absoluteRight subtract minValue from each value. For
			// minValue -3, left is 3; for 2, right is -2; for 0, both are 0. Offsets therefore
			// start at 0 on the left edge.
			float absoluteLeft = this.minValue >= 0.0f ? 0.0f : -this.minValue;
			float absoluteRight = this.minValue <= 0.0f ? 0.0f : -this.minValue;
			int realHeight = ((getHeight() - ((int) labelTextMarginY)) - ((int) labelTextMarginY));
			int coordIndex = 0;
			// Each (value, count) pair becomes a vertical line from the count's height down to the axis
			for (int pointIndex = 0; pointIndex < this.points.length; pointIndex++) {
				x = (this.points[pointIndex] + absoluteLeft) + absoluteRight;
				// x is centred in its step's column: the offset times scale times pixelsPerUnit,
				// plus the left margin and half a step. pointIndex also advances inside the loop,
				// so each pass consumes one value, count pair.
				this.lineCoords[coordIndex] = Math.round(((x * scale) * this.pixelsPerUnit) + ((float) this.margin) + (this.pixelsPerUnit / 2.0f));
				pointIndex++;
				coordIndex++;
				// Top of the line is the count as a fraction of maxResponses of realHeight,
				// measured up from the axis at realHeight + labelTextMarginY. A count equal to
				// maxResponses reaches labelTextMarginY.
				this.lineCoords[coordIndex] = (((float) realHeight) - ((this.points[pointIndex] / ((float) this.maxResponses)) * ((float) realHeight))) + labelTextMarginY;
				coordIndex++;
				this.lineCoords[coordIndex] = this.lineCoords[coordIndex - 2];
				coordIndex++;
				this.lineCoords[coordIndex] = (float) (realHeight + ((int) labelTextMarginY));
				coordIndex++;
			}
			// A stroke one step wide makes neighbouring values' lines touch like bars; it never
			// drops below 1 pixel.
			if (this.pixelsPerUnit < 1.0f) {
				this.paint.setStrokeWidth(1.0f);
			} else {
				this.paint.setStrokeWidth(this.pixelsPerUnit);
			}
			canvas.drawLines(this.lineCoords, this.paint);
			Drawable correctAnswerBg = ResourcesCompat.getDrawable(getResources(), R.drawable.numeric_correct_answer_bg, null);
			// Tints the background marker with the fill color while keeping the drawable's shape.
			correctAnswerBg.setColorFilter(this.fillColor, PorterDuff.Mode.SRC_ATOP);
			Drawable correctAnswerFg = ResourcesCompat.getDrawable(getResources(), R.drawable.numeric_correct_answer_fg, null);
			// With both bounds set, shades a band at alpha 51 of 255. The band runs from the left
			// edge of correctMin's column to the right edge of correctMax's column, starting half
			// a margin above the plot. The marker is centred over the band at the top of the view.
			if (this.correctMin != null && this.correctMax != null) {
                int halfMargin = this.margin / 2;
                paint.setStrokeCap(Paint.Cap.BUTT);
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(51);
                x = ((((this.correctMin + absoluteLeft) + absoluteRight) * scale) * this.pixelsPerUnit) + ((float) this.margin);
                float correctMaxX = ((this.correctMax + absoluteLeft) + absoluteRight) * scale;
                float left = Math.round(x);
                float right = Math.round((correctMaxX * this.pixelsPerUnit) + ((float) this.margin) + this.pixelsPerUnit);
                canvas.drawRect(left, labelTextMarginY - ((float) halfMargin), right, (float) (realHeight + ((int) labelTextMarginY)), this.paint);
                markerLeft = Math.round((left + ((right - left) / 2.0f)) - (((float) correctAnswerBg.getIntrinsicWidth()) / 2.0f));
                correctAnswerBg.setBounds(markerLeft, 0, correctAnswerBg.getIntrinsicWidth() + markerLeft, correctAnswerBg.getIntrinsicHeight());
                correctAnswerBg.draw(canvas);
                correctAnswerFg.setBounds(markerLeft, 0, correctAnswerFg.getIntrinsicWidth() + markerLeft, correctAnswerFg.getIntrinsicHeight());
                correctAnswerFg.draw(canvas);
            } else if (this.correctMin != null || this.correctMax != null) {
                // Only one bound is set: mark it with a single line
                Float correctAnswer = this.correctMin != null ? this.correctMin : this.correctMax;
                // The line uses the current paint, so it is one step wide and drawn in the fill
                // color at full alpha.
                x = (((correctAnswer + absoluteLeft) + absoluteRight) * scale) * this.pixelsPerUnit;
                x = Math.round((x + ((float) this.margin)) + (this.pixelsPerUnit / 2.0f));
                canvas.drawLine(x, labelTextMarginY, x, (float) (realHeight + ((int) labelTextMarginY)), this.paint);
                markerLeft = Math.round(x - (((float) correctAnswerBg.getIntrinsicWidth()) / 2.0f));
                correctAnswerBg.setBounds(markerLeft, 0, correctAnswerBg.getIntrinsicWidth() + markerLeft, correctAnswerBg.getIntrinsicHeight());
                correctAnswerBg.draw(canvas);
                correctAnswerFg.setBounds(markerLeft, 0, correctAnswerFg.getIntrinsicWidth() + markerLeft, correctAnswerFg.getIntrinsicHeight());
                correctAnswerFg.draw(canvas);
            }
            // Restores full opacity after the translucent band.
            paint.setAlpha(255);
            Drawable yourAnswerBg = ResourcesCompat.getDrawable(getResources(), R.drawable.numeric_your_answer_bg, null);
            yourAnswerBg.setColorFilter(this.fillColor, PorterDuff.Mode.SRC_ATOP);
            yourAnswerFg = ResourcesCompat.getDrawable(getResources(), R.drawable.numeric_your_answer_fg, null);
            // The marker's height is the top of the line for the bucket whose value equals the
            // response exactly. With no such bucket it stays 0, the top of the view; with several,
            // the last one wins.
            if (this.yourResponse != null) {
                float yourAnswerLineY = 0.0f;
                for (coordIndex = 0; coordIndex < this.points.length - 1; coordIndex += 2) {
                    if (this.points[coordIndex] == this.yourResponse.floatValue()) {
                        yourAnswerLineY = (float) realHeight;
                        yourAnswerLineY -= (this.points[coordIndex + 1] / ((float) this.maxResponses)) * ((float) realHeight);
                        yourAnswerLineY += labelTextMarginY;
                    }
                }
                // Same column centring as the lines, so the response line overlays the line for
                // its value.
                x = (this.yourResponse + absoluteLeft) + absoluteRight;
                x *= scale;
                x *= this.pixelsPerUnit;
                x = Math.round((x + ((float) this.margin)) + (this.pixelsPerUnit / 2.0f));
                canvas.drawLine(x, yourAnswerLineY, x, (float) (realHeight + ((int) labelTextMarginY)), this.paint);
                markerLeft = Math.round(x - (((float) yourAnswerBg.getIntrinsicWidth()) / 2.0f));
                // The marker is centred on the top end of the line.
                markerTop = Math.round(yourAnswerLineY - (((float) yourAnswerBg.getIntrinsicHeight()) / 2.0f));
                yourAnswerBg.setBounds(markerLeft, markerTop, yourAnswerBg.getIntrinsicWidth() + markerLeft, yourAnswerBg.getIntrinsicHeight() + markerTop);
                yourAnswerBg.draw(canvas);
                yourAnswerFg.setBounds(markerLeft, markerTop, yourAnswerFg.getIntrinsicWidth() + markerLeft, yourAnswerFg.getIntrinsicHeight() + markerTop);
                yourAnswerFg.draw(canvas);
            }
			if (this.labelColor == -1) {
				this.labelColor = ThemeUtils.getThemeColor(getContext(), 6);
			}
			// Axis and labels use the label color, with the stroke back to 1dp.
			paint.setColor(this.labelColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((float) this.strokeWidth);
			lastY = (float) (realHeight + ((int) labelTextMarginY));
			canvas.drawLine((float) this.margin, (float) (realHeight + ((int) labelTextMarginY)), (float) (getWidth() - this.margin), lastY, paint);
			paint.setStyle(Paint.Style.FILL);
            // Min and max labels show at most decimalPlaces fraction digits, without grouping, at
            // the bottom left and bottom right.
            formatter.setMaximumFractionDigits(decimalPlaces);
            String min = formatter.format(this.minValue);
            float labelMarginX = ((float) this.margin) / 2.0f;
            canvas.drawText(min, labelMarginX, (float) (getHeight() - this.margin), paint);
            String max = formatter.format(this.maxValue);
            canvas.drawText(max, (((float) getWidth()) - paint.measureText(max)) - labelMarginX, (float) (getHeight() - this.margin), paint);
        }

		public void setCorrectAnswerMax(Float correctAnswer) {
			this.correctMax = correctAnswer;
		}

		public void setCorrectAnswerMin(Float correctAnswer) {
			this.correctMin = correctAnswer;
		}

        /**
         * Clears range so the next draw recomputes the step count and step width for the new
         * resolution.
         */
        public void setDecimalPlaces(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            range = null;
        }

        public void setFillColor(int color) {
            this.fillColor = color;
        }
		/**
		 * @param points A flattened array of x,y values.
		 */
		public void setLinePoints(float[] points) {
			// lineCoords is twice as long because each pair becomes four line coordinates.
			this.points = points;
			this.lineCoords = new float[(this.points.length * 2)];
			invalidate();
		}

		public void setMaxResponses(int responses) {
			this.maxResponses = responses;
		}

		public void setMaxValue(Float maxValue) {
			this.maxValue = maxValue;
		}

		public void setMinValue(Float minValue) {
			this.minValue = minValue;
		}

        public void setYourResponse(Float response) {
            this.yourResponse = response;
        }
	}

	public ResultScatterGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Only the first call builds the graph. After that the data arguments are ignored and a call
     * only recolors the existing plot. It returns without a layout request when the color is
     * unchanged or no plot exists.
     */
    public void populate(List<NumericChartBucket> responses, String format, int color, Float yourResponse, Float minValue, Float maxValue, Float correctMin, Float correctMax, Integer decimalPlaces) {
		this.responses = responses;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER;
		if (this.drawn) {
            if (this.plot == null || this.plot.getFillColor() == color) {
                return;
            }
            this.plot.setFillColor(color);
            this.plot.invalidate();
		} else {
            int maxResponses = 0;
			removeAllViewsInLayout();
            float[] points = new float[(responses.size() * 2)];
            int i = 0;
            float min = minValue;
            float max = Float.MIN_VALUE;
            for (NumericChartBucket chartBucket : responses) {
                Integer y = chartBucket.getCount();
                float x = chartBucket.getValue().floatValue();
                // Only buckets with a positive count move min and max; the first such bucket
                // replaces the starting values, as maxResponses is still 0 until it is counted.
                if ((maxResponses == 0 || x > max) && y.intValue() > 0) {
                    max = x;
                }
                if ((maxResponses == 0 || x < min) && y.intValue() > 0) {
                    min = x;
                }

				points[i] = x;
				i++;
				points[i] = y.floatValue();
                // maxResponses tracks the largest count of any bucket, including buckets left out
                // of min and max.
                if (y.intValue() > maxResponses) {
                    maxResponses = y.intValue();
				}
				i++;
			}
			ScatterView plot = new ScatterView(getContext());
			plot.setFillColor(color);
			plot.setLinePoints(points);
			// Left at the view's default of 1 when every count is 0.
			if (maxResponses > 0) {
				plot.setMaxResponses(maxResponses);
			}
			// Both the answered range and the given limits widen to cover the correct bounds, so
			// the bounds fall inside the shown range after padding and clamping.
			if (correctMin != null && correctMin < min) {
				min = correctMin;
			}
			if (correctMax != null && correctMax > max) {
				max = correctMax;
			}
			if (correctMin != null && correctMin < minValue) {
				minValue = correctMin;
			}
			if (correctMax != null && correctMax > maxValue) {
				maxValue = correctMax;
			}
            // Pads the answered range by five steps each way, then clamps it to the limits. With
            // no decimal places, answers from 3 to 7 and limits 0 to 10, 3 - 5 = -2 clamps to 0
            // and 7 + 5 = 12 clamps to 10, so the axis shows 0 to 10. With one decimal place the
            // pad is 0.5.
            float margin = 1.0f / ((float) Math.pow(10, decimalPlaces != null ? decimalPlaces : 0));
            margin = margin * 5.0f;
            min -= margin;
            min = min > minValue ? min : minValue;
            plot.setMinValue(min);
            max += margin;
            if (max < maxValue) {
                plot.setMaxValue(max);
			} else {
                plot.setMaxValue(maxValue);
			}
            plot.setYourResponse(yourResponse);
            plot.setCorrectAnswerMin(correctMin);
            plot.setCorrectAnswerMax(correctMax);
            // Without decimalPlaces the view keeps 0, which means whole-number steps.
            if (decimalPlaces != null) {
                plot.setDecimalPlaces(decimalPlaces);
            }
            addView(plot, params);
			this.plot = plot;
			this.drawn = true;
		}
		requestLayout();
	}
}
