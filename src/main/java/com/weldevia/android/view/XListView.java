/*
 * Wraps a ListView with an inflated header and footer whose size follows the finger. On the header
 * a drag changes headerContainer's height; on the footer it changes footerContent's bottom margin,
 * each reduced by OFFSET_RADIO. On release, one shared Scroller animates whichever part scrollBack
 * names toward its rest value, and computeScroll applies each step. The refreshing and loading
 * flags block repeat pull or tap callbacks until stopRefresh or stopLoadMore clears them, so the
 * caller must call those when its work ends. The list is its own scroll listener and relays to the
 * outside one.
 */
package com.weldevia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.weldevia.android.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * Pulling down at the top opens the header; releasing it past its full height calls onRefresh.
 * Pulling up at the bottom, tapping the footer, or (with auto load on) scrolling to the end calls
 * onLoadMore. Scroll callbacks go on to the listener given to setOnScrollListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{
	/** 头部状态：下拉刷新 / 松开刷新 / 正在刷新 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 回弹的对象 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	/** 回弹时间(毫秒) */
	private static final int SCROLL_DURATION = 400;
	/** 手指移动距离与头部/底部变化的比例 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离(dp)松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/** 上一次触摸的Y坐标，-1表示没有在跟踪手势 */
	private float lastY = -1;
	/** 用于头部和底部的回弹 */
	private Scroller scroller;
	/** 当前回弹的是头部还是底部 */
	private int scrollBack;
	/** 外部设置的滚动监听器 */
	private AbsListView.OnScrollListener scrollListener;
	/** 刷新与加载更多的监听器 */
	private XListViewListener listViewListener;

	/** 头部视图(getmHeaderView返回) */
	private LinearLayout headerView;
	/** 头部可视高度由它的高度决定 */
	private LinearLayout headerContainer;
	/** 头部内容布局 */
	RelativeLayout headerContent;
	/** 头部内容的高度，XListLayoutListener在第一次布局后写入 */
	int headerHeight;
	private TextView headerHintText;
	private TextView headerTimeText;
	private ProgressBar headerProgressBar;
	/**
	 * Compared in setHeaderState, so an unchanged state does not rewrite the hint text.
	 */
	private int headerState = STATE_NORMAL;

	/** 底部视图 */
	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHintText;
	private ProgressBar footerProgressBar;
	/**
	 * Set by the first setAdapter; until then, pulling up and auto load are ignored.
	 */
	private boolean footerAdded = false;

	private boolean pullRefreshEnabled = true;
	/**
	 * Set when onRefresh fires and cleared only by stopRefresh.
	 */
	private boolean refreshing = false;
	/**
	 * Also gates the footer tap, since the tap goes through startLoadMore.
	 */
	private boolean pullLoadEnabled = true;
	private boolean autoLoadEnabled = true;
	/**
	 * Set when onLoadMore fires; cleared by stopLoadMore or by setPullLoadEnable(true).
	 */
	private boolean loading = false;
	/** 上拉加载更多的距离(px) */
	private int pullLoadDelta;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		scroller = new Scroller(context, new DecelerateInterpolator());
		// Must go through super, because the overridden setOnScrollListener only stores the
		// outside listener.
		super.setOnScrollListener(this);
		// 50dp in px; for example, density 2 gives a 100px threshold.
		pullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);

		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		headerContainer = (LinearLayout) headerView.findViewById(R.id.xlistview_header_container);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerHintText = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeText = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Not selectable, so the caller's item click listener never sees the header.
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through startLoadMore, so a tap while loading, or with loading disabled,
				// does nothing.
				startLoadMore();
			}
		});

		// headerHeight is 0 until the first layout, when this listener records headerContent's
		// height; getRefreshHeight measures it for a refresh started before that.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new XListLayoutListener(this));

	}

	/** 头部内容的高度；还没有布局(或第一次布局时不可见)就直接测量 */
	private int getRefreshHeight() {
		// A non-positive height means no usable layout yet; an UNSPECIFIED measure gives the
		// content's natural height.
		if (headerHeight <= 0) {
			headerContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			headerHeight = headerContent.getMeasuredHeight();
		}
		return headerHeight;
	}

	private int getHeaderVisibleHeight() {
		// The container's layout height is the visible part of the header; setHeaderVisibleHeight
		// and the Scroller both write it in pixels.
		return headerContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Pushing up past closed stops at 0 instead of going negative.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		params.height = height;
		headerContainer.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		headerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			headerHintText.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			headerHintText.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			headerHintText.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		headerState = state;
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		params.bottomMargin = margin;
		footerContent.setLayoutParams(params);
	}

	/**
	 * Unlike setHeaderState there is no equality check, so every call rewrites the hint.
	 */
	private void setFooterState(int state) {
		footerProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case STATE_READY:
			footerHintText.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			footerHintText.setText(R.string.xlistview_footer_hint_loading);
			break;
		default:
			footerHintText.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}

	private void updateHeaderHeight(float delta) {
		// For example, a 36px drag arrives as 20 after OFFSET_RADIO and opens a 40px header to
		// 60px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!refreshing) {
			// The hint turns to READY only beyond the full content height: with 60px of content,
			// 61px visible is READY and 60px is NORMAL.
			setHeaderState(getHeaderVisibleHeight() > getRefreshHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing the header stays open at its full height.
		if (refreshing && height <= getRefreshHeight()) {
			return;
		}
		// For example, while refreshing with 150px visible and 60px of content, this animates from
		// 150 by −90 to 60.
		int finalHeight = refreshing ? getRefreshHeight() : 0;
		scrollBack = SCROLL_BACK_HEADER;
		// The Scroller's y holds the height being animated; computeScroll copies getCurrY into the
		// header.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// invalidate leads to computeScroll, which drives the animation.
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller negates the drag, so pulling up grows the margin.
		int margin = getFooterBottomMargin() + (int) delta;
		if (!loading) {
			setFooterState(margin > pullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		// Clamped to 0 here, after the hint state has been chosen from the unclamped value.
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			// The footer always slides back to 0, even while loading, unlike the header, which
			// stays open while refreshing.
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	/** 进入刷新状态并通知监听器 */
	private void refresh() {
		// Set before the listener runs, so a listener that calls stopRefresh at once still closes
		// the header.
		refreshing = true;
		setHeaderState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loading) {
			return;
		}
		// Set before the listener runs, so a stopLoadMore inside onLoadMore takes effect.
		loading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	/**
	 * Opens the header and calls onRefresh at once, whether or not pulling is enabled.
	 */
	public void startRefresh() {
		// Opens at once with no animation and does not check pullRefreshEnabled or refreshing.
		setHeaderVisibleHeight(getRefreshHeight());
		refresh();
	}

	/**
	 * Like startRefresh, but the header slides open.
	 */
	public void autoRefresh() {
		int height = getHeaderVisibleHeight();
		if (height < getRefreshHeight()) {
			scrollBack = SCROLL_BACK_HEADER;
			// The slide runs while refresh below has already set refreshing, so resetHeaderHeight
			// will not close it.
			scroller.startScroll(0, height, 0, getRefreshHeight() - height, SCROLL_DURATION);
			invalidate();
		}
		refresh();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			// Stops a header that is still sliding open, then closes it from where it is.
			if (scrollBack == SCROLL_BACK_HEADER) {
				// forceFinished leaves the header at its last applied height, and
				// resetHeaderHeight animates from there.
				scroller.forceFinished(true);
			}
			resetHeaderHeight();
		}
		// Runs even when no refresh was in progress, which resets a READY hint left by an
		// interrupted pull.
		setHeaderState(STATE_NORMAL);
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			// Only the state changes; the footer margin is left as it is.
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void computeScroll() {
		// True while an animation runs; each frame applies the current value and postInvalidate
		// asks for the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// -1 means no gesture is being tracked; this picks up a gesture whose DOWN event was
		// missed.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch wins when both could apply; it needs the first row in view and
			// either an open header or a downward drag.
			if (pullRefreshEnabled && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (pullLoadEnabled && footerAdded && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The footer is the last row, so this needs it in view; an upward drag (negative
				// deltaY) becomes a positive margin change.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Up, cancel and others end the gesture.
			lastY = -1;
			// refresh runs before resetHeaderHeight, so the reset sees refreshing and leaves the
			// header at its full height.
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled && !refreshing && getHeaderVisibleHeight() > getRefreshHeight()) {
					refresh();
				}
				resetHeaderHeight();
			}
			if (getFooterBottomMargin() > 0) {
				// Loading starts before the reset, and the footer margin slides back either way.
				if (pullLoadEnabled && getFooterBottomMargin() > pullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}

		// super still receives every event, so ordinary scrolling, flings and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load: the list came to rest with the footer in view and rows above it.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && autoLoadEnabled && footerAdded
				&& getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// startLoadMore's own checks stop a repeat while a load is in progress or when loading
			// is disabled.
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, below any footer the caller added before the first adapter.
		if (!footerAdded) {
			footerAdded = true;
			// Added as not selectable, so item click listeners never see the footer.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Not registered with super; onScroll and onScrollStateChanged forward to it.
		scrollListener = l;
	}

	public void setXListViewListener(XListViewListener listener) {
		listViewListener = listener;
	}

	/** 是否可以下拉刷新(startRefresh和autoRefresh不受影响) */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	/** 是否显示底部“查看更多”并允许加载更多 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Clears loading, so the next pull, tap or auto load can call onLoadMore again without
		// stopLoadMore.
		if (enable) {
			loading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// GONE collapses the footer content; the footer view itself stays in the list.
			footerContent.setVisibility(View.GONE);
		}
	}

	/** 滚动到底部时是否自动加载更多 */
	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnabled = enable;
	}

	/**
	 * This and the three setters below only call setPullLoadEnable, each under another name.
	 */
	public void setFooterShown(boolean shown) {
		setPullLoadEnable(shown);
	}

	public void setFooterVisible(boolean visible) {
		setPullLoadEnable(visible);
	}

	public void setHasMore(boolean hasMore) {
		setPullLoadEnable(hasMore);
	}

	public void setLoadMoreVisible(boolean visible) {
		setPullLoadEnable(visible);
	}

	/** 设置头部显示的最后更新时间 */
	public void setRefreshTime(String time) {
		headerTimeText.setText(time);
	}

	public View getmHeaderView() {
		return headerView;
	}

	/** 设置头部当前露出的高度(px) */
	public void setHeaderHeight(int height) {
		// Changes only the height; the hint state and the refreshing flag are left alone.
		setHeaderVisibleHeight(height);
	}

	/** 替换头部的提示文字，直到下一次状态变化 */
	public void setHeaderTitle(int resId) {
		headerHintText.setText(resId);
	}

	/** 显示或隐藏头部的内容 */
	public void setHeaderVisible(boolean visible) {
		// INVISIBLE keeps the content's space, so the header's height and measurement are
		// unchanged.
		headerContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * A pull or tap does not call a method again while its flag is set; startRefresh and
	 * autoRefresh call onRefresh regardless.
	 */
	public interface XListViewListener {

		public void onRefresh();

		public void onLoadMore();

	}

	/** The same listener under the name some callers use. */
	public interface IXListViewListener extends XListViewListener {
	}

}
