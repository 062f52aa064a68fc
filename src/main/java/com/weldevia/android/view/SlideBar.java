/*
 * Draws AppConstants.indexLetters as a vertical strip and maps touch Y back to a letter. Drawing
 * and hit-testing both divide the view height by the letter count, so the letter reported is the
 * one drawn under the finger. The pressed flag, set on the first down or move and cleared on any
 * other action, decides whether the background is tinted.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldevia.android.R;
import com.weldevia.android.utils.AppConstants;
import com.weldevia.android.utils.DensityUtils;

/**
 * 联系人列表右侧的字母索引条
 * Draws AppConstants.indexLetters from top to bottom in equal rows. Touching or dragging over a
 * row reports its letter; "*" stands for the top of the list.
 */
public class SlideBar extends View {

	/** 字母画笔 */
	private Paint letterPaint;
	/** 最大字号(px) */
	private float maxTextSize;
	/** 按下时的背景色 */
	private int pressedColor;
	/** 是否按下 */
	private boolean pressed = false;
	/** 字母变化监听 */
	private OnTouchLetterChangeListener listener;

	public SlideBar(Context context) {
		this(context, null);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		letterPaint.setColor(context.getResources().getColor(R.color.slidebar_text));
		letterPaint.setTextAlign(Paint.Align.CENTER);
		pressedColor = context.getResources().getColor(R.color.slidebar_bg_pressed);
		// A 12sp cap; onDraw shrinks the text further when rows are shorter than this.
		maxTextSize = DensityUtils.spToPx(context, 12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pressed) {
			canvas.drawColor(pressedColor);
		}
		String[] letters = AppConstants.indexLetters;
		// For example, 20 letters in a 400px bar give 20px rows.
		float rowHeight = (float) getHeight() / letters.length;
		// The letters shrink to fit a short bar.
		letterPaint.setTextSize(Math.min(maxTextSize, rowHeight * 0.9f));
		Paint.FontMetrics metrics = letterPaint.getFontMetrics();
		// top is negative and bottom positive, so this centres each glyph in its row: with top
		// −11, bottom 3 and a 20px row, the baseline is (20 − 3 + 11) / 2 = 14.
		float baseline = (rowHeight - metrics.bottom - metrics.top) / 2;
		float x = getWidth() / 2f;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], x, rowHeight * i + baseline, letterPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!pressed) {
				pressed = true;
				invalidate();
			}
			String[] letters = AppConstants.indexLetters;
			// For example, y = 250 in a 400px bar with 20 letters gives 12.5, truncated to row 12;
			// a y just above the top truncates to 0.
			int index = (int) (event.getY() / getHeight() * letters.length);
			// A finger dragged past either end keeps reporting the end letter.
			if (index < 0) {
				index = 0;
			} else if (index >= letters.length) {
				index = letters.length - 1;
			}
			if (listener != null) {
				listener.onTouchLetterChange(event, letters[index]);
			}
			break;
		default:
			// Up, cancel and every other action clear the tint; the listener is not told about the
			// release.
			pressed = false;
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the move and up events keep arriving here.
		return true;
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListener listener) {
		this.listener = listener;
	}

	public interface OnTouchLetterChangeListener {

		public void onTouchLetterChange(MotionEvent event, String letter);

	}
}
