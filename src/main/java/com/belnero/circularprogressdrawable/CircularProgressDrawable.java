/*
 * Draws a circular progress indicator into its bounds in three passes that share one Paint: a full
 * outline ring, an arc over it in the ring colour, and a filled centre circle. Each setter stores
 * its value and calls invalidateSelf, and draw reads them all fresh every time. Builder is the
 * only way to construct the drawable, since the constructor is private.
 */
package com.belnero.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring with an outline, an arc of the ring and a filled centre circle. Determinate, the progress
 * is the filled share of the ring (0 to 1); indeterminate, it is the arc's turn in degrees.
 */
public class CircularProgressDrawable extends Drawable {

	/** The share of the ring that the arc spans while indeterminate. */
	private static final float INDETERMINATE_SWEEP = 90f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private final int ringWidth;
	private final int outlineColor;
	private final int ringColor;
	private final int centerColor;
	private float progress;
	/**
	 * Starts at 0, so no centre circle shows until setCircleScale gets a positive value.
	 */
	private float circleScale;
	private boolean indeterminate;
	private int alpha = 255;

	private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
		this.ringWidth = ringWidth;
		this.outlineColor = outlineColor;
		this.ringColor = ringColor;
		this.centerColor = centerColor;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	public void setCircleScale(float circleScale) {
		this.circleScale = circleScale;
		invalidateSelf();
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// The stroke is centred on the path, so half the ring width is taken off to keep it inside
		// the bounds: bounds 200 by 100 with ringWidth 10 give radius 45, a stroke spanning 40 to
		// 50 from the centre.
		float radius = Math.min(bounds.width(), bounds.height()) / 2f - ringWidth / 2f;
		ring.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
				bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);

		// Set again on every draw because the previous draw left the shared paint in FILL style.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		usePaintColor(outlineColor);
		canvas.drawOval(ring, paint);

		usePaintColor(ringColor);
		if (indeterminate) {
			// Angles run clockwise from three o'clock, so -90 starts at twelve o'clock turned by
			// progress: progress 90 draws a quarter arc from three to six o'clock.
			canvas.drawArc(ring, progress - 90f, INDETERMINATE_SWEEP, false, paint);
		} else {
			// A progress of 0.25 sweeps 90 degrees clockwise from twelve o'clock, over the outline
			// drawn before it.
			canvas.drawArc(ring, -90f, progress * 360f, false, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		usePaintColor(centerColor);
		// The ring's inner edge lies at radius - ringWidth/2, so scale 1 leaves a gap of half the
		// ring width: radius 45 and width 10 give a circle of 35 inside an edge at 40.
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), (radius - ringWidth) * circleScale, paint);
	}

	/** Each colour is drawn at the alpha that setAlpha gives the whole drawable. */
	private void usePaintColor(int color) {
		paint.setColor(color);
		// setColor comes first because it also sets the alpha; a colour alpha of 128 at
		// setAlpha(128) then draws at 64.
		paint.setAlpha(Color.alpha(color) * alpha / 255);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public static class Builder {
		private int ringWidth;
		private int outlineColor;
		private int ringColor;
		private int centerColor;

		public Builder setRingWidth(int ringWidth) {
			this.ringWidth = ringWidth;
			return this;
		}

		public Builder setOutlineColor(int outlineColor) {
			this.outlineColor = outlineColor;
			return this;
		}

		public Builder setRingColor(int ringColor) {
			this.ringColor = ringColor;
			return this;
		}

		public Builder setCenterColor(int centerColor) {
			this.centerColor = centerColor;
			return this;
		}

		public CircularProgressDrawable create() {
			return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
		}
	}
}
