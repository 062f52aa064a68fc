/*
 * Clips the ImageView's normal drawing to a rounded-rectangle path rebuilt on every draw from the
 * current size and radius. A radius of 0 or less draws with no clip at all.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 * Draws the image clipped to a rounded rectangle; a radius of half the side gives a circle.
 */
public class RoundImageView extends ImageView {

	/** 圆角半径(px) */
	private float radius = 0;
	/**
	 * Reused on every draw, so onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置圆角半径(px) */
	public void setRectAdius(float radius) {
		this.radius = radius;
		// The clip is rebuilt only in onDraw, so a new radius takes effect on the next draw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		// The rectangle covers the whole view, padding included, so the clip follows the view's
		// bounds and not the image's.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore undo the clip before the canvas goes back to the view system.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
