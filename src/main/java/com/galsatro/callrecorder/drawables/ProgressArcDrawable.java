/*
 * Draws a stroked arc that fills its bounds, as a progress ring: the arc starts at the top (-90
 * degrees) and spans the sweep angle set by the caller. The arc rectangle is cached in local
 * coordinates and rebuilt only when the bounds change. The path is rebuilt on every draw and
 * shifted to the bounds' origin.
 */
package com.galsatro.callrecorder.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ProgressArcDrawable extends Drawable
{
	private Paint paint;
	private Path arcPath = new Path();
	private RectF arcBounds;
	private int strokeWidth;
	private float startAngle;
	private float sweepAngle;

	private Rect lastBounds;

	public ProgressArcDrawable(int strokeWidth, int color)
	{
		this.strokeWidth = strokeWidth;

		startAngle = -90;
		sweepAngle = 0;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
	}

	/**
	 * Degrees, positive clockwise; the new value shows on the next draw, so 180 draws the right
	 * half from top to bottom.
	 */
	public void setSweepAngle(float sweepAngle)
	{
		this.sweepAngle = sweepAngle;
	}

	@Override public void draw(Canvas canvas)
	{
		Rect currentBounds = getBounds();

		// Copying the bounds and dropping arcBounds makes getArcBounds derive the rectangle again
		// for the new size.
		if (lastBounds == null || !lastBounds.equals(currentBounds))
		{
			lastBounds = new Rect(currentBounds);
			arcBounds = null;
		}
		arcPath.reset();
		arcPath.addArc(getArcBounds(), startAngle, sweepAngle);
		arcPath.offset(currentBounds.left, currentBounds.top);
		canvas.drawPath(arcPath, paint);
	}

	@Override public void setAlpha(int alpha) { paint.setAlpha( alpha);  }

	@Override public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

	@Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

	private RectF getArcBounds()
	{
		if (arcBounds == null)
		{
			// Insetting by half the stroke keeps the whole stroke inside the bounds: 100x100
			// bounds with stroke 10 give RectF(5, 5, 95, 95), and integer division makes stroke 7
			// inset by 3. This relies on draw having set lastBounds first.
			int halfStrokeWidth = strokeWidth / 2;
			arcBounds = new RectF(
					halfStrokeWidth,
					halfStrokeWidth,
					lastBounds.right - lastBounds.left - halfStrokeWidth,
					lastBounds.bottom - lastBounds.top - halfStrokeWidth);
		}

		return arcBounds;
	}
}
