/*
 * A SeekBar whose range is the number of labelled stops, so progress is always a stop index.
 * setAdapter copies the labels and sets max to count minus one. The constructor reads multiline,
 * colour and text size from attributes and enlarges the bottom padding by labelSpace, so the base
 * class draws the track above the label area. onDraw paints one dot per stop, lets SeekBar draw
 * the track and thumb over them, then draws the labels with the selected one bold. Releasing the
 * thumb passes the current progress to the item click listener.
 */
package com.weldevia.android.view.comboseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.weldevia.android.R;
import com.weldevia.android.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 分档的拖动条
 * Each label given to setAdapter is one stop on the track, from left to right. The thumb moves
 * only from stop to stop, every stop is marked with a dot and its label below the track, and
 * letting go of the thumb reports the stop's position to the OnItemClickListener. With multiline
 * the labels alternate between two rows, so long labels don't run into each other.
 */
public class ComboSeekBar extends SeekBar {

	/**
	 * Final and refilled in place by setAdapter; its size drives max, the dot positions and the
	 * guard in onStopTrackingTouch.
	 */
	private final List<String> items = new ArrayList<String>();
	private AdapterView.OnItemClickListener itemClickListener;

	/** 标签分两行交错显示 */
	private boolean multiline;
	/** 标签和档位点的颜色 */
	private int color;
	private Paint textPaint;
	private Paint dotPaint;
	private float dotRadius;
	/** 标签所占的高度(加在底部内边距上) */
	private int labelSpace;

	public ComboSeekBar(Context context) {
		this(context, null);
	}

	public ComboSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public ComboSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 14sp is the fallback when the textSize attribute is absent; applyDimension turns it into
		// pixels, e.g. 28 px at a scaled density of 2.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
		// All three values are read before recycle, and the finally recycles the TypedArray even
		// when a read throws.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ComboSeekBar);
		try {
			multiline = a.getBoolean(ResourceIds.Styleable.ComboSeekBar_multiline, false);
			color = a.getColor(ResourceIds.Styleable.ComboSeekBar_myColor,
					getResources().getColor(R.color.comboseekbar_default));
			textSize = a.getDimension(ResourceIds.Styleable.ComboSeekBar_textSize, textSize);
		} finally {
			a.recycle();
		}

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(color);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(color);
		dotRadius = 4 * getResources().getDisplayMetrics().density;

		// Room for one or two rows of labels under the track.
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		int lineHeight = (int) Math.ceil(metrics.bottom - metrics.top);
		// Example: a 20 px line with a dot radius of 8 gives 28 px for one row, or 20 * 2 + 8 = 48
		// px with multiline.
		labelSpace = lineHeight * (multiline ? 2 : 1) + (int) dotRadius;
		// onDraw places labels just below getHeight() - getPaddingBottom(), so the label room has
		// to sit inside the bottom padding, added to whatever padding the layout gave.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + labelSpace);

		// Max stays 0 until setAdapter runs, so the thumb cannot move while there are no stops.
		setMax(0);
		// Every progress change repaints, so the bold label follows the thumb during a drag.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				invalidate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The listener is told only when the thumb is released and stops exist; the parent
				// argument is null, and both position and id carry the stop index.
				if (itemClickListener != null && !items.isEmpty()) {
					int position = getProgress();
					itemClickListener.onItemClick(null, ComboSeekBar.this, position, position);
				}
			}
		});
	}

	/** 设置各档的标签，从左到右 */
	public void setAdapter(List<String> labels) {
		items.clear();
		if (labels != null) {
			items.addAll(labels);
		}
		// One progress step per stop, so the thumb can only rest on a stop.
		setMax(Math.max(items.size() - 1, 0));
		// Example: 5 labels give max 4, so progress runs 0..4; an empty or null list gives max 0.
		// Progress goes back to the first stop for every new list, so an index from the old list
		// never survives.
		setProgress(0);
		invalidate();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** 选中第position档，不通知监听器 */
	public void setSelection(int position) {
		// Out-of-range positions are ignored and the thumb stays where it was.
		if (position >= 0 && position < items.size()) {
			setProgress(position);
			invalidate();
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// With no stops only the plain SeekBar is drawn, with no dots or labels.
		if (items.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		// The track is centred in the padded area above the labels.
		float trackY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float[] xs = new float[items.size()];
		for (int i = 0; i < items.size(); i++) {
			// Stops are spread evenly over the padded width: with left 10, right 310 and 4 items,
			// xs = 10, 110, 210, 310. A single item sits at the left edge, which also avoids
			// dividing by zero.
			xs[i] = items.size() == 1 ? left : left + (right - left) * i / (float) (items.size() - 1);
			canvas.drawCircle(xs[i], trackY, dotRadius, dotPaint);
		}

		// Track and thumb over the dots, labels last.
		super.onDraw(canvas);

		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float lineHeight = metrics.bottom - metrics.top;
		// The label area starts one dot radius below the top of the enlarged bottom padding, which
		// leaves room for the lower half of the dots.
		float labelTop = getHeight() - getPaddingBottom() + dotRadius;
		int selected = getProgress();
		for (int i = 0; i < items.size(); i++) {
			String label = items.get(i);
			textPaint.setTypeface(i == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Labels at the ends are pushed inwards so they are not cut off.
			float half = textPaint.measureText(label) / 2;
			// Example: a 60 px wide label (half 30) whose stop is at x 10 is centred at 30
			// instead; one at the right edge is centred at width - 30.
			float x = Math.max(half, Math.min(getWidth() - half, xs[i]));
			// metrics.top is negative, so subtracting it turns the row's top into a baseline. With
			// multiline, odd indices drop one line lower, so neighbouring labels alternate rows.
			float baseline = labelTop - metrics.top + (multiline && i % 2 == 1 ? lineHeight : 0);
			canvas.drawText(label, x, baseline, textPaint);
		}
	}
}
