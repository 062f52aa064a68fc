/*
 * Draws a text view and then adds border lines over it, on one side or on all four. initAttributes
 * reads the side, visibility, color and width from XML once, storing them in the shared line paint
 * and fields. The setters change the paint or the visibility and request a redraw.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weldevia.android.R;
import com.weldevia.android.ResourceIds;
import com.weldevia.android.utils.DensityUtils;

/**
 * 添加边框的文本框
 * 
 */
public class LineTextView extends TextView {

	/** 边框画笔 */
	private Paint linePaint;
	/** 是否显示边框 */
	private boolean lineShown;
	/** 边框出现的位置 */
	private int lineGravity;

	public LineTextView(Context context) {
		this(context, null);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		linePaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.LineTextView);
		// Defaults to 0, the bottom edge; onDraw maps each value to a side.
		lineGravity = a.getInteger(ResourceIds.Styleable.LineTextView_linetext_direction, 0);
		lineShown = a.getBoolean(ResourceIds.Styleable.LineTextView_linetext_show_divier, true);
		setLineColor(a.getColor(ResourceIds.Styleable.LineTextView_linetext_divier_color, context.getResources()
				.getColor(R.color.line)));
		// The stroke width defaults to 2dp converted to pixels.
		setLineWidth(a.getDimension(ResourceIds.Styleable.LineTextView_linetext_divier_width,
				DensityUtils.dpToPx(context, 2)));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The border is drawn after the text, so it sits on top of it.
		super.onDraw(canvas);
		if (lineShown) {
			final int width = getWidth();
			final int height = getHeight();
			// -1: 四周, 0: 底部, 1: 左边, 2: 顶部, 3: 右边
			switch (lineGravity) {
			// Draws the left, top, right and bottom edges in turn, each along the view's outer
			// boundary.
			case -1:
				canvas.drawLine(0, 0, 0, height, linePaint);
				canvas.drawLine(0, 0, width, 0, linePaint);
				canvas.drawLine(width, 0, width, height, linePaint);
				canvas.drawLine(0, height, width, height, linePaint);
				break;
			case 0:
				canvas.drawLine(0, height, width, height, linePaint);
				break;
			case 1:
				canvas.drawLine(0, 0, 0, height, linePaint);
				break;
			case 2:
				canvas.drawLine(0, 0, width, 0, linePaint);
				break;
			case 3:
				canvas.drawLine(width, 0, width, height, linePaint);
				break;
			}
		}
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	public void setLineShown(boolean lineShown) {
		this.lineShown = lineShown;
		invalidate();
	}

	public void setLineWidth(float width) {
		linePaint.setStrokeWidth(width);
		invalidate();
	}
}
