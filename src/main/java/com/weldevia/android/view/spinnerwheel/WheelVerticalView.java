/*
 * A vertical wheel picker. buildItems asks the adapter for the views around currentItem and stacks
 * them in an off-screen LinearLayout, and onDraw translates that strip so currentItem sits centred
 * between two divider lines. Drags call doScroll directly, while flings and taps start the
 * Scroller, whose steps computeScroll feeds into doScroll frame by frame. doScroll keeps
 * scrollingOffset under one item height by changing currentItem each time a whole item passes, and
 * sets itemsDirty so the next draw rebuilds the strip. When a drag or animation ends, justify
 * animates the leftover offset to the nearest item.
 */
package com.weldevia.android.view.spinnerwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weldevia.android.R;
import com.weldevia.android.ResourceIds;
import com.weldevia.android.view.spinnerwheel.adapters.WheelViewAdapter;

/**
 * 竖直滚轮
 * Shows visibleItems rows with the current item in the middle, between two divider lines.
 * Dragging or flinging turns the wheel and it settles on the nearest item; tapping a row above
 * or below the middle turns the wheel to it.
 */
public class WheelVerticalView extends View {

	/**
	 * Also sets the measured height, which is this many rows of the first item's height.
	 */
	private static final int DEF_VISIBLE_ITEMS = 4;
	/** 回正动画时间(毫秒) */
	private static final int SCROLL_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the centred item; setCurrentItem and doScroll keep it within 0..count-1.
	 */
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/** 是否首尾相接 */
	private boolean cyclic;
	/** 选中行上下的分隔线 */
	private Drawable selectionDivider;
	private int selectionDividerHeight;
	private Paint dividerPaint;
	/** 条目之间的额外间距 */
	private int itemsPadding;

	/** 当前项附近的条目，按顺序竖直排列后整体绘制 */
	private LinearLayout itemsLayout;
	/** itemsLayout中第一个条目的下标(循环时可以越界) */
	private int firstItem;
	/** itemsLayout需要重建 */
	private boolean itemsDirty = true;
	/** 手指或动画移动的像素，正数表示内容向下移 */
	private int scrollingOffset;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The scroller position already passed on to doScroll; every animation starts at y 0, so it is
	 * reset to 0 with each one.
	 */
	private int lastScrollY;
	/** scroller是否在驱动滚动 */
	private boolean scrolling;

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.AbstractWheelView, defStyle, 0);
		visibleItems = a.getInt(ResourceIds.Styleable.AbstractWheelView_visibleItems, DEF_VISIBLE_ITEMS);
		cyclic = a.getBoolean(ResourceIds.Styleable.AbstractWheelView_isCyclic, false);
		itemsPadding = a.getDimensionPixelSize(ResourceIds.Styleable.AbstractWheelView_itemsPadding, 0);
		selectionDivider = a.getDrawable(ResourceIds.Styleable.AbstractWheelView_selectionDivider);
		a.recycle();

		a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.WheelVerticalView, defStyle, 0);
		// The default divider height is one dp, rounded to whole pixels: a density of 1.5 gives
		// (int) 2.0 = 2 px.
		selectionDividerHeight = a.getDimensionPixelSize(ResourceIds.Styleable.WheelVerticalView_selectionDividerHeight,
				(int) (context.getResources().getDisplayMetrics().density + 0.5f));
		a.recycle();

		dividerPaint = new Paint();
		dividerPaint.setColor(context.getResources().getColor(R.color.wheel_selection_divider));

		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or settle animation, so the finger takes over from
				// the current offset.
				scroller.forceFinished(true);
				scrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a scrolling parent from taking over the gesture once the wheel is being
				// dragged.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceY is the old position minus the new one, so negating it gives a positive
				// delta when the finger moves down, matching the sign of scrollingOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at 0 with practically unbounded y limits; computeScroll turns
				// each change in getCurrY into a doScroll step.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				scrolling = true;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int itemHeight = getItemHeight();
				if (itemHeight > 0) {
					// Rows are counted from the middle one: the row just above is -1.
					float fromCenter = e.getY() - getHeight() / 2f + itemHeight / 2f;
					// Example: height 300 and item height 60. A tap at y 100 gives 100 - 150 + 30
					// = -20, and floor(-20 / 60) = -1, the row above. A tap at y 140 gives 20,
					// which is row 0, so the wheel does not move.
					int rows = (int) Math.floor(fromCenter / itemHeight);
					if (rows != 0) {
						// Scrolling by -rows * itemHeight brings the tapped row to the middle, and
						// subtracting scrollingOffset also cancels any part-item offset left over.
						// Row -1 scrolls down by one item, so the previous item becomes current.
						scrollBy(-rows * itemHeight - scrollingOffset);
					}
				}
				return true;
			}
		});
		// A finger held still must not stop the wheel from following it.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// A new adapter always starts at item 0 with no offset, and requestLayout remeasures
		// because the item height may differ.
		currentItem = 0;
		stopScrolling();
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/** 可见的条目数，决定滚轮的高度 */
	public void setVisibleItems(int count) {
		// This count sets both how many items buildItems creates and the measured height, hence
		// the rebuild and the remeasure.
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Shows the item at index in the middle at once. An index out of range is wrapped on a cyclic
	 * wheel and ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Example: with count 5, index -1 gives ((-1 % 5) + 5) % 5 = 4, and index 7 gives 2.
			index = ((index % count) + count) % count;
		}
		// Any running scroll is dropped together with its offset, so the new item is shown exactly
		// centred.
		stopScrolling();
		if (index != currentItem) {
			currentItem = index;
			itemsDirty = true;
		}
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		scrolling = false;
		scrollingOffset = 0;
	}

	/** 条目高度：取第一个条目的测量高度，布局前按可见行数平分 */
	private int getItemHeight() {
		// Every row is taken to be as tall as the first built child.
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			return itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		// Before any child has been measured: a height of 300 with 4 visible rows gives 75.
		return visibleItems > 0 ? getHeight() / visibleItems : 0;
	}

	/** 重建当前项上下各visibleItems/2+1个条目 */
	private void buildItems(int width) {
		if (itemsDirty) {
			itemsDirty = false;
			itemsLayout.removeAllViews();
			int count = getItemsCount();
			if (count > 0) {
				// half is one more than is needed to fill half the wheel, so a row partly scrolled
				// in at the edge is already built. Example: visibleItems 4 and currentItem 10
				// build items 7..13.
				int half = visibleItems / 2 + 1;
				int first = currentItem - half;
				int last = currentItem + half;
				if (!cyclic) {
					// Without cycling the range is cut at both ends, so firstItem can be larger
					// than currentItem - half; onDraw uses firstItem to find the current row in
					// the strip.
					first = Math.max(first, 0);
					last = Math.min(last, count - 1);
				}
				firstItem = first;
				for (int i = first; i <= last; i++) {
					// On a cyclic wheel i can fall outside 0..count-1 and is wrapped, e.g. -2 with
					// count 5 becomes 3, so a small list can show the same item in several rows.
					int index = ((i % count) + count) % count;
					// convertView is always null here, so each rebuild asks the adapter for fresh
					// views. A null result falls back to the empty item and then to a blank View,
					// so every index keeps its row and the row arithmetic in onDraw holds.
					View item = viewAdapter.getItem(index, null, itemsLayout);
					if (item == null) {
						item = viewAdapter.getEmptyItem(null, itemsLayout);
					}
					if (item == null) {
						item = new View(getContext());
					}
					if (itemsPadding > 0) {
						// The extra spacing is split between top and bottom with the odd pixel at
						// the bottom: 5 gives 2 above and 3 below.
						item.setPadding(item.getPaddingLeft(), item.getPaddingTop() + itemsPadding / 2,
								item.getPaddingRight(), item.getPaddingBottom() + itemsPadding - itemsPadding / 2);
					}
					itemsLayout.addView(item);
				}
			}
		}
		// The width is fixed when one is given and unconstrained at 0; the height is always
		// unconstrained, so every row gets its natural height. The strip is laid out at the origin
		// and onDraw moves it by translating the canvas.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// The first pass, at width 0, finds the natural width of the widest item; the second pass
		// fixes the children to the final content width.
		buildItems(0);
		int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		buildItems(width - getPaddingLeft() - getPaddingRight());

		int itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
		// Example: 4 visible rows of 50 px plus 10 px of padding give 210, which is then resolved
		// against the parent's spec.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Remeasures the strip at the laid-out width; its children are only recreated when
		// itemsDirty is set.
		buildItems(right - left - getPaddingLeft() - getPaddingRight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		// doScroll and setCurrentItem only set itemsDirty, so the strip is rebuilt on the next
		// frame.
		if (itemsDirty) {
			buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
		}
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;

		// The current item's row is centred, shifted by the running scroll.
		canvas.save();
		// The current item is row currentItem - firstItem of the strip. Example: height 300, item
		// height 60, current 10, first 7 and offset 0 give top = 150 - 30 - 180 = -60, so row 3
		// spans 120..180, centred on 150.
		int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		// The dividers mark the top and bottom edges of the centre row and are drawn over the
		// items.
		int dividerTop = center - itemHeight / 2;
		int dividerBottom = center + itemHeight / 2;
		if (selectionDivider != null) {
			selectionDivider.setBounds(0, dividerTop, getWidth(), dividerTop + selectionDividerHeight);
			selectionDivider.draw(canvas);
			selectionDivider.setBounds(0, dividerBottom - selectionDividerHeight, getWidth(), dividerBottom);
			selectionDivider.draw(canvas);
		} else {
			canvas.drawRect(0, dividerTop, getWidth(), dividerTop + selectionDividerHeight, dividerPaint);
			canvas.drawRect(0, dividerBottom - selectionDividerHeight, getWidth(), dividerBottom, dividerPaint);
		}
	}

	/**
	 * Moves the wheel by delta pixels; each whole item passed changes the current item. At the
	 * ends of a wheel that is not cyclic it moves at most half an item past the end.
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (itemHeight <= 0 || count == 0) {
			return;
		}
		// Example: item height 60, currentItem 5 and an offset of 50 plus a delta of 20 gives 70.
		// Then passed is 1, currentItem becomes 4 and the offset drops back to 10.
		scrollingOffset += delta;

		// Integer division truncates toward zero, so passed has the sign of the offset, and after
		// the subtraction the magnitude of the offset stays below one item height.
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At an end, passed is cut to the items that actually exist, and the extra pixels stay
			// in scrollingOffset for the clamp below.
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= passed * itemHeight;
		if (pos != currentItem) {
			currentItem = pos;
			itemsDirty = true;
		}

		// A non-cyclic wheel may overscroll an end by half an item. justify then returns the
		// offset to 0, because it only moves on to a neighbour that exists.
		if (!cyclic) {
			int limit = itemHeight / 2;
			boolean clamped = false;
			if (currentItem == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
				clamped = true;
			} else if (currentItem == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
				clamped = true;
			}
			// A fling that runs into an end stops there, and computeScroll settles the wheel.
			if (clamped && scrolling) {
				scroller.forceFinished(true);
			}
		}
		invalidate();
	}

	/** 用动画移动distance像素 */
	private void scrollBy(int distance) {
		scroller.forceFinished(true);
		// Any running animation is replaced. lastScrollY restarts at 0 because startScroll begins
		// at y 0.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		scrolling = true;
		invalidate();
	}

	/** 停在最近的条目上 */
	private void justify() {
		int itemHeight = getItemHeight();
		if (scrollingOffset == 0 || itemHeight <= 0) {
			return;
		}
		int count = getItemsCount();
		// Example with item height 60: an offset of 40 is past half, so the wheel moves on by 20
		// and lands on the previous item, while an offset of 20 moves back by -20. At a non-cyclic
		// end the offset is always moved back to 0.
		int distance = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			distance = -itemHeight - scrollingOffset;
		}
		scrollBy(distance);
	}

	@Override
	public void computeScroll() {
		if (!scrolling) {
			return;
		}
		// Only the change since lastScrollY is applied, so doScroll receives increments and never
		// absolute positions.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
		}
		// When a fling or settle ends, justify may start one more animation. Once the offset is 0
		// it returns at once, which ends the chain.
		if (scroller.isFinished()) {
			scrolling = false;
			justify();
		} else {
			// postInvalidate asks for another frame, and that frame calls computeScroll again.
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when the wheel is disabled or empty, so they never reach the
		// views beneath it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A fling or a tap sets scrolling inside the gesture detector; then the end of that
		// animation does the settling, through computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !scrolling) {
			// A drag without a fling ends here.
			justify();
		}
		return true;
	}
}
