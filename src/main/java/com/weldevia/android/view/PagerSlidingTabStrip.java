/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and keeps three pieces of
 * state in step with the pager. currentPosition and currentPositionOffset come from scrolling and
 * drive the sliding indicator and the scroll position, while selectedPosition comes from page
 * selection and drives tab styling. setViewPager must come after the pager has an adapter. It
 * takes over the pager's single page-change listener, so other listeners attach through this
 * strip's setOnPageChangeListener and receive each callback after the strip has updated. Style
 * attributes are read once in the constructor; only the tab width can be changed later.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldevia.android.ResourceIds;

/**
 * ViewPager的标签条
 * One tab per page title of the pager's adapter. A line under the current tab follows the pager
 * as it scrolls, and tapping a tab shows its page. The strip scrolls so the current tab stays in
 * view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 标签容器 */
	private LinearLayout tabsContainer;
	/**
	 * Set by setViewPager; tab clicks and the idle snap read it, so the strip must not be used
	 * before that call.
	 */
	ViewPager pager;
	/** 外部设置的页面变化监听器 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * The only listener the strip registers on the pager; it updates the strip and then forwards
	 * every callback to delegatePageListener.
	 */
	private final PageListener pageListener = new PageListener();

	/**
	 * Number of tabs built by the last notifyDataSetChanged; onDraw and scrollToChild return early
	 * while it is 0.
	 */
	private int tabCount;
	/** 当前页 */
	int currentPosition = 0;
	/** 选中的页，决定标签的颜色和箭头 */
	private int selectedPosition = 0;
	/** 当前页向下一页滑过的比例 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	/**
	 * These defaults stay in effect when the layout sets no matching attribute.
	 */
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	/**
	 * 0 means no background resource, and updateTabStyles then leaves each tab's background
	 * untouched.
	 */
	private int tabBackgroundResId;
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;
	/** 未选中/选中标签右侧的小箭头 */
	private Drawable drogDrawable;
	private Drawable drogUpDrawable;
	private boolean showDrog = false;
	/** 每个标签的宽度(px)，0表示按文字宽度 */
	private int tabWidth = 0;
	private int tabTextSize;
	private ColorStateList tabTextColor;
	/** 指示线左右缩进 */
	private int underlinePadding = 0;

	/**
	 * Last value passed to scrollTo, so repeated onPageScrolled calls with the same target skip
	 * the scroll.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Stretches the tab container to the strip's width, so shouldExpand weights can share the
		// space when the tabs are narrower than the strip.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
		// would never be drawn.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// These dp defaults are computed before the attributes are read, so they serve as the
		// fallbacks passed to each getter.
		indicatorHeight = dp(2);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(12);
		scrollOffset = dp(52);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		// attrs is null for a strip built in code; every getter then returns its default.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PagerSlidingTabStrip);
		try {
			indicatorColor = a.getColor(ResourceIds.Styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
			underlineColor = a.getColor(ResourceIds.Styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
			dividerColor = a.getColor(ResourceIds.Styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
			indicatorHeight = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
			underlineHeight = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
			dividerPadding = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
			tabPadding = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
			scrollOffset = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
			tabBackgroundResId = a.getResourceId(ResourceIds.Styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
			shouldExpand = a.getBoolean(ResourceIds.Styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
			textAllCaps = a.getBoolean(ResourceIds.Styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
			drogDrawable = a.getDrawable(ResourceIds.Styleable.PagerSlidingTabStrip_pstsDrog);
			drogUpDrawable = a.getDrawable(ResourceIds.Styleable.PagerSlidingTabStrip_pstsDrogup);
			showDrog = a.getBoolean(ResourceIds.Styleable.PagerSlidingTabStrip_pstsShowDrog, showDrog);
			tabWidth = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsTabWith, tabWidth);
			tabTextSize = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsTextSize, tabTextSize);
			// getColorStateList has no default argument and gives null when the attribute is
			// unset, hence the fallback below.
			tabTextColor = a.getColorStateList(ResourceIds.Styleable.PagerSlidingTabStrip_pstsTextColor);
			underlinePadding = a.getDimensionPixelSize(ResourceIds.Styleable.PagerSlidingTabStrip_pstsUnderlinePadding, underlinePadding);
		} finally {
			// Recycled in finally so the TypedArray is returned even if a getter throws.
			a.recycle();
		}
		if (tabTextColor == null) {
			tabTextColor = ColorStateList.valueOf(0xFF666666);
		}

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		// dividerPaint draws 1dp lines, while rectPaint fills the indicator and underline
		// rectangles.
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(float dp) {
		// The cast truncates: at density 1.5, dp(2) is 3px, but at density 0.75, dp(1) is 0px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Precondition: the adapter must be set on the pager before this call.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// This replaces any listener set on the pager earlier.
		pager.setOnPageChangeListener(pageListener);
		// Tabs are rebuilt only here, so later adapter changes show only after setViewPager is
		// called again.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** 设置每个标签的宽度(px) */
	public void setTabWith(int width) {
		// Re-applies layout params to the existing tabs; a positive width overrides shouldExpand,
		// and 0 returns to the other modes.
		this.tabWidth = width;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
		}
	}

	/** Rebuilds the tabs from the adapter's page titles. */
	private void notifyDataSetChanged() {
		// Clearing first keeps a second setViewPager from duplicating tabs.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		// Taken from the pager so the first highlight matches the page already shown.
		selectedPosition = pager.getCurrentItem();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		updateTabStyles();
		// Scrolls to the pager's page once the tabs are laid out.
		getViewTreeObserver().addOnGlobalLayoutListener(new PagerTabLayoutListener(this));
	}

	private LinearLayout.LayoutParams tabLayoutParams() {
		// Priority order: fixed width first, then equal shares with width 0 and weight 1, else
		// text width. For example, tabWidth 200 gives every tab 200px whatever shouldExpand says.
		if (tabWidth > 0) {
			return new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
		}
		if (shouldExpand) {
			return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		}
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		// The click only moves the pager, whose onPageSelected then restyles the tabs; the tab
		// does not restyle itself.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Adding at index position keeps child index equal to page index, which onDraw and
		// scrollToChild rely on.
		tabsContainer.addView(tab, position, tabLayoutParams());
	}

	/** 更新标签的字号、颜色、背景和选中状态 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			// The cast holds because every child is a TextView built by addTab.
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			// Pixel units because tabTextSize was already converted to px in the constructor.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(tabTextColor);
			tab.setAllCaps(textAllCaps);
			// The selected state picks the colour from a selector given as pstsTextColor.
			tab.setSelected(i == selectedPosition);
			if (showDrog) {
				// Without drogUpDrawable the selected tab shows the same arrow as the others; with
				// neither drawable, no tab gets a right-hand drawable.
				Drawable drog = i == selectedPosition && drogUpDrawable != null ? drogUpDrawable : drogDrawable;
				// newDrawable gives each tab its own instance, so bounds set for one tab do not
				// move the arrow on another.
				tab.setCompoundDrawablesWithIntrinsicBounds(null, null, drog == null ? null : drog.getConstantState().newDrawable(), null);
			}
		}
	}

	/** 把第position个标签滚动到可见位置，offset为它在页面滑动中移过的像素 */
	void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// For example, a tab at left 300 with offset 40 and a scrollOffset of 104px gives 236.
		// Only the first tab at rest skips the subtraction, so it stays flush at 0;
		// HorizontalScrollView clamps targets that fall outside its range.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		// 指示线，滑动时在当前标签和下一标签之间插值
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The last tab has no next tab, so its line never interpolates.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// For example, a current tab spanning 0 to 100, a next tab spanning 100 to 260 and an
			// offset of 0.25 give a line from 25 to 140.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		// underlinePadding shortens the indicator by the same amount at both ends.
		canvas.drawRect(lineLeft + underlinePadding, height - indicatorHeight, lineRight - underlinePadding, height, rectPaint);

		// 底部分隔线
		rectPaint.setColor(underlineColor);
		// Spans the whole container, which can be wider than the visible strip, so the line
		// scrolls with the tabs.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 标签之间的竖线
		dividerPaint.setColor(dividerColor);
		// Draws tabCount − 1 dividers, one on the right edge of every tab except the last.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The offset is scaled by the current tab's width, not by positionOffsetPixels (a page
			// width), so the strip moves one tab per page.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, this snaps to the settled page with zero offset and drops
				// any fractional offset left from the drag.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the selected colour and arrow to the new page's tab; the line follows
			// onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
