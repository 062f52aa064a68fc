/*
 * Shows pages in a ViewPager with a row of indicator dots along the bottom, and can advance the
 * pages on a timer. bindAdapter must be called first. It builds the dot container, adds one dot
 * per adapter page, attaches the adapter and the page-change and touch listeners, and starts a
 * background thread running run() when auto scrolling is enabled. That thread posts the current
 * page number to the handler and steps currentPage. The handler and listener objects each receive
 * this view, and the package-private fields are the state they can reach. Attaching to a window
 * restarts the thread, and detaching interrupts it.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldevia.android.R;
import com.weldevia.android.ResourceIds;
import com.weldevia.android.utils.DensityUtils;

/**
 * 轮播图组件
 * 
 */
public class CarouselImageViewPager extends LinearLayout implements Runnable {

	ViewPager viewPager;

	/** 指示点容器高度 */
	private float indicatorHeight;
	/** 指示点间距 */
	private float dotMargin;
	/** 指示点容器与页面布局背景色透明度 */
	private float backgroundAlpha;
	/** 轮播间隔时间(毫秒) */
	private int intervalMillis;
	/** 是否自动轮播 */
	private boolean autoScroll;
	/**
	 * 选中指示点背景图
	 */
	private Drawable selectedDrawable;
	/**
	 * 未选中指示点背景图
	 */
	private Drawable normalDrawable;
	/** 指示点容器Drawable */
	private Drawable containerBackground;
	/** 指示点容器 */
	private LinearLayout dotsContainer;
	/** 记录当前选中位置 */
	int currentPage = 0;

	/** 是否自动播放 */
	boolean autoPlay = true;

	/** 存放指示点的数组 */
	ImageView[] dots = new ImageView[10];
	/** 页数 */
	private int pageCount;

	/** 消息处理 */
	Handler handler = new CarouselHandler(this);

	private Context context;
	/** 当前选中的指示点 */
	ImageView currentDot;
	private ImageView tempDot;
	/** 自动轮播线程 */
	private Thread scrollThread;

	public CarouselImageViewPager(Context context) {
		this(context, null);
	}

	public CarouselImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CarouselImageViewPager, 0, 0);
		try {
			indicatorHeight = a.getDimension(ResourceIds.Styleable.CarouselImageViewPager_dotsViewHeight,
					40.0f);
			dotMargin = a.getDimension(ResourceIds.Styleable.CarouselImageViewPager_dotsSpacing, 2.0f);
			// Read as a dimension but used as a fraction: bindAdapter multiplies it by 255, so the
			// default 0.5 gives an alpha of 127.
			backgroundAlpha = a
					.getDimension(ResourceIds.Styleable.CarouselImageViewPager_dotsBgAlpha,
							0.5f);
			// Read as a dimension and truncated to int; the default is 1000 ms between pages.
			intervalMillis = (int) a.getDimension(ResourceIds.Styleable.CarouselImageViewPager_changeInterval,
					1000.0f);
			selectedDrawable = a.getDrawable(ResourceIds.Styleable.CarouselImageViewPager_dotsFocusImage);
			normalDrawable = a.getDrawable(ResourceIds.Styleable.CarouselImageViewPager_dotsBlurImage);
			containerBackground = a
					.getDrawable(ResourceIds.Styleable.CarouselImageViewPager_dotsBackground);
			autoScroll = a.getBoolean(ResourceIds.Styleable.CarouselImageViewPager_isAutoChange, false);
		} finally {
			a.recycle();
		}
	}

	/**
	 * 动态创建指示点
	 * 
	 * @param count
	 *            添加指示点
	 */
	private void addDots(int count) {

		for (int i = 0; i < count; i++) {
			tempDot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(20, 20);
			// The cast applies before the division, so a spacing of 5.0 gives 2 pixels on each
			// side; the dot size and padding here are raw pixels.
			lp.leftMargin = (int) dotMargin / 2;
			lp.rightMargin = (int) dotMargin / 2;
			lp.bottomMargin = DensityUtils.dpToPx(getContext(), 3);
			tempDot.setLayoutParams(lp);
			tempDot.setPadding(20, 0, 20, 0);
			dots[i] = tempDot;
			// The first dot starts highlighted and is recorded as currentDot, matching page 0.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.turn_point_h);
				currentDot = dots[i];
			} else {
				dots[i].setBackgroundResource(R.drawable.turn_point_n);
			}

			dotsContainer.addView(dots[i]);
		}
	}

	public void bindAdapter(PagerAdapter adapter, ViewPager viewPager) {
		if (viewPager != null) {
			this.viewPager = viewPager;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = DensityUtils.dpToPx(getContext(), 30);
			dotsContainer = new LinearLayout(getContext());
			if (null != containerBackground) {
				containerBackground.setAlpha((int) (255 * backgroundAlpha));
				dotsContainer.setBackgroundDrawable(containerBackground);
			}

			dotsContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
			addView(dotsContainer, lp);
			// One dot per adapter page, counted once at bind time; run() also uses this count to
			// wrap currentPage.
			pageCount = adapter.getCount();
			addDots(pageCount);

			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new CarouselPageChangeListener(this));
			viewPager.setOnTouchListener(new CarouselTouchListener(this));

			if (autoScroll) {
				// Stops any earlier thread so that binding again does not leave two threads
				// posting pages.
				stopAutoScroll();
				scrollThread = new Thread(this);
				scrollThread.start();
			}
		}
	}

	private void stopAutoScroll() {
		if (scrollThread != null) {
			scrollThread.interrupt();
			scrollThread = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts scrolling after a detach has cleared scrollThread, but only once an adapter has
		// been bound.
		if (autoScroll && viewPager != null && scrollThread == null) {
			scrollThread = new Thread(this);
			scrollThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Interrupting here ends run() either at its loop check or inside sleep.
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	/**
	 * 子布局布局, 确保指示点在轮播页的父布局的底部
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The first child fills the whole view, and the second child, which is the dot container
		// when the layout supplied one child, is laid over the bottom strip indicatorHeight pixels
		// tall.
		View child = getChildAt(0);
		child.layout(0, 0, getWidth(), getHeight());

		// The strip is re-measured and placed only when the bounds change, and a second child must
		// exist at that point.
		if (changed) {
			final View indicatorView = getChildAt(1);
			indicatorView.measure(r - l, (int) indicatorHeight);
			indicatorView.layout(0, getHeight() - (int) indicatorHeight, getWidth(), getHeight());
		}
	}

	/**
	 * 自动轮播
	 */
	@Override
	public void run() {
		// Runs until interrupted. It sends and sleeps only while autoPlay is true.
		while (!Thread.currentThread().isInterrupted()) {
			if (autoPlay) {
				// Sends the page index as the message code before advancing; with three pages the
				// codes cycle 0, 1, 2, 0.
				handler.sendEmptyMessage(currentPage);
				currentPage = (currentPage + 1) % pageCount;
				try {
					Thread.sleep(intervalMillis);
				} catch (InterruptedException e) {
					// An interrupt during sleep clears the thread's interrupted flag, so the loop
					// check would not see it; returning here ends the thread.
					return;
				}
			}
		}
	}
}
